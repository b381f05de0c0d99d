/*
 * Logs the start, end and events of the monster's Spine animation tracks. After a looping
 * animation completes its second loop, it clears the actor's busy flag and puts track 0 back on
 * the rest animation, if one is loaded.
 */
package app.crystal;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

/**
 * Animation listener
 */
class AnimationListener extends AnimationState.AnimationStateAdapter {

    final MonsterActor actor;

    AnimationListener(final MonsterActor actor) {
        this.actor = actor;
    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        System.out.println("event ->" + entry.getTrackIndex() + ", " + event);
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        // Whole loops played is track time over one loop's length, truncated; e.g. a 2 s loop at
        // track time 4.1 s gives 2.
        int loopCount = (int)(entry.getTrackTime() / (entry.getAnimationEnd() - entry.getAnimationStart()));
        System.out.println("complete ->" + entry.getTrackIndex() + ", " + loopCount);
        // The first completion yields 1, so the happy loop plays twice before the actor goes idle.
        if (loopCount > 1) {
            actor.busy = false;
            if (actor.monster.assets.animationStates.get(Level.AnimState.rest).animation != null) {
                actor.animState.setAnimation(0, actor.monster.assets.animationStates.get(Level.AnimState.rest).animation, true);
            }
        }
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {
        System.out.println("start ->" + entry.getTrackIndex());
    }

    @Override
    public void end(AnimationState.TrackEntry entry) {
        System.out.println("end ->" + entry.getTrackIndex());
    }
}
