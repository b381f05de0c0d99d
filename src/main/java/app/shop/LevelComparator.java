/*
 * Sort key for the fragment's grid: buildMonsterList passes it to Collections.sort, and the level
 * it compares holds each world's order value.
 */
package app.shop;

import java.util.Comparator;

/**
 * Orders items ascending by level; items with equal levels compare as equal.
 */
class LevelComparator implements Comparator {

    final MyFenbevexFragment fragment;

    LevelComparator(MyFenbevexFragment myFenbevexFragment) {
        fragment = myFenbevexFragment;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        // Casts both arguments, so sorting a list holding anything but MonsterItem throws
        // ClassCastException.
        return compareByLevel((MyFenbevexFragment.MonsterItem) obj, (MyFenbevexFragment.MonsterItem) obj1);
    }

    public int compareByLevel(MyFenbevexFragment.MonsterItem monsteritem, MyFenbevexFragment.MonsterItem monsteritem1) {
        return monsteritem.level < monsteritem1.level ? -1 : (monsteritem.level == monsteritem1.level ? 0 : 1);
    }
}
