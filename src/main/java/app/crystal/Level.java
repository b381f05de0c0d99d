package app.crystal;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.objects.RectangleMapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Level state: spawn layout, the falling-fruit model, item codes and timing.
 */
public class Level {

    /** 2000 is the height breaking level for HD */
    final public static int HD_HEIGHT = 2000;

    /** Unit scale for sizing sprites in relation to world coordinates */
    public static float UNIT_SCALE = 1f / 32f;

    /** 1 tile corresponds to 32 pixels */
    static float TILE_SIZE = 1f/UNIT_SCALE;

    /** A reference frame time to base dt related variables off */
    static float FRAME_TIME = 1/30f;

    /** Elapsed fall time */
    float timer;

    /** Listener for the fruit functions */
    FoodFunction listener;

    TextureAtlas.AtlasSprite sprite;

    /** List of cells that intersect a given rectangle */
    Array<Rectangle> cells = new Array<Rectangle>();

    /** Time scale applied to the frame delta */
    float scale = 1f;

    /** The tier for the level */
    Tier tier = Tier.PINK;

    /**
     * Drop timer state machine
     */
    public enum DropState {
        FALLING, SHAKING, OPENING, DISMISSED
    }

    /** The state of the shake timer */
    DropState state = DropState.DISMISSED;

    float gravity = 5f;

    float maxFallSpeed = 5f;

    float shakeTime = 5;

    /** Elapsed time */
    float elapsed = 0f;

    /** List of fruit dropped onto the boundary */
    Array<Fruit> fruits = new Array<Fruit>();

    /**
     * Animation states of the monster
     */
    public static enum AnimState {
        happy, rest
    }


    /**
     * Item types
     */
    public enum ItemType {
        /**
         * Codes double as keys in BY_CODE and must be unique, or a later put overwrites an earlier
         * one.
         */
        CRYSTAL(0, "crystal"),
        APPLE(1, "apple"),
        CARROT(2, "carrot"),
        BANANA(3, "banana"),
        CORN(4, "corn"),
        TOMATO(5, "tomato"),
        CUCUMBER(6, "cucumber"),
        KIWI(7, "kiwi"),
        PINEAPPLE(8, "pineapple"),
        GRAPES(9, "grapes"),
        CHERRY(10, "cherry"),
        ORANGE(11, "orange"),
        SILENUS(12, "silenus"),
        VCPLATTER(13, "vcPlatter"),
        /**
         * Shares the "crystal" label with CRYSTAL but keeps its own code 14.
         */
        VOUCHER(14, "crystal");

        /**
         * Every constant must also be put into this map, or fromCode cannot find it.
         */
        static HashMap<Integer, ItemType> BY_CODE = new HashMap<Integer, ItemType>();
        static {
            BY_CODE.put(CRYSTAL.getCode(), CRYSTAL);
            BY_CODE.put(APPLE.getCode(), APPLE);
            BY_CODE.put(BANANA.getCode(), BANANA);
            BY_CODE.put(SILENUS.getCode(), SILENUS);

            BY_CODE.put(CARROT.getCode(), CARROT);
            BY_CODE.put(CHERRY.getCode(), CHERRY);
            BY_CODE.put(CORN.getCode(), CORN);
            BY_CODE.put(CUCUMBER.getCode(), CUCUMBER);
            BY_CODE.put(GRAPES.getCode(), GRAPES);
            BY_CODE.put(KIWI.getCode(), KIWI);
            BY_CODE.put(ORANGE.getCode(), ORANGE);
            BY_CODE.put(PINEAPPLE.getCode(), PINEAPPLE);
            BY_CODE.put(TOMATO.getCode(), TOMATO);
            BY_CODE.put(VCPLATTER.getCode(), VCPLATTER);
            BY_CODE.put(VOUCHER.getCode(), VOUCHER);
        }

        int code = 0;
        String label = "";

        ItemType(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Returns null for a code with no entry.
         */
        static public ItemType fromCode(int code) {
            return BY_CODE.get(code);
        }
    }


    /**
     * Level tiers
     */
    public enum Tier {
        /**
         * NONE uses -1 so it never matches a real tier index.
         */
        PINK(0), SILVER(1), GOLD(2), NONE(-1);

        int value = 0;

        Tier(int value) {
            this.value = value;
        }
    }


    /**
     * Configuration parameters for the level.
     */
    public static interface LevelConfig {

        static final int CODE = 1;

        static final String GOOD_MULTIPLE_KEY = "GOOD_MULTIPLE";
        static final String GOOD_TYPE_KEY = "GOOD_TYPE";
        static final String GOOD_AMOUNT_KEY = "GOOD_AMOUNT";
        static final String GOOD_BASE_RATE_KEY = "GOOD_BASE_RATE";

        /** Returns the crystal amount a pat is worth before the bonus multiplier */
        BigNumber getCurrentAmount();

        /**
         * Rolls the rewards of an opened box of a tier.
         *
         * @param tier The tier of the box
         *
         * @return GOOD_TYPE, GOOD_AMOUNT and GOOD_BASE_RATE of the items, and GOOD_MULTIPLE_i maps of more of them
         */
        HashMap<String, Object> buildPopupParams(Tier tier);

        /** Tells that the user did an action (CODE: a pat) */
        void onActionSelected(int value);

        /** Credits a collected item of a type and value */
        void onRewardCollected(ItemType type, BigNumber value);

        /** Returns the window position an item of the type flies to */
        int[] getTargetLocation(ItemType itemType);

        /** Returns the multiplier of the crystal amount */
        float getBonusMultiplier();

        /** Returns the tier of the next box, NONE for no box */
        Tier pickAnimationType();
    }


    /**
     * Fruit object.
     */
    public class Fruit {

        /** Time of spawn */
        long spawnTime;

        /** Whether the fruit is collected */
        boolean collected;

        /** The sprite to render */
        Sprite sprite;

        /** The drop path */
        Bezier<Vector2> path;

        /** Fruit is being dropped */
        boolean dropping = false;

        /** Has the fruit landed */
        boolean landed = false;

        /** The target position */
        Vector2 target = null;

        /** The type of fruit */
        ItemType type = ItemType.CRYSTAL;

        /** The scale of the fruit */
        float scale = 2f;

        /** Weight */
        float weight = 1f;

        /** Rotation */
        float rotation = 0f;

        float speedFactor = 0f;

        /** Damping **/
        float damping = 0.1f;

        /** Velocity */
        Vector2 velocity = new Vector2();

        /** Defines a shake offset for the item */
        float shakeOffset = 0f;

        /** Defines the shake amount */
        float shakeAmount = 0;

        /** Color of the item */
        Color effect = Color.WHITE;

        /** Resolution x-ratio for the item */
        float unitWidth = Gdx.graphics.getWidth()/20f;

        /** Resolution y-ratio for the item */
        float unitHeight = Gdx.graphics.getHeight()/34f;

        /** The Box2D body on which the fruit is attached */
        Body body;

        /** The region the sprite is made from */
        TextureRegion regionA;

        /** The second region of the item */
        TextureRegion regionB;

        /** When the fruit was generated */
        long birthTime;

        BigNumber callback;

        public Fruit(final Body body, final ItemType type, float scale, float weight, float rotation, final TextureRegion regionA, final TextureRegion regionB, final BigNumber callback) {
            this(body, type, scale, weight, regionA, regionB, callback, 0f, 0f, 0f, rotation, Color.WHITE);
        }

        public Fruit(final Body body, final ItemType type, float scale, float weight, float rotation, final TextureRegion regionA, final TextureRegion regionB, final BigNumber callback, final Color effect) {
            this(body, type, scale, weight, regionA, regionB, callback, 0f, 0f, 0f, rotation, effect);
        }

        public Fruit(final Body body, final ItemType type, final float scale, final float weight, final TextureRegion regionA, final TextureRegion regionB, final BigNumber callback, float velocityX, float velocityY, float shakeAmount, float rotation, Color effect) {
            this.body = body;
            // Storing the fruit as user data lets code that holds only the body reach this fruit.
            if (this.body != null) {
                this.body.setUserData(this);
            }
            this.scale = scale;
            this.type = type;
            this.weight = weight;
            this.regionA = regionA;
            this.regionB = regionB;
            this.birthTime = TimeUtils.millis();
            this.callback = callback;
            this.velocity.x = velocityX;
            this.velocity.y = velocityY;
            this.effect = effect;
            this.shakeAmount = shakeAmount;
            this.rotation = rotation;
        }

        /**
         * Return the spawn time.
         */
        public long getSpawnTime() {
            // 0 means unset; the first call records the time and later calls return the same
            // value.
            if (spawnTime == 0) {
                spawnTime = TimeUtils.millis();
            }
            return spawnTime;
        }

        /**
         * Configure drop
         */
        public void drop(final Body playerBody, final Vector3 initialPosition, int[] offset) {

            dropping = true;
            landed = false;

            // Copying the centre fixes the end target even if the player body moves later.
            target = new Vector2(playerBody.getWorldCenter());
            Vector2 start = new Vector2(initialPosition.x, initialPosition.y);
            float random = new Random().nextFloat() * Gdx.graphics.getWidth();

            // With weight 1 on a 1080 pixel wide screen, an item is 2 * 54 = 108 pixels.
            float itemSize = weight * 2 * unitWidth;

            if (offset == null) {
                // Default end point: x is the screen width minus the item size (1080 - 108 = 972),
                // y is 30 density units from the top.
                int[] targetOffset = { (int)(unitWidth * 20) - (int)itemSize, (int)(Gdx.graphics.getDensity() * 30) };
                offset = targetOffset;
            }

            // Zero entries in a caller's array are filled in place, so the caller's array is
            // changed.
            if (offset[0] == 0) offset[0] = (int)(unitWidth * 20) - (int)itemSize;
            if (offset[1] == 0) offset[1] = (int)(Gdx.graphics.getDensity() * 30);

            // Set paths
            if (type != ItemType.CRYSTAL && type != ItemType.VOUCHER) {
                // Quadratic curve from the start through a random on-screen control point to the
                // end point.
                path = new Bezier<Vector2>(new Vector2[]{start, new Vector2(random, new Random().nextFloat() * Gdx.graphics.getHeight()), new Vector2(offset[0], Gdx.graphics.getHeight() - offset[1])});
            } else {
                // Crystals and vouchers end 0.2 item sizes further right and one item size lower
                // than other items.
                path = new Bezier<Vector2>(new Vector2[]{start, new Vector2(random, new Random().nextFloat() * Gdx.graphics.getHeight()), new Vector2(offset[0] + 0.2f * itemSize, Gdx.graphics.getHeight() - offset[1] - itemSize)});
            }

            // Set sprite
            sprite = new Sprite(regionA);
            // The fruit's own scale is reset, because the drop size is set on the sprite instead.
            scale = 1f;

            // Set size, origin, and angle
            sprite.setSize(itemSize, itemSize);
            // Centring the origin makes the rotation turn the sprite about its middle.
            sprite.setOriginCenter();
            // Box2D angles are in radians; 57.295776 is 180/pi and converts them to degrees.
            sprite.setRotation(playerBody.getAngle() * 57.295776F);
        }
    }

    /** List of falling fruits */
    ArrayList<Fruit> fallingItems = new ArrayList<Fruit>();
    /** List of ids */
    ArrayList<Long> ids = new ArrayList<Long>();

    /** Level configuration */
    LevelConfig config;

    /** Map specification */
    MapSpec mapSpec;

    /** Monster specification */
    MonsterSpec monsterSpec;

    /** Speed configuration */
    Speed speed;

    /** Layer holding the player position */
    MapLayer playerSpawn;

    /** The Box2D body of the level */
    protected Body body = null;

    /** The "Pong" tile layer **/
    TiledMapTileLayer pongObject;

    /** Center of the player position rectangle **/
    Vector2 playerCenter;


    public Level(final LevelConfig config, final MapSpec mapSpec, final MonsterSpec monsterSpec, final Speed speed) {

        this.config = config;
        this.mapSpec = mapSpec;
        this.monsterSpec = monsterSpec;
        this.speed = speed;

        // Spawn location
        TiledMap map = new TmxMapLoader().load("images/world/default.tmx");
        playerSpawn = map.getLayers().get("Player position");
        // A "Pong" layer that is not a tile layer makes this cast throw; a missing layer leaves it
        // null.
        pongObject = (TiledMapTileLayer) map.getLayers().get("Pong");

        // playerCenter stays null when the layer is missing or has no objects.
        if (playerSpawn != null && playerSpawn.getObjects() != null && playerSpawn.getObjects().getCount() > 0) {
            this.playerCenter = new Vector2();

            // The first object of the layer must be a rectangle, or the cast throws.
            RectangleMapObject shape = (RectangleMapObject)playerSpawn.getObjects().get(0);
            shape.getRectangle().getCenter(playerCenter);

            // Adjust player center position for large values
            if (Gdx.graphics.getHeight() > Level.HD_HEIGHT) {
                // Screens taller than 2000 pixels use 70% of the spawn height, matching the
                // smaller player scales.
                playerCenter.y *= 0.7f;
            }

            System.out.println("playerCenterPosition.y = " + playerCenter.y);
        }

        // Only the layer data is kept; the map's textures are released here.
        map.dispose();
    }



    /**
     * Perform the actual reset.
     */
    public void reset() {
        // Only the fall timer is cleared here.
        timer = 0;
    }

    /**
     * Update the level (called every frame).
     */
    public void update(float delta) {

        // Update listener
        if (listener != null) {
            // The listener's timestamp counts down in scaled time.
            listener.timestamp -= delta;
        }
    }


    /**
     * width and height are inclusive end cells, not sizes: x=2, width=4 scans columns 2, 3 and 4.
     */
    Array<Rectangle> getCellsInRect(int x, int y, int width, int height) {
        // Rectangles from the previous call go back to the pool, so a caller must not keep the
        // returned array across calls.
        Pools.freeAll(cells, true);
        cells.clear();
        // With no Pong layer the result is always empty.
        if (pongObject == null) return cells;

        for (int iy = y; iy <= height; iy++) {
            for (int ix = x; ix <= width; ix++) {
                if (pongObject.getCell(ix, iy) != null) {
                    Rectangle cell = Pools.obtain(Rectangle.class);
                    cell.set(ix, iy, 1f, 1f);
                    cells.add(cell);
                }
            }
        }
        return cells;
    }


    public float getScale() {
        return scale;
    }
}
