/*
 * Template for one network request: subclasses supply the URL, HTTP method, API name and optional
 * parameters, and execute hands them to the shared RequestManager. The reply comes back through a
 * CallbackAdapter to the subclass's onSuccess or to onError.
 */
package app.request;

import android.content.Context;

import app.callback.Callback;

import app.report.ErrorReporter;

import app.core.SyncTask;

import app.http.HttpMethod2;

import app.util.NetworkUtil;

import java.util.Map;

public abstract class BaseRequest extends SyncTask {

    abstract protected void onSuccess(Object dataObj);

    protected abstract String getUrl();

    protected abstract String getApiName();

    protected abstract HttpMethod2 getMethod();

    protected Map<String, Object> getParams() {
        return null;
    }

    public BaseRequest(Context context, Callback callback) {
        super(context, callback);
    }

    @Override
    public void execute() {
        // Wrapping this request lets the asynchronous reply reach the subclass's protected
        // onSuccess.
        RequestManager.getInstance().send(getUrl(), getMethod(),
                getParams(), new CallbackAdapter(this));
    }

    public void onError(int errorCode, Exception e) {
        if (callback != null) {
            callback.onError(errorCode, e);
        }
        // The caller's callback is always notified first; the error report is sent only while a
        // Wi-Fi or mobile connection is present, with empty strings for missing parameters or
        // exception.
        if (NetworkUtil.isWifi(context) || NetworkUtil.isMobile(context)) {
            ErrorReporter.sendErrorReport(context, getApiName(),
                    getParams() != null ? getParams().toString() : "",
                    e != null ? e.getMessage() : "", getUrl());
        }
    }
}
