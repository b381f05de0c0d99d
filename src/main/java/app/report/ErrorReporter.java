/*
 * Sends an error report as a POST. The four strings go under fixed keys to the error URL built
 * from the context, and ErrorReportCallback only logs the outcome.
 */
package app.report;

import android.content.Context;

import app.request.RequestManager;
import app.session.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {
    public static void sendErrorReport(Context context, String interfaceName, String params, String erroMessage, String info) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("interface", interfaceName);
        parameters.put("params", params);
        parameters.put("error_message", erroMessage);
        parameters.put("info", info);
        RequestManager.getInstance().post(UrlBuilder.buildErrorUrl(context),
                parameters, new ErrorReportCallback());
    }
}
