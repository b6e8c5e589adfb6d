/*
 * Builds the common dialog's content view from the dialog_comm layout and binds a DialogConfig to
 * it. The constructor inflates the view and caches its child views. setData fills or hides those
 * views and wires the click handlers, and setDialog supplies the Dialog that the handlers receive
 * and dismiss. Handlers read the dialog field at click time, so setDialog may come before or after
 * setData, but it must come before a click for the default dismissal to act.
 */
package com.telvato.callphone.appinit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvato.callphone.R;

public class DialogViewHolder {

    /**
     * Null until setDialog is called; until then, click handlers pass null to listeners and skip
     * dismissal.
     */
    private Dialog dialog;
    private View view;

    private TextView dialog_tv_title;
    private TextView dialog_tv_msg;
    private View dialog_divider;
    private TextView dialog_tv_left;
    private TextView dialog_tv_right;
    private TextView dialog_tv_not;

    public DialogViewHolder(Context context) {
        // Inflated without a parent, so the view is attached nowhere until a caller places
        // getView() somewhere.
        view = View.inflate(context, R.layout.dialog_comm, null);

        dialog_tv_title = (TextView) view.findViewById(R.id.dialog_tv_title);
        dialog_tv_msg = (TextView) view.findViewById(R.id.dialog_tv_msg);
        dialog_divider = view.findViewById(R.id.dialog_divider);
        dialog_tv_left = (TextView) view.findViewById(R.id.dialog_tv_left);
        dialog_tv_right = (TextView) view.findViewById(R.id.dialog_tv_right);
        dialog_tv_not = (TextView) view.findViewById(R.id.dialog_tv_not);

    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public View getView() {
        return view;
    }

    public void setData(final DialogConfig config) {

        if (config.title != null) {
            dialog_tv_title.setText(config.title);
        } else {
            dialog_tv_title.setVisibility(View.GONE);
        }

        if (config.message != null) {
            dialog_tv_msg.setText(config.message);
        } else {
            dialog_tv_msg.setVisibility(View.GONE);
        }

        // The divider shows only when both buttons exist; for example, the single-button
        // DialogConfig constructors hide it.
        if (config.leftText == null || config.rightText == null) {
            dialog_divider.setVisibility(View.GONE);
        }

        if (config.leftText != null) {
            dialog_tv_left.setText(config.leftText);
            dialog_tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config.leftListener != null) {
                        // Left and right listeners receive the root content view, not the clicked
                        // button; without a listener the click just dismisses.
                        config.leftListener.onClick(dialog, view);
                    } else {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }
            });

        } else {
            dialog_tv_left.setVisibility(View.GONE);
        }

        if (config.rightText != null) {
            dialog_tv_right.setText(config.rightText);
            dialog_tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config.rightListener != null) {
                        config.rightListener.onClick(dialog, view);
                    } else {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }
            });
        } else {
            dialog_tv_right.setVisibility(View.GONE);
        }
        // Any value other than 1 leaves the close view's visibility as the layout sets it.
        if (config.addclose == 1) {
            dialog_tv_not.setVisibility(View.VISIBLE);
            dialog_tv_not.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config.closeListener != null) {
                        // Unlike the buttons, the close listener receives the clicked view v.
                        config.closeListener.onClick(dialog, v);
                    } else {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }
            });
        }
    }
}
