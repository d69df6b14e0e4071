/*
 * Carries one notice as text fields. Only name and content have getters, so id and createDate can
 * be set but not read back through this class.
 */
package com.zt.publicmodule.core.model;

import java.io.Serializable;

/**
 * One passenger notice; Serializable because it is passed as the "entity" extra.
 */
public class PassengerDetailEntity implements Serializable {
    private String id;
    private String name;
    private String content;
    /**
     * Stored as the text given; nothing here parses it as a date.
     */
    private String createDate;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
