/*
 * Stand-in for NiceDialog 1.1.x (com.othershe.nicedialog, not served): the holder of the dialog's
 * inflated layout that ViewConvertListener.convertView receives.
 */
package com.othershe.nicedialog;

import android.view.View;

public class ViewHolder {

    private final View convertView;

    private ViewHolder(View view) {
        this.convertView = view;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    public View getConvertView() {
        return convertView;
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        convertView.findViewById(viewId).setOnClickListener(listener);
    }
}
