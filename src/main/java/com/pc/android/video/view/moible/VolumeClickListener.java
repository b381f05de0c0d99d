/*
 * Toggles sound from the info bar's icon: muting stores the stream volume and sets it to zero,
 * unmuting restores it, and then the icon is refreshed.
 */
package com.pc.android.video.view.moible;

import android.view.View;

class VolumeClickListener implements View.OnClickListener
{
    final VideoInfoBar owner;

    VolumeClickListener(VideoInfoBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        if(owner.volumeState == VolumeState.ON)
        {
            owner.volumeState = VolumeState.OFF;
            owner.savedVolume = owner.initControl();
            int streamType = 0x00000003;
            owner.audioManager.setStreamVolume(streamType, 0, 0);
        }
        else
        {
            owner.volumeState = VolumeState.ON;
            int streamType = 0x00000003;
            // A stored 0 becomes 1, as when the bar started muted; a stored 7 restores 7.
            owner.audioManager.setStreamVolume(streamType, owner.savedVolume == 0 ? 1 : owner.savedVolume, 0);
            owner.savedVolume = 0;
        }
        owner.startProgressUpdates();
    }
}
