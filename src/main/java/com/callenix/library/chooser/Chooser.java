/*
 * Opens ChooserActivity for a result, but only after DFPermission has handled
 * WRITE_EXTERNAL_STORAGE. The ChooserConfig travels as a Serializable extra, and requestCode comes
 * back to the calling activity's onActivityResult. If the permission is denied or cancelled, a
 * prompt dialog is shown instead.
 */
package com.callenix.library.chooser;

import android.Manifest;
import android.content.Intent;

import com.callenix.library.DFPermission;
import com.callenix.library.base.BaseActivity;
import com.callenix.library.chooser.view.ChooserActivity;
import com.callenix.library.permission.PCallBack;

public class Chooser {

    public static final String CHOOSER_RESULT = "chooser_result";


    /**
     * onGuarantee and onComplete both open the chooser; onDeny and onCancel both show the same
     * storage permission prompt.
     */
    public static void chooser(final BaseActivity activity, final ChooserConfig config, final int requestCode) {
        DFPermission.getInstance().checkSinglePermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PCallBack() {
            @Override
            public void onGuarantee(String permission, int position) {
                toChooser(activity, config, requestCode);
            }

            @Override
            public void onDeny(String permission, int position) {
                activity.showPromptDialog("请打开存储空间权限再使用");
            }

            @Override
            public void onComplete() {
                toChooser(activity, config, requestCode);
            }

            @Override
            public void onCancel() {
                activity.showPromptDialog("请打开存储空间权限再使用");
            }
        });
    }


    private static void toChooser(BaseActivity activity, ChooserConfig config, int requestCode) {
        Intent intent = new Intent(activity, ChooserActivity.class);
        // Under the key "config" the activity gets a serialized copy, so changes made in
        // ChooserActivity do not reach the caller's object.
        intent.putExtra("config", config);
        activity.startActivityForResult(intent, requestCode);
    }
}
