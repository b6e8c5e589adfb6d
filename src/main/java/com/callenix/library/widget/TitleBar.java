/*
 * A title bar that inflates a fixed layout into itself and caches its left icon, title, two right
 * texts, two right icons and a red-dot badge, then offers chainable setters to configure them. By
 * default a tap on the left icon asks AppManager to finish activities of the hosting context's
 * class. Setters skip null text or a zero resource id, which leaves the previous content,
 * visibility and listener untouched. A right-side view is made visible only when a setter receives
 * a value for it.
 */
package com.callenix.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.library.R;
import com.callenix.library.utils.AppManager;

public class TitleBar extends LinearLayout {
    private ImageView leftImage;
    private TextView titleText;
    public TextView rightText;
    public TextView rightText2;
    private LinearLayout llRight;
    private ImageView rightImage1, rightImage2;
    private ImageView redPoint;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views directly to the title bar, so
        // the findViewById calls below search them.
        View view = LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        leftImage = (ImageView) view.findViewById(R.id.img_title_bar_left);
        titleText = (TextView) view.findViewById(R.id.tv_title_bar_title);
        llRight = (LinearLayout) view.findViewById(R.id.ll_title_bar_right);
        rightText = (TextView) view.findViewById(R.id.tv_title_bar_right);
        rightText2 = (TextView) view.findViewById(R.id.tv_title_bar_right2);
        rightImage1 = (ImageView) view.findViewById(R.id.img_title_bar_right_image1);
        redPoint = (ImageView) view.findViewById(R.id.img_title_bar_right_image1_red_point);
        rightImage2 = (ImageView) view.findViewById(R.id.img_title_bar_right_image2);
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes by class rather than by instance, using the runtime class of the context
                // the bar was created with.
                AppManager.getAppManager().finishActivityByCls(getContext().getClass());
            }
        });
    }

    public TitleBar setLeftClickListener(OnClickListener l) {
        leftImage.setOnClickListener(l);
        return this;
    }

    /**
     * A zero resId skips the listener too, so the default back action stays in place.
     */
    public TitleBar setLeftImage(int resId, OnClickListener l) {
        if (resId != 0) {
            leftImage.setImageResource(resId);
            leftImage.setOnClickListener(l);
        }
        return this;
    }

    public TitleBar setRightTextColor(int textColor) {
        rightText.setTextColor(textColor);
        return this;
    }


    public TitleBar setTitle(CharSequence title) {
        if (title != null)
            titleText.setText(title);
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, and 0 is ignored, so a fully transparent
     * color (0) cannot be applied here.
     */
    public void setTitleColor(int color) {
        if (color != 0)
            titleText.setTextColor(color);
    }


    /**
     * Without a listener argument, any listener set earlier on the right text is kept.
     */
    public TitleBar setRightText(CharSequence text) {
        if (text != null) {
            rightText.setVisibility(VISIBLE);
            rightText.setText(text);
        }
        return this;
    }


    public TitleBar setRightText(CharSequence text, OnClickListener l) {
        if (text != null) {
            rightText.setVisibility(VISIBLE);
            rightText.setText(text);
            rightText.setOnClickListener(l);
        }
        return this;
    }

    public TitleBar setRightText2(CharSequence text) {
        if (text != null) {
            rightText2.setVisibility(VISIBLE);
            rightText2.setText(text);
        }
        return this;
    }

    public TitleBar setRightText2(CharSequence text, OnClickListener l) {
        if (text != null) {
            rightText2.setVisibility(VISIBLE);
            rightText2.setText(text);
            rightText2.setOnClickListener(l);
        }
        return this;
    }


    /**
     * Hides the whole right container with GONE, so its space is released; no setter here makes it
     * visible again.
     */
    public TitleBar hideRight() {
        llRight.setVisibility(GONE);
        return this;
    }



    public TitleBar setRightImage1(int resId, OnClickListener l) {
        if (resId != 0) {
            rightImage1.setVisibility(VISIBLE);
            rightImage1.setImageResource(resId);
            rightImage1.setOnClickListener(l);
        }
        return this;
    }

    public TitleBar setRightImage2(int resId, OnClickListener l) {
        if (resId != 0) {
            rightImage2.setVisibility(VISIBLE);
            rightImage2.setImageResource(resId);
            rightImage2.setOnClickListener(l);
        }
        return this;
    }

    public void showRedPoint() {
        redPoint.setVisibility(VISIBLE);
    }

    public void hideRedPoint() {
        redPoint.setVisibility(GONE);
    }

}
