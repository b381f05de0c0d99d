package app.crystal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.fenbevex.android.util.FenbevexConstants;

import physics.BodyShapeLoader;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller of the home game. The monster stands in its tiled world and a tap on it is a pat; items fall into the
 * world and fly to their counter when tapped (or by themselves after a while), and are credited through the level's
 * config when they arrive; every boxDropTime seconds a box of the config's tier drops, shakes until it is tapped and
 * opens into the rewards of the config's popup params. A food function is eaten by the monster and changes what a
 * pat or a held touch gives while its countdown runs.
 */
public class GameWorld extends Monster {

    /** Width of an item in world units */
    static final float ITEM_SIZE = 1.5f;

    /** Milliseconds an item waits to be tapped before it flies by itself */
    static final long COLLECT_DELAY = 8000;

    /** Seconds an item flies to its target */
    static final float FLIGHT_TIME = 0.8f;

    /** Step of the camera focus when the monster wanders */
    static float wanderSpeed = 0.1f;

    Player player;
    MonsterActor actor;
    World physics;
    BodyShapeLoader shapes;
    PolygonSpriteBatch batch;
    SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
    OrthogonalTiledMapRenderer mapRenderer;
    CrystalWidget widget;

    /** Shake time of the box; play times of the noms and small level-up animations, below 0 when not shown */
    float shakeTimer, nomsTime = -1, levelUpTime = -1;

    /** A touch is held down */
    boolean touching;

    final Vector2 point = new Vector2(), offset = new Vector2(), size = new Vector2();
    final Rectangle bounds = new Rectangle();
    final FloatArray temp = new FloatArray();

    GameWorld(Level level) {
        this.level = level;
        assets = new GameAssets();
        assets.setSoundVolume(level.mapSpec.getScale());
        camera = new OrthographicCamera();
        viewport = new ExtendViewport(Player.WORLD_WIDTH, Player.WORLD_HEIGHT, camera);
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        player = new Player(level, level.monsterSpec);
        if (level.playerCenter != null) player.position.set(level.playerCenter).scl(Level.UNIT_SCALE);
        actor = new MonsterActor(this, player);

        // Items lie on the "Pong" tiles, between the sides of the world
        physics = new World(new Vector2(0, -level.gravity), true);
        float floor = 0;
        for (Rectangle cell : level.getCellsInRect(0, 0, (int) Player.WORLD_WIDTH, (int) Player.WORLD_HEIGHT)) {
            floor = Math.max(floor, cell.y + 1);
        }
        ChainShape sides = new ChainShape();
        sides.createChain(new float[]{0, Player.WORLD_HEIGHT, 0, floor, Player.WORLD_WIDTH, floor, Player.WORLD_WIDTH, Player.WORLD_HEIGHT});
        physics.createBody(new BodyDef()).createFixture(sides, 0);
        sides.dispose();
        shapes = new BodyShapeLoader(Gdx.files.internal("images/icons/moving_body_box2d.json"));

        batch = new PolygonSpriteBatch();
        widget = new CrystalWidget(assets);
        Gdx.input.setInputProcessor(this);
    }

    void update(float delta) {
        if (actor.skeleton != null) actor.skeleton.setPosition(player.position.x, player.position.y);
        actor.update(delta);
        physics.step(delta, 6, 2);
        widget.tick(delta);
        if (nomsTime >= 0) nomsTime += delta;
        if (levelUpTime >= 0) levelUpTime += delta;

        // While a touch is held, a crystal for each interval of the function's countdown
        FoodFunction function = level.listener;
        if (function != null && function.timestamp > 0 && FoodFunction.HOLD_TOUCH_TO_GET_CRYSTAL.equalsIgnoreCase(function.type)) {
            if (!touching) {
                function.lastTime = function.timestamp;
            } else if (function.lastTime - function.timestamp >= function.interval) {
                function.lastTime = function.timestamp;
                spawn(Level.ItemType.CRYSTAL, patValue());
            }
        }

        for (int i = level.fruits.size - 1; i >= 0; i--) {
            if (TimeUtils.timeSinceMillis(level.fruits.get(i).birthTime) > COLLECT_DELAY) collect(level.fruits.get(i));
        }
        // speedFactor is the part of its flight an item has done
        for (int i = level.fallingItems.size() - 1; i >= 0; i--) {
            Level.Fruit fruit = level.fallingItems.get(i);
            fruit.speedFactor = Math.min(1f, fruit.speedFactor + delta / FLIGHT_TIME);
            fruit.path.valueAt(point, fruit.speedFactor);
            fruit.sprite.setCenter(point.x, point.y);
            if (fruit.speedFactor >= 1f) {
                level.fallingItems.remove(i);
                fruit.landed = true;
                level.config.onRewardCollected(fruit.type, fruit.callback);
            }
        }
        updateBox(delta);
    }

    /** Drops a box boxDropTime seconds after the last one went, and plays it: falling, shaking, opening. */
    void updateBox(float delta) {
        switch (level.state) {
            case DISMISSED:
                level.elapsed += delta;
                if (level.elapsed >= FenbevexConstants.boxDropTime) {
                    level.elapsed = 0;
                    Level.Tier tier = level.config.pickAnimationType();
                    if (tier != Level.Tier.NONE && assets.boxAnimations[tier.value] != null) {
                        level.tier = tier;
                        level.timer = 0;
                        level.state = Level.DropState.FALLING;
                    }
                }
                break;
            case SHAKING:
                shakeTimer += delta;
                level.sprite = (TextureAtlas.AtlasSprite) assets.boxRareAnimations[level.tier.value].getKeyFrame(shakeTimer, true);
                break;
            default:
                level.timer += delta;
                level.sprite = (TextureAtlas.AtlasSprite) assets.boxAnimations[level.tier.value].getKeyFrame(level.timer, false);
                int index = level.sprite.getAtlasRegion().index;
                // Frame 25 ends the fall, frame 55 the opening
                if (level.state == Level.DropState.FALLING && index >= 25) {
                    level.state = Level.DropState.SHAKING;
                    shakeTimer = 0;
                } else if (level.state == Level.DropState.OPENING && index >= 55) {
                    level.state = Level.DropState.DISMISSED;
                    level.sprite = null;
                }
        }
    }

    void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // dirty tells that the spec's map is shown; setMap clears it
        if (!level.mapSpec.dirty) {
            assets.loadJson(level.mapSpec.getMapPath());
            mapRenderer = new OrthogonalTiledMapRenderer(assets.config, Level.UNIT_SCALE, batch);
            level.mapSpec.dirty = true;
        }
        camera.update();
        mapRenderer.setView(camera);
        mapRenderer.render();

        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        if (actor.skeleton != null) skeletonRenderer.draw(batch, actor.skeleton);
        for (Level.Fruit fruit : level.fruits) {
            Vector2 position = fruit.body.getPosition();
            batch.draw(fruit.regionA, position.x - ITEM_SIZE / 2, position.y - ITEM_SIZE / 2, ITEM_SIZE / 2, ITEM_SIZE / 2,
                    ITEM_SIZE, ITEM_SIZE, 1, 1, fruit.body.getAngle() * MathUtils.radiansToDegrees);
        }
        batch.end();

        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.begin();
        if (level.sprite != null) level.sprite.draw(batch);
        if (nomsTime >= 0 && assets.nomsAnimation != null && !assets.nomsAnimation.isAnimationFinished(nomsTime)) {
            ((Sprite) assets.nomsAnimation.getKeyFrame(nomsTime)).draw(batch);
        }
        if (levelUpTime >= 0 && assets.levelUpAnimation != null && !assets.levelUpAnimation.isAnimationFinished(levelUpTime)) {
            ((Sprite) assets.levelUpAnimation.getKeyFrame(levelUpTime)).draw(batch);
        }
        for (Level.Fruit fruit : level.fallingItems) fruit.sprite.draw(batch);
        batch.end();
        widget.draw(batch);
    }

    void resize(int width, int height) {
        viewport.update(width, height);
        camera.position.set(Player.WORLD_WIDTH / 2f + focusX, Player.WORLD_HEIGHT / 2f + focusY, 0);
    }

    /** Shows the small level-up animation with its sound. */
    void start() {
        levelUpTime = 0;
        GameAssets.SoundEffect.smallLevelup.play();
    }

    void stop() {
        levelUpTime = -1;
    }

    /** Clears the items and the box. */
    void reset() {
        for (Level.Fruit fruit : level.fruits) physics.destroyBody(fruit.body);
        level.fruits.clear();
        level.fallingItems.clear();
        level.state = Level.DropState.DISMISSED;
        level.sprite = null;
        level.elapsed = 0;
        touching = false;
    }

    /** The monster eats the food: "retriveCrystals" gives its crystals at once, the others run their countdown. */
    void setListener(FoodFunction function) {
        level.listener = function;
        nomsTime = 0;
        GameAssets.SoundEffect.nomsBite.play();
        if (FoodFunction.RETRIEVE_CRYSTALS_KEY.equalsIgnoreCase(function.type)) {
            Double crystals = (Double) function.getData(FoodFunction.NUMBER_OF_CRYSTAL_KEY);
            addItem(Level.ItemType.CRYSTAL, function.count, patValue().multiply(new BigDecimal(crystals / function.count)));
        } else {
            widget.update(function.timestamp, (Integer) function.getData(FoodFunction.FOOD_FUNCTION_LEVEL_KEY), function.type);
        }
    }

    /** Drops count items of the type, each worth value, into the world at the next frame. */
    void addItem(final Level.ItemType type, final int count, final BigNumber value) {
        Gdx.app.postRunnable(() -> {
            for (int i = 0; i < count; i++) spawn(type, value);
        });
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        touching = true;
        if (level.state == Level.DropState.SHAKING && level.sprite.getBoundingRectangle().contains(x, Gdx.graphics.getHeight() - y)) {
            openBox();
            return true;
        }
        viewport.unproject(point.set(x, y));
        for (Level.Fruit fruit : level.fruits) {
            if (fruit.body.getPosition().dst(point) < ITEM_SIZE / 2) {
                collect(fruit);
                return true;
            }
        }
        if (actor.skeleton != null) {
            actor.skeleton.getBounds(offset, size, temp);
            if (bounds.set(offset.x, offset.y, size.x, size.y).contains(point)) {
                pat();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        touching = false;
        return false;
    }

    /** A pat counts, and while the monster is not busy it gives a crystal, or what the food function makes of it. */
    void pat() {
        level.config.onActionSelected(Level.LevelConfig.CODE);
        if (actor.busy) return;
        actor.playHappy();
        FoodFunction function = level.listener;
        boolean fed = function != null && function.timestamp > 0;
        if (fed && FoodFunction.CLICK_TO_GET_VOUCHER.equalsIgnoreCase(function.type)) {
            spawn(Level.ItemType.VOUCHER, new BigNumber("1"));
        } else {
            int count = fed && FoodFunction.CLICK_TO_GET_MULTIPLE_CRYSTAL.equalsIgnoreCase(function.type) ? function.count : 1;
            for (int i = 0; i < count; i++) spawn(Level.ItemType.CRYSTAL, patValue());
        }
    }

    BigNumber patValue() {
        return level.config.getCurrentAmount().multiply(new BigDecimal(level.config.getBonusMultiplier()));
    }

    void openBox() {
        level.state = Level.DropState.OPENING;
        GameAssets.SoundEffect.openBox.play();
        spawnRewards(level.config.buildPopupParams(level.tier));
    }

    @SuppressWarnings("unchecked")
    void spawnRewards(HashMap<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey().startsWith(Level.LevelConfig.GOOD_MULTIPLE_KEY)) spawnRewards((HashMap<String, Object>) entry.getValue());
        }
        if (params.get(Level.LevelConfig.GOOD_TYPE_KEY) != null) {
            addItem((Level.ItemType) params.get(Level.LevelConfig.GOOD_TYPE_KEY), (Integer) params.get(Level.LevelConfig.GOOD_AMOUNT_KEY),
                    (BigNumber) params.get(Level.LevelConfig.GOOD_BASE_RATE_KEY));
        }
    }

    void spawn(Level.ItemType type, BigNumber value) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.position.set(MathUtils.random(ITEM_SIZE, Player.WORLD_WIDTH - ITEM_SIZE), Player.WORLD_HEIGHT - ITEM_SIZE);
        Body body = physics.createBody(def);
        FixtureDef fixture = new FixtureDef();
        fixture.density = 1f;
        fixture.restitution = 0.3f;
        shapes.attachFixture(body, type.label, fixture, ITEM_SIZE);
        TextureRegion region = type == Level.ItemType.CRYSTAL ? assets.icCrystal : type == Level.ItemType.VOUCHER ? assets.icVoucher
                : assets.getAsset("images/icons/home_icons_set.txt", TextureAtlas.class).findRegion(type.label);
        level.fruits.add(level.new Fruit(body, type, ITEM_SIZE, 1f, 0f, region, assets.foodShadow, value));
    }

    /** The item leaves the world and flies to the target the config gives for its type. */
    void collect(Level.Fruit fruit) {
        level.fruits.removeValue(fruit, true);
        fruit.collected = true;
        Vector2 center = fruit.body.getWorldCenter();
        fruit.drop(fruit.body, camera.project(new Vector3(center.x, center.y, 0)), level.config.getTargetLocation(fruit.type));
        physics.destroyBody(fruit.body);
        level.fallingItems.add(fruit);
    }
}
