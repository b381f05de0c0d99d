/*
 * Receives the response body and the request's params after a successful request.
 */
package app.http;

import java.util.Map;

public interface ResponseCallback {
    void onResponse(Object response, Map<String, Object> params);
}
