/*
 * Keeps one shared list of AccessCooperate entries that is fetched from the network at most once
 * per day. initLifeData compares today's date from PubFun with the date stored in
 * SettingPreference. On a new day it queries NetApi, parses the reply into the list and saves both
 * the date and the raw JSON. On the same day it reloads the list from the preference store.
 */
package com.zt.publicmodule.core.cache;

import android.content.Context;

import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.PubFun;

import java.util.ArrayList;
import java.util.List;

public class LifeDateCache {
    private Context context;
    private static LifeDateCache instance;
    private List<AccessCooperate> lifeDataCacheList;


    private DatabaseHelper databaseHelper;
    private SettingPreference preference;


    /**
     * Leaves context, database helper and preference unset; only the Context constructor prepares
     * what initLifeData reads.
     */
    public LifeDateCache(){

    }


    /**
     * Starts with an empty list, so the getter returns a list rather than null before any load
     * finishes.
     */
    public LifeDateCache(Context context) {
        this.context = context;
        setLifeDataCacheList(new ArrayList<AccessCooperate>());
        databaseHelper = DatabaseHelper.getHelper(context);
        preference = new SettingPreference(databaseHelper);
    }


    /**
     * Creates the shared instance on first call; later calls return it and ignore their context
     * argument.
     */
    public static LifeDateCache getLifeDataCacheInstance(Context context) {
        if (instance == null) {
            instance = new LifeDateCache(context);
        }
        return instance;
    }

    public void initLifeData() {
        String currentTime = PubFun.getCurrentDate();
        String lastTime = preference.getLifeDate();
        // An empty stored date means no fetch has succeeded yet; that case or a different day
        // triggers a network fetch.
        if ("".equals(lastTime) || !currentTime.equals(lastTime)) {
            NetApi.queryAccessResult(context, new NetResponseListener(context, true) {
                @Override
                protected void onSuccess(NetResponseResult result) {
                    setLifeDataCacheList(ParseJSON.parse_access(result));
                    // The date is saved only on success, so after a failed fetch the next call
                    // tries again and the list keeps its previous contents.
                    preference.setLifeDate(PubFun.getCurrentDate());
                    preference.saveLifeDataDb(result.getDataJSONObject());
                }

                @Override
                protected void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        } else {
            setLifeDataCacheList(preference.getLifeDataList());
        }
    }

    public List<AccessCooperate> getLifeDataCacheList() {
        return lifeDataCacheList;
    }

    public void setLifeDataCacheList(List<AccessCooperate> lifeDataCacheList) {
        this.lifeDataCacheList = lifeDataCacheList;
    }
}
