package com.zt.publicmodule.core.model;

/**
 * Answer of the pay-info request, read with gson: resultCode "0" is a failure told by resultDes.
 */
public class PaymentInfoResult {
    private String resultCode;
    private String resultDes;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDes() {
        return resultDes;
    }
}
