/*
 * Runtime permission checks behind IPermission. check asks the system which permissions are
 * granted, and when none is missing, or the context is not a FragmentActivity, it reports at once
 * through deliver. Otherwise it may show a tips dialog first; request then adds a retained
 * headless RequestFragment and asks the system through it, and the fragment hands the answer to a
 * listener that calls deliver. deliver turns the grant results into PCallBack calls, toasts
 * deniedTips on refusal and signals completion for groups.
 */
package com.callenix.library.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.callenix.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * IPermission over the platform's runtime permissions. Permissions already granted are answered at
 * once; the others are asked through a headless fragment of the calling FragmentActivity. From
 * any other context they count as refused.
 */
public class Hi implements IPermission {

    /**
     * Tag used when adding each request fragment; nothing in this class looks fragments up by it.
     */
    private static final String FRAGMENT_TAG = "df_permission_request";

    public Hi() {
    }

    @Override
    public void checkSinglePermission(Context context, String permission, PCallBack pCallBack) {
        // single is true here, so a granted permission reports onGuarantee, whereas the group
        // calls below never do and get onComplete instead.
        check(context, new String[]{permission}, true, pCallBack, null, null);
    }

    @Override
    public void checkPermission(Context context, Permissions group, PCallBack pCallBack) {
        check(context, group.getPermissions(), false, pCallBack, null, null);
    }

    @Override
    public void checkPermission(Context context, Permissions group, PCallBack pCallBack, String tips, String deniedTips) {
        check(context, group.getPermissions(), false, pCallBack, tips, deniedTips);
    }

    private void check(final Context context, final String[] permissions, final boolean single, final PCallBack callBack,
                       String tips, final String deniedTips) {
        // Keeps the system's answer for each permission in input order, so a caller without a
        // FragmentActivity still gets real results: granted ones count, missing ones get onDeny.
        int[] results = new int[permissions.length];
        final List<String> missing = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(context, permissions[i]);
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                missing.add(permissions[i]);
            }
        }
        // Example: two permissions with one granted and an Application context: deliver reports
        // onDeny for the missing one and no onComplete.
        if (missing.isEmpty() || !(context instanceof FragmentActivity)) {
            deliver(context, permissions, results, single, callBack, deniedTips);
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        // Null tips skips the explanation dialog and goes straight to the system request.
        if (tips == null) {
            request(activity, permissions, single, callBack, deniedTips);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(tips)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(activity, permissions, single, callBack, deniedTips);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel rather than dismiss, so the cancel listener fires and the caller
                        // gets onCancel; the back key also cancels and reports the same way.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callBack.onCancel();
                    }
                })
                .show();
    }

    private void request(final FragmentActivity activity, final String[] permissions, final boolean single,
                         final PCallBack callBack, final String deniedTips) {
        RequestFragment fragment = new RequestFragment();
        fragment.listener = new RequestFragment.Listener() {
            @Override
            public void onResult(int[] results) {
                // An interrupted request delivers an empty result array, whose length cannot match
                // the asked permissions.
                if (results.length != permissions.length) {
                    // The request was interrupted before the user answered.
                    callBack.onCancel();
                } else {
                    deliver(activity, permissions, results, single, callBack, deniedTips);
                }
            }
        };
        // commitNow attaches the fragment synchronously, so the requestPermissions call that
        // follows runs on an added fragment rather than one still waiting in a queued transaction.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        // The answer comes back in this fragment's onRequestPermissionsResult, which hands it to
        // the listener above.
        fragment.requestPermissions(permissions, RequestFragment.REQUEST_CODE);
    }

    private void deliver(Context context, String[] permissions, int[] results, boolean single, PCallBack callBack,
                         String deniedTips) {
        boolean allGranted = true;
        // Each denied permission gets onDeny with its index in the input array; a granted one gets
        // onGuarantee only for single checks.
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = results[i] == PackageManager.PERMISSION_GRANTED;
            // allGranted stays true only if every result is granted; an empty permission array
            // leaves it true, so an empty group gets onComplete at once.
            allGranted &= granted;
            if (!granted) {
                callBack.onDeny(permissions[i], i);
            } else if (single) {
                callBack.onGuarantee(permissions[i], i);
            }
        }
        if (!allGranted && deniedTips != null) {
            ToastUtils.longToast(context, deniedTips);
        }
        // Groups get onComplete only when every entry is granted, and single checks never get it.
        if (allGranted && !single) {
            callBack.onComplete();
        }
    }

    /**
     * Headless fragment that receives the system's answer and removes itself.
     */
    public static class RequestFragment extends Fragment {

        /**
         * Results carrying any other request code are ignored by onRequestPermissionsResult.
         */
        static final int REQUEST_CODE = 0x2a;

        interface Listener {
            void onResult(int[] results);
        }

        Listener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained so this instance and its listener field survive a configuration change
            // while the system dialog is open.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (getFragmentManager() != null) {
                // The fragment removes itself before reporting, so no request fragment is left
                // attached after its answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener != null) {
                // The listener is cleared before the call so a repeated result cannot report
                // twice.
                Listener l = listener;
                listener = null;
                l.onResult(grantResults);
            }
        }
    }
}
