/*
 * Converts between a view's placement inside a viewport and camera offsets, dividing by the scale
 * in one direction and multiplying by it in the other.
 */
package game.view;

import com.badlogic.gdx.math.Vector2;

public class PositionMath {

  /*
   * Offset of a view inside the viewport, divided by the scale.
   */
  public static Vector2 calculateOffset(float x, float y, float viewportWidth, float viewportHeight, float viewWidth, float viewHeight, float scale) {
    Vector2 offset = new Vector2();

    // Example: viewport 100 wide, x 10, view 60 wide leaves 20 units spare; with scale 2 the x
    // offset is -20 / 2 / 2 = -5.
    float widthDifference = viewportWidth - (2 * x) - viewWidth;
    float heightDifference = viewportHeight - (2 * y) - viewHeight;

    float offsetX = -widthDifference / scale / 2;
    float offsetY = -heightDifference / scale / 2;

    offset.x = offsetX;
    offset.y = offsetY;
    return offset;
  }

  public static Vector2 calculateScaledOffset(float offsetX, float offsetY, float viewportWidth, float viewportHeight, Vector2 translateOffset, float scale) {
    Vector2 scaledOffset = new Vector2();

    // Maps the offset back into viewport units around the viewport centre, then removes the scaled
    // translation: offsetX 5, scale 2, width 100, translate 1 gives 5*2 + 50 - 2 = 58.
    float originCameraX = offsetX * scale + viewportWidth / 2;
    float originCameraY = offsetY * scale + viewportHeight / 2;

    scaledOffset.x = originCameraX - (translateOffset.x * scale);
    scaledOffset.y = originCameraY - (translateOffset.y * scale);

    return scaledOffset;
  }
}
