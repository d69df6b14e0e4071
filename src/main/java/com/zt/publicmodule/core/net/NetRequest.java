/*
 * Defines a Volley POST or GET request whose response body becomes a NetResponseResult, passed to
 * a NetResponseListener that also receives Volley errors. The constructor picks the body. A JSON
 * object or raw string is sent as a UTF-8 StringEntity. A map or key/value array becomes form
 * parameters with v and platformType added. The URL-only constructor makes a GET. getBody,
 * getBodyContentType and getParams then use whichever of the entity or the map the constructor
 * set.
 */
package com.zt.publicmodule.core.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zt.publicmodule.core.util.SharePrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest extends Request<NetResponseResult> {
    private Response.Listener<NetResponseResult> mListener;

    private HttpEntity mHttpEntity;

    private Map<String, String> mMap;

    private static final String TAG = "JSONRequest";

    @Override
    protected String getPostParamsEncoding() {
        return super.getPostParamsEncoding();
    }


    /**
     * request.toString() is sent as it is. A StringEntity built with a charset is labelled
     * text/plain with charset UTF-8, which getBodyContentType reports. If creating it fails,
     * mHttpEntity stays null and the default body is used.
     */
    public NetRequest(String url, JSONObject request, NetResponseListener listener) {
        super(Request.Method.POST, url, listener);
        mListener = listener;
        try {
            mHttpEntity = new StringEntity(request.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e("UnsupportedEncodingException");
        }
    }

    public NetRequest(String url, String request, NetResponseListener listener) {
        super(Request.Method.POST, url, listener);
        mListener = listener;
        try {
            mHttpEntity = new StringEntity(request, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e("UnsupportedEncodingException");
        }
    }

    /**
     * Puts v and platformType into the map that was passed in, so the caller's map is changed and
     * any v or platformType it already held is overwritten. A null map is replaced by a new
     * HashMap.
     */
    public NetRequest(String url, Map<String, String> map, NetResponseListener listener) {
        super(Method.POST, url, listener);
        mListener = listener;
        mMap = map;
        if (mMap == null) {
            mMap = new HashMap<String, String>();
        }
        mMap.put("v", SharePrefUtil.getAppversionCode());
        mMap.put("platformType", "1");
    }

    /**
     * Each row gives the key at index 0 and the value at index 1, so a row shorter than two throws
     * ArrayIndexOutOfBoundsException. A repeated key keeps the last row: {{"a","1"},{"a","2"}}
     * sends a=2. v and platformType are put last and override rows with those keys.
     */
    public NetRequest(String url, String[][] params, NetResponseListener listener) {
        super(Method.POST, url, listener);
        mListener = listener;
        mMap = new HashMap<String, String>();
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                String[] strings = params[i];
                mMap.put(strings[0], strings[1]);
            }
        }
        mMap.put("v", SharePrefUtil.getAppversionCode());
        mMap.put("platformType", "1");
    }

    /**
     * Has neither an entity nor a map, so getBody and getParams fall through to Volley's defaults.
     * The URL is logged at error level under the tag reqlog.
     */
    public NetRequest(String url, NetResponseListener listener) {
        super(Method.GET, url, listener);
        mListener = listener;
        Log.e("reqlog", "requext url=" + url);
    }

    /**
     * mMap is null only for the entity and GET constructors.
     */
    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        return mMap == null ? super.getParams() : mMap;

    }

    @Override
    public String getBodyContentType() {
        return mHttpEntity == null ? super.getBodyContentType() : mHttpEntity.getContentType().getValue();
    }

    /**
     * Writes the entity into a fresh buffer on every call. On IOException the error is logged and
     * whatever was written so far is returned.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mHttpEntity == null) {
            return super.getBody();
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                mHttpEntity.writeTo(bos);
            } catch (IOException e) {
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
            }
            return bos.toByteArray();
        }
    }

    @Override
    protected Response<NetResponseResult> parseNetworkResponse(NetworkResponse response) {
        Response<NetResponseResult> result;
        try {
            // A response that names no charset is read as UTF-8.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // A JSONException from NetResponseResult.getResponse, like a bad charset, becomes a
            // ParseError for the error listener. Cache headers are parsed from the response so
            // Volley can cache it.
            result = Response.success(NetResponseResult.getResponse(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(NetResponseResult response) {
        // Hands the result to the listener's onResponse, which NetResponseListener splits into
        // onSuccess or onFailure.
        mListener.onResponse(response);
    }

}
