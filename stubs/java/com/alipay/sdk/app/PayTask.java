/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (a billing service, not served).
 * There is no Alipay app or cashier here, so every payment ends as the user-cancelled status 6001:
 * nothing is ever paid. Only a test's own call to answerOnceForTest(status) makes the next payV2
 * answer that result status (9000 is paid); that answer is used up by that one payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String answerOnce;

    /** For tests only: the next payV2 call answers this result status (9000 = paid). */
    public static void answerOnceForTest(String resultStatus) {
        answerOnce = resultStatus;
    }

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs the payment for the signed order string; called off the main thread. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo) || activity == null) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
            result.put("result", "");
        } else if (answerOnce != null) {
            result.put("resultStatus", answerOnce);
            answerOnce = null;
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
