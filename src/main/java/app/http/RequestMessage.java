/*
 * Carries a request's outcome to the handler: success sets result, params and callback, failure
 * sets error, url and errorListener.
 */
package app.http;

import java.util.Map;

class RequestMessage {

    final HttpRequester owner;

    Object result;

    Map<String, Object> params;

    ResponseCallback callback;

    ErrorListener errorListener;

    Exception error;

    String url;

    RequestMessage(HttpRequester owner) {
        this.owner = owner;
    }
}
