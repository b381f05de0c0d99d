package app.crystal;

public class Player extends MonsterPhysics {

    /** Maximum speed when not grounded */
    static final float SPEED_LOW = 13.5f;

    static final float SPEED_STEP = 0.1f;

    static final float SPEED_HIGH = 1.5f;

    static final float SPEED_RESET = 30f;

    /** Monster configuration */
    MonsterSpec monster;

    /** State timer */
    static float stateTimer;

    /** Default small scale for the player */
    public static final float SCALE_MIN = 0.7f;

    /** Default big scale for the player */
    public static final float SCALE_MAX = 1.2f;

    /** Base screen height */
    static final float BASE_HEIGHT = 1136f;

    /** Maximum speed when grounded */
    static final float SPEED_GROUND = 12.5f;

    /** World dimensions **/
    static final float WORLD_WIDTH = 640 * Level.UNIT_SCALE;

    /** World dimensions **/
    static final float WORLD_HEIGHT = 1136 * Level.UNIT_SCALE;

    /** Scales for the player for small and large sizing **/
    static float smallScale = SCALE_MIN, bigScale = SCALE_MAX;

    /** Countdown timer **/
    static float timeLeft = 3f;

    public Player(Level level, MonsterSpec spec) {
        super(level);
        monster = spec;

        bounds.width = WORLD_WIDTH;
        bounds.height = WORLD_HEIGHT;
    }

    @Override
    void update(float delta) {

        stateChanged = false;
        stateTimer -= delta;

        timeLeft -= delta;

        // Adjust bounds by the y offset
        bounds.height = WORLD_HEIGHT - yOffset;

        // Chosen before super.update so this frame's movement uses the new cap.
        maxSpeedX = isGrounded() ? SPEED_GROUND : SPEED_LOW;
        super.update(delta);
    }
}
