package com.zt.publicmodule.core.model;

import java.io.Serializable;

/**
 * One service bulletin. name, content and createDate are read directly as fields too;
 * androidContent is the text shown in the list.
 */
public class NoticeData implements Serializable {
    private String id;
    public String name;
    public String content;
    public String createDate;
    private String androidContent;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAndroidContent() {
        return androidContent;
    }

    public void setAndroidContent(String androidContent) {
        this.androidContent = androidContent;
    }
}
