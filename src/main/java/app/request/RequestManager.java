/*
 * Single entry point for sending requests: the first getInstance creates one
 * UrlConnectionRequester with timeout 15000, kept in a static field. Every send routes the reply
 * through a SuccessListener and a failure through a RequestErrorListener, both wrapping the same
 * caller Callback.
 */
package app.request;

import app.callback.Callback;

import app.http.HttpMethod2;
import app.http.HttpRequester;
import app.http.UrlConnectionRequester;

import java.util.Map;

/**
 * 网络请求协调器
 */
public class RequestManager {

    private static RequestManager instance;
    private static HttpRequester httpClient;

    private RequestManager() {
        if (httpClient == null) {
            httpClient = new UrlConnectionRequester();
            httpClient.setTimeout(15000);
        }
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void send(String url, HttpMethod2 method, Map<String, Object> paramsMap,
            Callback callback) {
        httpClient.requestAsync(url, method, paramsMap,
                new SuccessListener(this, callback), new RequestErrorListener(this, callback));
    }

    /**
     * Shorthand for send with the POST method.
     */
    public void post(String url, Map<String, Object> paramsMap, Callback callback) {
        send(url, HttpMethod2.POST, paramsMap, callback);
    }
}
