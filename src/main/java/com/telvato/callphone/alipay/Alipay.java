/*
 * Runs one payment through the Alipay SDK. doPay calls the blocking PayTask.payV2 on a new thread,
 * then posts the returned map to the main thread. There onResult turns its resultStatus into
 * exactly one callback call. The activity, order string and callback are fixed at construction,
 * and the ERROR_ constants are the codes passed to onError.
 */
package com.telvato.callphone.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在子线程调用 PayTask.payV2，结果回到主线程按 resultStatus 分发
 */
public class Alipay {

    public static final int ERROR_RESULT = 1;  //支付结果解析错误
    public static final int ERROR_PAY = 2;     //支付码支付失败
    public static final int ERROR_NETWORK = 3; //网络连接错误

    private Activity mActivity;
    private String mOrderStr;
    private AlipayResultCallBack mCallback;

    /**
     * Bound to the main looper, so onResult and every callback run on the UI thread even though
     * the result comes from a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public Alipay(Activity activity, String orderStr, AlipayResultCallBack callback) {
        this.mActivity = activity;
        this.mOrderStr = orderStr;
        this.mCallback = callback;
    }

    public void doPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(mActivity);
                // payV2 blocks until the payment flow ends, which is why it is called off the main
                // thread.
                final Map<String, String> result = payTask.payV2(mOrderStr, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }).start();
    }

    private void onResult(Map<String, String> result) {
        // With no callback the result is dropped without any parsing.
        if (mCallback == null) {
            return;
        }
        // A null map or a missing or empty status is reported as ERROR_RESULT.
        String status = result == null ? null : result.get("resultStatus");
        if (TextUtils.isEmpty(status)) {
            mCallback.onError(ERROR_RESULT);
            return;
        }
        switch (status) {
            case "9000"://支付成功
                mCallback.onSuccess();
                break;
            case "8000"://正在处理中
            case "6004"://支付结果未知
                mCallback.onDealing();
                break;
            case "6001"://用户中途取消
                mCallback.onCancel();
                break;
            case "6002"://网络连接出错
                mCallback.onError(ERROR_NETWORK);
                break;
            // Any other all-digit code, for example "4000", counts as a payment failure
            // (ERROR_PAY); text that is not all digits counts as a parse error.
            default:
                if (TextUtils.isDigitsOnly(status)) {
                    mCallback.onError(ERROR_PAY);
                } else {
                    mCallback.onError(ERROR_RESULT);
                }
                break;
        }
    }

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }
}
