/*
 * Sends form POST requests with the loopj AsyncHttpClient and passes the text response to an
 * HttpResponseInterface callback. Nearly all state is static: the client, url, request params,
 * context, callback and waiting dialog are shared by every instance, so a new HttpBusClient or a
 * params setter replaces them for all callers. A caller builds the client, which shows the waiting
 * dialog, then sets url and params and calls one of the post methods. Each completion dismisses
 * the dialog, except when postWithRefreshToken sees invalid_token and re-posts through
 * refreshToken instead.
 */
package com.zt.publicmodule.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zt.publicmodule.core.util.SharePrefUtil;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.widget.DialogWaiting;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpBusClient {

    /**
     * These are static, so every instance shares them, and each constructor call replaces the
     * client, context and dialog.
     */
    public static AsyncHttpClient mAsyncHttpClient = null;
    public static WeakReference<Context> contextWeakReference;
    public static String url;
    public static RequestParams requestParams = null;
    public static Context mContext;
    public static HttpBusClient httpBusClient;
    public static DialogWaiting waiting;
    private boolean isUseJson = false;

    public static HttpResponseInterface httpResponseInterface;

    /**
     * Shows the waiting dialog at once, and only the post callbacks in this class dismiss it. The
     * connect timeout is 10000 ms.
     */
    public HttpBusClient(Context context) {
        contextWeakReference = new WeakReference<>(context);
        waiting = DialogWaiting.show(contextWeakReference.get());
        mContext = context;
        mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.setConnectTimeout(10000);
    }


    public RequestParams getRequestParams() {
        return requestParams;
    }

    /**
     * Keeps the caller's RequestParams object and adds v, from SharePrefUtil.getAppversionCode,
     * and platformType 1 to it, so the caller's object is changed. A null argument throws
     * NullPointerException.
     */
    public void setRequestParams(RequestParams params) {
        requestParams = null;
        requestParams = params;
        requestParams.add("v", SharePrefUtil.getAppversionCode());
        requestParams.add("platformType", "1");
    }

    /**
     * Copies each map entry into a new RequestParams and then appends v and platformType.
     * RequestParams.add keeps repeated keys, so a map that already has v sends both values.
     */
    public void setRequestStringParams(Map<String, String> mapParams) {
        Iterator<Map.Entry<String, String>> entries = mapParams.entrySet().iterator();
        requestParams = new RequestParams();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            requestParams.add(entry.getKey(), entry.getValue());
        }
        requestParams.add("v", SharePrefUtil.getAppversionCode());
        requestParams.add("platformType", "1");
    }

    /**
     * Does the same copy as setRequestStringParams, but adds neither v nor platformType.
     */
    public void setRequestStringParamsWithLogin(Map<String, String> mapParams) {
        Iterator<Map.Entry<String, String>> entries = mapParams.entrySet().iterator();
        requestParams = new RequestParams();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            requestParams.add(entry.getKey(), entry.getValue());
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        HttpBusClient.url = url;
    }


    /**
     * Re-posts the current shared url and requestParams with whatever callback is in the static
     * field at that moment. It goes through the plain post, so this attempt does not retry on
     * invalid_token again, and an error field in its failure body shows the login-expired toast.
     */
    public void refreshToken() {
        this.post(httpResponseInterface);
    }

    /**
     * Stores the callback in the static field before sending; a later call to any post method
     * replaces it, but this request's response is still delivered to the callback passed here.
     */
    public void post(final HttpResponseInterface mhttpResponseInterface) {
        httpResponseInterface = mhttpResponseInterface;
        mAsyncHttpClient.post(mContext, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (waiting != null)
                    waiting.dismiss();

                // error stays null when the body is empty, is not JSON, or has no error field; the
                // exception is only printed.
                String error = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    error = jsonObject.getString("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The failure callback runs first; a non-empty error value then also shows a toast
                // saying login has expired.
                if (mhttpResponseInterface != null)
                    mhttpResponseInterface.onHttpResponseFailure(responseString);
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show("登录失效，请重新登录");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (waiting != null)
                    waiting.dismiss();
                // An empty or null success body is dropped and the callback is not called.
                if (!TextUtils.isEmpty(responseString)) {
                    if (mhttpResponseInterface != null)
                        mhttpResponseInterface.onHttpResponseSuccess(responseString);
                }
            }
        });
    }

    /**
     * Works like post, but when the failure body has a non-empty error field the callback also
     * gets onHttpRefreshedToken with the same body, after onHttpResponseFailure, and no toast is
     * shown.
     */
    public void post(final HttpResponseInterface mhttpResponseInterface, final boolean isNeedRefresh) {
        httpResponseInterface = mhttpResponseInterface;
        mAsyncHttpClient.post(mContext, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (waiting != null)
                    waiting.dismiss();
                String error = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    error = jsonObject.getString("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mhttpResponseInterface != null)
                    mhttpResponseInterface.onHttpResponseFailure(responseString);
                if (!TextUtils.isEmpty(error)) {
                    if (mhttpResponseInterface != null)
                        mhttpResponseInterface.onHttpRefreshedToken(responseString);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (waiting != null)
                    waiting.dismiss();
                if (!TextUtils.isEmpty(responseString)) {
                    if (mhttpResponseInterface != null)
                        mhttpResponseInterface.onHttpResponseSuccess(responseString);
                }
            }
        });
    }

    /**
     * Dismisses the waiting dialog when done. Only an error value of exactly "invalid_token" triggers
     * refreshToken; any other failure goes to onHttpResponseFailure.
     */
    public void postWithRefreshToken(final HttpResponseInterface mhttpResponseInterface) {
        httpResponseInterface = mhttpResponseInterface;
        mAsyncHttpClient.post(mContext, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String error = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    error = jsonObject.getString("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning here skips both the dismiss and the failure callback, so the dialog
                // stays up until the re-post finishes. The re-post uses the callback in the static
                // field, which any post made in between may have replaced.
                if (error != null) {
                    if (error.equals("invalid_token")) {
                        refreshToken();
                        return;
                    }
                }
                if (waiting != null)
                    waiting.dismiss();
                if (mhttpResponseInterface != null)
                    mhttpResponseInterface.onHttpResponseFailure(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (waiting != null)
                    waiting.dismiss();
                if (!TextUtils.isEmpty(responseString)) {
                    if (mhttpResponseInterface != null)
                        mhttpResponseInterface.onHttpResponseSuccess(responseString);
                }
            }
        });
    }


    public HttpResponseInterface getHttpResponseInterface() {
        return httpResponseInterface;
    }

    /**
     * Replaces the shared callback that refreshToken will use.
     */
    public void setHttpResponseInterface(HttpResponseInterface httpResponseInterface) {
        HttpBusClient.httpResponseInterface = httpResponseInterface;
    }

    public boolean isUseJson() {
        return isUseJson;
    }

    public void setUseJson(boolean useJson) {
        isUseJson = useJson;
    }

    /**
     * In this class onHttpRefreshedToken is called only from the two-argument post, after
     * onHttpResponseFailure, when the failure body has a non-empty error field.
     */
    public interface HttpResponseInterface {
        void onHttpResponseSuccess(String result);

        void onHttpResponseFailure(String result);

        void onHttpRefreshedToken(String result);
    }


}
