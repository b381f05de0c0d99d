/*
 * Standalone preview that renders a tiled map and one Spine monster, swapping in a random monster,
 * level and map every two seconds. create loads the first map and monster. render counts down
 * spawnTimer and reloads assets when it runs out, then draws the map, the animated skeleton and an
 * FPS counter. The map renderer reads assets.config, so each loadJson must run before the renderer
 * is rebuilt. DragListener pans a camera by the drag distance in world units.
 */
package app.crystal;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class WorldScreen extends InputAdapter implements ApplicationListener {

    /** The camera for the gaming world */
    private OrthographicCamera camera;

    private BitmapFont font;
    private SpriteBatch spriteBatch;

    /** The skeleton renderer */
    SkeletonRenderer renderer;

    /** The asset manager */
    GameAssets assets;

    /** The map renderer */
    private TiledMapRenderer mapRenderer;
    Skeleton monster;
    AnimationState animator;

    /**
     * Seconds until the next random swap; render subtracts the clamped frame delta and sets it
     * back to 2 after each swap.
     */
    float spawnTimer = 2f;

    @Override
    public void create() {
        assets = new GameAssets();
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();

        camera = new OrthographicCamera();
        // The view is 36 world units tall, with a width of screen aspect times 32; e.g. 1080x1920
        // gives 1080/1920*32 = 18 units wide.
        camera.setToOrtho(false, width/height * 32f, 36f);
        camera.update();


        font = new BitmapFont();

        // Initialize the sprite batch
        spriteBatch = new SpriteBatch();


        renderer = new SkeletonRenderer();
        // Skeleton textures are drawn as straight alpha, not premultiplied.
        renderer.setPremultipliedAlpha(false);

        // This load must come before the renderer below, which is built on assets.config; the unit
        // scale 0.03125 is 1/32, so a 32-pixel tile spans one world unit.
        assets.loadJson("tiles/world/wokaland/wokaland.tmx");

        // Initialize the map renderer
        mapRenderer = new OrthogonalTiledMapRenderer(assets.config, 0.03125F);

        AnimationStateData data = assets.loadMonster("kiki", 5);
        monster = new Skeleton(data.getSkeletonData());
        animator = new AnimationState(data);
        monster.setX(300);
        monster.setY(300);

        // No track is set yet, so this apply leaves the setup pose; the rest loop takes effect
        // from the first render.
        animator.apply(monster);

        // Update the skeleton's world transform
        monster.setFlipX(false);
        monster.updateWorldTransform();
        // The loop flag comes from the rest animation's entry in assets.
        animator.setAnimation(0, assets.animationStates.get(Level.AnimState.rest).animation, assets.animationStates.get(Level.AnimState.rest).loop);

    }


    @Override
    public void render() {
        // Clear the screen with a grey color (16384 is the color buffer bit)
        Gdx.gl.glClearColor(0.55f, 0.55f, 0.55f, 1.f);
        Gdx.gl.glClear(16384);

        // The delta is capped at 1/30 s, so a stall of e.g. 0.5 s advances the timer and animation
        // by one reference frame only.
        float dt = Math.min(Gdx.graphics.getDeltaTime(), 1/30f);

        spawnTimer -= dt;
        if (spawnTimer < 0f) {

            // The level is nextInt(7), so 0..6, passed unchanged to loadMonster.
            Random random = new Random();

            // Monster level
            int level = random.nextInt(7);

            // Monster
            int selector = random.nextInt(9);
            String name = "pando";
            // nextInt(9) covers cases 0..8, so every value picks a name in the switch.
            switch (selector) {
                case 0:
                    name = "bongo";
                    break;
                case 1:
                    name = "burga";
                    break;
                case 2:
                    name = "fishball";
                    break;
                case 3:
                    name = "hippea";
                    break;
                case 4:
                    name = "kiki";
                    break;
                case 5:
                    name = "lelemon";
                    break;
                case 6:
                    name = "pando";
                    break;
                case 7:
                    name = "spyke";
                    break;
                case 8:
                    name = "egg";
                    break;
            }

            AnimationStateData data = assets.loadMonster(name, level);
            monster = new Skeleton(data.getSkeletonData());
            animator = new AnimationState(data);
            // The previous skeleton and state are replaced outright, so the rest animation
            // restarts from time zero on each swap.
            animator.setAnimation(0, assets.animationStates.get(Level.AnimState.rest).animation, assets.animationStates.get(Level.AnimState.rest).loop);
            monster.setX(300);
            monster.setY(300);

            // Update the skeleton's world transform
            monster.setFlipX(false);
            monster.updateWorldTransform();

            // Map
            int mapSelector = random.nextInt(8);
            String mapName = "wokaland";
            // nextInt(8) yields 0..7; 7 has no case and keeps the wokaland default, so wokaland
            // gets two chances in eight.
            switch (mapSelector) {
                case 0:
                    mapName = "desert";
                    break;
                case 1:
                    mapName = "forest";
                    break;
                case 2:
                    mapName = "japan";
                    break;
                case 3:
                    mapName = "sea";
                    break;
                case 4:
                    mapName = "snow";
                    break;
                case 5:
                    mapName = "space";
                    break;
                case 6:
                    mapName = "wokaland";
                    break;
            }
            // The old renderer is disposed before a new one is built on the newly loaded map in
            // assets.config.
            assets.loadJson("tiles/world/"+mapName+"/"+mapName+".tmx");
            ((OrthogonalTiledMapRenderer) mapRenderer).dispose();
            mapRenderer = new OrthogonalTiledMapRenderer(assets.config, 0.03125F);

            spawnTimer = 2f;
        }


        // The camera matrices are refreshed before setView, so the map is drawn for the camera's
        // current position.
        camera.update();
        mapRenderer.setView(camera);
        mapRenderer.render();

        // Render monster
        animator.update(dt);
        // Advance, apply, then update world transforms, the same order MonsterActor uses, before
        // drawing.
        animator.apply(monster);
        monster.updateWorldTransform();
        // The batch keeps its default screen-pixel projection, so the monster at (300, 300) is
        // placed in pixels, not in the camera's world units.
        spriteBatch.begin();
        renderer.draw(spriteBatch, monster);

        spriteBatch.end();

        spriteBatch.begin();
        // Drawn at pixel position (10, 20) in a separate begin/end pair after the monster.
        font.draw(spriteBatch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 10, 20);
        spriteBatch.end();

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
        font.dispose();
        ((OrthogonalTiledMapRenderer) mapRenderer).dispose();
        // The assets are disposed last, after the renderer that reads their map.
        assets.dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Drag listener to move the view
     */
    class DragListener extends InputAdapter {

        final Vector3 touchPos = new Vector3();
        /**
         * (-1, -1, -1) marks that no drag is in progress; touchUp restores it.
         */
        final Vector3 lastTouch = new Vector3(-1, -1, -1);
        final Vector3 delta = new Vector3();
        final OrthographicCamera camera;

        public DragListener(OrthographicCamera camera) {
            this.camera = camera;
        }

        @Override
        public boolean touchDragged(int x, int y, int pointer) {

            // The current point is converted to world units; the camera then moves by previous
            // minus current, so the map follows the finger.
            this.camera.unproject(touchPos.set(x, y, 0));
            // On the first drag event there is no previous point, so only lastTouch is stored.
            if (!(lastTouch.x == -1 && lastTouch.y == -1 && lastTouch.z == -1)) {
                camera.unproject(delta.set(lastTouch.x, lastTouch.y, 0));
                delta.sub(touchPos);
                camera.position.add(delta.x, delta.y, 0);
            }
            // Stored in screen coordinates, since touchPos was converted in place.
            lastTouch.set(x, y, 0);

            // Returning false leaves the event unhandled, so other processors also receive it.
            return false;
        }

        @Override
        public boolean touchUp(int x, int y, int pointer, int _button) {
            lastTouch.set(-1, -1, -1);
            return false;
        }
    }
}
