/*
 * Stand-in for NiceDialog 1.1.x (com.othershe.nicedialog, not served): the caller's hook that fills
 * in the dialog's views once its layout is inflated.
 */
package com.othershe.nicedialog;

public abstract class ViewConvertListener {

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
