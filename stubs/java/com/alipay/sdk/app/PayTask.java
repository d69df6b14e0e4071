// Stand-in for the Alipay SDK: billing that never takes money. pay() answers at once with
// resultStatus 6001 (the user left the payment), in the reply format that PayResult reads:
// resultStatus={..};memo={..};result={..}
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String answer = "6001";

    /** For tests only: the resultStatus that later pay() calls answer with. */
    public static void setAnswer(String resultStatus) {
        answer = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={" + answer + "};memo={};result={}";
    }
}
