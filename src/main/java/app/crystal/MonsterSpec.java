package app.crystal;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Monster choice and add-on visibility; loaded tells MonsterActor whether the skeleton must be
 * rebuilt.
 */
public class MonsterSpec {

    /** Name of monster */
    String name;

    /** Level of the monster */
    int level;

    /** Flag to indicate whether player asset is loaded */
    boolean loaded = false;

    /** List of active add-ons */
    ArrayList<String> choices;

    /** Visibility of the skeleton slots by slot name */
    HashMap<String, Boolean> choiceFlags;

    public MonsterSpec(String name, int level, ArrayList<String> choices, HashMap<String, Boolean> choiceFlags) {
        this.name = name;
        this.level = level;
        this.choices = choices;
        this.choiceFlags = choiceFlags;

        // The "lele" alias is only handled here, not when the name is set later through
        // LevelScreen.
        if ("lele".equalsIgnoreCase(this.name)) {
            this.name = "lelemon";
        }
    }

    /**
     * Returns the path of the specified monster
     */
    public String getSkeletonPath() {
        // Fills in defaults and clamps the level to 2..6, writing the result back into the fields.
        if (name == null) {
            name = "pando";
        }
        if (level < 2) {
            level = 2;
        }
        if (level > 6) {
            level = 6;
        }

        // kiki at level 9 gives images/monster/kiki/skeleton/lv6/kiki_6.json.
        return "images/monster/" + name + "/skeleton/lv" + level + "/" + name + "_" + level + ".json";
    }
}
