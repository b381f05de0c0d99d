/*
 * Plays a daily gift animation. create builds two frame sequences from texture atlases, fits them
 * to the screen width at a 640:960 ratio and centers them vertically. render then draws a
 * backdrop, the gift frame and, on top, the ray frame for the elapsed time. The screen installs
 * itself as input processor and claims every touch-down. Resources built in create are released in
 * dispose.
 */
package app.reward;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationListener;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import game.view.RepeatAnimation;

public class DailyGiftScreen extends InputAdapter implements ApplicationListener {
    private static final float REF_WIDTH = 640f;
    private static final float REF_HEIGHT = 960f;
    private static final float FRAME_DURATION = 0.08f;
    /**
     * Seconds since create, summed from frame deltas. Both animations are sampled with this one
     * clock, so they stay in step.
     */
    private float stateTime;
    private TextureAtlas giftAtlas;
    private TextureAtlas rayAtlas;
    private RepeatAnimation giftAnim;
    private RepeatAnimation rayAnim;
    private SpriteBatch batch;
    private Sprite backdrop;
    private BitmapFont font;

    private float offsetY = 0;
    private String variant = "1";
    private int dayIndex = 0;


    public DailyGiftScreen(int index, String giftItem) {
        this.dayIndex = index;
        this.variant = giftItem;
    }

    @Override
    public void create() {
        Gdx.input.setInputProcessor(this);
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Futura-CondensedMedium.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 100;
        font = generator.generateFont(parameter);
        generator.dispose();
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        stateTime = 0;
        giftAtlas = new TextureAtlas(Gdx.files.internal("images/animations/dailygift.atlas/dailygift.txt"));
        rayAtlas = new TextureAtlas(Gdx.files.internal("images/animations/ray.atlas/ray.txt"));
        Sprite[] giftFrames = new Sprite[13];
        float animImageWHRate = 640f / 960;
        // This height keeps the 640:960 ratio at full width. On a 1080x1920 screen it is 1080 /
        // 0.6667 = 1620, and offsetY is (1920 - 1620) / 2 = 150. offsetY goes negative when the
        // screen is shorter than this height, cropping top and bottom equally.
        float newAnimImageHeight = screenWidth / animImageWHRate;
        offsetY = (screenHeight - newAnimImageHeight) / 2;
        System.out.println("animImageWHRate=" + animImageWHRate + ", newAnimImageHeight=" + newAnimImageHeight + ", offsetY=" + offsetY);
        // Atlas frames 14 to 26 fill array slots 0 to 12 through the i - 14 shift, each stretched
        // to the same centered box.
        for (int i = 14; i < 27; i++) {
            giftFrames[i - 14] = giftAtlas.createSprite("dailyGift00" + i + "");
            giftFrames[i - 14].setBounds(0, offsetY, screenWidth, newAnimImageHeight);
        }
        String backdropKey = dayIndex == 1 ? "" : "";
        backdrop = giftAtlas.createSprite(backdropKey);
        backdrop.setBounds(0, offsetY, screenWidth, newAnimImageHeight);
        giftAnim = new RepeatAnimation(FRAME_DURATION, giftFrames, 1);
        Sprite[] rayFrames = new Sprite[13];
        rayFrames[0] = rayAtlas.createSprite("");
        rayFrames[0].setBounds(0, offsetY, screenWidth, newAnimImageHeight);
        rayFrames[1] = rayAtlas.createSprite("");
        rayFrames[1].setBounds(0, offsetY, screenWidth, newAnimImageHeight);
        rayFrames[2] = rayAtlas.createSprite("");
        rayFrames[2].setBounds(0, offsetY, screenWidth, newAnimImageHeight);
        rayFrames[3] = rayAtlas.createSprite("");
        rayFrames[3].setBounds(0, offsetY, screenWidth, newAnimImageHeight);
        // Slots 0 to 3 are already filled above, so this loop starts at 18. It keeps the same i -
        // 14 shift and fills slots 4 to 12, completing the 13 frames.
        for (int i = 18; i < 27; i++) {
            rayFrames[i - 14] = rayAtlas.createSprite("" + i + "");
            rayFrames[i - 14].setBounds(0, offsetY, screenWidth, newAnimImageHeight);
        }
        rayAnim = new RepeatAnimation(FRAME_DURATION, rayFrames, 1);
        batch = new SpriteBatch();
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // color and depth buffers
        Gdx.gl.glClear(16640);
        stateTime += Gdx.graphics.getDeltaTime();
        // The projection is rebuilt every frame from the current window size, so the empty resize
        // needs no camera handling.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.begin();
        // Draw order sets the layering: backdrop at the back, then the gift, with the ray frame
        // drawn last and therefore on top.
        backdrop.draw(batch);
        Sprite giftFrame = (Sprite) giftAnim.getKeyFrame(stateTime, false);
        giftFrame.draw(batch);
        Sprite rayFrame = (Sprite) rayAnim.getKeyFrame(stateTime, false);
        rayFrame.draw(batch);
        batch.end();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Returning true marks every touch-down as handled.
        return true;

    }

    @Override
    public void dispose() {
        // Sprites taken from the atlases share the atlas textures, so disposing the two atlases
        // also frees every frame.
        batch.dispose();
        giftAtlas.dispose();
        rayAtlas.dispose();
        font.dispose();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
