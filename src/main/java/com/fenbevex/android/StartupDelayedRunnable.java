/*
 * Second startup stage, posted one second after MainActivityStartupRunnable. Past tutorial step 4,
 * it checks the daily gift and the server token, and shows guide animations only while the step is
 * below 8. At step 4 or earlier, it only shows the guide animations. For example, step 6 does all
 * three and step 9 skips the animations.
 */
package com.fenbevex.android;

class StartupDelayedRunnable implements Runnable
{
    final MainActivityStartupRunnable startupRunnable;
    
    StartupDelayedRunnable(MainActivityStartupRunnable startupRunnable)
    {
        this.startupRunnable = startupRunnable;
    }
    
    @Override
    public void run()
    {
        if(FenbevexApplicationContext.getInstance().getUserGuideTutorialStep() > 4)
        {
            startupRunnable.activity.checkDailyGift();
            startupRunnable.activity.checkFenbevexServerTokenValid();
            
            if(FenbevexApplicationContext.getInstance().getUserGuideTutorialStep() < 8)
            {
                startupRunnable.activity.showAnimationViewsAccordingUserGuideWorkflow();
            }
        }
        else
        {
            startupRunnable.activity.showAnimationViewsAccordingUserGuideWorkflow();
        }
    }
}
