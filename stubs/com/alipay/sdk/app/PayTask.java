// Stand-in for the unserved Alipay SDK (payment): a billing stand-in that never takes money. payV2 always answers
// "not paid": resultStatus 6001 (用户中途取消), the code the app's PayResult reads as cancelled. Only a test in this
// package may set another answer, through setAnswerForTest.
package com.alipay.sdk.app;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testAnswer;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (testAnswer != null) {
            return new HashMap<>(testAnswer);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }

    @VisibleForTesting
    static void setAnswerForTest(Map<String, String> answer) {
        testAnswer = answer;
    }
}
