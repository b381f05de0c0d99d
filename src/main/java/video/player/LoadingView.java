/*
 * Vertical, centered loading indicator: a looping two-frame logo animation above a gray text line
 * that shows progress. It starts hidden. Its setVisibility override starts the animation whenever
 * the view is shown and stops it when set to GONE, so callers only toggle visibility.
 */
package video.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.BitmapHelper;
import app.util.DisplayUtil;

import java.io.IOException;

public class LoadingView extends LinearLayout {
    /**
     * Base text. setProgress appends a colon, the value and a percent sign, so 42 shows
     * Loading:42%.
     */
    private String loadingMessage = "Loading";

    private TextView loadingText;

    private ImageView logoView;

    private Context context;

    private AnimationDrawable frameAnimation;

    public LoadingView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // This runs before loadFrames, so frameAnimation is still null and the override's null
        // check skips the animation.
        setVisibility(View.GONE);
        initLogo();
        initText();
        loadFrames();
    }

    private void startAnimation() {
        // The guards make repeated start and stop calls harmless and cover a missing
        // frameAnimation.
        if (frameAnimation != null && !frameAnimation.isRunning()) {
            frameAnimation.start();
        }
    }

    private void stopAnimation() {
        if (frameAnimation != null && frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
    }

    private void initLogo() {
        logoView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context,
				71), DisplayUtil.dpToPx(context, 43));
        addView(logoView, layoutParams);
    }

    private void initText() {
        loadingText = new TextView(context);
        loadingText.setText(loadingMessage);
        loadingText.setTextColor(Color.GRAY);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setPadding(DisplayUtil.dpToPx(context, 4), 0, 0, 0);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DisplayUtil.dpToPx(context, 2);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingText, layoutParams);
    }

    private void loadFrames() {
        frameAnimation = new AnimationDrawable();
        try {
            // Frame one shows for 1180 ms and frame two for 200 ms, repeating. If an asset fails,
            // the stack trace is printed and the logo gets no background, but frameAnimation stays
            // non-null and can still be started.
            Drawable frame1 = BitmapHelper.decodeToDrawable(context.getAssets().open("video/logo1.png"));
            frameAnimation.addFrame(frame1, 1180);
            Drawable frame2 = BitmapHelper.decodeToDrawable(context.getAssets().open("video/logo2.png"));
            frameAnimation.addFrame(frame2, 200);
            frameAnimation.setOneShot(false);
            logoView.setBackgroundDrawable(frameAnimation);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setProgress(int progress) {
        // The value is shown as given, with no range check.
        loadingText.setText(loadingMessage + ":" + progress +"%");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than GONE, including INVISIBLE, starts the animation.
        if (visibility == View.GONE) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }
}
