/*
 * Implements the ILoading contract with a Dialog whose whole layout is built in code: a spinner
 * over one message line on a rounded, half-transparent black box. The dialog can't be cancelled by
 * the user, so it stays until dismissLoading. showLoading and dismissLoading check isShowing
 * first, so calling either twice does nothing more.
 */
package com.telvato.callphone.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.library.base.ibase.ILoading;

/**
 * Modal progress dialog behind BaseActivity.showLoading. A null or empty message shows "加载中...".
 */
public class LoadingDialog implements ILoading {

    private static final String DEFAULT_MSG = "加载中...";

    private final Dialog dialog;
    private final TextView tvMsg;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        // Must come before setContentView; a window feature can't be requested once content is
        // set.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 200 of 255 lets a little of the screen show through the black box.
        bg.setColor(Color.argb(200, 0, 0, 0));
        bg.setCornerRadius(dp(context, 8));
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        tvMsg = new TextView(context);
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setPadding(0, dp(context, 10), 0, 0);
        tvMsg.setText(DEFAULT_MSG);
        root.addView(tvMsg);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // Without a transparent window background the dialog's default frame would show around
            // the rounded box.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Back presses and outside touches never close it, so only dismissLoading ends the loading
        // state.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Converts dp to whole pixels by the screen density, cut down by the cast, e.g. 20 dp at
     * density 2.0 gives 40 and at 1.5 gives 30.
     */
    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public boolean isLoading() {
        return dialog.isShowing();
    }

    @Override
    public void message(CharSequence msg) {
        // The text can be changed while the dialog shows; an empty message falls back to the
        // default rather than leaving the line blank.
        tvMsg.setText(TextUtils.isEmpty(msg) ? DEFAULT_MSG : msg);
    }

    @Override
    public void showLoading() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
