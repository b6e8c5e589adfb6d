/*
 * Callbacks an app supplies to DFProxyApplication for placeholder image ids, debug flags, the
 * walle value, and its loading and prompt dialogs.
 */
package com.callenix.library;

import android.app.Dialog;
import android.content.Context;

import com.callenix.library.base.ibase.ILoading;

public interface IDFApp {

    int getLoadingId();

    int getErrorId();

    String walle(Context context);

    boolean isDebug();

    boolean isHttpDebug();

    ILoading getLoadingDialog(Context context);

    Dialog getPromptDialog(Context context, String title, String msg);
}
