/*
 * Runs a libGDX feeding scene: it draws a full-screen wall image, the monster's rest or happy
 * animation with customization overlays on top, a gift box that falls, shakes and opens, and food
 * pieces simulated as Box2D bodies inside an edge-walled world. create() must run first, because
 * it builds the camera, physics world, sprite batch and asset loader that every other method uses.
 * Assets load in the background, and render() polls them, building each animation once its atlas
 * is ready. A tapped or timed-out food has its body destroyed and becomes a popup sprite that
 * flies along a Bezier curve, and a FeedListener is told about taps, mood changes, box opening and
 * finished popups.
 */
package game.feed;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationListener;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import physics.BodyShapeLoader;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.TimeUtils;

import game.view.AssetLoader;
import game.view.RepeatAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Serves as both the application listener and the input processor; create() registers this same
 * object to receive touch events.
 */
public class MonsterFeedScreen implements ApplicationListener,InputProcessor {

    public static final float DEFAULT_SCALE         = 1f;

    /**
     * The width and height of the reference layout; create() takes their ratio to size the monster
     * and box frames, and the animation loaders scale design sizes by screenWidth over the width.
     */
    private static final float MAX_WIDTH_LANDSCAPE  = 640f;
    private static final float MAX_HEIGHT_LANDSCAPE = 960f;
    private static final float CRYSTAL_HEIGHT       = 570f;
    private static final float PANEL_WIDTH          = 500f;
    private static final float OPENING_SIZE         = 400f;
    private static final float LEVELUP_SIZE         = 400f;

    public static final int VELOCITY_ITERATIONS = 3;
    static final float FIXTURE_DENSITY = 1f;
    static final float SPAWN_SPREAD = 0.6f;
    /**
     * Fade time in nanoseconds (0.8 s), shared by the floating exp icons and the popup text, to
     * match TimeUtils.nanoTime().
     */
    private static final long FADE_DURATION_NS = 800000000l;
    private static final float NOMS_FRAME_TIME = 0.05f;
    private static final float LEVELUP_FRAME_TIME = 0.07f;
    private static final float BOX_FRAME_TIME = .15f;
    private static final int MIN_LEVEL = 1;
    static float wallScaleX = 2f;
    static float wallScaleY = 3f;
    static float wallScaleZ = 4f;

    /**
     * A Box2D debug renderer; render() uses it every frame to draw the physics world's shapes with
     * the camera's matrix.
     */
    private com.badlogic.gdx.physics.box2d.Box2DDebugRenderer physicsWorldStep;

    TextureRegion iconCrystal;
    TextureRegion iconVoucher;
    TextureRegion foodShadow;
    private TextureRegion expLargeWhite;
    private TextureRegion expSmall;
    TextureRegion iconApple;
    TextureRegion iconBanana;
    TextureRegion iconSilenus;
    TextureRegion iconCarrot;
    TextureRegion iconCherry;
    TextureRegion iconCorn;
    TextureRegion iconCucumber;
    TextureRegion iconVcPlatter;
    TextureRegion iconGrapes;
    TextureRegion iconKiwi;
    TextureRegion iconOrange;
    TextureRegion iconPineapple;
    TextureRegion iconTomato;
    private Sprite wallSprite;

    /**
     * Screen size in pixels, read once in create(); resize() does not update these or anything
     * derived from them.
     */
    private float screenWidth;
    private float screenHeight;    
    /**
     * unitHeight holds the reference aspect ratio, and unitWidth is screenWidth divided by it,
     * used as the pixel height of the monster and box frames.
     */
    private float unitHeight;
    private float unitWidth;
    /**
     * Set by changeMonster(); render() copies it into monsterName and levelNumber once that wall
     * texture has loaded, then clears it.
     */
    private String pendingName;

    private String monsterName;
    private String monsterType;
    /**
     * level is the monster's animation level (used with monsterType), while levelNumber picks the
     * wall image (used with monsterName); the constructor fills levelNumber from its level
     * argument and level from custLevel.
     */
    private int level = 1;
    private int levelNumber = 1;
    private int pendingLevel = 1;
    private ArrayList<String[]> customizations;
    // nanoseconds before an untouched food is collected automatically
    private long effectTimeout = 3000000000l;
    private MonsterMood mood = MonsterMood.REST;
    private BoxState boxState = BoxState.DISMISSED;
    private boolean iconsLoaded = false;
    private boolean wallLoaded = false;

    private AssetLoader assets;
    private FeedListener listener;

    /**
     * Points at happyAnims or restAnims; slot 0 is the base monster animation, and the slots after
     * it are the customization overlays, drawn in order on top.
     */
    private RepeatAnimation[] activeAnims;
    private RepeatAnimation nomsAnim;
    private RepeatAnimation boxFallAnim;
    private RepeatAnimation boxShakeAnim;
    private RepeatAnimation levelUpAnim;
    private String[] happyPaths = null;
    private String[] restPaths = null;
    private RepeatAnimation[] happyAnims;
    private RepeatAnimation[] restAnims;

    private float moodTime;
    /**
     * Clock for nomsAnim (the other clock, nomsTime, drives levelUpAnim); both start at 2 s, so
     * their first frames are drawn 2 s into each clip until resetHappyTimer() or resetRestTimer()
     * sets them to zero.
     */
    private float levelUpTime = 2f;
    private float nomsTime = 2f;
    private float boxTime = 2f;
    private float shakeTime = 2f;
    /**
     * The frame of the base mood animation drawn last; its bounds serve as the monster's tap area
     * and as the anchor for the noms and level-up animations.
     */
    TextureAtlas.AtlasSprite nomsRegion;
    TextureAtlas.AtlasSprite boxRegion;
    public SpriteBatch batch;
    protected OrthographicCamera camera;
    protected World physicsWorld;
    protected Body groundBody;

    BodyShapeLoader iconBox2d;
    private ShapeRenderer shapeRenderer;
    float zoom = 1;
    /**
     * Food still alive as physics bodies; an entry leaves this list when it is tapped, times out,
     * or has no region.
     */
    com.badlogic.gdx.utils.Array<FallingFood> foods = new com.badlogic.gdx.utils.Array<MonsterFeedScreen.FallingFood>();
    /**
     * Food already launched and flying along its Bezier path; render() draws these and removes
     * each one when its progress reaches 1.
     */
    private ArrayList<FallingFood> popups = new ArrayList<MonsterFeedScreen.FallingFood>();
    private ArrayList<FloatEffect> effects = new ArrayList<MonsterFeedScreen.FloatEffect>();
    /**
     * Cleared before each touch query so that only a body found by that query gets collected.
     */
    protected Body edgeBody = null;
    /**
     * Pixel y used for the bottom of the monster frames; the box frames sit 176 px lower.
     */
    private float boxStartY = -50;
    /**
     * World size in Box2D units, seen by the camera; on Android create() replaces it with one unit
     * per 50 screen pixels.
     */
    float worldTileWidth = 32f;
    float worldTileHeight = 48f;
    private BoxColor boxColor = BoxColor.PINK;

    /**
     * Scratch vector that receives each popup's position on its curve, so no new vector is
     * allocated per popup per frame.
     */
    final Vector2 tmpVec = new Vector2();
    Vector3 touchVec = new Vector3();
    /**
     * Query callback built with this screen; touchDown() passes it to QueryAABB and then reads
     * edgeBody.
     */
    com.badlogic.gdx.physics.box2d.QueryCallback mouseJointCallback = new SubmitReportErrorListener(this);
    Vector2 tmpVec2 = new Vector2();

    /**
     * A floating exp icon that rises 10 world units and fades out over FADE_DURATION_NS; kind 1
     * draws the large white icon and any other kind draws the small one.
     */
    private class FloatEffect {

        private long startTime;
        private Vector2 position;
        private int kind;

        public FloatEffect(int kind) {
            this.kind = kind;
            // The x position is ±jitter plus a fixed left shift: with zoom 1 the shift is -0.6 and
            // jitter is in [0,1), so x falls between -1.6 and 0.4; y is one third of the world
            // height (16 for the default 48).
            float randomOffset = -( SPAWN_SPREAD * zoom);
            float jitter = new Random().nextFloat();
            float x = (new Random().nextBoolean() ? 1 : -1) * jitter + randomOffset;
            float y = worldTileHeight / 3f;
            this.position = new Vector2(x, y);
            this.startTime = TimeUtils.nanoTime();
        }
    }

    /**
     * A food piece with two phases: first a physics body in foods, drawn at the body's pose, then
     * after launch() a Sprite in popups that follows a Bezier curve in screen pixels while it
     * shrinks.
     */
    class FallingFood {

        private Sprite sprite;
        private com.badlogic.gdx.math.Bezier<Vector2> path;
        boolean scored;
        private long spawnTimeMs;
        private boolean launched;
        private long startMs;
        private Object payload = 1;
        private String label = "";
        private float width = 1f;
        private float height = 1f;
        private boolean showPopup = false;
        private boolean popupFaded = false;
        private Vector2 launchPos = null;
        private FoodType type = FoodType.CRYSTAL;
        /**
         * Replaced by the constructor argument; launch() later sets it to 1 so the popup starts at
         * full size.
         */
        private float scale = MonsterFeedScreen.DEFAULT_SCALE * 2f;
        /**
         * progress runs from 0 to 1 along the popup curve; speed is progress per second and is
         * raised every frame in render().
         */
        float progress = 0, speed = 0.1f;
        /**
         * End point of the popup flight in pixels, taken from the screen size when this food is
         * built; for a 720x1280 screen it is (620, 1180), and the curve ends at y = 1280 - 1180 =
         * 100.
         */
        int[] spawnBounds = new int[]{(int) screenWidth - 100, (int) screenHeight - 100};

        /**
         * Stores this food as the body's user data, so a body found by a touch query can be turned
         * back into its food; startMs records nanoTime() and is compared against effectTimeout,
         * which is also in nanoseconds.
         */
        public FallingFood(Body body, FoodType f, float scale, float width, float height, TextureRegion region, TextureRegion shadowRegion, Object payload, String label, float velocityX, float velocityY, float swayLimit) {
            this.body = body;
            if (this.body != null)
                this.body.setUserData(this);
            this.scale = scale;
            this.type = f;
            this.width = width;
            this.height = height;
            this.region = region;
            this.shadowRegion = shadowRegion;
            this.startMs = TimeUtils.nanoTime();
            this.payload = payload;
            this.label = label;
            this.velocity.x = velocityX;
            this.velocity.y = velocityY;
            this.swayLimit = swayLimit;
        }

        public FallingFood(Body body, FoodType f, float scale, float width, float height, TextureRegion region, TextureRegion shadowRegion, Object payload, String label) {
            this(body, f, scale, width, height, region, shadowRegion, payload, label, 0f, 0f, 0f);
        }

        public FallingFood(Body body, FoodType f, float scale, float width, float height, TextureRegion region, TextureRegion shadowRegion) {
            // With no payload or label given, the payload is the string "1" and the label is
            // empty, so the popup text reads "+".
            this(body, f, scale, width, height, region, shadowRegion, "1", "", 0f, 0f, 0f);
        }

        private Vector2 velocity = new Vector2();
        private float swayTime = 0f, swayLimit = 0f;
        Body body;
        /**
         * Pixels per world unit at construction time, e.g. 720 / 32 = 22.5; launch() uses them to
         * size the popup sprite in screen pixels.
         */
        float scaleX = screenWidth / worldTileWidth;
        float scaleY = screenHeight / worldTileHeight;
        private TextureRegion region;
        private TextureRegion shadowRegion;

        /**
         * Sets the time lazily on the first call, so the popup text fade counts from the first
         * frame it is drawn and not from when the food was built.
         */
        public long getSpawnTime() {
            if (this.spawnTimeMs == 0)
                this.spawnTimeMs = TimeUtils.nanoTime();
            return this.spawnTimeMs;
        }

        /**
         * Switches the food to its popup phase and must be called while its body still exists,
         * since it reads the body's center and angle. The center is projected to screen pixels as
         * the curve's start, one random point on screen is the middle control point, and the end
         * is spawnBounds. Crystals and vouchers end 0.2 sprite widths further right and one sprite
         * height lower. The body's angle in radians becomes degrees (×57.2958).
         */
        public void launch(Body body) {
            this.showPopup = true;
            this.popupFaded = false;
            this.launchPos = new Vector2(body.getWorldCenter());
            Vector3 pos = camera.project(new Vector3(launchPos.x, launchPos.y, 0));
            Vector2 start = new Vector2(pos.x, pos.y);
            float randomX = new Random().nextFloat() * screenWidth;

            float scaledWidth = width * scaleX;
            float scaledHeight = height * scaleY;

            // Falls back to the current screen size when the food was built while the screen size
            // was still zero.
            if (this.spawnBounds[0] == 0)
                this.spawnBounds[0] = (int) screenWidth - 100;
            if (this.spawnBounds[1] == 0)
                this.spawnBounds[1] = (int) screenHeight - 100;

            if (this.type == FoodType.CRYSTAL || this.type == FoodType.VOUCHER) {
                this.path = new com.badlogic.gdx.math.Bezier<Vector2>(new Vector2[]{start, new Vector2(randomX, new Random().nextFloat() * screenHeight),
                        new Vector2(spawnBounds[0] + 0.2f * scaledWidth, screenHeight - spawnBounds[1] - scaledHeight)});
            } else {
                this.path = new com.badlogic.gdx.math.Bezier<Vector2>(new Vector2[]{start, new Vector2(randomX, new Random().nextFloat() * screenHeight),
                        new Vector2(spawnBounds[0], screenHeight - spawnBounds[1])});
            }
            this.path.approxLength(300);

            this.sprite = new Sprite(this.region);
            // The popup starts at full scale, and render() shrinks it only after 60% of the path.
            this.scale = 1;
            this.sprite.setSize(scaledWidth, scaledHeight);

            this.sprite.setOriginCenter();
            this.sprite.setRotation(body.getAngle() * 57.295776f);
            popups.add(this);
        }

        /**
         * Adds the distance covered this step (speed × dt) and reverses the velocity once the
         * total passes swayLimit, so the body swings back and forth. Example: velocity (2,0),
         * limit 1, dt 0.016 gives 0.032 per call, so it reverses after about 32 calls. With zero
         * velocity it never reverses.
         */
        public void updateMovement(float deltaTime) {
            swayTime += velocity.len() * deltaTime;
            if (swayTime > swayLimit) {
                velocity.scl(-1);
                swayTime = 0f;
            }
            this.body.setLinearVelocity(velocity);
        }

        /**
         * A vertical speed of exactly zero becomes -80 as a kick downward; any other speed gains
         * 0.8 per call, so a fall at -80 slows to -72 after 10 calls.
         */
        public void applyGravity(float deltaTime) {
            Vector2 v = this.body.getLinearVelocity();
            if (v.y == 0) {
                v.y = -80;
            } else {
                v.y += 0.8f;
            }
            this.body.setLinearVelocity(v);
        }
    }

    /**
     * Does nothing until create() has built the physics world. The body-shape file is loaded only
     * once, on the first spawn. Body creation is handed to Gdx.app.postRunnable, which runs it on
     * the rendering thread before a later render() call.
     */
    public void queueFoodSpawn(final FoodType type, final Object payload, final String label, int noms, int[] spawnRatio) {
        if (physicsWorld != null && foods != null) {
            if (this.iconBox2d == null) {
                this.iconBox2d = new BodyShapeLoader(Gdx.files.internal("images/icons/moving_body_box2d.json"));
            }
            Gdx.app.postRunnable(new SubmitReportSuccessListener(this, noms, type, payload, label, spawnRatio));
        }
    }

    /**
     * Adds a kind 1 effect, which draws the large white exp icon.
     */
    public void addEffect() {
        if (effects != null)
            effects.add(new FloatEffect(1));
    }

    /**
     * Only acts once the current wall texture is loaded; the sprite is stretched to the whole
     * window, and wallLoaded stops render() from calling this again.
     */
    private void loadWallTexture() {
        if (assets.isAssetLoaded(assetPath(monsterName, levelNumber))) {
            Texture crystal = assets.getAsset(assetPath(monsterName, levelNumber), Texture.class);
            crystal.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            wallSprite = new Sprite(crystal);
            float width = Gdx.graphics.getWidth();
            float height = Gdx.graphics.getHeight();
            wallSprite.setBounds(0, 0, width, height);
            wallLoaded = true;
        }
    }

    /**
     * Only stores its arguments; all graphics, physics and asset work waits for create().
     */
    public MonsterFeedScreen(String monster, int level, String type, int custLevel, ArrayList<String[]> customizations, FeedListener listener) {
        this.monsterName = monster;
        this.levelNumber = level;
        this.monsterType = type;
        this.level = custLevel;
        this.customizations = customizations;
        this.listener = listener;
    }

    @Override
    public void create() {
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // Scale relative to a 720 px wide layout, e.g. 1080 px gives 1.5; it sizes the exp icons
        // and the effect spawn spread.
        zoom = screenWidth / 720f;

        // aspect ratio of the reference layout
        unitHeight = MAX_WIDTH_LANDSCAPE / MAX_HEIGHT_LANDSCAPE;
        // With the 640/960 ratio, a 720 px screen gives 720 / 0.667 = 1080 px of frame height.
        unitWidth = screenWidth / unitHeight;

        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            // Example: a 1080x1920 screen gives a 21.6 x 38.4 unit world.
            worldTileWidth = screenWidth / 50f;
            worldTileHeight = screenHeight / 50f;
        }

        camera = new OrthographicCamera(worldTileWidth, worldTileHeight);
        // Centering x on 0 and y on half the height makes the view span x from -w/2 to w/2 and y
        // from 0 to h, which createWorldBounds() matches.
        camera.position.set(0.0f, worldTileHeight / 2f, 0.0f);
        shapeRenderer = new ShapeRenderer();
        physicsWorldStep = new com.badlogic.gdx.physics.box2d.Box2DDebugRenderer(false, true, false, true, false, true);
        batch = new SpriteBatch();

        // A default name is needed because assetPath() and changeMonster() use monsterName.
        if (monsterName==null)
            monsterName = "wokaland";

        assets = new AssetLoader();
        // Only queues loading; render() advances it through assets.update() each frame.
        assets.queueScreenAssets(screenWidth,monsterName, levelNumber, monsterType, level, customizations);
        // The world must exist before touch input is enabled, because touchDown() queries it.
        createWorldBounds();
        Gdx.input.setInputProcessor(this);
    }

    /**
     * Builds one atlas path per slot: slot 0 is the base animation, and slot i+1 uses
     * customization i, where element 0 is the folder key and element 1 the file suffix. A null
     * list counts as empty. At level 1 only the egg base paths are filled, and any customization
     * slots stay null, which the loaders skip. Levels above 6 are treated as 6. Example: monster
     * "m" at level 3 gives images/monster/m/happy/mhappy3.atlas/m-lv3-happy.txt.
     */
    private void loadMonsterAssets(String monster, int monsterLevel, ArrayList<String[]> customizations2) {
        if (customizations2 == null) {
            customizations2 = new ArrayList<String[]>();
        }
        this.happyPaths = new String[customizations2.size() + 1];
        this.restPaths = new String[customizations2.size() + 1];

        if (monsterLevel == 1) {
            happyPaths[0] = "images/monster/egg/happy/egghappy1.atlas/egg-lv1-happy.txt";
            restPaths[0] = "images/monster/egg/rest/eggrest1.atlas/egg-lv1-rest.txt";
        } else {
            if (monsterLevel > 6)
                monsterLevel = 6;
            happyPaths[0] = "images/monster/" + monster + "/happy/" + monster + "happy" + monsterLevel + ".atlas/" + monster + "-lv" + monsterLevel + "-happy.txt";
            restPaths[0] = "images/monster/" + monster + "/rest/" + monster + "rest" + monsterLevel + ".atlas/" + monster + "-lv" + monsterLevel + "-rest.txt";
            for (int i = 0; i < customizations2.size(); i++) {
                String[] customization = customizations2.get(i);
                happyPaths[i + 1] = "images/monster/" + monster + "/happy/customization/" + monster + "happycustomization" + monsterLevel + ".atlas/customization" + customization[0] + "/" + monster + "-lv" + monsterLevel + "-happy-" + customization[1] + ".txt";
                restPaths[i + 1] = "images/monster/" + monster + "/rest/customization/" + monster + "restcustomization" + monsterLevel + ".atlas/customization" + customization[0] + "/" + monster + "-lv" + monsterLevel + "-rest-" + customization[1] + ".txt";
            }
        }
    }

    /**
     * Makes the world, with gravity of -10 on y, and one static body at (0, h/2) carrying four
     * edge fixtures in local coordinates. With the default 32x48 world, the side walls stand at x
     * = ±16 from world y -1 up to 48, the ceiling is at y 48, and the floor is raised to y 1.
     * Box2D copies the shape into each fixture, so the same EdgeShape can be reset between
     * fixtures and disposed at the end. groundBody has no fixtures.
     */
    private void createWorldBounds() {
        this.physicsWorld = new World(new Vector2(0.0f, -10.0f), true);
        com.badlogic.gdx.physics.box2d.BodyDef groundBodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
        groundBodyDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.StaticBody;
        this.groundBody = this.physicsWorld.createBody(groundBodyDef);

        com.badlogic.gdx.physics.box2d.BodyDef bodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
        bodyDef.position.set(0.0f, worldTileHeight / 2f);
        Body body = this.physicsWorld.createBody(bodyDef);
        EdgeShape shape = new EdgeShape();
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.0f;
        fixtureDef.restitution = 0.5f;
        shape.set(new Vector2(-worldTileWidth / 2f, -worldTileHeight / 2f - 1f), new Vector2(-worldTileWidth / 2f, worldTileHeight / 2f));
        body.createFixture(fixtureDef);
        shape.set(new Vector2(worldTileWidth / 2f, -worldTileHeight / 2f - 1f), new Vector2(worldTileWidth / 2f, worldTileHeight / 2f));
        body.createFixture(fixtureDef);
        shape.set(new Vector2(-worldTileWidth / 2f, worldTileHeight / 2f), new Vector2(worldTileWidth / 2f, worldTileHeight / 2f));
        body.createFixture(fixtureDef);
        shape.set(new Vector2(-worldTileWidth / 2f, -worldTileHeight / 2f + 1f), new Vector2(worldTileWidth / 2f, -worldTileHeight / 2f + 1f));
        body.createFixture(fixtureDef);
        shape.dispose();

        this.physicsWorld.setContactListener(new CrashReportFinishTask(this));
    }

    /**
     * Queues the wall texture only if it is not loaded yet; render() swaps it in once loading
     * finishes.
     */
    private void queueAssets(String name, int level2) {
        if (!assets.isAssetLoaded(assetPath(name,level2)))
            assets.loadAsset(assetPath(name, level2), Texture.class);
    }

    private String assetPath(String name, int level2) {
        return assets.getWorldImagePath(name, level2);
    }

    /**
     * Built once, after its atlas loads. Design sizes are turned into pixels by dividing by 640 /
     * screenWidth, so on a 1280 px screen the frames are 1140 x 1000. When a monster frame exists,
     * the animation is centered over it horizontally (diffH is half the width difference) and
     * placed 50 px above its top edge. Otherwise it is centered on screen at y 100.
     */
    private void loadNomsAnimation() {
        float scale = MAX_WIDTH_LANDSCAPE / screenWidth;
        if (assets.isAssetLoaded("images/animations/noms.atlas/noms.txt") && nomsAnim == null) {
            com.badlogic.gdx.utils.Array<Sprite> frames = assets.getAsset("images/animations/noms.atlas/noms.txt", TextureAtlas.class).createSprites();
            float width = CRYSTAL_HEIGHT / scale;
            float height = PANEL_WIDTH / scale;
            Rectangle rect = new Rectangle((screenWidth - width) / 2f, 100f, width, height);
            if (nomsRegion != null) {
                rect = nomsRegion.getBoundingRectangle();
            }
            float diffH = (width - rect.width) / 2f;
            for (Sprite frame : frames) {
                frame.setBounds(rect.x - diffH, rect.y + rect.height + 50, width, height);
            }
            nomsAnim = new RepeatAnimation(NOMS_FRAME_TIME, frames);
        }
    }

    /**
     * Works like loadNomsAnimation(), but uses a 400x400 design size and 0.03 s frames, and its
     * bottom edge is level with the monster frame's bottom.
     */
    private void loadLevelUpAnimation() {
        float scale = MAX_WIDTH_LANDSCAPE / screenWidth;
        if (assets.isAssetLoaded("images/animations/smalllevelup.atlas/smalllevelup.txt") && levelUpAnim == null) {
            com.badlogic.gdx.utils.Array<Sprite> frames = assets.getAsset("images/animations/smalllevelup.atlas/smalllevelup.txt", TextureAtlas.class).createSprites();
            float width = OPENING_SIZE / scale;
            float height = LEVELUP_SIZE / scale;
            Rectangle rect = new Rectangle((screenWidth - width) / 2f, 100f, width, height);
            if (nomsRegion != null) {
                rect = nomsRegion.getBoundingRectangle();
            }
            float diffH = (width - rect.width) / 2f;
            for (Sprite frame : frames) {
                frame.setBounds(rect.x - diffH, rect.y, width, height);
            }
            levelUpAnim = new RepeatAnimation(0.03f, frames);
        }
    }

    /**
     * Builds only while the box is falling and no fall animation exists; dropBox() clears it so a
     * new color gets rebuilt. Atlas frames are split by index into the shake loop and the
     * fall/open sequence, so the fall clip skips from frame 25 straight to 40. Every frame spans
     * the screen width, with unitWidth as its height.
     */
    private void loadBoxAnimation() {
        String path = "images/animations/box.atlas/box_"+boxColor.name().toLowerCase()+".txt";
        if (assets.isAssetLoaded(path) && boxFallAnim == null && boxState == BoxState.FALLING) {
            com.badlogic.gdx.utils.Array<Sprite> frames = assets.getAsset(path, TextureAtlas.class).createSprites();
            com.badlogic.gdx.utils.Array<Sprite> removeFrames = new com.badlogic.gdx.utils.Array<Sprite>();
            com.badlogic.gdx.utils.Array<Sprite> shakeFrames = new com.badlogic.gdx.utils.Array<Sprite>();
            for (Sprite frame : frames) {
                frame.setBounds(0, boxStartY - 176, screenWidth, this.unitWidth);
                int i = ((TextureAtlas.AtlasSprite) frame).getAtlasRegion().index;
                // frames 26..39 form the shaking loop
                if (i > 25 && i < 40) {
                    shakeFrames.add(frame);
                } else {
                    removeFrames.add(frame);
                }
            }
            boxFallAnim = new RepeatAnimation(0.03f, removeFrames);
            boxShakeAnim = new RepeatAnimation(BOX_FRAME_TIME, shakeFrames);
        }
    }

    /**
     * Called every frame. It builds the path list if missing, then creates each slot's animation
     * once its atlas has loaded, so overlays appear as they finish loading. happyAnims is only
     * allocated when null, so it relies on the setters below reallocating it together with
     * happyPaths to keep the lengths equal. The rest array is also rebuilt when its length no
     * longer matches.
     */
    private void loadMoodAnimations(MonsterMood mood2) {
        switch(mood2) {
            case HAPPY:
                if (this.happyPaths == null)
                    loadMonsterAssets(this.monsterType, this.level, this.customizations);
                if (this.happyPaths != null) {
                    if (this.happyAnims == null) {
                        happyAnims = new RepeatAnimation[happyPaths.length];
                    }
                    for (int i = 0;i < happyPaths.length; i++) {
                        String path = happyPaths[i];
                        if (path != null && assets.isAssetLoaded(path) && happyAnims[i] == null) {
                            float width = screenWidth;
                            float height = unitWidth;
                            com.badlogic.gdx.utils.Array<Sprite> frames = assets.getAsset(path, TextureAtlas.class).createSprites();

                            for (Sprite frame : frames) {
                                frame.setBounds(0, boxStartY, width, height);
                            }
                            happyAnims[i] = new RepeatAnimation(LEVELUP_FRAME_TIME, frames, 1);
                        }
                    }
                }
                break;
            default:
                if (this.restPaths == null)
                    loadMonsterAssets(this.monsterType, this.level, this.customizations);
                if (this.restPaths != null) {
                    if (this.restAnims == null || this.restAnims.length != restPaths.length) {
                        restAnims = new RepeatAnimation[restPaths.length];
                    }
                    for (int i = 0;i < restPaths.length; i++) {
                        String path = restPaths[i];
                        if (path != null && assets.isAssetLoaded(path) && restAnims[i] == null) {
                            float width = screenWidth;
                            float height = unitWidth;
                            com.badlogic.gdx.utils.Array<Sprite> frames = assets.getAsset(path, TextureAtlas.class).createSprites();

                            for (Sprite frame : frames) {
                                frame.setBounds(0, boxStartY, width, height);
                            }
                            restAnims[i] = new RepeatAnimation(BOX_FRAME_TIME, frames);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Looks up every icon region by name in the home icon atlas; iconsLoaded becomes true whether
     * or not that atlas was loaded, so this runs once.
     */
    private void loadIcons() {
        if (assets.isAssetLoaded("images/icons/home_icons_set.txt")) {
            TextureAtlas atlas = assets.getAsset("images/icons/home_icons_set.txt", TextureAtlas.class);
            this.iconCrystal = atlas.findRegion("ic_crystal");
            this.iconVoucher = atlas.findRegion("ic_voucher");
            this.foodShadow = atlas.findRegion("food_shadow");
            this.iconApple = atlas.findRegion("apple");
            this.iconBanana = atlas.findRegion("banana");
            this.iconSilenus = atlas.findRegion("silenus");
            this.iconCarrot = atlas.findRegion("carrot");
            this.iconCherry = atlas.findRegion("cherry");
            this.iconCorn = atlas.findRegion("corn");
            this.iconCucumber = atlas.findRegion("cucumber");
            this.iconVcPlatter = atlas.findRegion("vcPlatter");
            this.iconGrapes = atlas.findRegion("grapes");
            this.iconKiwi = atlas.findRegion("kiwi");
            this.iconOrange = atlas.findRegion("orange");
            this.iconPineapple = atlas.findRegion("pineapple");
            this.iconTomato = atlas.findRegion("tomato");
            this.expLargeWhite = atlas.findRegion("ic_exp_large_white");
            this.expSmall = atlas.findRegion("ic_exp");
        }
        this.iconsLoaded = true;
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0.898f, 0.317f, 0.227f, 1);
        // 16384 is GL_COLOR_BUFFER_BIT, so this fills the screen with the clear color set above.
        Gdx.gl.glClear(16384);

        this.camera.update();

        // While a pending wall is still loading, the old wall keeps drawing, because monsterName
        // still names the loaded texture until the swap at the lines below.
        if (assets.isAssetLoaded(assetPath(monsterName,levelNumber))) {
            if (!wallLoaded) {
                if (pendingName != null) {
                    if (assets.isAssetLoaded(assetPath(pendingName,pendingLevel))) {
                        monsterName = pendingName;
                        levelNumber = pendingLevel;
                        pendingName = null;
                        loadWallTexture();
                    }
                }
                else
                    loadWallTexture();
            }
            // Screen-space layers are drawn in pixels with y pointing up; the food and effects
            // later switch to the camera's world matrix.
            batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            batch.begin();
            wallSprite.draw(batch);
            batch.end();
        }

        loadMoodAnimations(mood);
        switch (mood) {
            case HAPPY:
                activeAnims = happyAnims;
                break;
            default:
                activeAnims = restAnims;
                break;
        }

        moodTime += Gdx.graphics.getDeltaTime();
        levelUpTime += Gdx.graphics.getDeltaTime();
        nomsTime += Gdx.graphics.getDeltaTime();
        // Each step covers the frame time plus 0.03 s, with 3 velocity and 3 position iterations;
        // at 60 fps that is about 0.047 s per frame, so the simulation runs about 2.8 times faster
        // than real time.
        this.physicsWorld.step(Gdx.app.getGraphics().getDeltaTime() + 0.03f, 3, 3);

        // These lazy builders return at once after their first success.
        loadNomsAnimation();
        loadLevelUpAnimation();
        loadBoxAnimation();

        // Everything below is drawn only when assets.update() returns true; otherwise only the
        // loading progress is printed.
        if (assets.update()) {
            if (!iconsLoaded)
                loadIcons();
            batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            batch.begin();
            if (activeAnims != null) {
                if (activeAnims[0] != null) {
                    // The rest animation loops and the happy one plays once; the frame drawn here
                    // becomes the tap area and layout anchor.
                    nomsRegion = (TextureAtlas.AtlasSprite) activeAnims[0].getKeyFrame(moodTime, mood != MonsterMood.HAPPY);
                    nomsRegion.draw(batch);
                }

                // Overlays use the same clock as the base, so they stay frame-aligned with it.
                for (int i = 1; activeAnims != null && i < activeAnims.length; i++) {
                    if (activeAnims[i] != null) {
                        (((TextureAtlas.AtlasSprite) activeAnims[i].getKeyFrame(moodTime, mood != MonsterMood.HAPPY))).draw(batch);
                    }
                }
                if (listener != null) {
                    switch (mood) {
                        case HAPPY:
                            // onPause() is called on every frame while the mood stays happy after
                            // its clip has ended, not just once.
                            if (activeAnims[0] != null && activeAnims[0].isAnimationFinished(moodTime)) {
                                listener.onPause();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            if (nomsAnim != null) {
                TextureAtlas.AtlasSprite region = (TextureAtlas.AtlasSprite) nomsAnim.getKeyFrame(levelUpTime, false);
                region.draw(batch);
            }
            if (levelUpAnim != null) {
                TextureAtlas.AtlasSprite region = (TextureAtlas.AtlasSprite) levelUpAnim.getKeyFrame(nomsTime, false);
                region.draw(batch);
            }
            // Box flow: while FALLING, the clock advances until frame index 25 and then switches
            // to SHAKING with a fresh clock; SHAKING loops the shake frames until touchDown() sets
            // OPENING; OPENING advances until index 55, then the box is dismissed and its
            // animation dropped.
            if (boxFallAnim != null) {
                boxRegion = (TextureAtlas.AtlasSprite) boxFallAnim.getKeyFrame(boxTime, false);
                int i = boxRegion.getAtlasRegion().index;
                switch (boxState) {
                    case OPENING:
                        if (i < 55) {
                            boxTime += Gdx.graphics.getDeltaTime();
                        }
                        else {
                            boxState = BoxState.DISMISSED;
                            boxFallAnim = null;
                        }
                        break;
                    case FALLING:
                        if (i < 25) {
                            boxTime += Gdx.graphics.getDeltaTime();
                        }
                        else {
                            boxState = BoxState.SHAKING;
                            shakeTime = 0;
                        }
                        break;
                    case SHAKING:
                        shakeTime += Gdx.graphics.getDeltaTime();
                        boxRegion = (TextureAtlas.AtlasSprite) boxShakeAnim.getKeyFrame(shakeTime, true);
                        break;
                    default:
                        break;
                }
                boxRegion.draw(batch);
            }

            batch.end();

            // Food and effects use world units from here on.
            batch.getProjectionMatrix().set(this.camera.combined);
            batch.begin();
            for (int i = 0;i < foods.size; i++) {
                FallingFood f = foods.get(i);
                // A food with no region is dropped and its body destroyed; i-- keeps the loop on
                // the element that moved into this index.
                if (f.region == null) {
                    foods.removeValue(f, false);
                    i--;
                    physicsWorld.destroyBody(f.body);
                } else {
                    // The body gets its fixture from the shape file on the first frame it is
                    // drawn, using the type's region name and the food's scale.
                    if (!f.launched) {
                        FixtureDef def = new FixtureDef();
                        def.density = FIXTURE_DENSITY;
                        def.friction = 0.1f;
                        def.restitution = 0.1f;
                        iconBox2d.attachFixture(f.body, f.type.regionName, def, f.scale);
                        f.launched = true;
                    }

                    // Moves from the center to the bottom-left corner for drawing, while the
                    // origin at half size makes the rotation happen about the center.
                    Vector2 position = f.body.getWorldCenter();
                    position.x -= (f.width / 2f);
                    position.y -= (f.height / 2f);
                    float angle = 57.295776f * f.body.getAngle();
                    batch.draw(f.region,
                            position.x,
                            position.y,
                            f.width/2f,
                            f.height/2f,
                            f.width,
                            f.height,
                            1,
                            1,
                            angle);
                    // shadow shrinks as the food rises
                    float scale = (worldTileHeight - position.y) / worldTileHeight;
                    float verticalOffset = 0.8f;
                    float shadowRatio = (float) f.shadowRegion.getRegionWidth() / (float) f.shadowRegion.getRegionHeight();
                    float shadowWidth = f.width * 0.9f;
                    float shadowHeight = shadowWidth / shadowRatio;

                    batch.draw(f.shadowRegion, position.x, 1 - verticalOffset * shadowHeight, shadowWidth/2f, shadowHeight/2f, shadowWidth, shadowHeight, scale, scale, 0);

                    // After effectTimeout nanoseconds the food collects itself, reported with
                    // removedOffside true; launch() and emitFoodTouch() read the body, so
                    // destroyBody must come last.
                    if (TimeUtils.nanoTime() - f.startMs > this.effectTimeout) {
                        foods.removeValue(f, false);
                        i--;
                        f.launch(f.body);
                        emitFoodTouch(f.body, f, true);
                        physicsWorld.destroyBody(f.body);

                    }
                }
            }
            batch.end();

            Color bc = batch.getColor();
            batch.begin();
            for (int i = 0;i < effects.size(); i++) {
                FloatEffect e = effects.get(i);

                long duration = FADE_DURATION_NS;
                // Fraction of the 0.8 s fade that has passed: at 0.4 s it is 0.5, giving alpha 0.5
                // and a rise of 5 units; past 0.95 the effect is removed.
                float offset = (TimeUtils.nanoTime() - e.startTime) / (float) duration;
                if (offset > 0.95) {
                    effects.remove(e);
                    i--;
                }
                else {
                    batch.setColor(1, 1, 1, 1 - offset);
                    float tmp = 0.6f * zoom;
                    switch (e.kind) {
                        case 1:
                            batch.draw(expLargeWhite, e.position.x, e.position.y + offset*10.0f, tmp, tmp, 2.0f*tmp, 2.0f*tmp, 1, 1, 0);
                            break;
                        default:
                            batch.draw(expSmall, e.position.x, e.position.y + offset*10.0f, tmp, tmp, 2.0f*tmp, 2.0f*tmp, 1, 1, 0);
                    }
                }

            }
            batch.end();
            batch.setColor(bc);

            this.physicsWorldStep.render(this.physicsWorld, this.camera.combined);

            batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            batch.begin();
            // Without the font, popups still fly and shrink but show no text.
            com.badlogic.gdx.graphics.g2d.BitmapFont font;
            if (assets.isAssetLoaded("Futura-CondensedExtraBold-Size-10.ttf"))
                font = assets.getAsset("Futura-CondensedExtraBold-Size-10.ttf", com.badlogic.gdx.graphics.g2d.BitmapFont.class);
            else font = null;
            for (int i = 0;i < popups.size(); i++) {
                FallingFood fText = popups.get(i);
                if (fText.showPopup) {
                    if (!fText.popupFaded) {
                        // Text fades over the 0.8 s starting from its first draw; once popupFaded
                        // is set the text stops, while the sprite keeps flying.
                        long spawnTimeMs = fText.getSpawnTime();
                        long currentTimeMs = TimeUtils.nanoTime();
                        long duration = FADE_DURATION_NS;
                        float percentage = (currentTimeMs - spawnTimeMs) / (float) duration;
                        if (percentage > 0.95) {
                            fText.popupFaded = true;
                        }
                        if (font != null)
                            font.setColor(1, 1, 1, 1 - percentage);
                        // Anchors the text half a width left of and 1.5 widths above the launch
                        // point, projected to pixels; it then rises 250 px over the fade.
                        Vector3 pos = camera.project(new Vector3(fText.launchPos.x - fText.width / 2f, fText.launchPos.y + fText.width * 1.5f, 0));
                        String prefix = "+";
                        String labelToShow = prefix + fText.label;
                        // Fruit types show their label only when scored is set; crystals, vouchers
                        // and any other type always show it.
                        switch (fText.type) {
                            case APPLE:
                            case BANANA:
                            case SILENUS:
                            case CARROT:
                            case CHERRY:
                            case CORN:
                            case CUCUMBER:
                            case VCPLATTER:
                            case GRAPES:
                            case KIWI:
                            case ORANGE:
                            case PINEAPPLE:
                            case TOMATO:
                                if (!fText.scored)
                                    labelToShow = null;
                                break;
                            default:
                                break;
                        }
                        if (labelToShow != null) {
                            if (fText.scored) {
                                if (font != null)
                                    font.draw(batch, labelToShow, pos.x, pos.y + 250*percentage);
                            }
                            else {
                                if (font != null)
                                    font.draw(batch, labelToShow, pos.x, pos.y + 250*percentage);
                            }
                        }
                    }
                    // Speed gains 0.05 every frame and drops by 0.1 whenever it goes past 1.2, so
                    // starting from 0.1 it climbs for about 22 frames and then alternates between
                    // about 1.15 and 1.2 per second.
                    fText.progress += fText.speed * Gdx.graphics.getDeltaTime();
                    // A finished popup is removed with i-- and reported through
                    // onFoodPopupFinished().
                    if (fText.progress >= 1.f) {
                        popups.remove(fText);
                        i--;
                        if (listener != null)
                            listener.onFoodPopupFinished(fText.type);
                    }
                    else {
                        fText.speed += 0.05f;
                        if (fText.speed > 1.2f) {
                            fText.speed -= 0.1f;
                            if (fText.speed < 0.5)
                                fText.speed = 0.5f;
                        }
                        fText.path.valueAt(tmpVec, fText.progress);
                        // After 60% of the path the sprite shrinks by speed × 0.4 per second, e.g.
                        // 0.48 per second at speed 1.2.
                        if (fText.progress > 0.6){
                            fText.scale -= fText.speed * 0.4 * Gdx.graphics.getDeltaTime();
                            fText.sprite.setScale(fText.scale);
                        }
                        fText.sprite.setPosition(tmpVec.x - fText.sprite.getWidth() / 2f, tmpVec.y - fText.sprite.getHeight() / 2f);
                        fText.sprite.draw(batch);
                    }
                }
            }
            batch.end();
            batch.setColor(bc);
        }
        else {
            System.out.println("loading.....     "+assets.getProgress()*100f+"%");
        }
    }

    /**
     * Returns 0 before create() has made the asset loader.
     */
    public int getProgressPercent() {
        return this.assets!=null?(int) (this.assets.getProgress()*100f):0;
    }

    /**
     * Touch y counts from the top, so it is flipped before testing sprite rectangles. The monster
     * tap wins over the shaking box, and any other tap below 300 px from the top calls
     * onPopupDone(). The physics query then runs regardless, so one tap can both hit the monster
     * and collect a food. It returns false, so the touch is not consumed.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        boolean noms = false;
        if (nomsRegion != null && nomsRegion.getBoundingRectangle().contains(x, Gdx.graphics.getHeight() - y) && listener != null) {
            listener.onFeedTap();
            noms = true;
        }
        if (!noms && boxState == BoxState.SHAKING && boxRegion != null && boxRegion.getBoundingRectangle().contains(x, Gdx.graphics.getHeight() - y) && listener != null) {
            listener.onBoxOpened(this.boxColor);
            boxState = BoxState.OPENING;
            noms = true;
        }
        if (!noms && y > 300) {
            if (listener != null)
                listener.onPopupDone();
        }

        touchVec.set(x, y, 0);
        camera.unproject(touchVec);
        edgeBody = null;
        // Searches a 0.2 x 0.2 world-unit box around the touch point, converted to world
        // coordinates.
        this.physicsWorld.QueryAABB(mouseJointCallback, touchVec.x - 0.1f, touchVec.y - 0.1f, touchVec.x + 0.1f, touchVec.y + 0.1f);
        if (edgeBody != null) {
            // The food leaves foods before launch(); the body is destroyed only after launch() and
            // emitFoodTouch() have read its center and angle.
            foods.removeValue((FallingFood)edgeBody.getUserData(), false);
            FallingFood f = (FallingFood)edgeBody.getUserData();
            f.launch(edgeBody);
            emitFoodTouch(edgeBody, f, false);
            physicsWorld.destroyBody(edgeBody);

        }

        return false;
    }

    /**
     * Sends the food's screen rectangle: left x and top y in pixels, with y flipped to count from
     * the top, then width and height in pixels (e.g. 1 unit × 22.5 px/unit), then its angle in
     * degrees modulo 180. Java's % keeps the sign, so -200° becomes -20°. Nothing is computed when
     * there is no listener.
     */
    private void emitFoodTouch(Body body, FallingFood f, boolean removedOffside) {
        if (listener != null) {
            float[] anchor = new float[5];
            Vector2 worldCenter = body.getWorldCenter();
            float scaleX = screenWidth / worldTileWidth;
            float scaleY = screenHeight / worldTileHeight;
            Vector3 pos = camera.project(new Vector3(worldCenter.x - f.width / 2f, worldCenter.y + f.height / 2f, 0));
            anchor[0] = pos.x;
            anchor[1] = screenHeight - pos.y;
            anchor[2] = f.width*scaleX;
            anchor[3] = f.height*scaleY;
            float degrees = 57.295776f * body.getAngle();
            anchor[4] = degrees % 180;
            if (anchor[4] < 0) {
            }
            System.out.println("touch down ->"+worldCenter+", "+pos+", :" + anchor[0] + ", " + anchor[1] + ", " + anchor[2] + ", " + anchor[3] + ", " + anchor[4]);

            listener.onFoodTouched(f.type, f.payload, anchor, removedOffside);
        }
    }

    @Override
    public boolean touchUp(int arg0, int arg1, int arg2, int arg3) {
        return false;
    }

    @Override
    public boolean touchDragged(int arg0, int arg1, int arg2) {
        return false;
    }

    /**
     * Releases the renderers, asset loader, batch and physics world; the world goes last, after
     * the food lists are cleared.
     */
    @Override
    public void dispose() {
        this.shapeRenderer.dispose();
        this.physicsWorldStep.dispose();
        this.effects.clear();
        this.foods.clear();
        this.assets.dispose();
        this.batch.dispose();
        this.physicsWorld.dispose();
    }

    /**
     * A null array is ignored, but a null element throws a NullPointerException.
     */
    private void disposeAll(Texture... arr) {
        if (arr != null)
            for (int i = 0;i < arr.length;i++)
                arr[i].dispose();
    }

    @Override
    public boolean keyDown(int arg0) {
        return false;
    }

    @Override
    public boolean keyUp(int arg0) {
        return false;
    }

    @Override
    public boolean keyTyped(char arg0) {
        return false;
    }

    @Override
    public boolean mouseMoved(int arg0, int arg1) {
        return false;
    }

    @Override
    public boolean scrolled(float arg0, float arg1) {
        return false;
    }

    /**
     * Only the wall is refitted to the new window; the camera, world size and animation bounds
     * keep their create() values.
     */
    @Override
    public void resize(int width, int height) {
        if (wallSprite != null) {
            float w = Gdx.graphics.getWidth();
            float h = Gdx.graphics.getHeight();
            wallSprite.setBounds(0, 0, w, h);
        }
    }

    @Override
    public void pause() {
        System.err.println("Crystal wall is paused....");
    }

    @Override
    public void resume() {
        System.err.println("Crystal wall is resumed....");
    }

    /**
     * Callbacks to the host, made from render() and touchDown() on the rendering thread:
     * onMoodChanged receives (new, old), onFoodTouched's last flag is true for a timeout, and
     * onPause repeats every frame after the happy clip ends.
     */
    public static interface FeedListener {

        public void onFeedTap();
        public void onMoodChanged(MonsterMood newMood, MonsterMood oldMood);
        public void onFoodPopupFinished(FoodType type);
        public void onFoodTouched(FoodType type, Object payload, float[] anchor, boolean timedOut);
        public void onBoxOpened(BoxColor color);
        void onPopupDone();
        public void onPause();
    }

    /**
     * Each type has a numeric id and a region name, which picks the body shape in attachFixture();
     * VOUCHER shares "crystal" and so gets the crystal shape.
     */
    public static enum FoodType {
        CRYSTAL(0, "crystal"), APPLE(1, "apple"), CARROT(2, "carrot"), BANANA(3, "banana"), CORN(4, "corn"), TOMATO(5, "tomato"), CUCUMBER(6, "cucumber"), KIWI(7, "kiwi"), PINEAPPLE(8, "pineapple"), GRAPES(9, "grapes"), CHERRY(10, "cherry"), ORANGE(11, "orange"), SILENUS(12, "silenus"), VCPLATTER(13, "vcPlatter"), VOUCHER(14, "crystal");

        /**
         * Every constant is registered by id here, so a new constant must be added too, or
         * fromId() returns null for it, as it does for any unknown id.
         */
        static HashMap<Integer, FoodType> byId = new HashMap<Integer, FoodType>();
        static {
            byId.put(CRYSTAL.id, CRYSTAL);
            byId.put(APPLE.id, APPLE);
            byId.put(BANANA.id, BANANA);
            byId.put(SILENUS.id, SILENUS);
            byId.put(CARROT.id, CARROT);
            byId.put(CHERRY.id, CHERRY);
            byId.put(CORN.id, CORN);
            byId.put(CUCUMBER.id, CUCUMBER);
            byId.put(GRAPES.id, GRAPES);
            byId.put(KIWI.id, KIWI);
            byId.put(ORANGE.id, ORANGE);
            byId.put(PINEAPPLE.id, PINEAPPLE);
            byId.put(TOMATO.id, TOMATO);
            byId.put(VCPLATTER.id, VCPLATTER);
            byId.put(VOUCHER.id, VOUCHER);
        }

        int id = 0;
        String regionName = "";

        private FoodType(int id, String r) {
            this.id = id;
            regionName = r;
        }

        public int getId() {
            return this.id;
        }

        public static FoodType fromId(int id) {
            return byId.get(id);
        }
    }

    public static enum BoxColor {
        PINK, SILVER, GOLD
    }

    /**
     * render() moves FALLING to SHAKING and OPENING to DISMISSED, while touchDown() moves SHAKING
     * to OPENING.
     */
    public static enum BoxState {
        FALLING, SHAKING, OPENING, DISMISSED
    }

    public static enum MonsterMood {
        REST, HAPPY
    }

    public int getLevel() {
        return level;
    }

    /**
     * Whatever the old level was, both animation arrays end up reallocated at the new path
     * lengths, so every slot rebuilds from its atlas. The new level's customization assets are
     * queued, which needs create() to have run.
     */
    public void setLevel(int level) {
        if (this.level < 6) {
            this.happyAnims = null;
            this.restAnims = null;
        }
        this.level = level;
        loadMonsterAssets(this.monsterType, this.level, this.customizations);
        assets.loadMonsterCustomizations(this.monsterType, this.level, this.customizations);
        happyAnims = new RepeatAnimation[happyPaths.length];
        restAnims = new RepeatAnimation[restPaths.length];
    }

    /**
     * Restarts the clock of nomsAnim, which is levelUpTime.
     */
    public void resetHappyTimer() {
        levelUpTime = 0;
    }

    /**
     * Restarts the clock of levelUpAnim, which is nomsTime.
     */
    public void resetRestTimer() {
        nomsTime = 0;
    }

    /**
     * Clearing the fall animation lets loadBoxAnimation() rebuild it in the new color on the next
     * frame, and boxTime 0 starts the fall at its first frame.
     */
    public void dropBox(BoxColor color) {
        this.boxColor = color;
        boxFallAnim = null;
        this.boxState = BoxState.FALLING;
        boxTime = 0;
    }

    /**
     * Needs a non-null customization list; it rebuilds the paths, queues the new atlases and
     * resets both arrays so the overlay appears once loaded.
     */
    public void addCustomization(String[] customization) {
        customizations.add(customization);
        loadMonsterAssets(monsterType, level, customizations);
        assets.loadMonsterCustomizations(this.monsterType, this.level, this.customizations);
        happyAnims = new RepeatAnimation[happyPaths.length];
        restAnims = new RepeatAnimation[restPaths.length];
    }

    /**
     * Removes only the first entry whose key matches; a null key changes nothing. The slots are
     * rebuilt so the remaining overlays shift to their new indexes.
     */
    public void removeCustomization(String headKey) {
        if (headKey != null) {
            for (int i = 0;i < customizations.size(); i++) {
                if (customizations.get(i)[0].equals(headKey)) {
                    customizations.remove(i);
                    break;
                }
            }
            loadMonsterAssets(monsterType, level, customizations);
            happyAnims = new RepeatAnimation[happyPaths.length];
            restAnims = new RepeatAnimation[restPaths.length];
        }
    }

    /**
     * Replaces the monster, its level and its customizations, then rebuilds the paths, queues the
     * assets and resets both arrays in the same way as setLevel().
     */
    public void setMonster(String monster, int level, ArrayList<String[]> customizations) {
        this.monsterType = monster;
        this.level = level;
        this.customizations = customizations;
        loadMonsterAssets(this.monsterType, this.level, this.customizations);
        assets.loadMonsterCustomizations(this.monsterType, this.level, this.customizations);
        happyAnims = new RepeatAnimation[happyPaths.length];
        restAnims = new RepeatAnimation[restPaths.length];
    }

    /**
     * Has no effect when both the name and the level match. Otherwise the texture is queued and
     * the swap is left to render(), which keeps showing the old wall until the new one loads.
     */
    public void changeMonster(String name, int level2) {
        if (!monsterName.equals(name) || levelNumber != level2) {
            queueAssets(name, level2);
            pendingName = name;
            pendingLevel = level2;
            wallLoaded = false;
        }
    }

    /**
     * A blocked request is dropped, not queued. The listener hears (new, old) before the field
     * changes. Every animation of the new mood is reset and moodTime goes to zero, so it starts
     * from its first frame.
     */
    public void setMood(MonsterMood mood2) {
        if (this.mood != mood2) {
            // a running happy animation has to finish before the mood may change
            if (this.mood != MonsterMood.HAPPY || (activeAnims != null && (activeAnims[0] == null || activeAnims[0].isAnimationFinished(moodTime)))) {
                if (listener != null)
                    listener.onMoodChanged(mood2, mood);
                this.mood = mood2;
                switch(mood) {
                    case HAPPY:
                        activeAnims = happyAnims;
                        break;
                    default:
                        activeAnims = restAnims;
                        break;
                }
                if (activeAnims != null) {
                    for (RepeatAnimation anim : activeAnims)
                        if (anim != null)
                            anim.reset();
                }
                moodTime = 0;
            }
        }
    }

    /**
     * Tests the current base monster frame, with y flipped the same way as in touchDown(); it is
     * false before the first frame is drawn.
     */
    public boolean isTouchingBox(float x, float y) {
        return nomsRegion != null && nomsRegion.getBoundingRectangle().contains(x, Gdx.graphics.getHeight() - y);
    }

    /**
     * Returns {x, top y counted from the top, width, height} of the monster frame, or null before
     * it has been drawn; e.g. a 1920 px window, r.y 100 and height 1000 give a top of 820.
     */
    public float[] getBoxBounds() {
        float[] anchor = null;
        if (nomsRegion != null) {
            Rectangle r = nomsRegion.getBoundingRectangle();
            anchor = new float[4];
            anchor[0] = r.x;
            anchor[3] = r.height;
            anchor[1] = Gdx.graphics.getHeight() - r.y - anchor[3];
            anchor[2] = r.width;
        }
        return anchor;
    }
}
