// Stand-in for the WeChat SDK: WeChat's answer to a request. errCode 0 paid, -1 failed,
// -2 cancelled; getType() 5 is a payment answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
