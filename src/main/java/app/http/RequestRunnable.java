/*
 * Performs one asynchronous request on a pool thread. It calls requestSync, wraps either the
 * result or the thrown exception in a RequestMessage, and sends that to the owner's handler so the
 * callbacks run on the handler's thread.
 */
package app.http;

import android.os.Message;

import java.util.Map;

class RequestRunnable implements Runnable {

    final HttpRequester owner;

    private final String url;

    private final HttpMethod2 httpMethod;

    private final Map params;

    private final ResponseCallback callback;

    private final ErrorListener errorListener;


    RequestRunnable(HttpRequester owner,
                    String url,
                    HttpMethod2 httpMethod,
                    Map params,
                    ResponseCallback callback,
                    ErrorListener errorListener) {
        this.owner = owner;
        this.url = url;
        this.httpMethod = httpMethod;
        this.params = params;
        this.callback = callback;
        this.errorListener = errorListener;
    }


    @Override
    public void run() {
        Message msg;
        RequestMessage m = new RequestMessage(owner);
        // Any Exception from opening or reading the stream becomes a what-2 message; Errors that
        // are not Exceptions are not caught here.
        try {
            Object result = owner.requestSync(url, httpMethod, params);
            m.result = result;
            m.params = params;
            m.callback = callback;
            // What 1 marks success for RequestHandler.
            msg = Message.obtain(owner.handler, 1, m);
        } catch (Exception e) {
            m.errorListener = errorListener;
            m.error = e;
            m.url = url;
            msg = Message.obtain(owner.handler, 2, m);
        }
        msg.sendToTarget();
    }


}
