package com.zt.publicmodule.core.model;

/**
 * A bare answer, read by gson: resultCode "1" is success.
 */
public class ResultBean {
    private String resultCode;
    private String resultDes;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDes() {
        return resultDes;
    }
}
