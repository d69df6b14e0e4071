/*
 * Holds one rating comment: its createTimes, its des text, a memberPhone and a star score. The
 * Strings read null until set, and star reads 0.0.
 */
package com.zt.publicmodule.core.model;

public class CommentInfo {
    private String createTimes;
    private String des;
    private String memberPhone;
    /**
     * A double keeps fractional scores such as 4.5, but an unset star cannot be told apart from a
     * real 0.0.
     */
    private double star;

    public void setCreateTimes(String createTimes) {
        this.createTimes = createTimes;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public void setStar(double star) {
        this.star = star;
    }

    public String getCreateTimes() {
        return createTimes;
    }

    public String getDes() {
        return des;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public double getStar() {
        return star;
    }
}
