package com.fenbevex.android.view.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The points a curved fly-to animation passes through, in order; PathEvaluator animates
 * between them.
 */
public class AnimatorPath {

	private final ArrayList<PathPoint> points = new ArrayList<PathPoint>();

	public void moveTo(float x, float y) {
		points.add(PathPoint.moveTo(x, y));
	}

	public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		points.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y, x, y));
	}

	public Collection<PathPoint> getPoints() {
		return points;
	}
}
