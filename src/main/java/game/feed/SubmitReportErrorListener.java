package game.feed;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;

/**
 * Finds the food body under the touch point: the first fixture that holds the point becomes the screen's edgeBody.
 */
class SubmitReportErrorListener implements QueryCallback {
    final MonsterFeedScreen screen;

    SubmitReportErrorListener(MonsterFeedScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean reportFixture(Fixture fixture) {
        if (fixture.testPoint(screen.touchVec.x, screen.touchVec.y)) {
            screen.edgeBody = fixture.getBody();
            return false;
        }
        return true;
    }
}
