package com.zt.publicmodule.core.database;

import com.google.gson.Gson;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.ParseJSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in the pref_setting table through Preferences: the logged-in user, the
 * city, the arrival refresh interval, the sign-in date and the cached life services.
 */
public class SettingPreference extends Preferences {
    private static final String USER = "user";
    private static final String CITY_CODE = "cityCode";
    private static final String AUTO_SETTING = "autoSetting";
    private static final String ATTREND_DATE = "attrendDate";
    private static final String LIFE_DATE = "lifeDate";
    private static final String LIFE_DATA = "lifeData";

    public SettingPreference(DatabaseHelper databaseHelper) {
        super(databaseHelper);
    }

    /**
     * The saved user, or a user with phone "" (the callers' sign of nobody logged in).
     */
    public User getUser() {
        String json = getPrefString(USER, null);
        if (json == null) {
            User user = new User();
            user.setPhone("");
            return user;
        }
        return new Gson().fromJson(json, User.class);
    }

    public void setUser(User user) {
        setPrefString(USER, new Gson().toJson(user));
    }

    public String getCityCode() {
        return getPrefString(CITY_CODE, "218");
    }

    /**
     * Seconds between automatic refreshes of the arrival page; 0 means refresh by hand.
     */
    public int getAutoSetting() {
        return getPrefInt(AUTO_SETTING, 10);
    }

    public void autoSetting(int time) {
        setPrefInt(AUTO_SETTING, time);
    }

    public void setAttrendDate(String date) {
        setPrefString(ATTREND_DATE, date);
    }

    /**
     * The date the life services were last fetched, "" before the first fetch.
     */
    public String getLifeDate() {
        return getPrefString(LIFE_DATE, "");
    }

    public void setLifeDate(String date) {
        setPrefString(LIFE_DATE, date);
    }

    public void saveLifeDataDb(JSONObject json) {
        setPrefString(LIFE_DATA, json.toString());
    }

    public List<AccessCooperate> getLifeDataList() {
        String json = getPrefString(LIFE_DATA, null);
        if (json == null) {
            return new ArrayList<AccessCooperate>();
        }
        try {
            return ParseJSON.parse_access(new JSONObject(json));
        } catch (JSONException e) {
            return new ArrayList<AccessCooperate>();
        }
    }
}
