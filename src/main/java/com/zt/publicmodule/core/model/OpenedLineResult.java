package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * Answer of the opened-line lists, read with gson: {"data":[{"catalog":...,"lines":[...]}]}.
 */
public class OpenedLineResult {
    private List<OpenedLineBean> data;

    public List<OpenedLineBean> getData() {
        return data;
    }
}
