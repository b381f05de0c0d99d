/*
 * Adapts the public Callback interface to a BaseRequest, forwarding success to its protected
 * onSuccess and errors to its onError.
 */
package app.request;

import app.callback.Callback;

class CallbackAdapter implements Callback {

    final BaseRequest outer;

    CallbackAdapter(BaseRequest baseRequest) {
        outer = baseRequest;
    }

    @Override
    public void onError(int errorCode, Exception e) {
        outer.onError(errorCode, e);

    }

    @Override
    public void onSuccess(Object result) {
        outer.onSuccess(result);
    }

}
