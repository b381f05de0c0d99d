/*
 * Runnable that drops food. Each run creates noms dynamic bodies at random x positions near the
 * top of the physics world. It wraps each body in a FallingFood using the icon picked by type and
 * the screen's shared shadow, then appends it to screen.foods. It changes screen.physicsWorld and
 * screen.foods, and reads only the screen's other fields.
 */
package game.feed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

/**
 * Drops noms foods of one type from the top of the room: each a dynamic body and a FallingFood in the screen's
 * foods, whose popup flies to spawnRatio when one is given.
 */
class SubmitReportSuccessListener implements Runnable {
    /**
     * Size in world units, used both as the food's dimensions and as the margin kept from the
     * world's edges.
     */
    static final float FOOD_SIZE = 2f;

    final MonsterFeedScreen screen;
    final int noms;
    final MonsterFeedScreen.FoodType type;
    final Object payload;
    final String label;
    final int[] spawnRatio;

    SubmitReportSuccessListener(MonsterFeedScreen screen, int noms, MonsterFeedScreen.FoodType type, Object payload, String label, int[] spawnRatio) {
        this.screen = screen;
        this.noms = noms;
        this.type = type;
        this.payload = payload;
        this.label = label;
        this.spawnRatio = spawnRatio;
    }

    @Override
    public void run() {
        // Creates nothing when noms is zero or negative.
        for (int i = 0; i < noms; i++) {
            BodyDef def = new BodyDef();
            def.type = BodyDef.BodyType.DynamicBody;
            // Keeps the spawn clear of the side walls. With worldTileWidth 20, half is 8 and x is
            // drawn from −8 to 8 around a world centred at x 0.
            float half = screen.worldTileWidth / 2f - FOOD_SIZE;
            // Starts one food size below the world's top edge.
            def.position.set(MathUtils.random(-half, half), screen.worldTileHeight - FOOD_SIZE);
            Body body = screen.physicsWorld.createBody(def);
            // FallingFood is an inner class of the screen, so it must be created through a screen
            // instance.
            MonsterFeedScreen.FallingFood food = screen.new FallingFood(body, type, FOOD_SIZE, FOOD_SIZE, FOOD_SIZE, region(), screen.foodShadow, payload, label);
            // Without spawnRatio, the food keeps whatever spawnBounds FallingFood sets itself.
            if (spawnRatio != null) food.spawnBounds = spawnRatio;
            screen.foods.add(food);
        }
    }

    private TextureRegion region() {
        switch (type) {
            case APPLE: return screen.iconApple;
            case BANANA: return screen.iconBanana;
            case SILENUS: return screen.iconSilenus;
            case CARROT: return screen.iconCarrot;
            case CHERRY: return screen.iconCherry;
            case CORN: return screen.iconCorn;
            case CUCUMBER: return screen.iconCucumber;
            case VCPLATTER: return screen.iconVcPlatter;
            case GRAPES: return screen.iconGrapes;
            case KIWI: return screen.iconKiwi;
            case ORANGE: return screen.iconOrange;
            case PINEAPPLE: return screen.iconPineapple;
            case TOMATO: return screen.iconTomato;
            case VOUCHER: return screen.iconVoucher;
            // The crystal icon covers every type not listed above.
            default: return screen.iconCrystal;
        }
    }
}
