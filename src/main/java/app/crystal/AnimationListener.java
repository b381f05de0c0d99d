package app.crystal;

import spine.AnimationState;
import spine.Event;

/**
 * Animation listener
 */
class AnimationListener implements AnimationState.AnimationStateListener {

    final MonsterActor actor;

    AnimationListener(final MonsterActor actor) {
        this.actor = actor;
    }

    @Override
    public void onEvent(int trackIndex, Event event) {
        System.out.println("event ->" + trackIndex + ", " + event);
    }

    @Override
    public void onComplete(int trackIndex, int loopCount) {
        System.out.println("complete ->" + trackIndex + ", " + loopCount);
        // Only on a completion after the first does it clear busy and go back to the idle loop.
        if (loopCount > 1) {
            actor.busy = false;
            // A missing rest animation leaves the current animation playing, but busy is still
            // cleared.
            if (actor.monster.assets.animationStates.get(Level.AnimState.rest).animation != null) {
                actor.animState.setAnimation(0, actor.monster.assets.animationStates.get(Level.AnimState.rest).animation, true);
            }
        }
    }

    @Override
    public void onStart(int trackIndex) {
        System.out.println("start ->" + trackIndex);
    }

    @Override
    public void onEnd(int trackIndex) {
        System.out.println("end ->" + trackIndex);
    }
}
