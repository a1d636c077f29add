package com.dornebex.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.http.ApiRequest;
import sdk.core.http.callback.ResponseCallback;

/**
 * Sends requests to the SDK server and hands the answers, on the main thread, either to a given
 * callback or to onRequestResult with the server's "ret" and "msg".
 */
public class BasePresenter<V extends BaseView> {
    protected V view;
    private ProgressDialog progressDialog;

    public void attachView(V view) {
        this.view = view;
    }

    public void sendRequest(ApiRequest request) {
        send(request, null, "", null);
    }

    public void sendRequestWithProgress(ApiRequest request, Context context, String text) {
        send(request, context, text, null);
    }

    public void sendRequestWithCallback(ApiRequest request, Context context, String text, ResponseCallback callback) {
        send(request, context, text, callback);
    }

    private void send(final ApiRequest request, Context context, String text, final ResponseCallback callback) {
        // ProgressDialog needs an activity window, so other contexts or empty text get no dialog;
        // an earlier one is closed first so only one shows.
        if (context instanceof Activity && !TextUtils.isEmpty(text)) {
            dismissProgressDialog();
            progressDialog = ProgressDialog.show(context, null, text);
        }
        request.execute(new ResponseCallback() {
            @Override
            public void onResponse(int statusCode, String responseString, String message) {
                dismissProgressDialog();
                // With a callback the raw answer goes to it alone and onRequestResult is not
                // called.
                if (callback != null) {
                    callback.onResponse(statusCode, responseString, message);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(responseString);
                    onRequestResult(request.getRequestID(), json.getInt("ret"), json.optString("msg"), message);
                } catch (JSONException e) {
                    // An answer that is not JSON, or lacks an int ret, is reported as ret -1 with
                    // an empty msg.
                    onRequestResult(request.getRequestID(), -1, "", message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, String message) {
                dismissProgressDialog();
                if (callback != null) {
                    callback.onFailure(statusCode, errorResponse, message);
                } else {
                    // A failure reaches onRequestResult as ret -1 and an empty msg, like an
                    // unreadable answer.
                    onRequestResult(request.getRequestID(), -1, "", message);
                }
            }
        });
    }

    /** The server's answer to a request sent without a callback; ret -1 when none arrived. */
    protected void onRequestResult(String requestID, int ret, String msg, String message) {
    }

    public void dismissProgressDialog() {
        // Only one dialog is held, so when requests overlap the first answer closes it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** True while a network is connected; otherwise tells the user. */
    public boolean isRequestAllowed(Context context) {
        // getActiveNetworkInfo is null when no network is active.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_network_error")));
        return false;
    }
}
