package com.zt.publicmodule.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zt.publicmodule.core.util.ParcelableUtil;

/**
 * One ad: its picture and link. cid, the ad place it is shown in, is added to the link when it is
 * opened. getAdId and getId are the same id, the "id" key of the ad JSON.
 */
public class Ad implements Parcelable {

    public static final Parcelable.Creator<Ad> CREATOR = ParcelableUtil.CREATOR(Ad.class);

    private String id;
    private String pic;
    private String picX;
    private String link;
    private String showType;
    private String cid;

    public String getId() {
        return id;
    }

    public String getAdId() {
        return id;
    }

    public void setAdId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicX() {
        return picX;
    }

    public void setPicX(String picX) {
        this.picX = picX;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(this, dest, flags);
    }
}
