/*
 * Holds the chosen map's name, sublevel and scale; getMapPath fills in defaults and builds the
 * .tmx path from them.
 */
package app.crystal;

public class MapSpec {

    /** Name of the map setting **/
    String name;

    /** Map sublevel (1 to 10) **/
    int level;

    /** Scale **/
    float scale = 0.5f;

    boolean dirty = false;

    public MapSpec(float scale) {
        this.scale = scale;
    }

    public MapSpec(String name, int level, float scale) {
        this.name = name;
        this.level = level;
        this.scale = scale;
    }

    /**
     * Return the specified or default map.
     */
    public String getMapPath() {
        // Defaults are written back into the fields: a null name becomes wokaland and the level is
        // clamped to 1..10, so level 0 gives images/world/wokaland/wokaland_1.tmx.
        if (name == null) {
            name = "wokaland";
        }
        if (level < 1) {
            level = 1;
        }
        if (level > 10) {
            level = 10;
        }
        return "images/world/" + name + "/" + name + "_" + level + ".tmx";
    }

    public float getScale() {
        return this.scale;
    }
}
