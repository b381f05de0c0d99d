/*
 * Wraps the single VunglePub instance as a lazily created singleton. The constructor initialises
 * it with the app's package name and registers this object for its events. Each event is forwarded
 * to whichever AdListener was set last. showAd stores the ad name and the amount as text before
 * playing, so the later callbacks report them. A second showAd before the first ad ends overwrites
 * both.
 */
package com.fenbevex.android.util;

import android.content.Context;

import com.fenbevex.android.FenbevexApplicationContext;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/**
 * Plays reward video ads (Vungle) and reports their progress to the one listener set last.
 */
public class AdManager implements EventListener {

    public enum AdProvider { NONE, GOOGLE, VUNGLE }

    public interface AdListener {
        void onAdStarted();
        void onAdReady();
        void onAdUnavailable(String adName, String reason);
        void onAdCompleted(String adName, String rewardName, boolean skipped);
    }

    private static AdManager instance;
    private final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Only one listener is held: setAdListener and setListener both replace it, and every callback
     * checks it for null first.
     */
    private AdListener listener;
    private String adName;
    private String rewardName;

    private AdManager(Context context) {
        vunglePub.init(context, context.getPackageName());
        vunglePub.setEventListeners(this);
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager(FenbevexApplicationContext.getInstance());
        }
        return instance;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public AdProvider selectAvailableAd() {
        return vunglePub.isAdPlayable() ? AdProvider.VUNGLE : AdProvider.NONE;
    }

    public boolean showAd(String adName, float amount) {
        this.adName = adName;
        // The reward is the amount as text; for example 400f gives "400.0" and 2.5f gives "2.5".
        this.rewardName = String.valueOf(amount);
        if (!vunglePub.isAdPlayable()) {
            // The unavailable ad is reported to the listener, with the name just stored, as well
            // as through the false return.
            onAdUnavailable("no ad available");
            return false;
        }
        vunglePub.playAd();
        return true;
    }

    @Override
    public void onAdStart() {
        if (listener != null) {
            listener.onAdStarted();
        }
    }

    @Override
    public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        if (listener != null) {
            // Skipped is the inverse of a successful view; the call-to-action flag is not passed
            // on.
            listener.onAdCompleted(adName, rewardName, !wasSuccessfulView);
        }
    }

    @Override
    public void onAdUnavailable(String reason) {
        if (listener != null) {
            listener.onAdUnavailable(adName, reason);
        }
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        // Only a change to playable reaches the listener; a change to not playable is dropped.
        if (isAdPlayable && listener != null) {
            listener.onAdReady();
        }
    }
}
