/*
 * Describes one points activity. id, typeName and sort can only be set, so name, type, ico,
 * imagePath, url and createTime are the only fields readable through this class.
 */
package com.zt.publicmodule.core.model;

/**
 * A points activity: type 1 is shown as name, date and icon, other types as an image.
 */
public class ScoreAction {
    private int id;
    private String name;
    /**
     * An int compared with ==. Any value other than 1, including the default 0 of an unset type,
     * falls to the image form.
     */
    private int type;
    private String typeName;
    private String ico;
    private String imagePath;
    private String url;
    private String createTime;
    /**
     * Stored, but with no getter the order cannot be read back from this class.
     */
    private int sort;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
