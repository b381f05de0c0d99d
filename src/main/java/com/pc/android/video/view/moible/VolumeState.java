package com.pc.android.video.view.moible;

/**
 * Whether the sound is on or off.
 */
enum VolumeState
{
    /**
     * Set from the stream volume at start and flipped by VolumeClickListener.
     */
    ON,
    OFF
}
