// Stand-in for Google Play in-app billing (the store's purchase service): a plain one. It knows no
// store prices, and answers every purchase unpaid, on the main thread, unless a test has called
// setPaid(true).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class BillingClient {
    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean paid, String message);
    }

    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public BillingClient(Context context) {
    }

    public HashMap<String, String> getPrices() {
        return new HashMap<String, String>();
    }

    public void purchase(Activity activity, final String sku, final PurchaseListener listener) {
        final boolean result = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onPurchaseFinished(sku, result, result ? "OK" : "Payment was not completed");
            }
        });
    }

    public void dispose() {
    }
}
