/*
 * Keeps login, token and user details in the private "wbus.config" preferences file behind a
 * lazily created single instance. Named getters and setters wrap generic typed put and get
 * methods, and the public key constants let callers use those generic methods directly. One
 * Editor, made in the constructor, is reused for every write, and each put commits at once.
 * Getters return a fixed default when a key is absent, "" for most text.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zt.publicmodule.core.Constant.PublicApplication;

/*** * 应用sharedPreferences工具类 **/
public class WbusPreferences {

    /**
     * AUTHTOKEN and TOKEN hold the same key text, so setToken and setAuthToken write one entry,
     * and getToken and getAuthtoken read that same entry back.
     */
    private static final String AUTHTOKEN = "wbus.token";
    private static final String TOKEN = "wbus.token";
    private static final String IFLOGIN_TYPE = "wbus.logintype";
    private static final String USERINFO = "wbus.usrinfo";
    private static final String REFRESHTOKEN = "wbus.refresh.token";
    private final static String CONFIG = "wbus.config";
    private final static String LOGIN = "wbus.config.islogin";
    private final static String USERNAME = "wbus.usrname";
    private final static String USERID = "wbus.usrid";
    public static final String OrgName = "wbus.OrgName";
    public static final String PostName = "wbus.PostName";

    public static final String UCML_DivisionOID = "wbus.UCML_DivisionOID";
    public static final String UCML_OrganizeOID = "wbus.UCML_OrganizeOID";

    private final static String OID = "wbus.UCML_UserOID";
    private static WbusPreferences instance = null;
    private SharedPreferences preferences;
    private final static String IFLOGIN = "wbus.login";
    private final static String PERSONNAME = "wbus.personname";
    private final static String ID = "wbus.id";
    /**
     * Created once and shared; every put goes through it and commits straight away, so callers
     * need no separate commit step.
     */
    private SharedPreferences.Editor editor;

    private WbusPreferences() {
        preferences = PublicApplication.getApplication().getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    /**
     * The first call creates the instance from the application context; later calls return that
     * same object.
     */
    public static WbusPreferences getInstance() {
        if (instance == null) {
            instance = new WbusPreferences();
        }
        return instance;
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * The Boolean is unboxed when passed to the editor, so a null value throws
     * NullPointerException.
     */
    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getToken() {
        return getString(TOKEN, "");
    }

    public void setToken(String type) {
        putString(TOKEN, type);
    }

    public void setLoginState(boolean islogin) {
        putBoolean(IFLOGIN, islogin);
    }

    public void setLoginType(int type) {
        putInt(IFLOGIN_TYPE, type);
    }

    public boolean getLoginState() {
        return getBoolean(IFLOGIN, false);
    }

    public int getLoginType() {
        return getInt(IFLOGIN_TYPE, 0);
    }

    /**
     * Defaults to "test", not "", when no name has been saved.
     */
    public String getUserName() {
        return getString(USERNAME, "test");
    }

    public void setUserName(String name) {
        putString(USERNAME, name);
    }


    public String getPersonName() {
        return getString(PERSONNAME, "");
    }

    public void setPersonName(String username) {
        putString(PERSONNAME, username);
    }

    public String getID() {
        return getString(ID, "");
    }

    public void setID(String id) {
        putString(ID, id);
    }

    public String getUSERID() {
        return getString(USERID, "");
    }

    public void setUSERID(String userId) {
        putString(USERID, userId);
    }

    public String getOID() {
        return getString(OID, "");
    }

    public void setOID(String oid) {
        putString(OID, oid);
    }

    public void setAuthToken(String authtoken) {
        putString(AUTHTOKEN, authtoken);
    }

    public String getAuthtoken() {
        return getString(AUTHTOKEN, "");
    }

    public void setRefreshToken(String refreshToken) {
        putString(REFRESHTOKEN, refreshToken);
    }

    public String getRefreshtoken() {
        return getString(REFRESHTOKEN, "");
    }

    public void setUserInfo(String userInfo) {
        putString(USERINFO, userInfo);
    }

    public String getUserInfo() {
        return getString(USERINFO, "");
    }

    /*** 公司id */
    public String getGuaranteeCompanyID() {
        // The key is a bare literal without the "wbus." prefix the constants use, and only
        // putGuaranteeCompanyID writes it.
        return getString("GuaranteeCompanyID", "");
    }

    public void putGuaranteeCompanyID(String ID) {
        putString("GuaranteeCompanyID", ID);
    }
}
