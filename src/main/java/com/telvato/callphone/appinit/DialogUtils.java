/*
 * Static factory that returns a new LoadingDialog on each call, exposed only through the ILoading
 * interface.
 */
package com.telvato.callphone.appinit;

import android.content.Context;

import com.callenix.library.base.ibase.ILoading;
import com.telvato.callphone.utils.LoadingDialog;

public class DialogUtils {


    /**
     * loading弹框
     */
    public static ILoading loadingDialog(Context context) {
        return new LoadingDialog(context);

    }


}
