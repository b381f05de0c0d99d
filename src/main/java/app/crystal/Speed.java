/*
 * Mutable holder for one speed factor, shared by reference between LevelScreen and Level.
 */
package app.crystal;

public class Speed {

    /** Speed control factor */
    float speed = 30f;

    public Speed(float speed) {
        this.speed = speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
