/*
 * Draws a pie-shaped part of a texture region whose size follows a progress fraction. setProgress
 * casts a ray from the region's centre, starting at the top middle and turning counterclockwise by
 * 360 × progress degrees. It finds the border point the ray hits and lists the outline from the
 * centre round to that point. drawRing rebuilds that outline, triangulates it and draws it as a
 * rotated, scaled polygon sprite. The sprite goes through a PolygonSpriteBatch that the ring owns
 * and releases in dispose.
 */
package app.crystal;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ShortArray;

import ui.Layoutable;

public class SweepRing implements Layoutable {
    private float fromX, fromY, toX, progress;
    TextureRegion texture;
    /**
     * Set by intersectEdge; setProgress reads it to choose the outline.
     */
    Edge edge;
    /**
     * Outline as x,y pairs in region pixels; null when no edge was hit, and draw then skips.
     */
    float[] vertices;
    com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch shapeBatch;
    private float scaleX = 1f,scaleY = 1f, drawX, drawY, width, height, pivotX;

    public enum Edge{
        NONE,TOP,BOTTOM,LEFT,RIGHT
    }
    /**
     * Scale applied to the sprite; it also shifts the draw position in drawRing.
     */
    float fillRatio = 0.8f;
    private float paddingX=0f, paddingY=0f, marginX=0f, marginY=0f, spacingX=0f, spacingY=0f;
    Vector2 center, topMid, topLeft, bottomLeft, bottomRight, topRight, midpoint;
    public SweepRing(TextureRegion texture, float fillRatio){
        this.texture = texture;
        this.fillRatio = fillRatio;
        shapeBatch = new com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch();
        width = this.texture.getRegionWidth();
        height = this.texture.getRegionHeight();
        center = new Vector2(width / 2, height / 2);
        topMid = new Vector2(width / 2, height);
        topLeft = new Vector2(0, height);
        bottomLeft = new Vector2(0, 0);
        bottomRight = new Vector2(width, 0);
        topRight = new Vector2(width, height);
        midpoint = new Vector2(width / 2, height / 2);
        setProgress(0);
    }

    public void dispose() {
        shapeBatch.dispose();
    }

    // Finds the texture edge hit by the line from the centre to the given point.
    private Vector2 intersectEdge(Vector2 angle) {
        Vector2 out = new Vector2();
        // Checked in this order, so a ray through a corner counts as TOP or BOTTOM before LEFT or
        // RIGHT.
        if (Intersector.intersectSegments(topLeft, topRight, center, angle, out)) {
            edge = Edge.TOP;
        } else if (Intersector.intersectSegments(bottomLeft, bottomRight, center, angle, out)) {
            edge = Edge.BOTTOM;
        } else if (Intersector.intersectSegments(topLeft, bottomLeft, center, angle, out)) {
            edge = Edge.LEFT;
        } else if (Intersector.intersectSegments(topRight, bottomRight, center, angle, out)) {
            edge = Edge.RIGHT;
        } else {
            edge = Edge.NONE;
            out = null;
        }
        return out;
    }

    // Builds the polygon covering the swept part of the texture, starting from the top centre.
    public void setProgress(float progress) {
        this.progress = progress;
        float start = toRadians(90);
        // Example for a 100 × 100 region: progress 0.25 gives 180°, hitting LEFT at (0, 50), and
        // the outline is the top-left quarter. Progress 0.5 gives 270°, hitting BOTTOM at (50, 0),
        // which makes the left half.
        float angle = toRadians(360f * progress) + start;
        // Half the diagonal is at most about 0.71 × the longer side, so a probe this far out
        // always lies outside the region and the segment crosses an edge.
        float radius = width > height ? width : height;
        float sweepY = (float) (Math.sin(angle) * radius);
        float sweepX = (float) (Math.cos(angle) * radius);
        Vector2 intersect = intersectEdge(new Vector2(sweepX + center.x, sweepY + center.y));
        if(edge == Edge.TOP){
            // A TOP hit right of the middle means the sweep has passed all other edges, so the
            // outline includes every corner.
            if(intersect.x >= width / 2){
                vertices = new float[]{center.x, center.y, topMid.x, topMid.y, topLeft.x, topLeft.y, bottomLeft.x, bottomLeft.y, bottomRight.x, bottomRight.y, topRight.x, topRight.y, intersect.x, intersect.y};
            } else {
                vertices = new float[]{center.x, center.y, topMid.x, topMid.y, intersect.x, intersect.y};
            }
        } else if(edge == Edge.BOTTOM) {
            vertices = new float[]{center.x, center.y, topMid.x, topMid.y, topLeft.x, topLeft.y, bottomLeft.x, bottomLeft.y, intersect.x, intersect.y};
        } else if(edge == Edge.LEFT) {
            vertices = new float[]{center.x, center.y, topMid.x, topMid.y, topLeft.x, topLeft.y, intersect.x, intersect.y};
        } else if(edge == Edge.RIGHT) {
            vertices = new float[]{center.x, center.y, topMid.x, topMid.y, topLeft.x, topLeft.y, bottomLeft.x, bottomLeft.y, bottomRight.x, bottomRight.y, intersect.x, intersect.y};
        } else {
            vertices = null;
        }
    }

    public void drawRing(Batch batch, float posX, float posY, float width, float height){
        // For a square region with side w, the sprite is rotated 90° about (0, 0) and scaled by s.
        // It then covers x from drawX + w - s·w to drawX + w, which works out to exactly posX to
        // posX + s·w.
        drawX = posX - (1 - fillRatio)*this.width;
        drawY = posY;
        if (progress != 0) {
            // The outline is rebuilt, triangulated and wrapped in a new sprite on every call; the
            // batch, width and height arguments are not read.
            setProgress(progress);
            ShortArray triangles = new com.badlogic.gdx.math.EarClippingTriangulator().computeTriangles(vertices);
            com.badlogic.gdx.graphics.g2d.PolygonRegion polygonRegion = new com.badlogic.gdx.graphics.g2d.PolygonRegion(texture, vertices, triangles.toArray());
            com.badlogic.gdx.graphics.g2d.PolygonSprite polygonSprite = new com.badlogic.gdx.graphics.g2d.PolygonSprite(polygonRegion);
            // fromX and fromY are not assigned in this class, so rotation and scale pivot on the
            // polygon's (0, 0) corner.
            polygonSprite.setOrigin(fromX, fromY);
            polygonSprite.setPosition(drawX + this.width, drawY);
            // The 90° turn moves the sweep's start from the top middle to the left middle of the
            // drawn image.
            polygonSprite.setRotation(90);
            polygonSprite.setScale(fillRatio);
            shapeBatch.begin();
            polygonSprite.draw(shapeBatch);
            shapeBatch.end();
        }
    }

    float toDegrees(float angle){
        // 57.29578 is 180 / π.
        return 57.29578f * angle;
    }
    float toRadians(float angle){
        return (float)Math.PI / 180f * angle;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        if(vertices != null) {
            drawRing(batch, x, y, width, height);
        }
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
}
