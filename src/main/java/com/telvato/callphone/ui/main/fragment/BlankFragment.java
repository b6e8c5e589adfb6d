/*
 * Supplies an empty page: onCreateView returns a new bare FrameLayout on each call, so every tab
 * has a view with nothing to load or keep.
 */
package com.telvato.callphone.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 空白页: PhoneLogActivity 的 ViewPager 页面, 只用来驱动标签栏
 */
public class BlankFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
