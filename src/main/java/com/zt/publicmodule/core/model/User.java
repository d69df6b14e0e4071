/*
 * Keeps the logged-in user's profile and session as plain fields with getters and setters and no
 * logic. Every text field starts as "", so a fresh User never returns null from a getter unless a
 * setter was given null. The class has a no-argument constructor, so gson runs these initializers,
 * and keys missing from the JSON keep "" rather than null.
 */
package com.zt.publicmodule.core.model;

/**
 * The logged-in user. The stored user info JSON is read both as User and as UserInfoBean, so the
 * fields they share have the same names. Text fields start as "": callers take an empty phone for
 * nobody logged in and compare sign date and head image path with "".
 */
public class User {
    private String userId = "";
    private String loginName = "";
    private String nikeName = "";
    private String realName = "";
    private String userName = "";
    private String phone = "";
    private String password = "";
    private String address = "";
    private String headIcon = "";
    /**
     * headImagePath, userName, password, address, score, signDate and session have no counterpart
     * in UserInfoBean. The other six names must stay equal to its fields, because one stored JSON
     * fills both classes.
     */
    private String headImagePath = "";
    /**
     * An int that defaults to 0, so a missing score reads the same as a real zero.
     */
    private int score;
    /**
     * Setting null here replaces the "" default. A caller that calls a method on the value, such
     * as getSignDate().equals(today), would then throw NullPointerException.
     */
    private String signDate = "";
    private String session = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
