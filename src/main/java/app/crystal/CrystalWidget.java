package app.crystal;

import display.DisplayInfo;
import graphics.Color2;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.g_2;
import com.badlogic.gdx.graphics.g2d.s_2;
import com.badlogic.gdx.graphics.g2d.x_2;
import com.badlogic.gdx.graphics.glutils.r_2;

/**
 * Countdown panel that slides in from the right edge, with a ring over its circle showing the
 * fraction of the countdown still left.
 */
public class CrystalWidget {
    static final int PANEL_WIDTH = 420;
    static final int PANEL_HEIGHT = 198;
    float timeLeft = 0;
    float degreesPerCrystal = 6;
    float scale = 0.8f;
    Color2 color = Color2.fromHex("21ccb3");
    GameAssets assets;
    x_2 foodTexture;
    x_2 glowTexture;
    x_2 coinTexture;
    s_2 labelSprite, iconSprite, valueSprite;
    float posX;
    float posY;
    g_2 layout;
    SweepRing ring;
    r_2 shapeRenderer;

    public CrystalWidget(GameAssets assets) {
        this.assets = assets;
        // Scales the 0.8 default by screen width against 1080. A 1080-wide screen gives 0.8 and a
        // 1440-wide one about 1.07.
        scale = DisplayInfo.info.width() * scale / 1080;
        foodTexture = assets.functionCountdownBg;
        glowTexture = assets.functionCountdownCircleCover;
        coinTexture = assets.functionCountdownCircle;
        labelSprite = new s_2(assets.icFunctionCrystal);
        posX = DisplayInfo.info.width();
        posY = 200f * scale;

        layout = new g_2();
        ring = new SweepRing(assets.functionCountdownCircle, scale);
        iconSprite = new s_2(assets.functionCountdownCircleCover);
        valueSprite = new s_2(assets.functionCountdownInnerCircle1);
        shapeRenderer = new r_2();
        shapeRenderer.a(true);
        degreesPerCrystal = 360f / timeLeft;
    }

    public void update(float timeLeft, Integer event, String eventKey) {
        this.timeLeft = timeLeft;
        // The ring fraction is timeLeft * degreesPerCrystal / 360, which is time left over the
        // duration passed here. After update(10) and 4 s of ticks that is 6 * 36 / 360 = 0.6.
        degreesPerCrystal = 360f / this.timeLeft;
        // A null event keeps the current colour and inner circle. 1 and 2 pick their own, and any
        // other value picks the third.
        if (event != null) {
            switch (event) {
                case 1:
                    color = Color2.fromHex("21ccb3");
                    valueSprite = new s_2(assets.functionCountdownInnerCircle1);
                    break;
                case 2:
                    color = Color2.fromHex("4571d6");
                    valueSprite = new s_2(assets.functionCountdownInnerCircle2);
                    break;
                default:
                    color = Color2.fromHex("ec0972");
                    valueSprite = new s_2(assets.functionCountdownInnerCircle3);
                    break;
            }
        }
        // Restarts 100 px past the right edge so the panel slides in on the following ticks.
        posX = DisplayInfo.info.width() + 100;
        posY = DisplayInfo.info.height() * 0.425f;
        // Matching is case-sensitive, and an unknown key keeps the previous label.
        if (FoodFunction.HOLD_TOUCH_TO_GET_CRYSTAL.equals(eventKey)) {
            labelSprite = new s_2(assets.icFunctionPatCrystal);
        } else if (FoodFunction.CLICK_TO_GET_MULTIPLE_CRYSTAL.equals(eventKey)) {
            labelSprite = new s_2(assets.icFunctionCrystal);
        } else if (FoodFunction.CLICK_TO_GET_VOUCHER.equals(eventKey)) {
            labelSprite = new s_2(assets.icFunctionPatVoucher);
        }
    }

    // Slides the panel in while the countdown runs and back out once it has ended.
    public void tick(float dt) {
        if(timeLeft > 0) {
            timeLeft -= dt;
            // Stops once 260 * scale px of the panel show. At scale 0.8 on a 1080 screen that is
            // posX 872 (1080 - 336 + 128).
            if (posX > DisplayInfo.info.width() - PANEL_WIDTH * scale + 160f * scale) {
                posX -= 600f * dt;
            }
        } else {
            if (posX < DisplayInfo.info.width()){
                // Slides out at 1200 px/s, twice the entry speed.
                posX += 1200f * dt;
            }
        }
    }

    public void draw(b_2 batch) {
        // Skips drawing while the panel lies entirely past the right edge.
        if (posX > DisplayInfo.info.width()) return;
        float radius = coinTexture.x() * scale / 2;
        batch.a();
        batch.a(foodTexture, posX, posY, 0, 0, foodTexture.x(), foodTexture.y(), scale, scale, 0);
        iconSprite.a(posX + 30 * scale + 0.25f, posY + (foodTexture.y() - coinTexture.y()) / 2f * scale + 0.25f, 2 * radius - 0.5f, 2 * radius - 0.5f);
        iconSprite.a(batch);
        batch.b();

        // Clamped at 0 because tick can push timeLeft below 0 by up to one frame's dt.
        ring.setProgress(Math.max(0, timeLeft * degreesPerCrystal / 360f));
        // The ring is drawn between the batch blocks because SweepRing renders through its own
        // batch.
        ring.draw(batch, posX + 30 * scale, posY + (foodTexture.y() - coinTexture.y()) / 2f * scale, 2 * radius, 2 * radius);

        batch.a();
        valueSprite.a(posX + 30 * scale + 25 * scale / 2, posY + (foodTexture.y() - coinTexture.y()) / 2f * scale + 25 * scale / 2, 2 * radius - 25 * scale, 2 * radius - 25 * scale);
        valueSprite.a(batch);
        batch.b();

        batch.a();
        labelSprite.g(0.5f);
        labelSprite.k(scale);
        labelSprite.c(posX + 30 * scale + radius, posY + (foodTexture.y() - coinTexture.y()) / 2f * scale + radius);
        labelSprite.a(batch);

        assets.fontMedium40.a(Color2.WHITE);
        if (timeLeft < 6 && timeLeft < 4) {
        }
        // The cast truncates, so 5.9 s shows "5" and the last second shows "0".
        layout.a(assets.fontMedium40, "" + (int) timeLeft);
        assets.fontMedium40.a(batch, layout, posX + 30 * scale + radius - layout.b / 2, posY + (foodTexture.y() - coinTexture.y()) / 2f * scale + radius + layout.c / 2);

        batch.b();
    }
}
