/*
 * Wraps the first-page list of lines. setLineArray keeps the list it is given, not a copy.
 */
package com.zt.publicmodule.core.model;

import java.util.List;

public class FirstPageEntity {
    private List<LineListDataEntity> lineArray;

    public void setLineArray(List<LineListDataEntity> lineArray) {
        this.lineArray = lineArray;
    }
}
