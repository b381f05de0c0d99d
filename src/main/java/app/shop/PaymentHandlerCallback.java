/*
 * Forwards purchase and inventory results from the payment manager to ShopFragment.
 */
package app.shop;

import java.util.HashMap;

import com.fenbevex.android.util.PaymentManager;

/**
 * Moves payment results onto messageHandler. The codes 10001 and 10002 must match
 * PaymentMessageHandler.
 */
class PaymentHandlerCallback implements PaymentManager.PaymentCallback {

    final ShopFragment parentContext;

    PaymentHandlerCallback(ShopFragment context) {
        parentContext = context;
    }

    @Override
    public void onInventoryLoaded(HashMap<String, String> skuDetailMap) {
        // The inventory map is assigned straight onto the fragment rather than passed through
        // messageHandler, and it replaces any earlier map.
        parentContext.priceOverrides = skuDetailMap;
    }

    @Override
    public void onPurchaseSuccess(String identifier) {
        // The product identifier travels as the message object, which PaymentMessageHandler casts
        // back to a String.
        parentContext.messageHandler.obtainMessage(10001, identifier).sendToTarget();
    }

    @Override
    public void onPaymentFailed(String reason) {
        parentContext.messageHandler.obtainMessage(10002, reason).sendToTarget();
    }
}
