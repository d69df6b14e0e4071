/*
 * Holds one published notice: serialNo, topic, publishDate, publishName, a short simpleText and a
 * contentUrl. Every field is a String with a plain getter and setter, so no date is parsed and no
 * URL is checked here.
 */
package com.zt.publicmodule.core.model;

public class Notice {
    private String serialNo;
    private String topic;
    /**
     * publishDate is text, so sorting by it gives chronological order only if every value uses one
     * fixed-width, year-first format.
     */
    private String publishDate;
    private String publishName;
    private String simpleText;
    private String contentUrl;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public String getSimpleText() {
        return simpleText;
    }

    public void setSimpleText(String simpleText) {
        this.simpleText = simpleText;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
