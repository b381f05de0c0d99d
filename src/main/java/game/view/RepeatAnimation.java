/*
 * Extends the libGDX Animation so that, in NORMAL mode, the frames can cycle a given number of
 * times before the animation reports itself finished. getKeyFrameIndex both picks the frame and
 * counts completed passes in loopCount, using startTime to detect each wrap back to frame 0, and
 * isAnimationFinished reads that count. Constructors without a count default to a single pass, and
 * reset clears the counters so the same instance can play again.
 */
package game.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class RepeatAnimation extends Animation<TextureRegion> {
    /**
     * 动画执行的次数
     */
    private int loopCount = 0;
    /**
     * 关键帧数量
     */
    private int frameCount = 0;
    /**
     * 开始时间
     */
    private float startTime = 0;
    /**
     * 帧循环重复长度（正值）
     */
    private final int cycleLength;


    /**
     * @param cycleLength   帧循环重复长度（正值）
     */
    public RepeatAnimation(float frameDuration, Array<? extends TextureRegion> keyFrames, int cycleLength) {
        super(frameDuration, keyFrames);
        this.cycleLength = cycleLength;
        if(keyFrames != null) {
            frameCount = keyFrames.size;
        }
    }

    public RepeatAnimation(float frameDuration, Array<? extends TextureRegion> keyFrames, Animation.PlayMode playMode, int cycleLength) {
        super(frameDuration, keyFrames, playMode);
        this.cycleLength = cycleLength;

        if(keyFrames != null) {
            frameCount = keyFrames.size;
        }
    }

    public RepeatAnimation(float frameDuration, TextureRegion[] keyFrames, int cycleLength) {
        super(frameDuration, keyFrames);
        this.cycleLength = cycleLength;
        if(keyFrames != null) {
            frameCount = keyFrames.length;
        }
    }

    /**
     * Loop 1次结束
     */
    public RepeatAnimation(float frameDuration, TextureRegion[] keyFrames) {
        this(frameDuration, keyFrames, 1);
    }

    /**
     * Loop 1次结束
     */
    public RepeatAnimation(float frameDuration, Array<? extends TextureRegion> keyFrames, Animation.PlayMode playMode) {
        this(frameDuration, keyFrames, playMode, 1);
    }

    /**
     * Loop 1次结束
     */
    public RepeatAnimation(float frameDuration, Array<? extends TextureRegion> keyFrames) {
        this(frameDuration, keyFrames, 1);
    }

    @SuppressWarnings("unused")
    private void scanKeyFrames() {
        for (TextureRegion keyFrame : getKeyFrames()) {
        }
    }

    /**
     * Method signature override the one of super class
     */
    @Override
    public int getKeyFrameIndex(float stateTime) {
        int retVal = 0;

        // one frame
        if(frameCount == 1) {
            retVal = 0;
            if(getPlayMode() == Animation.PlayMode.NORMAL) {
                // With one frame every elapsed frame time is a wrap back to frame 0.
                loopCount = Math.max(loopCount, (int)(stateTime / getFrameDuration()));
            }
        } else {
            // record starting time
            if(startTime == 0) {  // first call
                startTime = stateTime;
            }

            switch(getPlayMode()) {
                case NORMAL: {
                    // Example with 4 frames of 0.1 s: calls in frame 0 keep moving startTime, so
                    // at stateTime 0.42, frame 4 wraps to index 0 and 0.42 exceeds the last
                    // startTime plus 0.3, counting one pass; later calls in that frame fail the
                    // test because startTime was just moved forward.
                    int frame = (int)(stateTime / getFrameDuration());
                    if(cycleLength > 1) {
                        retVal = frame % frameCount;
                        if(retVal == 0){
                            if(stateTime > startTime + (frameCount -1) * getFrameDuration()) {
                                loopCount++;
                            }
                            startTime = stateTime;
                        }
                    } else {
                        // A single pass clamps to the last frame instead of wrapping, just as a
                        // non-looping animation does.
                        retVal = Math.min(frameCount - 1, frame);
                    }
                    break;
                }
                default:
                    // Other play modes use the parent's index computation unchanged and never
                    // advance loopCount.
                    retVal = super.getKeyFrameIndex(stateTime);
            }
        }

        return retVal;
    }

    @Override
    public boolean isAnimationFinished(float stateTime) {
        //  Override only for NORMAL mode
        if ((getPlayMode() == Animation.PlayMode.NORMAL) && cycleLength > 1) {
            // Holds the animation unfinished until loopCount reaches cycleLength; once it does,
            // the parent's time-based check decides.
            if (loopCount < cycleLength)
                return false;
        }

        return super.isAnimationFinished(stateTime);
    }

    /**
     * Must be called before replaying, otherwise loopCount already meets cycleLength and the
     * finish check does not wait for new passes.
     */
    public void reset() {
        loopCount = 0;
        startTime = 0;
    }
}
