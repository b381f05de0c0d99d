/*
 * Forwards an HTTP client failure to a Callback as the fixed code 1002002 with the exception;
 * errorData is dropped, and a null callback ignores the failure.
 */
package app.request;

import app.callback.Callback;

import app.http.ErrorListener;

class RequestErrorListener implements ErrorListener {

    private final Callback callback;
    final RequestManager outer;

    RequestErrorListener(RequestManager requestManager, Callback errorCallback) {
        outer = requestManager;
        this.callback = errorCallback;
    }

    @Override
    public void onError(String errorData, Exception e) {
        if (callback != null) {
            callback.onError(1002002, e);
        }
    }
}
