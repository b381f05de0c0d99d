/*
 * Shows a countdown panel that slides in from the right screen edge. It holds a background, a
 * circular cover, a shrinking SweepRing, an inner circle sprite, a half-transparent label icon and
 * the remaining whole seconds. update starts a countdown, picks the inner sprite and label from
 * the event code and key, and parks the panel just off screen. tick then counts down and moves the
 * panel, and draw renders it. draw begins and ends the caller's batch itself around the ring's own
 * drawing, so the batch must not already be drawing when draw is called.
 */
package app.crystal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class CrystalWidget {
    static final int PANEL_WIDTH = 420;
    static final int PANEL_HEIGHT = 198;
    float timeLeft = 0;
    /**
     * Set in update so that timeLeft * degreesPerCrystal / 360 starts at 1 and falls to 0 as tick
     * counts down.
     */
    float degreesPerCrystal = 6;
    float scale = 0.8f;
    Color color = Color.valueOf("21ccb3");
    GameAssets assets;
    TextureRegion foodTexture;
    TextureRegion glowTexture;
    TextureRegion coinTexture;
    Sprite labelSprite, iconSprite, valueSprite;
    float posX;
    float posY;
    GlyphLayout layout;
    SweepRing ring;
    ShapeRenderer shapeRenderer;

    public CrystalWidget(GameAssets assets) {
        this.assets = assets;
        // Scales with screen width: 1080 px gives 0.8, 2160 px gives 1.6.
        scale = Gdx.graphics.getWidth() * scale / 1080;
        foodTexture = assets.functionCountdownBg;
        glowTexture = assets.functionCountdownCircleCover;
        coinTexture = assets.functionCountdownCircle;
        labelSprite = new Sprite(assets.icFunctionCrystal);
        posX = Gdx.graphics.getWidth();
        posY = 200f * scale;

        layout = new GlyphLayout();
        ring = new SweepRing(assets.functionCountdownCircle, scale);
        iconSprite = new Sprite(assets.functionCountdownCircleCover);
        valueSprite = new Sprite(assets.functionCountdownInnerCircle1);
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);
        if (timeLeft > 0) degreesPerCrystal = 360f / timeLeft;
    }

    public void dispose() {
        ring.dispose();
        shapeRenderer.dispose();
    }

    public void update(float timeLeft, Integer event, String eventKey) {
        this.timeLeft = timeLeft;
        // update(10, ...) gives 36 degrees per second.
        degreesPerCrystal = 360f / this.timeLeft;
        // A null event keeps the current colour and inner sprite; codes other than 1 and 2 fall to
        // the default pair.
        if (event != null) {
            switch (event) {
                case 1:
                    color = Color.valueOf("21ccb3");
                    valueSprite = new Sprite(assets.functionCountdownInnerCircle1);
                    break;
                case 2:
                    color = Color.valueOf("4571d6");
                    valueSprite = new Sprite(assets.functionCountdownInnerCircle2);
                    break;
                default:
                    color = Color.valueOf("ec0972");
                    valueSprite = new Sprite(assets.functionCountdownInnerCircle3);
                    break;
            }
        }
        // 100 px past the right edge, so draw hides the panel until tick slides it in.
        posX = Gdx.graphics.getWidth() + 100;
        posY = Gdx.graphics.getHeight() * 0.425f;
        // Matched case-sensitively; an unmatched key keeps the previous label.
        if (FoodFunction.HOLD_TOUCH_TO_GET_CRYSTAL.equals(eventKey)) {
            labelSprite = new Sprite(assets.icFunctionPatCrystal);
        } else if (FoodFunction.CLICK_TO_GET_MULTIPLE_CRYSTAL.equals(eventKey)) {
            labelSprite = new Sprite(assets.icFunctionCrystal);
        } else if (FoodFunction.CLICK_TO_GET_VOUCHER.equals(eventKey)) {
            labelSprite = new Sprite(assets.icFunctionPatVoucher);
        }
    }

    // Slides the panel in while the countdown runs and back out once it has ended.
    public void tick(float dt) {
        if(timeLeft > 0) {
            timeLeft -= dt;
            // Slides left at 600 px/s until it reaches the target. With a 1080 px screen and scale
            // 0.8, the target is 1080 - 336 + 128 = 872. The last step may overshoot by up to one
            // frame's movement.
            if (posX > Gdx.graphics.getWidth() - PANEL_WIDTH * scale + 160f * scale) {
                posX -= 600f * dt;
            }
        } else {
            // Leaves twice as fast, stopping once at or past the right edge.
            if (posX < Gdx.graphics.getWidth()){
                posX += 1200f * dt;
            }
        }
    }

    public void draw(Batch batch) {
        // At or left of the edge it still draws, so the panel is visible through the whole
        // slide-out.
        if (posX > Gdx.graphics.getWidth()) return;
        // The circle sits 30 * scale from the panel's left and is centred vertically: (background
        // height - circle height) / 2 * scale.
        float radius = coinTexture.getRegionWidth() * scale / 2;
        batch.begin();
        batch.draw(foodTexture, posX, posY, 0, 0, foodTexture.getRegionWidth(), foodTexture.getRegionHeight(), scale, scale, 0);
        // Inset by 0.25 px and shrunk by 0.5 px.
        iconSprite.setBounds(posX + 30 * scale + 0.25f, posY + (foodTexture.getRegionHeight() - coinTexture.getRegionHeight()) / 2f * scale + 0.25f, 2 * radius - 0.5f, 2 * radius - 0.5f);
        iconSprite.draw(batch);
        // Ended before the ring draws, because the ring draws through its own PolygonSpriteBatch.
        batch.end();

        // Example: after update(10) and 4 s of ticks, 6 * 36 / 360 = 0.6; Math.max keeps the value
        // from going below 0 once time runs out.
        ring.setProgress(Math.max(0, timeLeft * degreesPerCrystal / 360f));
        ring.draw(batch, posX + 30 * scale, posY + (foodTexture.getRegionHeight() - coinTexture.getRegionHeight()) / 2f * scale, 2 * radius, 2 * radius);

        batch.begin();
        // Inset by 25 * scale / 2 on each side, so the inner circle is 25 * scale smaller.
        valueSprite.setBounds(posX + 30 * scale + 25 * scale / 2, posY + (foodTexture.getRegionHeight() - coinTexture.getRegionHeight()) / 2f * scale + 25 * scale / 2, 2 * radius - 25 * scale, 2 * radius - 25 * scale);
        valueSprite.draw(batch);
        batch.end();

        batch.begin();
        labelSprite.setAlpha(0.5f);
        labelSprite.setScale(scale);
        labelSprite.setCenter(posX + 30 * scale + radius, posY + (foodTexture.getRegionHeight() - coinTexture.getRegionHeight()) / 2f * scale + radius);
        labelSprite.draw(batch);

        assets.fontMedium40.setColor(Color.WHITE);
        if (timeLeft < 6 && timeLeft < 4) {
        }
        // The cast truncates, so 5.9 s shows "5", and the label is centred on the circle from the
        // layout's measured size.
        layout.setText(assets.fontMedium40, "" + (int) timeLeft);
        assets.fontMedium40.draw(batch, layout, posX + 30 * scale + radius - layout.width / 2, posY + (foodTexture.getRegionHeight() - coinTexture.getRegionHeight()) / 2f * scale + radius + layout.height / 2);

        batch.end();
    }
}
