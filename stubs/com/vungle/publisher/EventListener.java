// Stand-in for the Vungle publisher SDK's EventListener (ad playback events).
package com.vungle.publisher;

public interface EventListener {
    void onAdStart();
    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);
    void onAdUnavailable(String reason);
    void onAdPlayableChanged(boolean isAdPlayable);
}
