/*
 * Plays the bundled intro video from the assets through a MediaPlayer attached to a VideoView's
 * surface. Playback starts in onPostCreate, after onCreate has found the view. Preparation,
 * completion and surface events go to separate listener objects. The app's background music is
 * paused while the screen is resumed and restarted when it pauses. The player is released in
 * onDestroy.
 */
package com.fenbevex.android;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.VideoView;

public class IntroVideoActivity extends BaseActivity {

    VideoView mVideoView;
    private MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_video);
        mVideoView = (VideoView)findViewById(R.id.videoView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        playVideo();
    }

    /**
     * Pauses the app player before super.onResume, so music does not play over the video. onPause
     * restarts it.
     */
    @Override
    protected void onResume() {
    	if(FenbevexApplicationContext.getInstance() != null){
            FenbevexApplicationContext.getInstance().pausePlayer();
    	}
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if(FenbevexApplicationContext.getInstance() != null){
    		FenbevexApplicationContext.getInstance().startMusic();
    	}
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after release prevents a second release.
        if(mPlayer != null){
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    private void playVideo(){
        // Without the view nothing is created, so mPlayer stays null and onDestroy skips it.
        if(mVideoView!=null){
            final SurfaceHolder holder = mVideoView.getHolder();
            final MediaPlayer player = new MediaPlayer();
            mPlayer = player;
            try {
                AssetFileDescriptor assetFileDescriptor = getAssets().openFd("videos/intro.mp4");

                // The asset lives inside the package, so the offset and length select the video's
                // bytes within the shared descriptor. The descriptor is closed right after
                // setDataSource, before preparation starts.
                player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                player.prepareAsync();

                player.setOnPreparedListener(new IntroVideoPreparedListener(this));

                player.setOnCompletionListener(new IntroVideoCompletionListener(this));

            }catch(Exception e){
                e.printStackTrace();
            }

            // The surface callback is registered even if the setup above threw, and it receives
            // the same player instance.
            holder.addCallback(new IntroVideoSurfaceCallback(this, player));
        }
    }

}
