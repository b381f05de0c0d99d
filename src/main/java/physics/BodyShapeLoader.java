package physics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads the shapes made with Physics Body Editor (rigidBodies: name, origin, polygons, circles, all in units of the
 * image width) and attaches them to Box2D bodies.
 */
public class BodyShapeLoader {
    private final JsonValue rigidBodies;

    public BodyShapeLoader(FileHandle file) {
        rigidBodies = new JsonReader().parse(file).get("rigidBodies");
    }

    /**
     * Adds the fixtures of the named shape to the body, scaled to scale world units wide, with the shape's origin at
     * the body's position.
     */
    public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
        JsonValue rigidBody = null;
        for (JsonValue b = rigidBodies.child; b != null; b = b.next) {
            if (name.equals(b.getString("name"))) rigidBody = b;
        }
        if (rigidBody == null) throw new RuntimeException("Name '" + name + "' was not found.");
        float originX = rigidBody.get("origin").getFloat("x") * scale;
        float originY = rigidBody.get("origin").getFloat("y") * scale;

        for (JsonValue polygon = rigidBody.get("polygons").child; polygon != null; polygon = polygon.next) {
            float[] vertices = new float[polygon.size * 2];
            int i = 0;
            for (JsonValue point = polygon.child; point != null; point = point.next) {
                vertices[i++] = point.getFloat("x") * scale - originX;
                vertices[i++] = point.getFloat("y") * scale - originY;
            }
            PolygonShape shape = new PolygonShape();
            shape.set(vertices);
            fd.shape = shape;
            body.createFixture(fd);
            shape.dispose();
        }
        for (JsonValue circle = rigidBody.get("circles").child; circle != null; circle = circle.next) {
            CircleShape shape = new CircleShape();
            shape.setPosition(new Vector2(circle.getFloat("cx") * scale - originX, circle.getFloat("cy") * scale - originY));
            shape.setRadius(circle.getFloat("r") * scale);
            fd.shape = shape;
            body.createFixture(fd);
            shape.dispose();
        }
    }
}
