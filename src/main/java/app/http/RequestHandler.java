/*
 * Routes a finished request on the requester's handler thread: what 1 calls the response callback,
 * and what 2 calls the per-request error listener, falling back to the requester's own listener.
 */
package app.http;

import android.os.Handler;
import android.os.Message;

class RequestHandler extends Handler {

    final HttpRequester owner;

    RequestHandler(HttpRequester owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        RequestMessage m = (RequestMessage) msg.obj;
        if (msg.what == 1) {
            m.callback.onResponse(m.result, m.params);
        } else if (msg.what == 2) {
            if (m.errorListener != null) {
                m.errorListener.onError(m.url, m.error);
            } else if (owner.errorListener != null) {
                owner.errorListener.onError(m.url, m.error);
            }

        }
    }
}
