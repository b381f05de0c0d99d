/*
 * Runs a lottery reveal. setItem arms a round and the box animation opens; at box frame 8 the won
 * item appears, plays a sound for its type, and follows a short curve while pulsing in size. At
 * box frame 16 the listener is told the round has finished. Assets are queued in create and loaded
 * step by step during render through an AssetManager, and loadAssets turns each finished asset
 * into a sprite or animation. Two clocks drive drawing: boxTime for the box, and rayTime, shared
 * by the ray and star layers, which only runs while the box is past frame 6.
 */
package app.reward;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationListener;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;

import app.crystal.MapSpec;

import game.view.RepeatAnimation;

import java.util.Random;

public class LotteryScreen extends InputAdapter implements ApplicationListener {
    private static final float DESIGN_WIDTH = 960f;
    private static final float DESIGN_HEIGHT = 1704f;
    private static final float FRAME_DURATION = 0.1f;
    /**
     * Animation clocks in seconds. render draws a layer only when its clock is zero or above, so
     * the small negative start keeps both layers hidden until a round begins.
     */
    private float boxTime;
    private float rayTime;
    private RepeatAnimation boxAnim;
    private RepeatAnimation rayAnim;
    private RepeatAnimation starAnim;
    private SpriteBatch batch;
    private Sprite bgSprite;
    private AssetManager assets;
    /**
     * Item from the latest setItem. currentItem is the one whose sprite and path are built, and
     * loadAssets rebuilds both when the two differ.
     */
    private LotteryItem pendingItem;
    private LotteryItem currentItem;
    private Sprite itemSprite;
    /**
     * Side of the item box in pixels. The +110 in render is half of this and centers the sprite on
     * the path point.
     */
    private final float itemSize = 220;
    private float offsetY = 0;
    private float animHeight = 0;
    /**
     * Design-space lift of the item path, scaled to the screen in create.
     */
    private float itemOffset = 120f;

    Sound foodSound;
    Sound addonSound;
    Bezier<Vector2> path;
    ShapeRenderer shapeRenderer;

    /**
     * Per-round flags that make the spawn step and onFinished each run once; setItem clears them.
     */
    boolean spawned = false;
    boolean finished = false;
    final Vector2 itemPosition = new Vector2();
    MapSpec game;
    LotteryListener listener;


    public LotteryScreen(MapSpec game, LotteryListener listener) {
        this.game = game;
        this.listener = listener;

    }


    @Override
    public void create() {
        Gdx.input.setInputProcessor(this);
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setColor(Color.WHITE);
        foodSound = Gdx.audio.newSound(Gdx.files.internal("sounds/lottery_food.mp3"));
        addonSound = Gdx.audio.newSound(Gdx.files.internal("sounds/lottery_addon.mp3"));

        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        boxTime = -0.00001f;
        rayTime = -0.00001f;
        assets = new AssetManager();
        // Loading is only queued here; the assets arrive over later render calls through
        // assets.update.
        assets.load("images/animations/lottery.atlas/bg_blue_dark.png", Texture.class);
        assets.load("images/animations/lottery.atlas/box.txt", TextureAtlas.class);
        assets.load("images/animations/lottery.atlas/mystery_goods.txt", TextureAtlas.class);
        assets.load("images/animations/lottery.atlas/ray.txt", TextureAtlas.class);
        assets.load("images/animations/lottery.atlas/stars.txt", TextureAtlas.class);
        float animImageWHRate = DESIGN_WIDTH / DESIGN_HEIGHT;
        // On a 1080x1920 screen, animHeight is 1080 * 1704 / 960 = 1917, offsetY is (1920 - 1917)
        // / 2 = 1.5, and itemOffset becomes 1080 / 960 * 120 = 135.
        animHeight = screenWidth / animImageWHRate;
        itemOffset = screenWidth / DESIGN_WIDTH * itemOffset;
        offsetY = (screenHeight - animHeight) / 2;
        System.out.println("animImageWHRate=" + animImageWHRate + ", newAnimImageHeight=" + animHeight + ", offsetY=" + offsetY);
        batch = new SpriteBatch();


    }

    /**
     * Called every frame to build whatever has finished loading. Each guard makes its build happen
     * once, except the item sprite, which follows the pending item.
     */
    private void loadAssets() {
        if (bgSprite == null && assets.isLoaded("images/animations/lottery.atlas/bg_blue_dark.png")) {
            bgSprite = new Sprite(assets.get("images/animations/lottery.atlas/bg_blue_dark.png", Texture.class));
            bgSprite.setBounds(0, offsetY, Gdx.graphics.getWidth(), animHeight);
        }
        if (assets.isLoaded("images/animations/lottery.atlas/mystery_goods.txt")) {
            // A new valid pending item replaces the current one, so its sprite and path are
            // rebuilt below.
            if (itemSprite != null && LotteryItem.isValid(currentItem) && currentItem != pendingItem) {
                itemSprite = null;
            }
            if (itemSprite == null) {
                if (LotteryItem.isValid(pendingItem)) {
                    TextureAtlas atlas = assets.get("images/animations/lottery.atlas/mystery_goods.txt", TextureAtlas.class);
                    itemSprite = new Sprite(atlas.findRegion(pendingItem.regionName));
                    currentItem = pendingItem;
                    // Three control points make a quadratic curve starting near the bottom-left
                    // corner of a centered itemSize box, lowered by itemOffset. The curve bends
                    // toward a point 10 pixels higher and ends 15 pixels below the start and 3 to
                    // the left.
                    path = new Bezier<Vector2>(new Vector2[]{
                            new Vector2((Gdx.graphics.getWidth() - itemSize) / 2, (Gdx.graphics.getHeight() - itemSize) / 2 - itemOffset + 50),
                            new Vector2((Gdx.graphics.getWidth() - itemSize) / 2, (Gdx.graphics.getHeight() - itemSize) / 2 - itemOffset + 60),
                            new Vector2((Gdx.graphics.getWidth() - itemSize) / 2 - 3, (Gdx.graphics.getHeight() - itemSize) / 2 - itemOffset + 35)
                    });
                }
            }
        }
        if (boxAnim == null) {
            if (assets.isLoaded("images/animations/lottery.atlas/box.txt")) {
                com.badlogic.gdx.utils.Array<Sprite> frames = assets.get("images/animations/lottery.atlas/box.txt", TextureAtlas.class).createSprites();
                for (Sprite frame : frames) {
                    frame.setBounds(0, offsetY, Gdx.graphics.getWidth(), animHeight);
                }
                boxAnim = new RepeatAnimation(FRAME_DURATION, frames, 1);
            }
            // While the box animation is still missing, a valid pending item keeps boxTime pinned
            // at 0. The box therefore starts from its first frame once its atlas arrives.
            if (LotteryItem.isValid(pendingItem)) {
                boxTime = 0;
            }
        }
        if (rayAnim == null) {
            if (assets.isLoaded("images/animations/lottery.atlas/ray.txt")) {
                com.badlogic.gdx.utils.Array<Sprite> frames = assets.get("images/animations/lottery.atlas/ray.txt", TextureAtlas.class).createSprites();
                for (Sprite frame : frames) {
                    frame.setBounds(0, offsetY, Gdx.graphics.getWidth(), animHeight);
                }
                rayAnim = new RepeatAnimation(FRAME_DURATION, frames, 1);
            }
        }
        if (starAnim == null) {
            if (assets.isLoaded("images/animations/lottery.atlas/stars.txt")) {
                com.badlogic.gdx.utils.Array<Sprite> frames = assets.get("images/animations/lottery.atlas/stars.txt", TextureAtlas.class).createSprites();
                for (Sprite frame : frames) {
                    frame.setBounds(0, offsetY, Gdx.graphics.getWidth(), animHeight);
                }
                starAnim = new RepeatAnimation(FRAME_DURATION, frames, 1);
            }
        }
    }

    @Override
    public void render() {
        // update loads a slice of the queued assets each frame. loadAssets must follow it to pick
        // up what has just completed.
        assets.update();
        loadAssets();
        Gdx.gl.glClearColor(0.208f, 0.118f, 0.541f, 1);
        // color buffer
        Gdx.gl.glClear(16384);
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        shapeRenderer.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        batch.begin();
        if (bgSprite != null) {
            bgSprite.draw(batch);
        }
        batch.end();
        // Until 70 percent of the queued assets are loaded, only the background is drawn.
        if (assets.getProgress() < 0.7f) {
            return;
        }

        batch.begin();
        // Draw order gives the layering: rays, then the box, then the item, with stars on top.
        if (rayAnim != null && (rayTime == 0 || rayTime > 0)) {
            Sprite frame = (Sprite) rayAnim.getKeyFrame(rayTime, false);
            if (frame != null) {
                frame.draw(batch);
            }
        }
        if (boxAnim != null && (boxTime == 0 || boxTime > 0)) {
            Sprite frame = (Sprite) boxAnim.getKeyFrame(boxTime, false);
            if (frame != null) {
                frame.draw(batch);
            }
            // While the box is at frames 0 to 6, the ray and star clock is reset each render, so
            // those layers appear only after frame 6.
            int boxIndex = boxAnim.getKeyFrameIndex(boxTime);
            if (boxIndex > 6) {
                // The spawn happens only on a render that lands on frame 8. The spawned flag stops
                // it repeating on later renders of that frame.
                if (!spawned && boxAnim.getKeyFrameIndex(boxTime) == 8) {
                    if (currentItem != null) {
                        currentItem.progress = 0f;
                        currentItem.scaleStep = 0.01f;
                        currentItem.scale = 1f;
                        if (listener != null) {
                            listener.onItemSpawned(currentItem);
                        }
                        // Volume is 0.5 without a MapSpec, and otherwise the value its getScale
                        // returns.
                        float volume = 0.5f;
                        if (game != null) {
                            volume = game.getScale();
                        }
                        switch (currentItem.type) {
                            case FOOD:
                                foodSound.play(volume);
                                break;
                            case ADDON:
                                addonSound.play(volume);
                                break;
                        }

                    }
                    spawned = true;

                }
                rayTime += Gdx.graphics.getDeltaTime();
                if (boxIndex < 16) {
                    if (currentItem != null) {
                        // Path progress grows by 2 per second, so it reaches 1, the end of the
                        // curve, half a second after the spawn reset it to 0.
                        currentItem.progress += 2.0f * Gdx.graphics.getDeltaTime();

                        // Scale changes by 0.01 per render, not per second. Starting at 1, it
                        // passes 1.5 after about 51 renders; from then on the step stays negative
                        // and the scale shrinks by 0.01 each render.
                        if (currentItem.scale > 1.5) {
                            currentItem.scaleStep = -0.01f;
                        }
                        currentItem.scale += currentItem.scaleStep;
                        itemSprite.setScale(currentItem.scale);

                        System.out.println("spriteT=" + currentItem.progress + ", " + currentItem.scale);
                    }
                } else {
                    // From box frame 16 onward, onFinished is sent once per round.
                    if (!finished&&listener!=null){
                        listener.onFinished();
                        finished=true;
                    }
                }
                if (itemSprite != null) {
                    // Without a current item, the ray clock is used as the curve parameter.
                    path.valueAt(itemPosition, currentItem != null ? currentItem.getProgress() : rayTime);
                    itemSprite.setCenter(itemPosition.x + 110f, itemPosition.y + 110f);
                    itemSprite.draw(batch);
                }
            } else {
                rayTime = -0.00001f;

            }
            // The box clock advances after drawing, so the first drawn frame is sampled at boxTime
            // 0.
            boxTime += Gdx.graphics.getDeltaTime();
        }
        if (starAnim != null && (rayTime == 0 || rayTime > 0)) {
            Sprite frame = (Sprite) starAnim.getKeyFrame(rayTime, false);
            if (frame != null) {
                frame.draw(batch);
            }
        }
        batch.end();

        if (itemPosition != null) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.end();
        }
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Only desktop runs treat a touch as a draw, starting a round with a fixed food item and a
        // random region name from the list. On other platforms touches are just claimed.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            String[] arrItemName = new String[]{"", "", "", "", "", "",};
            Random rand = new Random();
            int i = rand.nextInt(arrItemName.length);
            setItem(new LotteryItem("1001", 1, LotteryItem.ItemType.FOOD, "apple", arrItemName[i], null, null, null));

        }
        return true;
    }

    /**
     * Starts a new round. item must be non-null, because reset is called on it. The box restarts
     * from 0, the ray clock is hidden again, both per-round flags clear, and the listener receives
     * onReady.
     */
    public void setItem(LotteryItem item) {
        this.pendingItem = item;
        this.pendingItem.reset();
        this.boxTime = 0;
        this.rayTime = -0.00001f;
        this.spawned = false;
        this.finished = false;
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void dispose() {
        // Textures and atlases obtained from the AssetManager are owned by it and freed by
        // assets.dispose.
        batch.dispose();
        assets.dispose();
    }

    @Override
    public void resume() {

    }

    /**
     * Describes a won item. scale, scaleStep and progress are animation state that the enclosing
     * screen writes during a round.
     */
    public static class LotteryItem {
        public String itemId;
        public int quantity;
        public ItemType type;
        public String displayName;
        public String regionName;
        public String subtype;
        public String tag;
        public String note;
        private float scale = 1f;
        private float scaleStep = 0.01f;
        float progress = 0f;

        public LotteryItem() {

        }

        public LotteryItem(String itemId, int quantity, ItemType type, String displayName, String regionName, String subtype, String tag, String note) {
            this.itemId = itemId;
            this.quantity = quantity;
            this.type = type;
            this.displayName = displayName;
            this.regionName = regionName;
            this.subtype = subtype;
            this.tag = tag;
            this.note = note;
        }

        public enum ItemType {
            FOOD,
            ADDON
        }

        public float getProgress() {
            return progress;
        }

        /**
         * Only scale and progress are reset; the spawn step in render sets scaleStep back to 0.01.
         */
        public void reset() {
            scale = 1f;
            progress = 0f;
        }

        /**
         * An item is valid only when it is non-null and has a non-empty region name. Building the
         * item sprite and pinning the box start both depend on this.
         */
        public static boolean isValid(LotteryItem lotteryItem) {
            return lotteryItem != null && lotteryItem.hasRegionName();
        }

        public boolean hasRegionName() {
            return regionName != null && !regionName.equals("");
        }
    }

    /**
     * Callbacks for one round: onReady from setItem, onItemSpawned when the box reaches frame 8,
     * and onFinished once it reaches frame 16.
     */
    public static interface LotteryListener {
        public void onReady();

        public void onItemSpawned(LotteryItem item);

        public void onFinished();
    }

}
