/*
 * Reads six of the stored user info fields through getters only, with the same names as User's
 * fields. Unlike User's fields, these have no initial value, so an absent key leaves null.
 */
package com.zt.publicmodule.core.model;

/**
 * The stored user info JSON, read by gson.
 */
public class UserInfoBean {
    private String userId;
    private String loginName;
    private String nikeName;
    private String realName;
    private String phone;
    private String headIcon;

    public String getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadIcon() {
        return headIcon;
    }
}
