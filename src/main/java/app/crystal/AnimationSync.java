/*
 * Switches the animation on track 0 of a spine AnimationState to match a requested track spec.
 * Both methods compare what track 0 is playing with the spec's animation, and they replace it only
 * when the two differ or when loop is true. A spec with no animation reports a change but leaves
 * the track as it is. applyTrack needs animState to be assigned, while applyBlend returns false
 * when it is not.
 */
package app.crystal;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;

class AnimationSync
{
	Skeleton skeleton;
	public AnimationState animState;
	Monster monster;
	Level stateType;

	AnimationSync(Monster monster)
	{
		this.monster = monster;
		stateType = monster.level;
	}

	boolean applyTrack(Monster.TrackSpec spec, boolean loop)
	{
		boolean changed = false;
		Animation trackBone = null;

		AnimationState.TrackEntry track = animState.getCurrent(0);

		if (track != null) trackBone = track.getAnimation();

		if (loop || trackBone != spec.bone)
		{
			if (spec.bone == null)
			{
				changed = true;
			}
			else
			{
				AnimationState.TrackEntry newTrack;
				newTrack = animState.setAnimation(0, spec.bone, spec.loop);

				if (trackBone != null)
				{
					// Starts the new animation part way in, at the mix duration stored for the
					// previous-to-new pair, or at spec.mixDuration when no pair entry exists.
					newTrack.setTrackTime(spec.mixData
							.get(trackBone, spec.mixDuration));
				}

				if (!spec.loop)
					newTrack.setTrackEnd(9999f);

				changed = true;
			}
		}

		return changed;
	}

	boolean applyBlend(Monster.TrackSpec spec, Monster.TrackSpec bSpec, boolean loop)
	{
		boolean changed = false;

		if (animState == null) return changed;

		Animation trackBone = null;
		AnimationState.TrackEntry track = animState.getCurrent(0);

		if (track != null) trackBone = track.getAnimation();

		if (loop || trackBone != spec.bone)
		{
			if (spec.bone == null)
			{
				changed = true;
			}
			else
			{
				AnimationState.TrackEntry newTrack;
				newTrack = animState.setAnimation(0, spec.bone, spec.loop);

				// Queues the second spec's animation after the first with a delay of 1. This step
				// is skipped when bSpec or its animation is null.
				if (bSpec != null && bSpec.bone != null)
					animState.addAnimation(0, bSpec.bone, bSpec.loop, 1f);

				if (trackBone != null)
					newTrack.setTrackTime(spec.mixData.get(trackBone, spec.mixDuration));
				changed = true;
			}
		}

		return changed;
	}
}
