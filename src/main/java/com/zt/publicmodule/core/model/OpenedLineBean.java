package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * One section of the opened-line list: a catalog title and its lines.
 */
public class OpenedLineBean {
    private String catalog;
    private List<OpenedLineItemBean> lines;

    public String getCatalog() {
        return catalog;
    }

    public List<OpenedLineItemBean> getLines() {
        return lines;
    }
}
