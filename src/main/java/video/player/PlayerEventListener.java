/*
 * Events a control view reports to the player, from page actions and download URLs to close,
 * continue or replay choices.
 */
package video.player;

public interface PlayerEventListener {
    public void onPlayCompleted();
    
    public void onUrlRequested(String url);
    
    public void onPlayAction(PlayEndAction action);
    
    public void onControlShown();
    
    public void onControlHidden();

    public void onClose();

    public void onContinue();

    public void onReplay();
}
