package app.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * <p>
 * A variation of the {@link Animation} class that is written specifically for "setting" the
 * transformations of a View as opposed to "animating" the transformations.
 * </p>
 * 
 * <p>
 * Each change of a transformation property invalidates the affected area of the parent view,
 * so {@link View#invalidate()} does not need to be called explicitly.
 * </p>
 */
final public class ViewTransformer extends Animation {

    /**
     * Whether this platform is pre-Honeycomb (API level below 11)
     */
    public static final boolean isPreHoneycomb = Integer.valueOf(android.os.Build.VERSION.SDK) < 11;

    /**
     * Keyed weakly by view, so the cache never keeps a view alive, and it holds at most one
     * transformer per view.
     */
    private static final WeakHashMap<View, ViewTransformer> instances = new WeakHashMap<View, ViewTransformer>();
    /**
     * Weak because the view holds this object as its animation; every method below must cope with
     * the reference being cleared.
     */
    private final WeakReference<View> viewRef;
    private final RectF oldBounds = new RectF();
    private final RectF newBounds = new RectF();
    private final Matrix matrix = new Matrix();
    private final Camera camera = new Camera();
    private boolean hasPivot;
    private float rotationX, rotationY, rotationZ, translationX, translationY, pivotX, pivotY;
    /**
     * Identity defaults: scale 1, alpha 1 and zero rotation or translation leave the view as laid
     * out.
     */
    private float scaleX = 1.0f, scaleY = 1.0f;
    private float alpha = 1.0f;

    /**
     * The cached transformer is reused only while it is still the view's current animation; if
     * another animation replaced it, a new one with default properties is installed and earlier
     * values are lost.
     */
    public static ViewTransformer of(View view) {
        ViewTransformer viewTransformer = instances.get(view);
        if (viewTransformer == null || viewTransformer != view.getAnimation()) {
            viewTransformer = new ViewTransformer(view);
            instances.put(view, viewTransformer);
        }
        return viewTransformer;
    }

    private ViewTransformer(View view) {
        // Zero duration with fill-after keeps the transformation applied after the first frame, so
        // the properties behave as static settings rather than an animation.
        setDuration(0);
        setFillAfter(true);
        // Installing itself as the view's animation is what makes applyTransformation run when the
        // view draws.
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Alpha does not move the bounds, so only the view itself is invalidated.
     */
    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        // Runs on the first call even when the value matches, because it switches from the centre
        // pivot to explicit pivots; pivotY then becomes its stored value (0 if never set).
        if (!hasPivot || this.pivotX != pivotX) {
            updateOldBounds();
            hasPivot = true;
            this.pivotX = pivotX;
            invalidateNewBounds();
        }
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        if (!hasPivot || this.pivotY != pivotY) {
            updateOldBounds();
            hasPivot = true;
            this.pivotY = pivotY;
            invalidateNewBounds();
        }
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float rotationZ) {
        if (this.rotationZ != rotationZ) {
            // Order matters: the old bounds are captured before the field changes and invalidated
            // together with the new ones after, so both areas repaint.
            updateOldBounds();
            this.rotationZ = rotationZ;
            invalidateNewBounds();
        }
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        if (this.rotationX != rotationX) {
            updateOldBounds();
            this.rotationX = rotationX;
            invalidateNewBounds();
        }
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            updateOldBounds();
            this.rotationY = rotationY;
            invalidateNewBounds();
        }
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            updateOldBounds();
            this.scaleX = scaleX;
            invalidateNewBounds();
        }
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            updateOldBounds();
            this.scaleY = scaleY;
            invalidateNewBounds();
        }
    }

    public int getScrollX() {
        View view = viewRef.get();
        return view == null ? 0 : view.getScrollX();
    }

    /**
     * Scroll goes straight to the view and is not part of the transform matrix.
     */
    public void setScrollX(int value) {
        View view = viewRef.get();
        if (view != null) {
            view.scrollTo(value, view.getScrollY());
        }
    }

    public int getScrollY() {
        View view = viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    public void setScrollY(int value) {
        View view = viewRef.get();
        if (view != null) {
            view.scrollTo(view.getScrollX(), value);
        }
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            updateOldBounds();
            this.translationX = translationX;
            invalidateNewBounds();
        }
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            updateOldBounds();
            this.translationY = translationY;
            invalidateNewBounds();
        }
    }

    /**
     * Layout left plus translation; scale and rotation are ignored. For example, left 100 and
     * translationX 20 give 120.
     */
    public float getX() {
        View view = viewRef.get();
        return (view == null) ? 0 : view.getLeft() + translationX;
    }

    /**
     * Stored as translation relative to layout left. For example, x 150 with left 100 sets
     * translationX to 50.
     */
    public void setX(float x) {
        View view = viewRef.get();
        if (view != null) {
            setTranslationX(x - view.getLeft());
        }
    }

    public float getY() {
        View view = viewRef.get();
        return (view == null) ? 0 : view.getTop() + translationY;
    }

    public void setY(float y) {
        View view = viewRef.get();
        if (view != null) {
            setTranslationY(y - view.getTop());
        }
    }

    /**
     * Updates the bounding rectangle with the bounds of this view, as specified by the current
     * matrix and properties of this view. This method should be called right before a change is
     * about to be made to the transformation matrix. The {@link #invalidateNewBounds()} method
     * will apply the new transformation matrix and union the bounding rect accordingly.
     */
    private void updateOldBounds() {
        View view = viewRef.get();
        if (view != null) {
            calculateBounds(oldBounds, view);
        }
    }

    /**
     * Invalidate both the previous bounding rectangle, and the new bounding rectangle calculated
     * from the new matrix and properties of this view. This method should be called right after
     * the new transformation matrix is applied to the view.
     */
    private void invalidateNewBounds() {
        View view = viewRef.get();
        // With no parent there is nothing to invalidate.
        if (view != null && view.getParent() != null) {
            final RectF newBounds = this.newBounds;
            calculateBounds(newBounds, view);
            // The union covers where the view was and where it now is; floor and ceil round
            // outward, so 10.4..20.2 invalidates 10..21.
            newBounds.union(oldBounds);
            ((View) view.getParent()).invalidate((int) Math.floor(newBounds.left),
                    (int) Math.floor(newBounds.top),
                    (int) Math.ceil(newBounds.right),
                    (int) Math.ceil(newBounds.bottom));
        }
    }

    /**
     * Calculates the bounding rectangle based on the given view and its parameters.
     * 
     * @param bounds The bounding rectangle to be modified.
     * @param view The view containing the matrix and parameters with which to calculate the
     *            bounding rectangle
     */
    private void calculateBounds(RectF bounds, View view) {
        // Starts from the untransformed view in its own coordinates, maps it through the matrix,
        // then shifts it into parent coordinates by left and top.
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        // Shared scratch matrix, overwritten on every call.
        Matrix m = matrix;
        m.reset();
        applyTransform(m, view);
        m.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());

        // In case the width/height are negative, need to sort the left/right and/or top/bottom
        if (bounds.right < bounds.left) {
            final float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    private void applyTransform(Matrix m, View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        // Without an explicit pivot the centre is used; a 200x100 view pivots at (100, 50).
        final float pX = hasPivot ? pivotX : w / 2f;
        final float pY = hasPivot ? pivotY : h / 2f;

        final float rX = rotationX;
        final float rY = rotationY;
        final float rZ = rotationZ;
        if ((rX != 0) || (rY != 0) || (rZ != 0)) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ);
            camera.getMatrix(m);
            camera.restore();
            // Camera rotation turns about the origin, so the pivot is moved to the origin first
            // and back afterwards.
            m.preTranslate(-pX, -pY);
            m.postTranslate(pX, pY);
        }

        // Scale matrix, keeping the pivot in place
        final float sX = scaleX;
        final float sY = scaleY;
        // Scales about the origin, then shifts so the pivot stays fixed. With w 200, pX 100 and sX
        // 2: sPX = -(0.5 * 200) = -100, so x 100 maps to 200 - 100 = 100.
        if ((sX != 1.0f) || (sY != 1.0f)) {
            m.postScale(sX, sY);
            final float sPX = -(pX / w) * ((w * sX) - w);
            final float sPY = -(pY / h) * ((h * sY) - h);
            m.postTranslate(sPX, sPY);
        }

        // Finally, apply the translation to the matrix
        m.postTranslate(translationX, translationY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Called on each frame; if the view is gone, t is left untouched.
        View view = viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            applyTransform(t.getMatrix(), view);
        }
    }
}
