/*
 * Passes a successful HTTP response's data object to the wrapped Callback's onSuccess; the
 * response headers are dropped, and with a null callback the response is ignored.
 */
package app.request;

import app.callback.Callback;

import app.http.ResponseCallback;

import java.util.Map;

class SuccessListener implements ResponseCallback {

    private final Callback callback;
    final RequestManager outer;

    SuccessListener(RequestManager requestManager, Callback successCallback) {
        outer = requestManager;
        this.callback = successCallback;
    }

    @Override
    public void onResponse(Object data, Map<String, Object> respHeader) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
