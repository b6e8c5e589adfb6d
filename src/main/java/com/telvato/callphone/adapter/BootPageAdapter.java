/*
 * Pages a fixed list of prebuilt views in a ViewPager: instantiateItem adds the view for the
 * requested position and returns it as the page key, and destroyItem removes the same view again.
 * On the last page only, a click handler is attached to the layout with id enter, and it forwards
 * that page's position to the registered OnEnterMainListener. The listener is read when the click
 * happens, not when the page is built, so it may be set before or after the pages are created.
 */
package com.telvato.callphone.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvato.callphone.R;

import java.util.List;

public class BootPageAdapter extends PagerAdapter {

    private List<View> mViews;
    private Activity mcontext;

    public BootPageAdapter(Activity context, List<View> views) {
        mViews = views;
        mcontext = context;
    }

    private OnEnterMainListener onEnterMainListener;

    public void setOnEnterMainListener(OnEnterMainListener onEnterMainListener) { this.onEnterMainListener = onEnterMainListener; }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view itself, as returned by instantiateItem, so an
        // identity check is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {

        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(mViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ((ViewPager) container).addView(mViews.get(position), 0);
        // For a list of 3 views, only position 2 gets the enter handler.
        if (position == mViews.size() - 1) {
            // The search runs over the whole container, so it finds an enter view among any pages
            // currently attached, not only the one just added.
            LinearLayout enterLayout = (LinearLayout) container.findViewById(R.id.enter);
            enterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEnterMainListener != null) {
                        onEnterMainListener.setEnterMainClick(position);
                    }
                }
            });
        }
        return mViews.get(position);
    }

    public interface OnEnterMainListener {
        void setEnterMainClick(int position);
    }


}
