/*
 * Turns server JSON into the app's model objects and builds the JSON bodies sent to the server;
 * every member is static and holds no state of its own. Most parsers take a NetResponseResult's
 * data object or array, a JSONObject, or a raw response string, and read keys with opt* (a missing
 * key gives "", 0 or NaN) or get* (a missing key throws JSONException). Each getRequest overload
 * wraps its "info" payload with the "head" built by getHead, which reads app and device values
 * from SharePrefUtil and DeviceParams. parserAd, through insertArray, is the only path that writes
 * to the database: it clears the ad tables, then inserts one ad group array at a time. The generic
 * parser fills an object's declared fields by reflection, and parserList applies it to each
 * element of an array.
 */
package com.zt.publicmodule.core.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.database.AdDB;
import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.model.Ad;
import com.zt.publicmodule.core.model.AdType;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusLineDetail;
import com.zt.publicmodule.core.model.BusLineNearby;
import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.CarTypeInfo;
import com.zt.publicmodule.core.model.CommentInfo;
import com.zt.publicmodule.core.model.ComplaintItemInfo;
import com.zt.publicmodule.core.model.ComplaintTypeInfo;
import com.zt.publicmodule.core.model.FirstPageEntity;
import com.zt.publicmodule.core.model.LineDetailEntity;
import com.zt.publicmodule.core.model.LineListDataEntity;
import com.zt.publicmodule.core.model.LineListDetailEntity;
import com.zt.publicmodule.core.model.LineSchemeEntity;
import com.zt.publicmodule.core.model.NearbayCar;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.model.NearbyStop;
import com.zt.publicmodule.core.model.NoticeData;
import com.zt.publicmodule.core.model.NoticeEntity;
import com.zt.publicmodule.core.model.OrderArrayListEntity;
import com.zt.publicmodule.core.model.OrderCallBackEntity;
import com.zt.publicmodule.core.model.OrderDetailEntity;
import com.zt.publicmodule.core.model.OrderEntity;
import com.zt.publicmodule.core.model.OrderListEntity;
import com.zt.publicmodule.core.model.OrderSubEntity;
import com.zt.publicmodule.core.model.PassengerDetailEntity;
import com.zt.publicmodule.core.model.PassengersEntity;
import com.zt.publicmodule.core.model.RefundEntity;
import com.zt.publicmodule.core.model.RefundItemEntity;
import com.zt.publicmodule.core.model.StateMackEntity;
import com.zt.publicmodule.core.model.SubmitOrderResult;
import com.zt.publicmodule.core.model.TNEntity;
import com.zt.publicmodule.core.model.TaxiOrder;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.stacktrace.FileManager;
import com.zt.publicmodule.core.util.DeviceParams;
import com.zt.publicmodule.core.util.JsonUtil;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.publicmodule.core.util.SharePrefUtil;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.util.ValidateUtils;

import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装请求JSON数据项
 **/
public class ParseJSON {
    /**
     * Log tag that every getRequest overload uses when it logs the finished request body.
     */
    private static final String TAG = "Net Request";

    /**
     * 获得崩溃日志
     *
     * @param context
     * @param path
     * @param fileNames
     * @return
     * @throws JSONException
     */
    public static String getCrashReq(Context context, String path, String[] fileNames) throws JSONException {
        // Returns null when fileNames is null or empty. Otherwise the result is {"head":
        // getHead("/crash/add.do"), "info": {"CrashLogs": [...]}}, with one entry per file name in
        // the given order.
        int len = fileNames != null ? fileNames.length : 0;
        if (len < 1)
            return null;

        FileManager filemanager = FileManager.getInstance(context);
        JSONObject info = new JSONObject();
        JSONArray arr = new JSONArray();
        for (int i = 0; i < len; i++) {
            JSONObject j = new JSONObject();
            // The crash time comes from the file name: remove "crash-" and ".log", drop the last
            // "-" and everything after it, then put a space in place of index 10. For example
            // "crash-AAAAAAAAAA-BBBB-CC.log" becomes "AAAAAAAAAA-BBBB-CC", then "AAAAAAAAAA-BBBB",
            // then "AAAAAAAAAA BBBB". Two cases make substring throw
            // StringIndexOutOfBoundsException, which is not caught here: no "-" is left, or fewer
            // than 11 characters come before the last "-".
            String time = fileNames[i].replace("crash-", "").replace(".log", "");
            time = time.substring(0, time.lastIndexOf("-"));
            time = time.substring(0, 10) + " " + time.substring(11);
            j.put("CrashTime", time);
            // When getFile returns null or the content reads as null, the entry is still added but
            // holds only CrashTime and no StackTrace.
            File file = filemanager.getFile(path + "/" + fileNames[i]);
            if (file != null) {
                String content = filemanager.readStringFromFile(file, "utf-8");
                if (content != null) {
                    // Content longer than 2000 characters is cut to its first 1999 characters, so
                    // a 2500-character log is sent as characters 0 to 1998.
                    if (content.length() > 2000) {
                        content = content.substring(0, 1999);
                    }
                    j.put("StackTrace", content);
                }
            }
            arr.put(j);
        }
        info.put("CrashLogs", arr);
        JSONObject json = new JSONObject();
        json.put("head", getHead("/crash/add.do"));
        json.put("info", info);
        return json.toString();
    }

    /**
     * 获得搜索列表
     *
     * @param array
     * @return
     * @throws JSONException
     */
    public static List<BusLineNearby> parserNearby(JSONArray array) throws JSONException {
        // Maps each array element by its one- and two-letter keys, and optString turns absent keys
        // into "". collect is true only when "c" is exactly the string "1", so "0", true or a
        // missing key all give false. An element that is not an object makes getJSONObject throw
        // JSONException.
        List<BusLineNearby> list = new ArrayList<BusLineNearby>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            BusLineNearby near = new BusLineNearby();

            near.setCollect("1".equals(json.optString("c")));
            near.setCurrentStopName(json.optString("sm"));
            near.setDirection(json.optString("d"));
            near.setEndStopName(json.optString("e"));
            near.setLineName(json.optString("m"));

            near.setLineNo(json.optString("o"));
            near.setNearStopNum(json.optString("n"));
            near.setStartStopName(json.optString("s"));
            near.setStopId(json.optString("i"));
            near.setDirectionStop(json.optString("nm"));
            list.add(near);
        }
        return list;
    }

    /**
     * 根据经度和纬度及加载的站点附近站点及线路
     *  @param array —— stopId  stopName  lng  lat distance
     *                  lines->[lineName,line0Id, line0NextStop, line0NearBus,line1Id, line1NextStop, line1NearBus]
     *                  favorites->[lineId, lineName, nextStopName, nearBus]
     * @return
     * @throws JSONException
     */
    public static List<Nearby> parserNearby(JSONArray array, double jingdu, double weidu) throws JSONException {
        // Parses each stop and measures its distance from the given point with Tools.getDistance,
        // passing jingdu before weidu for both points. "lng" and "lat" are read with getDouble, so
        // a stop missing either one throws JSONException and no list is returned. Line entries use
        // opt* reads, so missing ids become "" and missing bus counts become 0. Each favorite must
        // carry all five of its keys.
        List<NearbyStop> list = new ArrayList<>();
        // Set once any stop has at least one favorite. Only then are the stops re-sorted;
        // otherwise they keep the server's order.
        boolean hasOrder = false;
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            NearbyStop stop = new NearbyStop();
            stop.setStopId(json.optString("stopId"));
            stop.setStopName(json.optString("stopName"));
            stop.setJingdu(json.getDouble("lng"));
            stop.setWeidu(json.getDouble("lat"));
            stop.setDistance(Tools.getDistance(jingdu, weidu,
                    stop.getJingdu(), stop.getWeidu()));
            JSONArray lines = json.optJSONArray("lines");
            if (lines != null) {
                for (int j = 0; j < lines.length(); j++) {
                    JSONObject lineObject = lines.getJSONObject(j);
                    NearbyStop.Line line = stop.new Line();
                    line.setLineName(lineObject.optString("lineName"));
                    line.setLineId0(lineObject.optString("line0Id"));
                    line.setNextStopName0(lineObject.optString("line0NextStop"));
                    line.setDistance0(lineObject.optInt("line0NearBus"));
                    line.setLineId1(lineObject.optString("line1Id"));
                    line.setNextStopName1(lineObject.optString("line1NextStop"));
                    line.setDistance1(lineObject.optInt("line1NearBus"));
                    stop.addLines(line);
                }
            }
            JSONArray favorites = json.optJSONArray("favorites");
            if (favorites != null) {
                for (int j = 0; j < favorites.length(); j++) {
                    JSONObject favoriteObject = favorites.getJSONObject(j);
                    NearbyStop.Favorite favorite = stop.new Favorite();
                    favorite.setLineId(favoriteObject.getString("lineId"));
                    favorite.setLineName(favoriteObject.getString("lineName"));
                    favorite.setNextStopName(favoriteObject.getString("nextStopName"));
                    favorite.setDistance(favoriteObject.getInt("nearBus"));
                    favorite.setOrder(favoriteObject.getInt("stopOrder"));
                    stop.addFavorites(favorite);
                    hasOrder = true;
                }
            }
            list.add(stop);
        }
        if (hasOrder) {
            // Two passes of a stable sort give a combined order: most favorites first, and among
            // stops with as many favorites, nearest first. For example, A (0 favorites, distance
            // 100), B (2, 300) and C (2, 200) become A, C, B after the first pass and C, B, A
            // after the second.
            Collections.sort(list, new Comparator<NearbyStop>() {
                @Override
                public int compare(NearbyStop o1, NearbyStop o2) {
                    // Returns -1 when o1 is nearer, so nearer stops are placed first. The next
                    // sort is stable and keeps this order among stops with as many favorites.
                    return o1.getDistance() < o2.getDistance() ? -1 : (o1.getDistance() > o2.getDistance() ? 1 : 0);
                }
            });
            Collections.sort(list, new Comparator<NearbyStop>() {
                @Override
                public int compare(NearbyStop o1, NearbyStop o2) {
                    return o1.getFavorites().size() < o2.getFavorites().size() ? 1
                            : (o1.getFavorites().size() > o2.getFavorites().size() ? -1 : 0);
                }
            });
        }

        // Flattens each stop into consecutive rows: a type "1" row for the stop, then a type "2"
        // row for each favorite, then a type "3" row for each line. A stop with 2 favorites and 3
        // lines therefore yields 6 rows in that order. Favorite and line rows repeat the stop name
        // but not its id, coordinates or distance. A favorite row's distance is that favorite's
        // nearBus value.
        List<Nearby> nearbies = new ArrayList<>();
        for (NearbyStop stop : list) {
            Nearby nearby = new Nearby();
            nearby.setType("1");
            nearby.setStopId(stop.getStopId());
            nearby.setStopName(stop.getStopName());
            nearby.setJingdu(stop.getJingdu());
            nearby.setWeidu(stop.getWeidu());
            nearby.setDistance(stop.getDistance());
            nearbies.add(nearby);
            for (NearbyStop.Favorite favorite : stop.getFavorites()) {
                nearby = new Nearby();
                nearby.setType("2");
                nearby.setLineId(favorite.getLineId());
                nearby.setLineName(favorite.getLineName());
                nearby.setStopName(stop.getStopName());
                nearby.setNextStopName(favorite.getNextStopName());
                nearby.setDistance(favorite.getDistance());
                nearby.setOrder(favorite.getOrder());
                nearbies.add(nearby);
            }
            for (NearbyStop.Line line : stop.getLines()) {
                nearby = new Nearby();
                nearby.setType("3");
                nearby.setStopName(stop.getStopName());
                nearby.setLineName(line.getLineName());
                nearby.setLineId0(line.getLineId0());
                nearby.setNextStopName0(line.getNextStopName0());
                nearby.setDistance0(line.getDistance0());
                nearby.setLineId1(line.getLineId1());
                nearby.setNextStopName1(line.getNextStopName1());
                nearby.setDistance1(line.getDistance1());
                nearbies.add(nearby);
            }
        }
        return nearbies;
    }

    /**
     * 获得实时车辆数据
     *
     * @param response
     * @return
     */
    public static List<BusLive> paserLive(NetResponseResult response, String time) {
        // Each array element is a "|"-separated string read by position: 0 carId, 1 busType, 2
        // order, 3 arrived, 4 jingdu, 5 weidu. An empty or missing data array gives an empty list,
        // and so does any failure outside the loop, which is caught rather than thrown.
        List<BusLive> busLiveList = new ArrayList<BusLive>();
        try {

            response.getDataJSONObject();

            JSONArray jsonArray = response.getDataJSONArray();
            if (jsonArray != null && jsonArray.length() > 0) {
                // A malformed element is skipped and the other buses are still returned.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        BusLive live = new BusLive();
                        // The pipe is escaped because split takes a regex, where a bare "|" would
                        // split between every character. A string with fewer than six fields
                        // throws ArrayIndexOutOfBoundsException. A non-numeric order, arrived or
                        // coordinate throws NumberFormatException. Either way only that bus is
                        // dropped; for example "C1|T|5|1|x|y" fails on Double.valueOf("x") and is
                        // skipped.
                        String[] strs = jsonArray.getString(i).split("\\|");
                        live.setArrived(Integer.valueOf(strs[3]));
                        // busNum is fixed at 1, so each parsed string counts as exactly one bus.
                        live.setBusNum(1);
                        live.setOrder(Integer.valueOf(strs[2]));
                        live.setJingdu(Double.valueOf(strs[4]));
                        live.setWeidu(Double.valueOf(strs[5]));
                        live.setCarId(strs[0]);
                        live.setBusType(strs[1]);
                        busLiveList.add(live);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return busLiveList;
    }

    /**
     * 获得地图上的实时车辆
     *
     * @return
     */
    public static List<BusLive> paserLiveForNearBy(NetResponseResult response, String time) {
        List<BusLive> busLiveList = new ArrayList<BusLive>();
        try {

            // Reads the same "|"-separated bus strings as paserLive, but from the "buses" array
            // inside the data object. If "buses" is absent, getJSONArray throws, the outer catch
            // takes it and an empty list is returned. A malformed element drops only that bus.
            JSONObject jsonObject = response.getDataJSONObject();
            JSONArray jsonArray = jsonObject.getJSONArray("buses");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        BusLive live = new BusLive();
                        String[] strs = jsonArray.getString(i).split("\\|");
                        live.setArrived(Integer.valueOf(strs[3]));
                        live.setBusNum(1);
                        live.setOrder(Integer.valueOf(strs[2]));
                        live.setJingdu(Double.valueOf(strs[4]));
                        live.setWeidu(Double.valueOf(strs[5]));
                        live.setCarId(strs[0]);
                        live.setBusType(strs[1]);
                        busLiveList.add(live);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return busLiveList;
    }

    /**
     * 获得站点列表
     *
     * @param response
     * @param context
     * @return
     */
    public static List<BusStop> paserStop(NetResponseResult response, Context context, DatabaseHelper db, String lineId) {
        List<BusStop> busStopList = new ArrayList<BusStop>();
        // An empty phone value is replaced by "0" before the lookup, so the query then runs with
        // "0" as its phone argument. The ids it returns mark which stops are collected on this
        // line.
        String phone = new SettingPreference(db).getUser().getPhone();
        if ("".equals(phone))
            phone = "0";
        Vector<String> collects = BusDbHelper.queryLineCollencts(db, "218", lineId, phone);
        // A missing "stops" array gives an empty list. The try surrounds the whole loop, so a stop
        // missing stopId, stopName, metro or stopOrder ends parsing there and the stops read
        // before it are returned. A non-numeric stopOrder throws NumberFormatException, which the
        // JSONException catch does not take, so it leaves the method. A missing lng or lat gives
        // NaN through optDouble.
        JSONArray array = response.getDataJSONObject().optJSONArray("stops");
        if (array != null)
            try {
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        BusStop stop = new BusStop();
                        stop.setJingdu(object.optDouble("lng"));
                        stop.setWeidu(object.optDouble("lat"));
                        stop.setStopId(object.getString("stopId"));
                        stop.setStopName(object.getString("stopName"));
                        stop.setMetro(object.getString("metro"));
                        stop.setOrder(Integer.valueOf(object.getString("stopOrder")));
                        // A stop counts as collected only when its stopId string equals one of the
                        // ids returned by the database query.
                        stop.setCollected(collects.contains(stop.getStopId()));
                        busStopList.add(stop);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return busStopList;
    }

    /**
     * 获得线路详情
     *
     * @param response
     * @return
     */
    public static BusLineDetail paserBeBus(NetResponseResult response) {
        // getString turns the "line" value into its JSON text, which Gson then binds to
        // BusLineDetail field by field. If "line" is missing, the JSONException is caught and null
        // is returned. A Gson parse failure is not a JSONException and is not caught here.
        JSONObject dataJSONObject = response.getDataJSONObject();
        BusLineDetail beBus = null;
        try {
            String jsonObject = dataJSONObject.getString("line");

            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            beBus = gson.fromJson(jsonObject, BusLineDetail.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beBus;
    }

    /**
     * 获得公交数据合作链接
     *
     * @param response
     * @return
     */
    public static List<AccessCooperate> parse_access(NetResponseResult response) {
        // Delegates to the JSONObject overload with the response's data object.
        JSONObject json = response.getDataJSONObject();

        return parse_access(json);
    }

    /**
     * Reads the "findList" array and returns an empty list when it is absent. Missing keys in an
     * entry become "" or 0 through opt* reads, and entries keep the server's order.
     */
    public static List<AccessCooperate> parse_access(JSONObject json) {
        List<AccessCooperate> list = new ArrayList<AccessCooperate>();
        JSONArray array = json.optJSONArray("findList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject j = array.optJSONObject(i);
                AccessCooperate access = new AccessCooperate();
                access.setId(j.optInt("id"));
                access.setIconUrl(j.optString("picUrl"));
                access.setParam(j.optString("param"));
                access.setName(j.optString("name"));
                access.setLink(j.optString("link"));
                access.setGroup(j.optString("group"));
                list.add(access);
            }
        }
        return list;
    }

    /**
     * 广告
     *
     * @param db
     * @param response
     */
    public static void parserAd(DatabaseHelper db, NetResponseResult response) {
        // Only entries of the "ad" array define ads. The four group arrays refer to those ads by
        // id and attach each one to a group.
        JSONObject json = response.getDataJSONObject();

        List<Ad> adsList = new ArrayList<Ad>();

        JSONArray adsArray = json.optJSONArray("ad");
        JSONArray normalArray = json.optJSONArray("normal");
        JSONArray lineArray = json.optJSONArray("line");
        JSONArray stopArray = json.optJSONArray("stop");
        JSONArray locationArray = json.optJSONArray("location");
        if (adsArray != null) {
            int size = adsArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject j = adsArray.optJSONObject(i);
                Ad ad = new Ad();
                ad.setAdId(j.optString("id"));
                ad.setPic(j.optString("pic"));
                ad.setPicX(j.optString("picX"));
                ad.setLink(j.optString("link"));
                adsList.add(ad);
            }
        }

        // Both tables are cleared before any insert, and they are cleared even when every group
        // array is missing. The insertArray calls below depend on running after these two calls.
        AdDB.removeTable(db, "ad");
        AdDB.removeTable(db, "ad_type");

        // Each call handles one group array, and the label picks the type code in insertArray:
        // "普通" gives 1, "线路" 2, "站点" 3 and "周边" 4. An ad listed in several groups, or listed twice
        // in one group, is inserted once per listing.
        insertArray(db, normalArray, adsList, "普通");
        insertArray(db, lineArray, adsList, "线路");
        insertArray(db, stopArray, adsList, "站点");
        insertArray(db, locationArray, adsList, "周边");
    }

    /**
     * 广告插入数据库
     *
     * @param db
     * @param array
     * @param adsList
     * @param typeName
     */
    private static void insertArray(DatabaseHelper db, JSONArray array, List<Ad> adsList, String typeName) {
        // Groups whose "ads" array is missing or empty are skipped entirely, so no AdType row is
        // written for them. Each label also reads its own extra keys: "code", "no", "name", or
        // "jingdu", "weidu" and "radius".
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject jo = array.optJSONObject(i);
                JSONArray ads = jo.optJSONArray("ads");
                if (ads != null && ads.length() > 0) {
                    AdType t = new AdType();
                    t.setCid(jo.optString("cid"));
                    t.setIsClose(jo.optString("close"));
                    if (typeName.equals("普通")) {
                        t.setType("1");
                        t.setCodeName(jo.optString("code"));
                    } else if (typeName.equals("线路")) {
                        t.setType("2");
                        t.setLineNumber(jo.optString("no"));
                    } else if (typeName.equals("站点")) {
                        t.setType("3");
                        t.setStopName(jo.optString("name"));
                    } else if (typeName.equals("周边")) {
                        t.setType("4");
                        t.setJingdu(PubFun.parseDouble(jo.optString("jingdu")));
                        t.setWeidu(PubFun.parseDouble(jo.optString("weidu")));
                        // An absent or non-numeric "radius" is read as 0.
                        t.setRadius(jo.optInt("radius"));
                    }
                    int size1 = ads.length();
                    for (int j = 0; j < size1; j++) {
                        JSONObject o = ads.optJSONObject(j);
                        // Each referenced id is matched against adsList by exact string
                        // comparison. Only the first ad with that id is used, and an id not found
                        // there is skipped without any insert.
                        String id = o.optString("id");
                        int size2 = adsList.size();
                        for (int k = 0; k < size2; k++) {
                            Ad ad = adsList.get(k);
                            if (ad.getAdId().equals(id)) {
                                String cid = t.getCid();
                                // The matched Ad is changed in place, so its cid and showType keep
                                // the values from the last group that matched it; only the link is
                                // put back.
                                ad.setCid(cid);
                                ad.setShowType(o.optString("s"));
                                // The link gets "&cid=" for this group only and is restored after
                                // insert. For example, link "x" matched under cid A, then B, is
                                // stored as "x&cid=A" and then "x&cid=B".
                                String link = ad.getLink();
                                ad.setLink(link + "&cid=" + cid);
                                // The type row is inserted once per matched ad, so a group whose
                                // ads array lists three known ids calls insertAdType three times
                                // with the same AdType. Each time, the type is inserted before the
                                // ad.
                                AdDB.insertAdType(db, t);
                                AdDB.insertAd(db, ad);
                                ad.setLink(link);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 将JSONObject转换为对象
     *
     * @param clazz
     * @param response
     * @param <T>
     * @return
     */
    public static <T> T parser(Class<T> clazz, NetResponseResult response) {
        // Converts the response's data object with the reflection-based overload below.
        return parser(clazz, response.getDataJSONObject());
    }

    /**
     * Fills a new instance of clazz from the JSON, one declared field at a time, matching each
     * field by its exact name; fields from superclasses are not touched. If "rows" is present, its
     * first element is used instead, and an empty "rows" leaves json null, so the first field read
     * throws NullPointerException. String fields get optString, which is "" when the key is
     * absent. Other fields get the raw value or null, and a value that does not fit the field's
     * type throws IllegalArgumentException. If newInstance fails with InstantiationException or
     * IllegalAccessException, null is returned.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> T parser(Class<T> clazz, JSONObject json) {
        Object obj = null;
        try {
            if (json.has("rows")) {
                JSONArray rows = json.optJSONArray("rows");
                json = rows.optJSONObject(0);
            }
            obj = (T) clazz.newInstance();
            Field[] fields = clazz.getDeclaredFields();
            // Turns off access checks for all fields in one call, so private fields can be
            // written.
            AccessibleObject.setAccessible(fields, true);
            int len = fields.length;

            for (int i = 0; i < len; i++) {
                Field f = (Field) fields[i];
                if (f.getType() == String.class) {
                    f.set(obj, json.optString(f.getName()));
                } else {
                    f.set(obj, json.opt(f.getName()));
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return (T) obj;
    }

    /**
     * JSONArray转换为对象列表
     *
     * @param clazz
     * @param response
     * @param <T>
     * @return
     * @throws JSONException
     */
    public static <T> List<T> parserList(Class<T> clazz, NetResponseResult response) throws JSONException {
        // Applies parser to every element of the data array and keeps their order. If
        // getDataJSONArray returns null, array.length() throws NullPointerException. A non-object
        // element throws JSONException.
        List<T> list = new ArrayList<T>();
        JSONArray array = response.getDataJSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            list.add(parser(clazz, json));
        }
        return list;
    }

    /**
     * 转换为查询JSON
     *
     * @param action
     * @param arr    [0][0] = spendNum [0][1] = 5
     * @return
     */
    public static JSONObject getRequest(String action, String[][] arr) throws JSONException {
        // Builds {"head": ..., "info": ...}. The info object comes from getInfo, where each inner
        // array supplies one key and its value.
        JSONObject json = new JSONObject();
        json.put("head", getHead(action));
        json.put("info", getInfo(arr));

        // The full body, including the head's udid and user id, is written to the debug log.
        Log.d(TAG, json.toString());
        return json;
    }


    /**
     * 转换为查询JSON
     *
     * @param action
     * @param info   字符串
     * @return
     */
    public static JSONObject getRequest(String action, String info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("head", getHead(action));
        // Here info is stored as a plain string value, not parsed, so JSON text passed in arrives
        // as one quoted string.
        json.put("info", info);

        Log.d(TAG, json.toString());
        return json;
    }

    /**
     * 转换为查询JSON
     *
     * @param action http action
     * @param map    info
     * @return http json
     * @throws JSONException
     */
    public static JSONObject getRequest(String action, Map<String, Object> map) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("head", getHead(action));
        // The map is converted by JsonUtil.map2json before it becomes the info value.
        json.put("info", JsonUtil.map2json(map));

        Log.d(TAG, json.toString());
        return json;
    }

    /**
     * 转换为查询JSON
     *
     * @param action   http 地址
     * @param infoJson info
     * @return http json data
     * @throws JSONException
     */
    public static JSONObject getRequest(String action, JSONObject infoJson) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("head", getHead(action));
        // infoJson is placed as a nested object under "info".
        json.put("info", infoJson);

        Log.d(TAG, json.toString());
        return json;
    }

    /**
     * Every request head carries the action, app key, OS version, app version and version code,
     * device model and udid. The "id" key is added only when a stored user exists, and it is ""
     * when that user's id is null. For any action containing "login", the session is set to null
     * on the User object that SharePrefUtil returned. The session itself is never written into the
     * head.
     */
    private static JSONObject getHead(String action) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action", action);
        json.put("appkey", SharePrefUtil.getAppKey());
        json.put("systemversion", DeviceParams.osVersion());
        json.put("appversion", SharePrefUtil.getAppVersion());
        json.put("appversioncode", SharePrefUtil.getAppversionCode());
        json.put("deviceMode", DeviceParams.getModel());
        json.put("udid", SharePrefUtil.getAppUdid());
        User user = SharePrefUtil.getAppUser();
        if (user != null) {
            if (action.contains("login"))
                user.setSession(null);
            json.put("id", user.getUserId() == null ? "" : user.getUserId());
        }
        return json;
    }

    /**
     * Walks arr from the last row to the first. Because a later put replaces an earlier one, the
     * first row for a repeated key wins; for example {{"a","1"},{"a","2"}} gives {"a":"1"}. Each
     * row must hold at least two entries or the indexing throws. A null or empty arr gives {}.
     */
    private static JSONObject getInfo(String[][] arr) throws JSONException {
        JSONObject json = new JSONObject();
        if (arr != null && arr.length > 0) {
            for (int i = arr.length - 1; i >= 0; i--) {
                json.put(arr[i][0], arr[i][1]);
            }
        }
        return json;
    }

    /**
     * 解析收藏列表
     *
     * @param array
     * @return
     * @throws JSONException
     */
    public static List<BusLineCollected> parserCollected(JSONArray array) throws JSONException {
        // nearBus is read with optInt and stored as text, so a missing or non-numeric value
        // becomes "0". stopOrder likewise defaults to 0.
        List<BusLineCollected> list = new ArrayList<BusLineCollected>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            BusLineCollected collect = new BusLineCollected();
            collect.setLineId(json.optString("lineId"));
            collect.setStopId(json.optString("stopId"));
            collect.setStopNum("" + json.optInt("nearBus"));
            collect.setOrder(json.optInt("stopOrder"));
            list.add(collect);
        }
        return list;
    }

    /**
     * 包车首页搜索列表
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static FirstPageEntity firstPageList(String json) throws JSONException {
        // Parses a raw response string. The top-level "data" array holds lines, and each line's
        // own "data" array holds its departures. A line missing its inner "data" array throws
        // JSONException and no page is returned.
        FirstPageEntity firstPage = new FirstPageEntity();

        List<LineListDataEntity> lineArray = new ArrayList<LineListDataEntity>();
        JSONObject object = new JSONObject(json);
        JSONArray dataJSONArray = object.getJSONArray("data");
        for (int i = 0; i < dataJSONArray.length(); i++) {
            JSONObject linejson = dataJSONArray.getJSONObject(i);
            LineListDataEntity lineList = new LineListDataEntity();
            lineList.setLineId(linejson.optString("lineId"));
            lineList.setStartName(linejson.optString("startName"));
            lineList.setEndName(linejson.optString("endName"));
            lineList.setLineNo(linejson.optString("lineNum"));

            JSONArray data = linejson.getJSONArray("data");

            List<LineListDetailEntity> listDetail = new ArrayList<LineListDetailEntity>();
            for (int j = 0; j < data.length(); j++) {
                JSONObject datajson = data.getJSONObject(j);
                LineListDetailEntity detail = new LineListDetailEntity();
                detail.setId(datajson.optString("id"));
                detail.setDepartureTime(datajson.optString("departureTime"));
                detail.setPrice(datajson.optString("price"));
                detail.setOnStation(datajson.optString("onStation"));
                detail.setOffStation(datajson.optString("offStation"));
                listDetail.add(detail);
            }
            lineList.setData(listDetail);
            lineArray.add(lineList);
        }
        firstPage.setLineArray(lineArray);

        return firstPage;
    }

    /**
     * 详情列表
     *
     * @param object
     * @return
     * @throws JSONException
     */
    public static LineSchemeEntity detailLineList(JSONObject object) throws JSONException {

        // Reads the date range from the top level and the line fields from "stationLineJson". That
        // object must be present: if it is missing, optJSONObject returns null and the first read
        // throws NullPointerException. The "type" key is stored as workerType.
        LineSchemeEntity scheme = new LineSchemeEntity();
        scheme.setStartDate(object.optString("startDate"));
        scheme.setEndDate(object.optString("endDate"));

        JSONObject station = object.optJSONObject("stationLineJson");
        LineDetailEntity detail = new LineDetailEntity();
        detail.setStationLineId(station.optString("stationLineId"));
        detail.setSaddle(station.optString("saddle"));
        detail.setDepartureTime(station.optString("departureTime"));
        detail.setRoleTime(station.optString("roleTime"));
        detail.setPrice(station.optString("price"));
        detail.setLineNum(station.optString("lineNum"));
        detail.setDistance(station.optString("distance"));
        detail.setStartName(station.optString("startName"));
        detail.setEndName(station.optString("endName"));
        detail.setOnStation(station.optString("onStation"));
        detail.setOffStation(station.optString("offStation"));
        detail.setMapImage(station.optString("mapImage"));
        detail.setStreeImage(station.optString("streeImage"));
        detail.setImageUrl(station.optString("imageUrl"));
        detail.setAndroidDes(station.optString("androidDes"));
        detail.setRestList(station.optString("restList"));
        detail.setState(station.optString("state"));
        detail.setWorkerType(station.optString("type"));
        scheme.setStationLine(detail);

        return scheme;

    }

    /**
     * 订单回调
     *
     * @param object
     * @return
     * @throws JSONException
     */
    public static OrderCallBackEntity parseOrder(JSONObject object) throws JSONException {
        // Only orderId is read and any other key is ignored; a missing orderId gives "".
        OrderCallBackEntity order = new OrderCallBackEntity();

        order.setOrderId(object.optString("orderId"));

        return order;

    }

    /**
     * Wraps the "tn" value in a TNEntity; a missing key gives "".
     */
    public static TNEntity parseNt(JSONObject object) throws JSONException {
        TNEntity tn = new TNEntity();
        tn.setTn(object.optString("tn"));
        return tn;
    }

    /**
     * 消息列表
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static NoticeEntity noticeList(String json) throws JSONException {

        // resultCode and resultDes are copied even when empty, but the "data" array is required:
        // without it getJSONArray throws and nothing is returned. NoticeEntity's fields are set
        // directly rather than through setters.
        NoticeEntity Noticelist = new NoticeEntity();
        JSONObject jsonObject = new JSONObject(json);
        Noticelist.resultCode = jsonObject.optString("resultCode");
        Noticelist.resultDes = jsonObject.optString("resultDes");

        JSONArray dataJSONArray = jsonObject.getJSONArray("data");

        Noticelist.data = new ArrayList<NoticeData>();
        for (int i = 0; i < dataJSONArray.length(); i++) {
            JSONObject datajson = dataJSONArray.getJSONObject(i);
            NoticeData noticeData = new NoticeData();
            noticeData.setId(datajson.optString("id"));
            noticeData.setName(datajson.optString("name"));
            noticeData.setContent(datajson.optString("content"));
            noticeData.setCreateDate(datajson.optString("createDate"));
            noticeData.setAndroidContent(datajson.optString("androidContent"));
            Noticelist.data.add(noticeData);
        }

        return Noticelist;
    }

    /**
     * 乘车注意列表
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static PassengersEntity passengerNotice(String json) throws JSONException {

        // Each detail's name is taken from the "title" key, and "data" must be an array or
        // getJSONArray throws.
        PassengersEntity passengerMsg = new PassengersEntity();
        JSONObject jsonObject = new JSONObject(json);
        passengerMsg.setResultCode(jsonObject.optString("resultCode"));
        passengerMsg.setResultDes(jsonObject.optString("resultDes"));

        JSONArray dataJSONArray = jsonObject.getJSONArray("data");
        List<PassengerDetailEntity> detaliEntityList = new ArrayList<PassengerDetailEntity>();
        for (int i = 0; i < dataJSONArray.length(); i++) {
            JSONObject datajson = dataJSONArray.getJSONObject(i);
            PassengerDetailEntity detaliEntity = new PassengerDetailEntity();
            detaliEntity.setId(datajson.optString("id"));
            detaliEntity.setName(datajson.optString("title"));
            detaliEntity.setContent(datajson.optString("content"));
            detaliEntity.setCreateDate(datajson.optString("createDate"));
            detaliEntityList.add(detaliEntity);
        }

        passengerMsg.setData(detaliEntityList);
        return passengerMsg;
    }

    /**
     * Same parse as passengerNotice, except that each detail's name is read from "name" instead of
     * "title".
     */
    public static PassengersEntity passengerNoticeForCruise(String json) throws JSONException {

        PassengersEntity passengerMsg = new PassengersEntity();
        JSONObject jsonObject = new JSONObject(json);
        passengerMsg.setResultCode(jsonObject.optString("resultCode"));
        passengerMsg.setResultDes(jsonObject.optString("resultDes"));

        JSONArray dataJSONArray = jsonObject.getJSONArray("data");
        List<PassengerDetailEntity> detaliEntityList = new ArrayList<PassengerDetailEntity>();
        for (int i = 0; i < dataJSONArray.length(); i++) {
            JSONObject datajson = dataJSONArray.getJSONObject(i);
            PassengerDetailEntity detaliEntity = new PassengerDetailEntity();
            detaliEntity.setId(datajson.optString("id"));
            detaliEntity.setName(datajson.optString("name"));
            detaliEntity.setContent(datajson.optString("content"));
            detaliEntity.setCreateDate(datajson.optString("createDate"));
            detaliEntityList.add(detaliEntity);
        }

        passengerMsg.setData(detaliEntityList);
        return passengerMsg;
    }

    /**
     * get状态数
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static StateMackEntity state(String json) throws JSONException {

        // Reads only resultCode and resultDes, and any "data" in the response is ignored.
        // Malformed JSON text makes the JSONObject constructor throw JSONException.
        StateMackEntity stateMack = new StateMackEntity();
        JSONObject jsonObject = new JSONObject(json);
        stateMack.setResultCode(jsonObject.optString("resultCode"));
        stateMack.setResultDes(jsonObject.optString("resultDes"));

        return stateMack;
    }

    /**
     * 订单列表
     *
     * @param object
     * @return
     * @throws JSONException
     */
    public static OrderListEntity orderList(JSONObject object) throws JSONException {
        // "orderArray" is required. Each entry is read with optString, so missing fields become
        // "".
        OrderListEntity orderListEntity = new OrderListEntity();
        JSONArray dataJSONArray = object.getJSONArray("orderArray");
        List<OrderArrayListEntity> detaliEntityList = new ArrayList<OrderArrayListEntity>();
        for (int i = 0; i < dataJSONArray.length(); i++) {
            JSONObject datajson = dataJSONArray.getJSONObject(i);
            OrderArrayListEntity detaliEntity = new OrderArrayListEntity();
            detaliEntity.setStationLineId(datajson.optString("stationLineId"));
            detaliEntity.setStartName(datajson.optString("startName"));
            detaliEntity.setEndName(datajson.optString("endName"));
            detaliEntity.setOrderDate(datajson.optString("orderDate"));
            detaliEntity.setCanPay(datajson.optString("canPay"));
            detaliEntity.setTotalPrice(datajson.optString("totalPrice"));
            detaliEntity.setStatus(datajson.optString("status"));
            detaliEntity.setOrderId(datajson.optString("orderId"));
            detaliEntityList.add(detaliEntity);
        }
        orderListEntity.setOrderArray(detaliEntityList);
        return orderListEntity;
    }

    /**
     * 订单详情
     *
     * @param object
     * @return
     * @throws JSONException
     */
    public static OrderEntity orderDetail(JSONObject object) throws JSONException {
        // Requires the nesting orderJson → stationLineJson → userArray, and a missing level throws
        // JSONException. The user list is attached to the line and the line to the order, so the
        // result mirrors that nesting. Each user's "userNumber" key is stored as userCode.
        OrderEntity orderEntity = new OrderEntity();

        JSONObject orderJson = object.getJSONObject("orderJson");
        OrderArrayListEntity orderArrayList = new OrderArrayListEntity();
        orderArrayList.setRefund(orderJson.optString("refund"));
        orderArrayList.setTotalPrice(orderJson.optString("totalPrice"));
        orderArrayList.setSinglePrice(orderJson.optString("singlePrice"));
        orderArrayList.setDays(orderJson.optString("days"));
        orderArrayList.setNum(orderJson.optString("num"));
        orderArrayList.setStatus(orderJson.optString("status"));
        orderArrayList.setOrderDate(orderJson.optString("orderDate"));
        orderArrayList.setOrderId(orderJson.optString("orderId"));
        orderArrayList.setStartDate(orderJson.optString("startDate"));

        JSONObject orderSub = orderJson.getJSONObject("stationLineJson");
        OrderSubEntity order = new OrderSubEntity();
        order.setStationLineId(orderSub.optString("stationLineId"));
        order.setDepartureTime(orderSub.optString("departureTime"));
        order.setLineNum(orderSub.optString("lineNum"));
        order.setStartName(orderSub.optString("startName"));
        order.setEndName(orderSub.optString("endName"));
        order.setMapImage(orderSub.optString("mapImage"));
        order.setStreeImage(orderSub.optString("streeImage"));
        order.setAndroidDes(orderSub.optString("androidDes"));
        order.setImageUrl(orderSub.optString("imageUrl"));
        order.setOnStation(orderSub.optString("onStation"));
        order.setOffStation(orderSub.optString("offStation"));
        order.setState(orderSub.optString("state"));
        JSONArray userArray = orderSub.getJSONArray("userArray");
        List<OrderDetailEntity> userList = new ArrayList<OrderDetailEntity>();
        for (int i = 0; i < userArray.length(); i++) {
            OrderDetailEntity userInfo = new OrderDetailEntity();
            JSONObject userjson = userArray.getJSONObject(i);
            userInfo.setOrderUserId(userjson.optString("orderUserId"));
            userInfo.setPhone(userjson.optString("phone"));
            userInfo.setName(userjson.optString("name"));
            userInfo.setUserCode(userjson.optString("userNumber"));
            userInfo.setAddress(userjson.optString("address"));
            userInfo.setDateList(userjson.optString("dateList"));
            userInfo.setStartTime(userjson.optString("startTime"));
            userInfo.setEndTime(userjson.optString("endTime"));
            userInfo.setCode(userjson.optString("code"));
            userInfo.setUserType(userjson.optString("userType"));
            userList.add(userInfo);
        }
        order.setUserArray(userList);
        orderArrayList.setStationLineJson(order);

        orderEntity.setOrderJson(orderArrayList);

        return orderEntity;
    }

    /**
     * 要退款详情
     *
     * @param object
     * @return
     * @throws JSONException
     */
    public static OrderEntity refundPay(JSONObject object) throws JSONException {

        // Reads the same nesting as orderDetail but fewer order and line fields. Users also carry
        // price and startDate here, while userNumber, code and userType are not read.
        OrderEntity orderEntity = new OrderEntity();

        JSONObject orderJson = object.getJSONObject("orderJson");
        OrderArrayListEntity orderArray = new OrderArrayListEntity();
        orderArray.setStationLineId(orderJson.optString("stationLineId"));
        orderArray.setTotalPrice(orderJson.optString("totalPrice"));
        orderArray.setDays(orderJson.optString("days"));
        orderArray.setNum(orderJson.optString("num"));
        orderArray.setStatus(orderJson.optString("status"));
        orderArray.setOrderDate(orderJson.optString("orderDate"));
        orderArray.setOrderId(orderJson.optString("orderId"));

        JSONObject orderSub = orderJson.getJSONObject("stationLineJson");
        OrderSubEntity order = new OrderSubEntity();
        order.setStationLineId(orderSub.optString("stationLineId"));
        order.setStartName(orderSub.optString("startName"));
        order.setEndName(orderSub.optString("endName"));
        order.setState(orderSub.optString("state"));
        JSONArray userArray = orderSub.getJSONArray("userArray");
        List<OrderDetailEntity> userList = new ArrayList<OrderDetailEntity>();
        for (int i = 0; i < userArray.length(); i++) {
            OrderDetailEntity userInfo = new OrderDetailEntity();
            JSONObject userjson = userArray.getJSONObject(i);
            userInfo.setOrderUserId(userjson.optString("orderUserId"));
            userInfo.setPhone(userjson.optString("phone"));
            userInfo.setName(userjson.optString("name"));
            userInfo.setAddress(userjson.optString("address"));
            userInfo.setDateList(userjson.optString("dateList"));
            userInfo.setStartTime(userjson.optString("startTime"));
            userInfo.setEndTime(userjson.optString("endTime"));
            userInfo.setPrice(userjson.optString("price"));
            userInfo.setStartDate(userjson.optString("startDate"));
            userList.add(userInfo);
        }
        order.setUserArray(userList);
        orderArray.setStationLineJson(order);

        orderEntity.setOrderJson(orderArray);

        return orderEntity;
    }

    /**
     * 退款列表
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static RefundEntity refundList(String json) throws JSONException {

        // The list sits at data.orderBackArray, and both levels are required. Each item's
        // "dateList" key is stored through setDataList.
        RefundEntity refundlist = new RefundEntity();
        JSONObject jsonObject = new JSONObject(json);
        refundlist.setResultCode(jsonObject.optString("resultCode"));
        refundlist.setResultDes(jsonObject.optString("resultDes"));
        JSONArray dataJSONArray = jsonObject.getJSONObject("data").getJSONArray("orderBackArray");
        List<RefundItemEntity> detaliEntityList = new ArrayList<RefundItemEntity>();
        for (int i = 0; i < dataJSONArray.length(); i++) {
            JSONObject datajson = dataJSONArray.getJSONObject(i);
            RefundItemEntity detaliEntity = new RefundItemEntity();
            detaliEntity.setStatus(datajson.optString("status"));
            detaliEntity.setTotalPrice(datajson.optString("totalPrice"));
            detaliEntity.setOrderBackId(datajson.optString("orderBackId"));
            detaliEntity.setUserName(datajson.optString("userName"));
            detaliEntity.setOrderId(datajson.optString("orderId"));
            detaliEntity.setOrderDate(datajson.optString("orderDate"));
            detaliEntity.setStartName(datajson.optString("startName"));
            detaliEntity.setEndName(datajson.optString("endName"));
            detaliEntity.setStartTime(datajson.optString("startTime"));
            detaliEntity.setEndTime(datajson.optString("endTime"));
            detaliEntity.setDataList(datajson.optString("dateList"));
            detaliEntity.setState(datajson.optString("state"));

            detaliEntityList.add(detaliEntity);
        }
        refundlist.setOrderBackArray(detaliEntityList);

        return refundlist;
    }

    /**
     * 解析附近车辆信息
     *
     * @param json
     * @return
     */
    public static List<NearbayCar> parserNearbayCar(String json) throws JSONException {

        // Requires data.rows. Coordinates arrive as text and are parsed with Double.parseDouble,
        // so a missing "longitude" or "latitude" (read as "") throws NumberFormatException. That
        // is not a JSONException and it reaches the caller. The "longitude" value goes to jingdu
        // and "latitude" to weidu.
        JSONObject jsonObject = new JSONObject(json);
        JSONArray dataJSONArray = jsonObject.getJSONObject("data").getJSONArray("rows");
        List<NearbayCar> nearbayCarList = new ArrayList<NearbayCar>();
        for (int i = 0; i < dataJSONArray.length(); i++) {
            JSONObject datajson = dataJSONArray.getJSONObject(i);
            NearbayCar nearCar = new NearbayCar();
            nearCar.setDriverId(datajson.optString("driverId"));
            nearCar.setDriverName(datajson.optString("name"));
            nearCar.setDriverPhone(datajson.optString("phone"));
            nearCar.setFaceIco(datajson.optString("faceIco"));

            nearCar.setJingdu(Double.parseDouble(datajson.optString("longitude")));
            nearCar.setWeidu(Double.parseDouble(datajson.optString("latitude")));
            nearCar.setStarNum(datajson.optString("star"));
            nearbayCarList.add(nearCar);
        }

        return nearbayCarList;
    }

    /**
     * 解析车型信息
     *
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static List<CarTypeInfo> parserCarTypeInfo(JSONObject jsonObject) throws JSONException {
        // Reads the "rows" array, which is required; missing keys in an entry become "".
        JSONArray dataJSONArray = jsonObject.getJSONArray("rows");
        List<CarTypeInfo> carTypeList = new ArrayList<CarTypeInfo>();
        for (int i = 0; i < dataJSONArray.length(); i++) {
            JSONObject datajson = dataJSONArray.getJSONObject(i);
            CarTypeInfo carTypeInfo = new CarTypeInfo();
            carTypeInfo.setCarType(datajson.optString("carType"));
            carTypeInfo.setName(datajson.optString("name"));
            carTypeInfo.setIcon(datajson.optString("icon"));
            carTypeList.add(carTypeInfo);
        }

        return carTypeList;
    }

    /**
     * 解析提交出租车订单返回结果
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static SubmitOrderResult submitOrderResult(String json) throws JSONException {
        // resultCode is read from the top level and the order fields from "data", which must be
        // present. "state" is stored as the order state and "downTime" as the wait time.
        SubmitOrderResult result = new SubmitOrderResult();

        JSONObject jsonObject = new JSONObject(json);
        result.setResultCode(jsonObject.optString("resultCode"));
        JSONObject dataJSONObject = jsonObject.getJSONObject("data");
        result.setOrderId(dataJSONObject.optString("orderId"));
        result.setOrderState(dataJSONObject.optString("state"));
        result.setWaitTime(dataJSONObject.optString("downTime"));
        return result;
    }


    /**
     * 解析出租车详情
     *
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static TaxiOrder parserTaxiOrderDetail(JSONObject jsonObject) throws JSONException {
        // Some keys differ from the setter names: "orderId" is stored as orderNum, "createTime" as
        // orderTime, "price" as totalPrice and "type" as orderType.
        TaxiOrder taxiOrder = new TaxiOrder();
        taxiOrder.setOrderNum(jsonObject.optString("orderId"));
        taxiOrder.setStartAddr(jsonObject.optString("startAddress"));
        taxiOrder.setEndAddr(jsonObject.optString("endAddress"));

        taxiOrder.setOrderType(jsonObject.optString("type"));
        taxiOrder.setReserveTime(jsonObject.optString("reserveTime"));
        taxiOrder.setOrderTime(jsonObject.optString("createTime"));
        taxiOrder.setDriverPhone(jsonObject.optString("driverPhone"));
        taxiOrder.setFinishTime(jsonObject.optString("finishTime"));
        taxiOrder.setTotalPrice(jsonObject.optString("price"));
        taxiOrder.setOrderState(jsonObject.optString("state"));
        taxiOrder.setCommentFlag(jsonObject.optString("commentFlag"));

        taxiOrder.setDriverStar(jsonObject.optString("driverStar"));
        taxiOrder.setCarNo(jsonObject.optString("carNo"));
        taxiOrder.setOtherName(jsonObject.optString("otherName"));
        taxiOrder.setDriverImage(jsonObject.optString("driverImage"));

        // The comment is parsed only when commentFlag is exactly "1", and then "comment" must be
        // an object or getJSONObject throws. A missing star gives NaN through optDouble.
        if (ValidateUtils.isNotEmpty(taxiOrder.getCommentFlag())) {
            if (taxiOrder.getCommentFlag().equals("1")) {
                CommentInfo info = new CommentInfo();
                JSONObject j = jsonObject.getJSONObject("comment");
                info.setCreateTimes(j.optString("createTime"));
                info.setDes(j.optString("des"));
                info.setMemberPhone(j.optString("memberPhone"));
                info.setStar(j.optDouble("star"));

                taxiOrder.setCommentObj(info);
            }
        }

        return taxiOrder;
    }

    /**
     * 解析出租车订单列表
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static List<TaxiOrder> parserTaxiOrderList(String json) throws JSONException {
        // Reads data.rows and maps each row with the keys it shares with parserTaxiOrderDetail,
        // plus userPhone. Driver star, car number, other name, driver image and comment are not
        // read here.
        List<TaxiOrder> list = new ArrayList<TaxiOrder>();

        JSONObject jsonObject = new JSONObject(json);
        JSONObject dataJSONObject = jsonObject.getJSONObject("data");
        JSONArray dataJSONArray = dataJSONObject.getJSONArray("rows");
        for (int i = 0; i < dataJSONArray.length(); i++) {
            JSONObject object = dataJSONArray.getJSONObject(i);
            TaxiOrder taxiOrder = new TaxiOrder();
            taxiOrder.setOrderNum(object.optString("orderId"));
            taxiOrder.setStartAddr(object.optString("startAddress"));
            taxiOrder.setEndAddr(object.optString("endAddress"));

            taxiOrder.setOrderType(object.optString("type"));
            taxiOrder.setReserveTime(object.optString("reserveTime"));
            taxiOrder.setOrderTime(object.optString("createTime"));
            taxiOrder.setDriverPhone(object.optString("driverPhone"));
            taxiOrder.setFinishTime(object.optString("finishTime"));
            taxiOrder.setTotalPrice(object.optString("price"));
            taxiOrder.setOrderState(object.optString("state"));
            taxiOrder.setUserPhone(object.optString("userPhone"));
            list.add(taxiOrder);
        }

        return list;
    }

    /**
     * 解析投诉列表
     *
     * @param dataJSONArray
     * @return
     * @throws JSONException
     */
    public static List<ComplaintItemInfo> parserComplaintList(JSONArray dataJSONArray) throws JSONException {
        // Some keys differ from the field names: "compDate" becomes orderTime, "content"
        // userDescription, "compTypeId" complaintType, "memberName" userName and "stat"
        // orderState.
        List<ComplaintItemInfo> complaintList = new ArrayList<ComplaintItemInfo>();
        for (int i = 0; i < dataJSONArray.length(); i++) {
            ComplaintItemInfo complaintlistItem = new ComplaintItemInfo();
            JSONObject dataJson = dataJSONArray.getJSONObject(i);
            complaintlistItem.setOrderNum(dataJson.optString("orderId"));
            complaintlistItem.setOrderTime(dataJson.optString("compDate"));
            complaintlistItem.setUserDescription(dataJson.optString("content"));
            complaintlistItem.setPhone(dataJson.optString("phone"));
            complaintlistItem.setComplaintId(dataJson.optString("compId"));
            complaintlistItem.setComplaintType(dataJson.optString("compTypeId"));
            complaintlistItem.setUserName(dataJson.optString("memberName"));
            complaintlistItem.setOrderState(dataJson.optString("stat"));

            complaintList.add(complaintlistItem);
        }
        return complaintList;
    }

    /**
     * 解析投诉类型
     *
     * @param dataJSONArray
     * @return
     * @throws JSONException
     */
    public static List<ComplaintTypeInfo> parserComplaintType(JSONArray dataJSONArray) throws JSONException {
        // Maps each element's des, id and typeName; an element that is not an object throws
        // JSONException.
        List<ComplaintTypeInfo> typeList = new ArrayList<ComplaintTypeInfo>();

        for (int i = 0; i < dataJSONArray.length(); i++) {
            ComplaintTypeInfo complaintTypeInfo = new ComplaintTypeInfo();
            JSONObject dataJson = dataJSONArray.getJSONObject(i);
            complaintTypeInfo.setDes(dataJson.optString("des"));
            complaintTypeInfo.setId(dataJson.optString("id"));
            complaintTypeInfo.setTypeName(dataJson.optString("typeName"));
            typeList.add(complaintTypeInfo);
        }

        return typeList;
    }
}
