/*
 * Base for HTTP clients: subclasses supply the GET and POST streams, and this class reads them
 * into a String, either on the caller's thread or on a shared cached thread pool. Asynchronous
 * requests run a RequestRunnable on the pool, and it posts the result or error back through this
 * instance's handler to the thread that created the requester.
 */
package app.http;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class HttpRequester {

    /**
     * Static, so every requester shares this pool, and shutdown on any instance stops it for all
     * of them.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public ErrorListener errorListener;

    /**
     * Checked between lines in readResponse; once set, reading stops and null is returned.
     */
    private boolean cancelled = false;

    /**
     * In milliseconds, 5 s by default; UrlConnectionRequester uses it as both the connect and the
     * read timeout.
     */
    protected int timeout = 5 * 1000;

    /**
     * Built with the default Handler constructor, so it binds to the Looper of the thread that
     * constructs the requester, and that thread must have one.
     */
    Handler handler = new RequestHandler(this);


    protected abstract BufferedInputStream openGetStream(String address);

    protected abstract BufferedInputStream openPostStream(String address, Map<String, Object> postParams);


    protected Object readResponse(BufferedInputStream bis) throws IOException {
        String totalStr = null;
        StringBuffer total = new StringBuffer();
        String line;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(bis));
            // Lines are joined without separators, so a body of "a\nb" comes back as "ab".
            while ((line = br.readLine()) != null) {
                if (cancelled)
                    break;
                total.append(line);
            }

            if (cancelled) {
                return null;
            } else {
                totalStr = total.toString();
                return totalStr;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            bis.close();
            if (br != null) {
                br.close();
            }
        }
    }


    /**
     * Any method other than GET, null included, takes the POST path.
     */
    public final Object requestSync(String url, HttpMethod2 httpMethod, Map<String, Object> postParams) throws IOException {
        BufferedInputStream bis = null;
        if (httpMethod == HttpMethod2.GET) {
            bis = openGetStream(url);
        } else {
            bis = openPostStream(url, postParams);
        }

        return readResponse(bis);
    }


    public void shutdown() {
        if (!executor.isShutdown())
            executor.shutdown();
    }


    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }


    public final void requestAsync(String url, HttpMethod2 httpMethod, Map<String, Object> postParams,
                                   final ResponseCallback callback, ErrorListener errorListener) {
        Runnable task = new RequestRunnable(this, url, httpMethod, postParams, callback, errorListener);
        executor.execute(task);
    }

    @Override
    protected void finalize() throws Throwable {
        // Marks this instance cancelled; the shared pool stays running for other instances.
        cancelled = true;
        super.finalize();
    }
}
