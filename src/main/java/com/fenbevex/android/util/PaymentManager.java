/*
 * Holds one lazily created instance that an activity must attach before paying. attach builds a
 * BillingClient for that activity and hands its price list to the callback before returning.
 * dispose releases the client and drops the activity and the callback. pay starts a purchase with
 * this object as the listener, and onPurchaseFinished turns the result into a success with the sku
 * or a failure with the message. Without an attached client, pay fails at once through that same
 * path.
 */
package com.fenbevex.android.util;

import android.app.Activity;

import com.android.vending.billing.BillingClient;

import java.util.HashMap;
import java.util.Locale;

/**
 * Buys voucher packs through the store's in-app billing and reports the outcome to the attached
 * callback.
 */
public class PaymentManager implements BillingClient.PurchaseListener {

    public interface PaymentCallback {
        void onInventoryLoaded(HashMap<String, String> skuPrice);
        void onPurchaseSuccess(String productId);
        void onPaymentFailed(String reason);
    }

    private static PaymentManager instance;
    private Activity activity;
    private PaymentCallback callback;
    private BillingClient billing;

    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    public void attach(Activity activity, PaymentCallback callback) {
        this.activity = activity;
        this.callback = callback;
        billing = new BillingClient(activity);
        callback.onInventoryLoaded(billing.getPrices());
    }

    public void dispose() {
        if (billing != null) {
            billing.dispose();
        }
        billing = null;
        activity = null;
        callback = null;
    }

    /** 1 when prices are in RMB (mainland China), 0 otherwise. */
    public int getPaymentState() {
        // Only country codes are compared, so zh_CN or en_CN gives 1 while zh_TW gives 0.
        return Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry()) ? 1 : 0;
    }

    public void pay(String productId, String price, String name, String description) {
        if (billing == null) {
            onPurchaseFinished(productId, false, "Payment is not available");
            return;
        }
        billing.purchase(activity, productId, this);
    }

    @Override
    public void onPurchaseFinished(String sku, boolean paid, String message) {
        // Before any attach, or after dispose, purchase results are dropped without a report.
        if (callback == null) {
            return;
        }
        if (paid) {
            callback.onPurchaseSuccess(sku);
        } else {
            callback.onPaymentFailed(message);
        }
    }
}
