/*
 * Applies payment results on the handler's thread. A success message finds the purchased product,
 * adds its vouchers plus bonus to the stored balance, and saves both the progress and a purchase
 * record. It then animates the matching voucher grid cell and refreshes the balance and the
 * adapter. A failure message shows the reason and refreshes the adapter. Both kinds send an
 * analytics event.
 */
package app.shop;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.ShopRecord;
import com.fenbevex.android.view.util.UITool;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.di.PListNode;

import java.util.Date;

class PaymentMessageHandler extends Handler {

    final ShopFragment parentContext;

    PaymentMessageHandler(ShopFragment context) {
        parentContext = context;
    }

    @Override
    public void handleMessage(Message msg) {

        // These codes match the ones PaymentHandlerCallback sends; any other code is ignored.
        switch (msg.what) {

            case 10001:
                // A success that carries no product id does nothing at all, not even the toast.
                if (msg.obj != null) {
                    String productId = (String) msg.obj;
                    Log.e("PaymentCallback", "onPaymentSuccess -> id=" + productId);
                    Toast.makeText(parentContext.getActivity(), R.string.message_payment_success, Toast.LENGTH_LONG).show();
                    UITool.fireFlurryEvent("Shop_Item_Voucher_Purchased", new String[]{"id", productId}, new String[]{"State", "Successed"});

                    CurrentStats stats = GameDataFactory.getInstance().getProgress();
                    // With no stored progress nothing is credited, even though the toast and event
                    // have already gone out.
                    if (stats != null) {

                        final String oldVoucher = stats.getVoucherEarned();
                        // An empty or missing balance is treated as 0.
                        String voucherString = TextUtils.isEmpty(oldVoucher) ? "0" : oldVoucher;
                        PListNode findedTarget = null;
                        // The adapter's own product list is searched first, then the global
                        // catalogue.
                        if (parentContext.voucherAdapter != null) {
                            findedTarget = parentContext.voucherAdapter.findById(productId);
                        }
                        if (findedTarget == null) {
                            findedTarget = GameDataFactory.getInstance().getProductById(productId);
                        }

                        // If the product is unknown or has no voucherAmount, the balance stays
                        // unchanged even though success was already announced.
                        if (findedTarget != null && findedTarget.getChild("voucherAmount") != null) {
                            final Long vAmount = Long.parseLong((String) findedTarget.getChild("voucherAmount").value);
                            final Integer bPercentage = findedTarget.getChild("bonusPercentage") != null ? Integer.parseInt((String) findedTarget.getChild("bonusPercentage").value) : 0;
                            final Long bValue = findedTarget.getChild("bonusValue") != null ? Long.parseLong((String) findedTarget.getChild("bonusValue").value) : 0;
                            final String price = (String) findedTarget.getChild("price").value;
                            final BigNumber oldVoucherRecord = new BigNumber(voucherString);
                            // For example, voucherAmount 100, bonusPercentage 20 and bonusValue 5
                            // give 1.2 × 100 = 120.0, plus 5, so the string "125.0" is added to
                            // the old balance. A missing bonusPercentage or bonusValue counts as
                            // 0.
                            final float fBHer = 1 + bPercentage / 100F;
                            final float bounsAll = vAmount * fBHer;
                            final String newVoucherString = String.valueOf(bValue + bounsAll);
                            final BigNumber voucherIncommingNumber = new BigNumber(newVoucherString);
                            final String newVoucherToBeUpdate = oldVoucherRecord.add(voucherIncommingNumber).asString();

                            // The new balance is saved through the DAO before the purchase record
                            // is written, so both hold the same new total.
                            stats.setVoucherEarned(newVoucherToBeUpdate);
                            FenbevexApplicationContext.getInstance().getDaoSession().update(stats);
                            Date purchaseDate = new Date();


                            // The record stores the new total balance, not the amount bought,
                            // together with the product's price and the purchase time.
                            ShopRecord record = new ShopRecord(null, productId, newVoucherToBeUpdate, price, purchaseDate);
                            FenbevexApplicationContext.getInstance().getDaoSession().insertOrReplace(record);

                            // Page 3 is the voucher page.
                            GridView potentialGrid = (GridView) parentContext.pageViews.get(3).findViewById(R.id.gridView);
                            int targetPosition = 0;

                            if (potentialGrid != null) {
                                // falls back to the first item when the product is not in the grid
                                for (int i = 0; i < potentialGrid.getAdapter().getCount(); i++) {
                                    String pid = (String) ((PListNode) potentialGrid.getAdapter().getItem(i)).getChild("id").value;
                                    if (productId.equals(pid)) {
                                        targetPosition = i;
                                        break;
                                    }
                                }
                                // child views only exist for the visible rows
                                View targetChild = potentialGrid.getChildAt(targetPosition - potentialGrid.getFirstVisiblePosition());
                                if (targetChild != null) {
                                    // The animation starts from the thumbnail of the holder tagged
                                    // on the row view.
                                    ShopFragment.VoucherAdapter.VoucherHolder h1 = (ShopFragment.VoucherAdapter.VoucherHolder) targetChild.getTag();
                                    parentContext.startCurveAnimation(h1.thumbnail, 5);
                                }
                            }
                            //刷新
                            parentContext.updateVoucherBalance();
                            if (parentContext.voucherAdapter != null) {
                                parentContext.voucherAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                }

                break;

            case 10002:
                Log.e("PaymentCallback", "onPaymentFailed ->" + msg.obj);
                // The reason is shown exactly as given; a null reason appears as the text "null".
                Toast.makeText(parentContext.getActivity(), "" + msg.obj, Toast.LENGTH_LONG).show();
                if (parentContext.voucherAdapter != null) {
                    parentContext.voucherAdapter.notifyDataSetChanged();
                }
                // The failure event cannot name the product, because the message carries only the
                // reason.
                UITool.fireFlurryEvent("Shop_Item_Voucher_Purchased", new String[]{"id", "unknow"}, new String[]{"State", "Failed"}, new String[]{"Reason", (String) msg.obj});
        }

    }
}
