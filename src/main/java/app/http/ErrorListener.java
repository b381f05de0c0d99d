/*
 * Receives the request URL and the exception when an asynchronous request fails.
 */
package app.http;

public interface ErrorListener {
    void onError(String url, Exception e);
}
