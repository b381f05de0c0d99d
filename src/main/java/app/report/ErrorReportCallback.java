/*
 * Logs, under the ErrorReporter tag, whether an error report succeeded or failed with a code.
 */
package app.report;

import app.callback.Callback;
import app.util.Logger;

class ErrorReportCallback implements Callback {

    @Override
    public void onSuccess(Object result) {
        Logger.log(ErrorReporter.class, "error collect success");
    }

    @Override
    public void onError(int erroCode, Exception exception) {
        Logger.log(ErrorReporter.class, "error collect fialed " + erroCode);
    }

}
