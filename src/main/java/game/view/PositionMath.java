package game.view;

import com.badlogic.gdx.math.am_2;

public class PositionMath {

  /*
   * Offset of a view inside the viewport, divided by the scale.
   */
  public static am_2 calculateOffset(float x, float y, float viewportWidth, float viewportHeight, float viewWidth, float viewHeight, float scale) {
    am_2 offset = new am_2();

    float widthDifference = viewportWidth - (2 * x) - viewWidth;
    float heightDifference = viewportHeight - (2 * y) - viewHeight;

    // Example: viewport 100, x 10, view 60 gives difference 20, and with scale 2 offsetX is -5.
    float offsetX = -widthDifference / scale / 2;
    float offsetY = -heightDifference / scale / 2;

    offset.d = offsetX;
    offset.e = offsetY;
    return offset;
  }

  public static am_2 calculateScaledOffset(float offsetX, float offsetY, float viewportWidth, float viewportHeight, am_2 translateOffset, float scale) {
    am_2 scaledOffset = new am_2();

    float originCameraX = offsetX * scale + viewportWidth / 2;
    float originCameraY = offsetY * scale + viewportHeight / 2;

    // translateOffset is multiplied by the same scale before it is subtracted from the camera
    // origin.
    scaledOffset.d = originCameraX - (translateOffset.d * scale);
    scaledOffset.e = originCameraY - (translateOffset.e * scale);

    return scaledOffset;
  }
}
