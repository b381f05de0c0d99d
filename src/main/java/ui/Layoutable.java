package ui;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * A shape drawn into a given box, with padding, margin and spacing around it.
 */
public interface Layoutable {

    void draw(Batch batch, float x, float y, float width, float height);

    float getPaddingX();

    void setPaddingX(float value);

    float getPaddingY();

    void setPaddingY(float value);

    float getMarginX();

    void setMarginX(float value);

    float getMarginY();

    void setMarginY(float value);

    float getSpacingX();

    void setSpacingX(float value);

    float getSpacingY();

    void setSpacingY(float value);
}
