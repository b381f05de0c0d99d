/*
 * Reports a network request's outcome: a result object, or an error code.
 */
package app.callback;

/**
 * 网络请求回调
 *
 */
public interface Callback {

    public void onSuccess(Object result);

    public void onError(int errorCode, Exception e);
}
