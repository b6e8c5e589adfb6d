/*
 * Callback run on a dialog click, given the dialog and a view.
 */
package com.telvato.callphone.appinit;

import android.app.Dialog;
import android.view.View;

public interface DialogClickListener {
    void onClick(Dialog dialog, View view);
}
