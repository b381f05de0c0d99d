/*
 * Draws a textured rectangle filled as a pie sweep: the filled part starts at the bottom middle,
 * runs clockwise round the border and stops where a ray from the centre, pointing at angle +
 * rotation degrees, meets the border. drawBubble turns negative sizes into mirror flags and calls
 * updateBubble, which rebuilds the 12-vertex array only when something changed. The first
 * shapeType quads of that array then go to the batch. The origin, scale, rotation and region
 * setters only mark the shape dirty, so their effect shows on the next draw. Texture coordinates
 * come from each vertex's place inside the rectangle, so splitting it into quads does not distort
 * the image.
 */
package app.crystal;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import ui.Layoutable;

public class BubbleShape implements Layoutable {
    /**
     * baseX/baseY plus offsetX/offsetY give the pivot that putVertex mirrors and scales around;
     * baseX, baseY and rotation also cache the geometry last built.
     */
    private float offsetX, offsetY, baseX, baseY, rotation;
    /**
     * Twelve vertices of five floats each, in SpriteBatch order: x, y, packed colour, u, v. Every
     * four consecutive vertices form one quad.
     */
    private final float vertices[] = new float[12 * 5];
    /**
     * Forces the next updateBubble to rebuild even when its arguments equal the cached ones; the
     * flip, pivot, scale, rotation and region setters set it.
     */
    private boolean dirty = true;
    /**
     * Quads to draw (1 to 3), set by the branch updateBubble takes; drawBubble sends shapeType *
     * 20 floats.
     */
    private int shapeType = 0;
    /**
     * angle is the base ray direction in degrees: at 270, sin is -1, so with rotation 0 the ray
     * points toward decreasing y. flipX/flipY hold the setScale factors. Padding, margin and
     * spacing are only stored for Layoutable.
     */
    private float angle = 270, flipX = 1, flipY = 1, paddingX = 0, paddingY = 0, marginX = 0, marginY = 0, spacingX = 0, spacingY = 0;
    /**
     * Mirror factors from the sign of the size last passed to drawBubble; multiplied with
     * flipX/flipY, so both apply together.
     */
    private float drawFlipX = 1, drawFlipY = 1;
    private Texture texture;
    private float u, v, u2, v2;
    /**
     * Spans of the region's texture coordinates; setVertex maps positions through them.
     */
    private float regionWidth, regionHeight;
    /**
     * Start as the region's pixel size, then hold the size of the last rebuild.
     */
    private float width, height;

    /**
     * Colour is set once to white here; geometry rebuilds never write the colour slot.
     */
    public BubbleShape(TextureRegion region) {
        texture = region.getTexture();
        u = region.getU();
        v = region.getV();
        u2 = region.getU2();
        v2 = region.getV2();
        regionWidth = u2 - u;
        regionHeight = v2 - v;
        width = region.getRegionWidth();
        height = region.getRegionHeight();
        setColor(Color.WHITE);
    }

    public void setPackedColor(float color) {
        // Slot 2 of each vertex holds the packed colour, so this tints all 12 vertices alike.
        for (int i = 0; i < 12; ++i) {
            vertices[i * 5 + 2] = color;
        }
    }

    public void setColor(Color color) {
        setPackedColor(color.toFloatBits());
    }

    /**
     * Maps a point to texture coordinates by its fraction across the rectangle. For example x =
     * baseX + width/2 gives u + regionWidth/2. y is inverted, so y = baseY samples v2 and the top
     * edge samples v.
     */
    private final void setVertex(float[] verts, int vertex, float x, float y) {
        putVertex(verts, vertex, x, y, u + regionWidth * ((x - baseX) / width),
                v + regionHeight * (1 - (y - baseY) / height));
    }

    private final void putVertex(float[] verts, int vertex, float x, float y, float u, float v) {
        // Mirrors and scales the position about the pivot while keeping the texture coordinates.
        // With flipX -1 and offsetX 0, x = baseX + 30 becomes baseX - 30, so the image appears
        // reversed.
        verts[vertex] = baseX + offsetX + (x - baseX - offsetX) * flipX * drawFlipX;
        verts[vertex + 1] = baseY + offsetY + (y - baseY - offsetY) * flipY * drawFlipY;
        verts[vertex + 3] = u;
        verts[vertex + 4] = v;
    }

    // Rebuilds the vertex data only when the geometry or the texture coordinates changed.
    protected void updateBubble(float baseX, float baseY, float width, float height, float rotation, float u, float v, float u2, float v2) {
        // drawBubble passes the stored u, v, u2 and v2, so those four comparisons are equal on
        // that path; a region change reaches this method through dirty.
        if (dirty || this.baseX != baseX || this.baseY != baseY || this.rotation != rotation || this.width != width || this.height != height || this.u != u || this.v != v || this.u2 != u2 || this.v2 != v2) {
            this.baseX = baseX;
            this.baseY = baseY;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.u = u;
            this.v = v;
            this.u2 = u2;
            this.v2 = v2;

            // Precomputed right edge (baseX1), top edge (baseY1) and centre (baseX05w, baseY05h).
            final float _05w = width * 0.5f;
            final float _05h = height * 0.5f;
            final float baseX1 = baseX + width;
            final float baseY1 = baseY + height;
            final float baseX05w = baseX + _05w;
            final float baseY05h = baseY + _05h;

            float cos = MathUtils.cosDeg(angle + rotation);
            float sin = MathUtils.sinDeg(angle + rotation);

            // ix is the distance along the ray to a vertical side and iy the distance to a
            // horizontal side. The 100000000 sentinel for a ray parallel to an axis makes the
            // other distance win in Math.min.
            float ix;
            if (cos != 0) {
                ix = Math.abs(_05w / cos);
            } else {
                ix = 100000000;
            }

            float iy;
            if (sin != 0) {
                iy = Math.abs(_05h / sin);
            } else {
                iy = 100000000;
            }

            // i is the distance from the centre to the border, so (baseX05w + iCosX, baseY05h +
            // iSinY) is the border point. Example: width 100, height 50, rotation 45 gives cos ≈
            // 0.707 and sin ≈ -0.707, so ix ≈ 70.7 and iy ≈ 35.4. Then i ≈ 35.4, iCosX ≈ 25 and
            // iSinY ≈ -25, which puts the border point at (baseX + 75, baseY).
            float i = Math.min(ix, iy);
            float iCosX = i * cos;
            float iSinY = i * sin;

            // Vertex 1 is the bottom middle, where the sweep starts.
            setVertex(vertices, INDEX_5, baseX05w, baseY);
            // Ray points right (or vertically): quad 0 fills the whole left half and quad 1 starts
            // at the top middle.
            if (cos >= 0) {
                setVertex(vertices, INDEX_15, baseX, baseY1);
                setVertex(vertices, INDEX_0, baseX05w, baseY1);
                setVertex(vertices, INDEX_10, baseX, baseY);
                setVertex(vertices, INDEX_30, baseX05w, baseY05h);

                setVertex(vertices, INDEX_35, baseX05w, baseY1);
                // Border point on the right side. With rotation 90, cos is about 1 and sin about
                // 0, so ix = 50 beats iy. The point is about (baseX + 100, baseY + 25) and the
                // fill covers three quarters.
                if (ix < iy) {
                    setVertex(vertices, INDEX_20, baseX1, baseY1);
                    setVertex(vertices, INDEX_25, baseX1, baseY05h + iSinY);
                    shapeType = 2;
                } else if (sin > 0) {
                    setVertex(vertices, INDEX_25, baseX05w + iCosX, baseY1);
                    setVertex(vertices, INDEX_20, baseX05w + 0.5f * iCosX, baseY1);
                    shapeType = 2;
                } else {
                    // Border point on the bottom edge, right of the middle: a third quad is
                    // needed. In the rotation 45 example, everything is filled except the triangle
                    // from the centre, the bottom middle and (baseX + 75, baseY).
                    setVertex(vertices, INDEX_20, baseX1, baseY1);
                    setVertex(vertices, INDEX_25, baseX1, baseY);
                    setVertex(vertices, INDEX_55, baseX05w, baseY05h);
                    setVertex(vertices, INDEX_40, baseX1, baseY);
                    setVertex(vertices, INDEX_50, baseX05w + iCosX, baseY);
                    setVertex(vertices, INDEX_45, baseX05w + 0.5f * iCosX, baseY);
                    shapeType = 3;
                }
            } else {
                // Ray points left: the sweep has not passed the left side yet, so quad 0 runs from
                // the centre and the bottom middle to the border.
                setVertex(vertices, INDEX_0, baseX05w, baseY05h);
                if (ix < iy) {
                    setVertex(vertices, INDEX_10, baseX, baseY);
                    setVertex(vertices, INDEX_15, baseX, baseY05h + iSinY);
                    shapeType = 1;
                } else if (sin < 0) {
                    setVertex(vertices, INDEX_15, baseX05w + iCosX, baseY);
                    setVertex(vertices, INDEX_10, baseX05w + 0.5f * iCosX, baseY);
                    shapeType = 1;
                } else {
                    // Border point on the top edge, left of the middle: quad 0 covers the
                    // lower-left part and quad 1 the wedge from the top-left corner to the border
                    // point.
                    setVertex(vertices, INDEX_15, baseX, baseY1);
                    setVertex(vertices, INDEX_10, baseX, baseY);
                    setVertex(vertices, INDEX_25, baseX05w, baseY05h);
                    setVertex(vertices, INDEX_30, baseX, baseY1);
                    setVertex(vertices, INDEX_35, baseX05w + 0.5f * iCosX, baseY1);
                    setVertex(vertices, INDEX_20, baseX05w + iCosX, baseY1);
                    shapeType = 2;
                }
            }
            // Cleared only after a rebuild, so a skipped update keeps the cached vertices.
            dirty = false;
        }
    }

    /**
     * Each INDEX_n is the float offset of vertex n / 5 in vertices.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_5 = 5;
    private static final int INDEX_10 = 10;
    private static final int INDEX_15 = 15;
    private static final int INDEX_20 = 20;
    private static final int INDEX_25 = 25;
    private static final int INDEX_30 = 30;
    private static final int INDEX_35 = 35;
    private static final int INDEX_40 = 40;
    private static final int INDEX_45 = 45;
    private static final int INDEX_50 = 50;
    private static final int INDEX_55 = 55;

    /**
     * Same cache test and sweep as updateBubble, except that vertex 1 is the left middle (baseX,
     * baseY05h) instead of the bottom middle, which changes the shape of quad 0.
     */
    protected void updateBubbleLower(float baseX, float baseY, float width, float height, float rotation, float u, float v, float u2, float v2) {
        if (dirty || this.baseX != baseX || this.baseY != baseY || this.rotation != rotation || this.width != width || this.height != height || this.u != u || this.v != v || this.u2 != u2 || this.v2 != v2) {
            this.baseX = baseX;
            this.baseY = baseY;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.u = u;
            this.v = v;
            this.u2 = u2;
            this.v2 = v2;

            final float _05w = width * 0.5f;
            final float _05h = height * 0.5f;
            final float baseX1 = baseX + width;
            final float baseY1 = baseY + height;
            final float baseX05w = baseX + _05w;
            final float baseY05h = baseY + _05h;

            float cos = MathUtils.cosDeg(angle + rotation);
            float sin = MathUtils.sinDeg(angle + rotation);

            float ix;
            if (cos != 0) {
                ix = Math.abs(_05w / cos);
            } else {
                ix = 100000000;
            }

            float iy;
            if (sin != 0) {
                iy = Math.abs(_05h / sin);
            } else {
                iy = 100000000;
            }

            float i = Math.min(ix, iy);
            float iCosX = i * cos;
            float iSinY = i * sin;

            setVertex(vertices, INDEX_5, baseX, baseY05h);
            if (cos >= 0) {
                setVertex(vertices, INDEX_15, baseX, baseY1);
                setVertex(vertices, INDEX_0, baseX05w, baseY1);
                setVertex(vertices, INDEX_10, baseX, baseY);
                setVertex(vertices, INDEX_30, baseX05w, baseY05h);

                setVertex(vertices, INDEX_35, baseX05w, baseY1);
                if (ix < iy) {
                    setVertex(vertices, INDEX_20, baseX1, baseY1);
                    setVertex(vertices, INDEX_25, baseX1, baseY05h + iSinY);
                    shapeType = 2;
                } else if (sin > 0) {
                    setVertex(vertices, INDEX_25, baseX05w + iCosX, baseY1);
                    setVertex(vertices, INDEX_20, baseX05w + 0.5f * iCosX, baseY1);
                    shapeType = 2;
                } else {
                    setVertex(vertices, INDEX_20, baseX1, baseY1);
                    setVertex(vertices, INDEX_25, baseX1, baseY);
                    setVertex(vertices, INDEX_55, baseX05w, baseY05h);
                    setVertex(vertices, INDEX_40, baseX1, baseY);
                    setVertex(vertices, INDEX_50, baseX05w + iCosX, baseY);
                    setVertex(vertices, INDEX_45, baseX05w + 0.5f * iCosX, baseY);
                    shapeType = 3;
                }
            } else {
                setVertex(vertices, INDEX_0, baseX05w, baseY05h);
                if (ix < iy) {
                    setVertex(vertices, INDEX_10, baseX, baseY);
                    setVertex(vertices, INDEX_15, baseX, baseY05h + iSinY);
                    shapeType = 1;
                } else if (sin < 0) {
                    setVertex(vertices, INDEX_15, baseX05w + iCosX, baseY);
                    setVertex(vertices, INDEX_10, baseX05w + 0.5f * iCosX, baseY);
                    shapeType = 1;
                } else {
                    setVertex(vertices, INDEX_15, baseX, baseY1);
                    setVertex(vertices, INDEX_10, baseX, baseY);
                    setVertex(vertices, INDEX_25, baseX05w, baseY05h);
                    setVertex(vertices, INDEX_30, baseX, baseY1);
                    setVertex(vertices, INDEX_35, baseX05w + 0.5f * iCosX, baseY1);
                    setVertex(vertices, INDEX_20, baseX05w + iCosX, baseY1);
                    shapeType = 2;
                }
            }
            dirty = false;
        }
    }

    public void drawBubble(Batch batch, float baseX, float baseY, float width, float height, float rotation) {
        float newFlipX = 1, newFlipY = 1;
        // A negative size means mirror. For example width -80 draws 80 wide with drawFlipX -1.
        if (width < 0) {
            newFlipX = -1;
            width = -width;
        }
        if (height < 0) {
            newFlipY = -1;
            height = -height;
        }
        // The cache compares the positive sizes, so a flip change must set dirty itself.
        if (drawFlipX != newFlipX || drawFlipY != newFlipY) {
            drawFlipX = newFlipX;
            drawFlipY = newFlipY;
            dirty = true;
        }
        updateBubble(baseX, baseY, width, height, rotation, u, v, u2, v2);
        // The count is in floats: 20 per quad, so shapeType 3 draws all 60.
        batch.draw(texture, vertices, 0, shapeType * 20);
    }

    public void drawRegion(SpriteBatch region, float baseX, float baseY, float rotation) {
        // Uses the stored width and height, which are the region size until a draw with another
        // size replaces them.
        drawBubble(region, baseX, baseY, width, height, rotation);
    }


    public void setOrigin(float originX, float originY) {
        // Equal values skip dirty and avoid a needless rebuild.
        if (this.offsetX != originX || this.offsetY != originY) {
            this.offsetX = originX;
            this.offsetY = originY;
            dirty = true;
        }
    }

    public void setScale(float scaleX, float scaleY) {
        // Stored as flipX/flipY: putVertex multiplies offsets from the pivot by them, so they act
        // as scale factors and negative values mirror.
        if (this.flipX != scaleX || this.flipY != scaleY) {
            this.flipX = scaleX;
            this.flipY = scaleY;
            dirty = true;
        }
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        // dirty is required because draw passes this.rotation back in, so the cache comparison in
        // updateBubble would already be equal.
        if (this.rotation != rotation) {
            this.rotation = rotation;
            dirty = true;
        }
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // Uses the stored rotation; negative layout sizes mirror as in drawBubble.
        drawBubble(batch, x, y, width, height, rotation);
    }

    @Override
    public float getPaddingX() {
        return paddingX;
    }

    @Override
    public void setPaddingX(float value) {
        paddingX = value;
    }

    @Override
    public float getPaddingY() {
        return paddingY;
    }

    @Override
    public void setPaddingY(float value) {
        paddingY = value;
    }

    @Override
    public float getMarginX() {
        return marginX;
    }

    @Override
    public void setMarginX(float value) {
        marginX = value;
    }

    @Override
    public float getMarginY() {
        return marginY;
    }

    @Override
    public void setMarginY(float value) {
        marginY = value;
    }

    @Override
    public float getSpacingX() {
        return spacingX;
    }

    @Override
    public void setSpacingX(float value) {
        spacingX = value;
    }

    @Override
    public float getSpacingY() {
        return spacingY;
    }

    @Override
    public void setSpacingY(float value) {
        spacingY = value;
    }

    public Texture getTexture() {
        return texture;
    }

    /**
     * Keeps width and height, so the new region is stretched over the current size; dirty makes
     * the next draw recompute texture coordinates.
     */
    public void setRegion(TextureRegion region) {
        texture = region.getTexture();
        u = region.getU();
        v = region.getV();
        u2 = region.getU2();
        v2 = region.getV2();
        regionWidth = u2 - u;
        regionHeight = v2 - v;
        dirty = true;
    }
}
