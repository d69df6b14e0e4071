/*
 * Base callback for NetRequest that shows a waiting dialog while a request runs and turns Volley
 * results into onSuccess or onFailure calls. Volley calls onResponse with a parsed
 * NetResponseResult and onErrorResponse with an error, and both dismiss the dialog first. When
 * postQuiltly is false, errors also raise an alert built from a NetError message, so NetError.init
 * has to have run or the message is null.
 */
package com.zt.publicmodule.core.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zt.publicmodule.core.widget.DialogWaiting;
import com.zt.publicmodule.core.widget.NoticeDialog;

import java.lang.ref.WeakReference;

public abstract class NetResponseListener implements Response.Listener<NetResponseResult>,
        Response.ErrorListener {

    protected WeakReference<Context> mContext;
    private DialogWaiting waiting;
    protected boolean postQuiltly;

    public NetResponseListener(Context context) {
        this(context, false);
    }

    /**
     * The dialog is shown only when not quiet and when the context is an Activity that is not
     * finishing. instanceof is tested before isFinishing because isFinishing casts the context to
     * Activity.
     */
    public NetResponseListener(Context context, boolean postQuiltly) {
        mContext = new WeakReference<>(context);
        this.postQuiltly = postQuiltly;
        if (!postQuiltly && context instanceof Activity&&!isFinishing()) {
            waiting = DialogWaiting
                    .show(context);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissDialog();
        // The message depends on check order: timeout first, then network or no-connection, then
        // parse, then anything else. onFailure runs even when quiet, with the error and null
        // content.
        if (!postQuiltly) {
            if (error instanceof TimeoutError) {
                showAlertDialog(NetError.NET_TIMEOUT);
            } else if (isNetworkProblem(error)) {
                showAlertDialog(NetError.NET_DISABLED);
            } else if (error instanceof ParseError) {
                showAlertDialog(NetError.JSON_ERROR);
            } else {
                showAlertDialog(NetError.NET_ERROR);
            }
        }
        onFailure(error, null);
    }

    protected static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    @Override
    public void onResponse(NetResponseResult response) {
        dismissDialog();
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            // A parsed but unsuccessful result goes to onFailure with a null error and the
            // result's error text.
            onFailure(null, response.getError());
        }
    }

    /**
     * Does nothing by default; subclasses override it. Calls from this class pass exactly one
     * non-null argument.
     */
    protected void onFailure(Throwable error, String content) {
    }


    protected abstract void onSuccess(NetResponseResult response);

    protected Context getContext() {
        return mContext.get();
    }

    protected void dismissDialog() {
        // waiting is non-null only if the constructor showed it, and that test comes first, so the
        // Activity cast in isFinishing runs only in that case.
        if (waiting != null && waiting.isShowing() && !isFinishing()) {
            waiting.dismiss();
        }
    }

    private boolean isFinishing() {
        return ((Activity) getContext()).isFinishing();
    }

    protected void alertJsonException() {
        Context context = getContext();
        if (!postQuiltly && !isFinishing()) {
            NoticeDialog.show(context, NetError.JSON_ERROR);
        }
    }

    protected void alertJsonException(DialogInterface.OnClickListener l) {
        Context context = getContext();
        if (!postQuiltly && !isFinishing()) {
            NoticeDialog.alert(context, NetError.JSON_ERROR, l);
        }
    }


    protected void showAlertDialog(String error) {
        // Unlike the overload that takes a listener, this one also checks that the context is an
        // Activity.
        if (!postQuiltly && getContext() instanceof Activity && !isFinishing()) {
            NoticeDialog.alert(getContext(), error);
        }
    }

    protected void showAlertDialog(String error, DialogInterface.OnClickListener listener) {
        if (!postQuiltly && !isFinishing()) {
            NoticeDialog.alert(getContext(), error, listener);
        }
    }

    public void cancel() {

    }

}
