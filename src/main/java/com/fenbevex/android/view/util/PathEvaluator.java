/*
 * Interpolates between two PathPoints, and the end point's mOperation picks the segment shape. For
 * 2, a cubic Bezier uses the end point's two control points: at fraction 0.5 each coordinate is
 * 0.125·start + 0.375·control0 + 0.375·control1 + 0.125·end. For 1 it is a straight line: x from 0
 * to 100 at fraction 0.25 gives 25. Any other code jumps straight to the end point.
 */
package com.fenbevex.android.view.util;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator<PathPoint> {

	@Override
	public PathPoint evaluate(float fraction, PathPoint startValue,
			PathPoint endValue) {
		float x, y;
		
		// Bezier曲线（操作类型 2）
		if(endValue.mOperation == 2){
			float oneMinusT = 1.0f - fraction;    
		    x = oneMinusT * oneMinusT * oneMinusT * startValue.mX +    
		        3 * oneMinusT * oneMinusT * fraction * endValue.mControl0X +    
		        3 * oneMinusT * fraction * fraction * endValue.mControl1X +    
		        fraction * fraction * fraction * endValue.mX;    
		    y = oneMinusT * oneMinusT * oneMinusT * startValue.mY +    
		        3 * oneMinusT * oneMinusT * fraction * endValue.mControl0Y +    
		        3 * oneMinusT * fraction * fraction * endValue.mControl1Y +    
		        fraction * fraction * fraction * endValue.mY;    
		    return PathPoint.moveTo(x, y);
		} 
		
		// 直线（操作类型 1）
		else if(endValue.mOperation == 1){

		    x = startValue.mX + ((endValue.mX - startValue.mX) * fraction);    
		    y = startValue.mY + ((endValue.mY - startValue.mY) * fraction);   
		    
		    return PathPoint.moveTo(x, y);
		}
		
		else{
			// 其它操作直接移动到终点
			return PathPoint.moveTo(endValue.mX, endValue.mY);
		}
	}

}
