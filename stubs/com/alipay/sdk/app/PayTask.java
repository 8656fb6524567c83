package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (billing): no Alipay app or server here, so every payment answers
 * unpaid (6001, user cancelled) unless a test called {@link #setNextPaidForTest(boolean)}.
 */
public class PayTask {

    private static volatile boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** Test-only: the next payV2 answers paid (9000). */
    public static void setNextPaidForTest(boolean paid) {
        nextPaid = paid;
    }

    /**
     * Answers at once and ignores showLoading, while Alipay's payV2 blocks until its payment flow
     * ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid = nextPaid;
        nextPaid = false;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
