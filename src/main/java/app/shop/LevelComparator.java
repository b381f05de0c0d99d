package app.shop;

import java.util.Comparator;

/**
 * Orders items ascending by level; it never returns 0, so equal levels report the first item as
 * smaller.
 */
class LevelComparator implements Comparator {

    final MyFenbevexFragment fragment;

    LevelComparator(MyFenbevexFragment myFenbevexFragment) {
        fragment = myFenbevexFragment;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareByLevel((MyFenbevexFragment.MonsterItem) obj, (MyFenbevexFragment.MonsterItem) obj1);
    }

    public int compareByLevel(MyFenbevexFragment.MonsterItem monsteritem, MyFenbevexFragment.MonsterItem monsteritem1) {
        return monsteritem.level <= monsteritem1.level ? -1 : 1;
    }
}
