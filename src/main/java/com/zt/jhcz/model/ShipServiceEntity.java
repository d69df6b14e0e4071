/*
 * Holds a theme service's detail as ParseJSON.parserCruiseSeiviceInfo reads it: id, name, cover
 * picture address, the intro and des texts, and a gallery of picture addresses.
 */
package com.zt.jhcz.model;

public class ShipServiceEntity {
    private String id;
    private String serviceName;
    private String imageUrl;
    /**
     * Filled from the answer's intro key, not from a key named introduce.
     */
    private String introduce;
    private String des;
    /**
     * Holds one address per imageList element, in the answer's order; it is a zero-length array
     * when that JSON array is empty.
     */
    private String[] imageList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String[] getImageList() {
        return imageList;
    }

    public void setImageList(String[] imageList) {
        this.imageList = imageList;
    }
}
