/*
 * Box2D contact listener that sets scored on a FallingFood when its body begins touching any other
 * body. It reads each body's user data, so only bodies whose user data is a FallingFood are
 * affected. The other three callbacks do nothing.
 */
package game.feed;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Marks a food as scored once it has touched the room, so its popup shows its label.
 */
class CrashReportFinishTask implements ContactListener {
    final MonsterFeedScreen screen;

    CrashReportFinishTask(MonsterFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void beginContact(Contact contact) {
        Object a = contact.getFixtureA().getBody().getUserData();
        Object b = contact.getFixtureB().getBody().getUserData();
        // Both sides are checked, since Box2D gives no order for A and B; two foods touching each
        // other are both marked.
        if (a instanceof MonsterFeedScreen.FallingFood) ((MonsterFeedScreen.FallingFood) a).scored = true;
        if (b instanceof MonsterFeedScreen.FallingFood) ((MonsterFeedScreen.FallingFood) b).scored = true;
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
