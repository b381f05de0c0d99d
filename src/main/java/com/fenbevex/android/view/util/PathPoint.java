package com.fenbevex.android.view.util;

/**
 * One point of an AnimatorPath: where the animated view goes, and how it gets there
 * (0 jump, 1 straight line, 2 cubic curve through the two control points).
 */
public class PathPoint {

	public float mX, mY;
	public float mControl0X, mControl0Y;
	public float mControl1X, mControl1Y;
	public int mOperation;

	private PathPoint(int operation, float x, float y) {
		mOperation = operation;
		mX = x;
		mY = y;
	}

	public static PathPoint moveTo(float x, float y) {
		return new PathPoint(0, x, y);
	}

	static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		PathPoint point = new PathPoint(2, x, y);
		point.mControl0X = c0X;
		point.mControl0Y = c0Y;
		point.mControl1X = c1X;
		point.mControl1Y = c1Y;
		return point;
	}
}
