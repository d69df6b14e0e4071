package com.zt.publicmodule.core.model;

/**
 * A ringtone of the device: its title and data, the path of its sound file.
 */
public class RingEneity {
    private String title;
    private String data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
