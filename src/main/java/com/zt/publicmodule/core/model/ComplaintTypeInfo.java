/*
 * Holds one complaint type choice: an id, its typeName and a des text. Each is a String set
 * through its setter and null until then.
 */
package com.zt.publicmodule.core.model;

public class ComplaintTypeInfo {
    private String id;
    private String typeName;
    private String des;

    public void setId(String id) {
        this.id = id;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
