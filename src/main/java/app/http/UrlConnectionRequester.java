/*
 * HttpRequester built on HttpURLConnection. Both openers configure the connection through
 * applyHeaders and return a buffered stream over the response. If an exception occurs after the
 * connection exists, they return its error stream instead, and the base class reads whichever
 * stream comes back.
 */
package app.http;

import app.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UrlConnectionRequester extends HttpRequester {

    /**
     * Extra headers copied onto every connection; the concurrent map can be iterated while other
     * threads change it.
     */
    private final ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<String, String>();

    private boolean keepAlive = true;

    /**
     * Sent as the Keep-Alive header value while keepAlive is true.
     */
    private int keepAliveTimeout = 1000;


    private void applyHeaders(HttpURLConnection conn) {
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoInput(true);
        // Map headers are set after this one, so a map entry named Keep-Alive replaces it.
        if (keepAlive) {
            conn.setRequestProperty("Keep-Alive", Integer.toString(keepAliveTimeout));
        }

        Set<Entry<String, String>> headsSet = headers.entrySet();
        for (Entry<String, String> head : headsSet) {
            conn.setRequestProperty(head.getKey(), head.getValue());
        }
    }


    @Override
    protected BufferedInputStream openGetStream(String address) {
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        try {
            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            applyHeaders(conn);
            conn.setRequestMethod(HttpMethod2.GET.getValue());
            int statusCode = conn.getResponseCode();

            // Any status other than 200, such as 404, leaves bis null without throwing.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                bis = new BufferedInputStream(conn.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // conn is null when the URL cannot be parsed or opened, and then null is returned;
            // otherwise the error stream is wrapped.
            bis = conn == null ? null : new BufferedInputStream(
                    conn.getErrorStream());
        }

        return bis;
    }


    @Override
    protected BufferedInputStream openPostStream(String address, Map<String, Object> postParams) {
        OutputStream output = null;
        StringBuffer postdata = new StringBuffer();
        OutputStream outStream = null;
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        try {
            // Builds form data in the map's iteration order, e.g. {a=1, b="x y"} becomes
            // "a=1&b=x+y": values are URL-encoded as UTF-8, keys are written as they are, and the
            // trailing ampersand is removed.
            if (postParams != null && !postParams.isEmpty()) {
                Set<Entry<String, Object>> postDataparams = postParams.entrySet();
                for (Entry<String, Object> data : postDataparams) {
                    postdata.append(data.getKey()).append("=")
                            .append(URLEncoder.encode(data.getValue().toString(), "utf-8"))
                            .append("&");
                }
                postdata.deleteCharAt(postdata.length() - 1);
            }

            // With null or empty params no connection is opened and null is returned.
            if (postdata.length() != 0) {
                // getBytes uses the platform default charset.
                byte[] data = postdata.toString().getBytes();

                conn = (HttpURLConnection) new URL(address).openConnection();
                applyHeaders(conn);

                conn.setDoOutput(true);
                conn.setRequestProperty("Context-Length", String.valueOf(data.length));
                conn.setRequestMethod(HttpMethod2.POST.getValue());
                outStream = output = conn.getOutputStream();
                output.write(data);
                output.flush();

                bis = new BufferedInputStream(conn.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
            bis = conn == null ? null : new BufferedInputStream(
                    conn.getErrorStream());
        } finally {
            // Only the request body stream is closed here; the response stream goes to the caller.
            IoUtils.closeQuietly(outStream);
        }

        return bis;
    }
}
