/*
 * Handles HomeFragment UI messages on the thread of the Handler's looper, choosing the work by
 * msg.what: collect sounds and analytics events, pulsing action-bar icons, walking hints sent
 * through the fragment callback, and updates to the experience and calorie views. Every message is
 * dropped while the fragment is not visible.
 */
package app.shop;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.crystal.Level;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.view.PulsableImageView;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;
import java.util.Random;

class BackpackHandler extends Handler {
    final HomeFragment rf;

    BackpackHandler(HomeFragment rf) {
        this.rf = rf;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while the fragment is hidden are discarded, not postponed.
        if (rf.isVisible()) {
            switch (msg.what) {

                case 1: { // crystal collected
                	// The sound plays only when arg1 is 0; the analytics event fires either way.
                	if (msg.arg1 == 0) {
	                	FenbevexApplicationContext.getInstance().playSoundEffect("crystals_collect.mp3");
                	}
                    UITool.fireFlurryEvent("Crystal_Pickup_Collected", new String[][] {{"Quantity", "1"}});
                    break;
                }
                case 2: {
                	// Unlike cases 1 and 3, this case checks arg2 to decide whether to play the
                	// sound.
                	if (msg.arg2 == 0) {
	                	FenbevexApplicationContext.getInstance().playSoundEffect("crystals_collect.mp3");
                	}
                    break;
                }
                case 3: { // voucher collected
                	if (msg.arg1 == 0) {
	                	FenbevexApplicationContext.getInstance().playSoundEffect("voucher_collect.mp3");
                	}
                    UITool.fireFlurryEvent("Voucher_Pickup_Collected", new String[][] {{"Quantity", "1"}});
                    break;
                }
                case 4: {
                    if (rf.actionView != null) {
                        // msg.obj must be a Level.ItemType or the cast fails.
                        switch ((Level.ItemType) msg.obj) {
                            case CRYSTAL: {
                                ((PulsableImageView) (rf.actionView.findViewById(R.id.actionbar_crystal_imageView))).requestStartPulseAnimation(new CrystalPulseListener(this));
                                break;
                            }
                            case VOUCHER: {
                                ((PulsableImageView) (rf.actionView.findViewById(R.id.actionbar_voucher_imageView))).requestStartPulseAnimation(new VoucherPulseListener(this));
                                break;
                            }
                            // Any other item type only refreshes the food badge and pulses no
                            // icon.
                            default: {
                                rf.updateFoodBadge();
                                break;
                            }
                        }
                    }
                    break;
                }
                case 5: {
                    // The hint shows only while the step-hint count is 0 or 1.
                    if (rf.monsterView.getStepHintCount() < 2) {
                        if (rf.callback != null) {
                            HashMap<String, Object> map = new HashMap<String, Object>();

                            final String [] hintKey = new String[] {
                                    "hintstring_walk_prepare0",
                                    "hintstring_walk_prepare1",
                                    "hintstring_walk_prepare2"
                            };
                            // Picks one of the three preparation hints, each with equal chance.
                            int index = new Random().nextInt(hintKey.length);
                            // The string resource is looked up by name when the message is
                            // handled.
                            int resId = UITool.getResourcesId(rf.getActivity(), hintKey[index], "string");
                            map.put("hintMessage", rf.getString(resId));
                            // The hint text goes to the activity callback under code 400.
                            rf.callback.onFragmentCallback(400, map);
                        }
                    }
                    break;
                }
                case 6: { // step
                    Log.e("MESSAGEWHAT_ON_STEP_MSG", "->" + msg.arg1);
                    // The count goes up before the check below; if it starts at 0, the first step
                    // raises it to 1 and shows the hint, and the next raises it to 2 and does not.
                    rf.monsterView.incrementStepHintCount();

                    //only show hint at first 2 time
                    if (rf.monsterView.getStepHintCount() < 2) {
                        if (rf.callback != null) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            int resId = UITool.getResourcesId(rf.getActivity(), "hintstring_walk_prepare3", "string");
                            map.put("hintMessage", rf.getString(resId));
                            rf.callback.onFragmentCallback(400, map);
                        }
                    }

                    rf.checkUnlockHint();
                    rf.updateExpView();
                    rf.updateCalorieView();
                    break;
                }
                case 7: {
                    rf.updateExpView();
                    rf.updateCalorieView();
                    break;
                }
                case 10: { // monster patted
                    UITool.fireFlurryEvent("Home_Monster_Interaction", new String[][] {{"Type", "Pat"}});
                    break;
                }
                case 11: {
                    break;
                }
                default: {
                    // Unknown codes fall through to the base Handler.
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    }
}
