// Stand-in for the Alibaba feedback SDK: no feedback screen is opened.
package com.alibaba.sdk.android.feedback.impl;

public class FeedbackAPI {

    public static void openFeedbackActivity() {
    }
}
