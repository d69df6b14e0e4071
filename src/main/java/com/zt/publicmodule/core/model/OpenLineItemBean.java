/*
 * Wraps one list entry that holds a catalog heading string, an OpenedLineItemBean, or both,
 * depending on which constructor builds it. It is Serializable; the other field stays null when a
 * one-argument constructor is used.
 */
package com.zt.publicmodule.core.model;

import android.os.Parcel;

import java.io.Serializable;

public class OpenLineItemBean implements Serializable {
    private String catalog;
    private OpenedLineItemBean openedLineItemBean;//开通专线内容


    public OpenLineItemBean(String catalog) {
        this.catalog = catalog;
    }

    public OpenLineItemBean(OpenedLineItemBean openedLineItemBean) {
        this.openedLineItemBean = openedLineItemBean;
    }

    public OpenLineItemBean(String catalog, OpenedLineItemBean openedLineItemBean) {
        this.catalog = catalog;
        this.openedLineItemBean = openedLineItemBean;
    }

    /**
     * Reads one string from the Parcel into catalog only, so openedLineItemBean stays null.
     */
    protected OpenLineItemBean(Parcel in) {
        catalog = in.readString();
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public OpenedLineItemBean getOpenedLineItemBean() {
        return openedLineItemBean;
    }

    public void setOpenedLineItemBean(OpenedLineItemBean openedLineItemBean) {
        this.openedLineItemBean = openedLineItemBean;
    }
}
