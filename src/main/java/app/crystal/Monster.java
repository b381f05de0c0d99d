package app.crystal;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.Animation;

/**
 * What the monster's actor sees of the game that shows it: the level, the assets, and the camera with its focus.
 */
class Monster extends InputAdapter {

    Level level;

    GameAssets assets;

    OrthographicCamera camera;

    Viewport viewport;

    /** Offset of the camera from the centre of the world */
    float focusX, focusY;

    /**
     * One animation of the monster: the animation (under both names its users read), whether it loops, and the start
     * time of its track after each animation it replaces.
     */
    static class TrackSpec {
        Animation bone, animation;
        boolean loop;
        ObjectFloatMap<Animation> mixData = new ObjectFloatMap<Animation>();
        float mixDuration;
    }
}
