/*
 * Maps StatsRecord objects to and from rows of the SQLite table CONFIG through greenDAO's
 * AbstractDao, with a Long key stored in the _id column. Four things describe the same 35 columns
 * and must stay aligned: the Properties ordinals, the column order in createTable, the 1-based
 * parameter indices in bindValues, and the offset-plus-ordinal cursor positions in both readEntity
 * overloads. AbstractDao calls bindValues when writing an entity and readKey or readEntity when
 * loading rows. After an insert it calls updateKeyAfterInsert, so the generated row id flows back
 * into the entity. createTable and dropTable are static and need only a database. No non-key
 * column has a NOT NULL constraint, and nulls pass through unchanged both ways.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONFIG".
 */
public class ConfigDao extends AbstractDao<StatsRecord, Long> {

    /**
     * TABLENAME matches the literal 'CONFIG' written into the SQL of createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "CONFIG";

    /**
     * Properties of entity StatsRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes, in order, an ordinal, a Java type, a property name, a primary-key
         * flag and a column name. The ordinal is both the column's position in the CREATE TABLE
         * list and its offset from the first entity column in a cursor. Only id has the key flag
         * set, and it maps to _id rather than ID.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * version is an ordinary nullable Integer column at ordinal 1; nothing in this DAO reads
         * it for versioning or locking, it is stored and loaded like any other value.
         */
        public final static Property version = new Property(1, Integer.class, "version", false, "VERSION");
        public final static Property boxCrystalBonus = new Property(2, String.class, "boxCrystalBonus", false, "BOX_CRYSTAL_BONUS");
        public final static Property boxCrystalChance = new Property(3, Integer.class, "boxCrystalChance", false, "BOX_CRYSTAL_CHANCE");
        public final static Property boxFoodChance = new Property(4, Integer.class, "boxFoodChance", false, "BOX_FOOD_CHANCE");
        public final static Property boxAdChance = new Property(5, Integer.class, "boxAdChance", false, "BOX_AD_CHANCE");
        public final static Property boxDiamondChance = new Property(6, Integer.class, "boxDiamondChance", false, "BOX_DIAMOND_CHANCE");
        /**
         * The four foodLevel chances take consecutive ordinals 7 to 10, bind parameters 8 to 11
         * and columns FOOD_LEVEL1_CHANCE through FOOD_LEVEL4_CHANCE; no range or total is enforced
         * on them here.
         */
        public final static Property foodLevel1Chance = new Property(7, Integer.class, "foodLevel1Chance", false, "FOOD_LEVEL1_CHANCE");
        public final static Property foodLevel2Chance = new Property(8, Integer.class, "foodLevel2Chance", false, "FOOD_LEVEL2_CHANCE");
        public final static Property foodLevel3Chance = new Property(9, Integer.class, "foodLevel3Chance", false, "FOOD_LEVEL3_CHANCE");
        public final static Property foodLevel4Chance = new Property(10, Integer.class, "foodLevel4Chance", false, "FOOD_LEVEL4_CHANCE");
        /**
         * expMultiplierBase is a String stored as TEXT, as is boxCrystalBonus at ordinal 2; the
         * DAO neither parses nor checks their contents.
         */
        public final static Property expMultiplierBase = new Property(11, String.class, "expMultiplierBase", false, "EXP_MULTIPLIER_BASE");
        public final static Property waitCrystalBonusPerMinute = new Property(12, Integer.class, "waitCrystalBonusPerMinute", false, "WAIT_CRYSTAL_BONUS_PER_MINUTE");
        /**
         * crystalPerUpdate is the only Double property: it uses a REAL column, bindDouble on write
         * and getDouble on read, while every other non-key numeric property is an Integer.
         */
        public final static Property crystalPerUpdate = new Property(13, Double.class, "crystalPerUpdate", false, "CRYSTAL_PER_UPDATE");
        public final static Property adCrystalStepsUpperThreshold = new Property(14, Integer.class, "adCrystalStepsUpperThreshold", false, "AD_CRYSTAL_STEPS_UPPER_THRESHOLD");
        public final static Property adCrystalStepsLowerThreshold = new Property(15, Integer.class, "adCrystalStepsLowerThreshold", false, "AD_CRYSTAL_STEPS_LOWER_THRESHOLD");
        public final static Property adCrystalStepsMedian = new Property(16, Integer.class, "adCrystalStepsMedian", false, "AD_CRYSTAL_STEPS_MEDIAN");
        public final static Property adVoucherCrystalZeroThreshold = new Property(17, Integer.class, "adVoucherCrystalZeroThreshold", false, "AD_VOUCHER_CRYSTAL_ZERO_THRESHOLD");
        public final static Property adVoucherCrystalFiveThreshold = new Property(18, Integer.class, "adVoucherCrystalFiveThreshold", false, "AD_VOUCHER_CRYSTAL_FIVE_THRESHOLD");
        public final static Property adVoucherCrystalZeroBonus = new Property(19, Integer.class, "adVoucherCrystalZeroBonus", false, "AD_VOUCHER_CRYSTAL_ZERO_BONUS");
        public final static Property adVoucherCrystalFiveBonus = new Property(20, Integer.class, "adVoucherCrystalFiveBonus", false, "AD_VOUCHER_CRYSTAL_FIVE_BONUS");
        public final static Property adTimeOut = new Property(21, Integer.class, "adTimeOut", false, "AD_TIME_OUT");
        public final static Property boxFrequency = new Property(22, Integer.class, "boxFrequency", false, "BOX_FREQUENCY");
        public final static Property stepsPerGoldBox = new Property(23, Integer.class, "stepsPerGoldBox", false, "STEPS_PER_GOLD_BOX");
        public final static Property crystalBaseForClickMonsterOnce = new Property(24, Integer.class, "crystalBaseForClickMonsterOnce", false, "CRYSTAL_BASE_FOR_CLICK_MONSTER_ONCE");
        public final static Property crystalBaseForFeedOneFood = new Property(25, Integer.class, "crystalBaseForFeedOneFood", false, "CRYSTAL_BASE_FOR_FEED_ONE_FOOD");
        public final static Property boxFoodBonus = new Property(26, Integer.class, "boxFoodBonus", false, "BOX_FOOD_BONUS");
        public final static Property boxVoucherBonus = new Property(27, Integer.class, "boxVoucherBonus", false, "BOX_VOUCHER_BONUS");
        public final static Property goldBoxCrystalBonus = new Property(28, Integer.class, "goldBoxCrystalBonus", false, "GOLD_BOX_CRYSTAL_BONUS");
        public final static Property goldBoxFoodBonus = new Property(29, Integer.class, "goldBoxFoodBonus", false, "GOLD_BOX_FOOD_BONUS");
        public final static Property goldBoxVoucherBonus = new Property(30, Integer.class, "goldBoxVoucherBonus", false, "GOLD_BOX_VOUCHER_BONUS");
        public final static Property adCrystalBonus = new Property(31, Integer.class, "adCrystalBonus", false, "AD_CRYSTAL_BONUS");
        public final static Property adVoucherBonus = new Property(32, Integer.class, "adVoucherBonus", false, "AD_VOUCHER_BONUS");
        public final static Property adGoldCrystalBonus = new Property(33, Integer.class, "adGoldCrystalBonus", false, "AD_GOLD_CRYSTAL_BONUS");
        /**
         * The last ordinal is 34, so an entity spans 35 cursor columns and bind parameters 1 to
         * 35. A new property would take ordinal 35, a column after AD_GOLD_VOUCHER_BONUS, bind
         * index 36, cursor position offset + 35 and a matching constructor argument.
         */
        public final static Property adGoldVoucherBonus = new Property(34, Integer.class, "adGoldVoucherBonus", false, "AD_GOLD_VOUCHER_BONUS");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession attached.
     */
    public ConfigDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession on to AbstractDao together with the config.
     */
    public ConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'CONFIG' (...),
        // which does nothing on an existing table; with false, execSQL throws when CONFIG already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid alias, so an insert
        // that leaves it unbound gets a freshly assigned id. The column order here must follow the
        // Properties ordinals, because readEntity reads by position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "'CONFIG' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VERSION' INTEGER," + // 1: version
                "'BOX_CRYSTAL_BONUS' TEXT," + // 2: boxCrystalBonus
                "'BOX_CRYSTAL_CHANCE' INTEGER," + // 3: boxCrystalChance
                "'BOX_FOOD_CHANCE' INTEGER," + // 4: boxFoodChance
                "'BOX_AD_CHANCE' INTEGER," + // 5: boxAdChance
                "'BOX_DIAMOND_CHANCE' INTEGER," + // 6: boxDiamondChance
                "'FOOD_LEVEL1_CHANCE' INTEGER," + // 7: foodLevel1Chance
                "'FOOD_LEVEL2_CHANCE' INTEGER," + // 8: foodLevel2Chance
                "'FOOD_LEVEL3_CHANCE' INTEGER," + // 9: foodLevel3Chance
                "'FOOD_LEVEL4_CHANCE' INTEGER," + // 10: foodLevel4Chance
                "'EXP_MULTIPLIER_BASE' TEXT," + // 11: expMultiplierBase
                "'WAIT_CRYSTAL_BONUS_PER_MINUTE' INTEGER," + // 12: waitCrystalBonusPerMinute
                "'CRYSTAL_PER_UPDATE' REAL," + // 13: crystalPerUpdate
                "'AD_CRYSTAL_STEPS_UPPER_THRESHOLD' INTEGER," + // 14: adCrystalStepsUpperThreshold
                "'AD_CRYSTAL_STEPS_LOWER_THRESHOLD' INTEGER," + // 15: adCrystalStepsLowerThreshold
                "'AD_CRYSTAL_STEPS_MEDIAN' INTEGER," + // 16: adCrystalStepsMedian
                "'AD_VOUCHER_CRYSTAL_ZERO_THRESHOLD' INTEGER," + // 17: adVoucherCrystalZeroThreshold
                "'AD_VOUCHER_CRYSTAL_FIVE_THRESHOLD' INTEGER," + // 18: adVoucherCrystalFiveThreshold
                "'AD_VOUCHER_CRYSTAL_ZERO_BONUS' INTEGER," + // 19: adVoucherCrystalZeroBonus
                "'AD_VOUCHER_CRYSTAL_FIVE_BONUS' INTEGER," + // 20: adVoucherCrystalFiveBonus
                "'AD_TIME_OUT' INTEGER," + // 21: adTimeOut
                "'BOX_FREQUENCY' INTEGER," + // 22: boxFrequency
                "'STEPS_PER_GOLD_BOX' INTEGER," + // 23: stepsPerGoldBox
                "'CRYSTAL_BASE_FOR_CLICK_MONSTER_ONCE' INTEGER," + // 24: crystalBaseForClickMonsterOnce
                "'CRYSTAL_BASE_FOR_FEED_ONE_FOOD' INTEGER," + // 25: crystalBaseForFeedOneFood
                "'BOX_FOOD_BONUS' INTEGER," + // 26: boxFoodBonus
                "'BOX_VOUCHER_BONUS' INTEGER," + // 27: boxVoucherBonus
                "'GOLD_BOX_CRYSTAL_BONUS' INTEGER," + // 28: goldBoxCrystalBonus
                "'GOLD_BOX_FOOD_BONUS' INTEGER," + // 29: goldBoxFoodBonus
                "'GOLD_BOX_VOUCHER_BONUS' INTEGER," + // 30: goldBoxVoucherBonus
                "'AD_CRYSTAL_BONUS' INTEGER," + // 31: adCrystalBonus
                "'AD_VOUCHER_BONUS' INTEGER," + // 32: adVoucherBonus
                "'AD_GOLD_CRYSTAL_BONUS' INTEGER," + // 33: adGoldCrystalBonus
                "'AD_GOLD_VOUCHER_BONUS' INTEGER);"); // 34: adGoldVoucherBonus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS 'CONFIG', which is harmless when the table is
        // absent; with false, execSQL throws in that case. Dropping discards every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONFIG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StatsRecord entity) {
        // Clearing first matters because a compiled statement can be reused for several entities.
        // A null field below is simply not bound, and only a cleared parameter reads as SQL NULL
        // rather than the previous entity's value.
        stmt.clearBindings();
 
        // Bind indices are 1-based, so each field binds at its Property ordinal plus one: id,
        // ordinal 0, goes to parameter 1. A null id leaves parameter 1 as NULL, and SQLite then
        // picks the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer fields are written through bindLong, widening to 64 bits, and read back through
        // getInt in readEntity.
        Integer version = entity.getVersion();
        // The null check stores a missing value as SQL NULL; without it, auto-unboxing null for
        // bindLong's primitive parameter would throw NullPointerException.
        if (version != null) {
            stmt.bindLong(2, version);
        }
 
        // String fields bind with bindString. An empty string is bound as it is, so it stays
        // distinct from NULL when read back.
        String boxCrystalBonus = entity.getBoxCrystalBonus();
        if (boxCrystalBonus != null) {
            stmt.bindString(3, boxCrystalBonus);
        }
 
        Integer boxCrystalChance = entity.getBoxCrystalChance();
        if (boxCrystalChance != null) {
            stmt.bindLong(4, boxCrystalChance);
        }
 
        Integer boxFoodChance = entity.getBoxFoodChance();
        if (boxFoodChance != null) {
            stmt.bindLong(5, boxFoodChance);
        }
 
        Integer boxAdChance = entity.getBoxAdChance();
        if (boxAdChance != null) {
            stmt.bindLong(6, boxAdChance);
        }
 
        Integer boxDiamondChance = entity.getBoxDiamondChance();
        if (boxDiamondChance != null) {
            stmt.bindLong(7, boxDiamondChance);
        }
 
        Integer foodLevel1Chance = entity.getFoodLevel1Chance();
        if (foodLevel1Chance != null) {
            stmt.bindLong(8, foodLevel1Chance);
        }
 
        Integer foodLevel2Chance = entity.getFoodLevel2Chance();
        if (foodLevel2Chance != null) {
            stmt.bindLong(9, foodLevel2Chance);
        }
 
        Integer foodLevel3Chance = entity.getFoodLevel3Chance();
        if (foodLevel3Chance != null) {
            stmt.bindLong(10, foodLevel3Chance);
        }
 
        Integer foodLevel4Chance = entity.getFoodLevel4Chance();
        if (foodLevel4Chance != null) {
            stmt.bindLong(11, foodLevel4Chance);
        }
 
        // expMultiplierBase, ordinal 11, binds as text at parameter 12.
        String expMultiplierBase = entity.getExpMultiplierBase();
        if (expMultiplierBase != null) {
            stmt.bindString(12, expMultiplierBase);
        }
 
        Integer waitCrystalBonusPerMinute = entity.getWaitCrystalBonusPerMinute();
        if (waitCrystalBonusPerMinute != null) {
            stmt.bindLong(13, waitCrystalBonusPerMinute);
        }
 
        // bindDouble stores crystalPerUpdate as REAL at parameter 14, which is ordinal 13 plus
        // one.
        Double crystalPerUpdate = entity.getCrystalPerUpdate();
        if (crystalPerUpdate != null) {
            stmt.bindDouble(14, crystalPerUpdate);
        }
 
        Integer adCrystalStepsUpperThreshold = entity.getAdCrystalStepsUpperThreshold();
        if (adCrystalStepsUpperThreshold != null) {
            stmt.bindLong(15, adCrystalStepsUpperThreshold);
        }
 
        Integer adCrystalStepsLowerThreshold = entity.getAdCrystalStepsLowerThreshold();
        if (adCrystalStepsLowerThreshold != null) {
            stmt.bindLong(16, adCrystalStepsLowerThreshold);
        }
 
        Integer adCrystalStepsMedian = entity.getAdCrystalStepsMedian();
        if (adCrystalStepsMedian != null) {
            stmt.bindLong(17, adCrystalStepsMedian);
        }
 
        Integer adVoucherCrystalZeroThreshold = entity.getAdVoucherCrystalZeroThreshold();
        if (adVoucherCrystalZeroThreshold != null) {
            stmt.bindLong(18, adVoucherCrystalZeroThreshold);
        }
 
        Integer adVoucherCrystalFiveThreshold = entity.getAdVoucherCrystalFiveThreshold();
        if (adVoucherCrystalFiveThreshold != null) {
            stmt.bindLong(19, adVoucherCrystalFiveThreshold);
        }
 
        Integer adVoucherCrystalZeroBonus = entity.getAdVoucherCrystalZeroBonus();
        if (adVoucherCrystalZeroBonus != null) {
            stmt.bindLong(20, adVoucherCrystalZeroBonus);
        }
 
        Integer adVoucherCrystalFiveBonus = entity.getAdVoucherCrystalFiveBonus();
        if (adVoucherCrystalFiveBonus != null) {
            stmt.bindLong(21, adVoucherCrystalFiveBonus);
        }
 
        Integer adTimeOut = entity.getAdTimeOut();
        if (adTimeOut != null) {
            stmt.bindLong(22, adTimeOut);
        }
 
        Integer boxFrequency = entity.getBoxFrequency();
        if (boxFrequency != null) {
            stmt.bindLong(23, boxFrequency);
        }
 
        Integer stepsPerGoldBox = entity.getStepsPerGoldBox();
        if (stepsPerGoldBox != null) {
            stmt.bindLong(24, stepsPerGoldBox);
        }
 
        Integer crystalBaseForClickMonsterOnce = entity.getCrystalBaseForClickMonsterOnce();
        if (crystalBaseForClickMonsterOnce != null) {
            stmt.bindLong(25, crystalBaseForClickMonsterOnce);
        }
 
        Integer crystalBaseForFeedOneFood = entity.getCrystalBaseForFeedOneFood();
        if (crystalBaseForFeedOneFood != null) {
            stmt.bindLong(26, crystalBaseForFeedOneFood);
        }
 
        Integer boxFoodBonus = entity.getBoxFoodBonus();
        if (boxFoodBonus != null) {
            stmt.bindLong(27, boxFoodBonus);
        }
 
        Integer boxVoucherBonus = entity.getBoxVoucherBonus();
        if (boxVoucherBonus != null) {
            stmt.bindLong(28, boxVoucherBonus);
        }
 
        Integer goldBoxCrystalBonus = entity.getGoldBoxCrystalBonus();
        if (goldBoxCrystalBonus != null) {
            stmt.bindLong(29, goldBoxCrystalBonus);
        }
 
        Integer goldBoxFoodBonus = entity.getGoldBoxFoodBonus();
        if (goldBoxFoodBonus != null) {
            stmt.bindLong(30, goldBoxFoodBonus);
        }
 
        Integer goldBoxVoucherBonus = entity.getGoldBoxVoucherBonus();
        if (goldBoxVoucherBonus != null) {
            stmt.bindLong(31, goldBoxVoucherBonus);
        }
 
        Integer adCrystalBonus = entity.getAdCrystalBonus();
        if (adCrystalBonus != null) {
            stmt.bindLong(32, adCrystalBonus);
        }
 
        Integer adVoucherBonus = entity.getAdVoucherBonus();
        if (adVoucherBonus != null) {
            stmt.bindLong(33, adVoucherBonus);
        }
 
        Integer adGoldCrystalBonus = entity.getAdGoldCrystalBonus();
        if (adGoldCrystalBonus != null) {
            stmt.bindLong(34, adGoldCrystalBonus);
        }
 
        // The final parameter, 35, matches ordinal 34 and the last column in createTable.
        Integer adGoldVoucherBonus = entity.getAdGoldVoucherBonus();
        if (adGoldVoucherBonus != null) {
            stmt.bindLong(35, adGoldVoucherBonus);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null when it is NULL. With offset 0
        // that is column 0; with offset 5 it is column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StatsRecord readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the 35-argument constructor, whose parameter order must
        // equal the ordinal order. Each value is read at offset plus its ordinal: offset 2 puts
        // version at column 3 and adGoldVoucherBonus at column 36. A NULL column yields a null
        // field, not zero, because isNull is checked before each typed getter.
        StatsRecord entity = new StatsRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // boxCrystalBonus
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // boxCrystalChance
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // boxFoodChance
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // boxAdChance
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // boxDiamondChance
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // foodLevel1Chance
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // foodLevel2Chance
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // foodLevel3Chance
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // foodLevel4Chance
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // expMultiplierBase
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // waitCrystalBonusPerMinute
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // crystalPerUpdate
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // adCrystalStepsUpperThreshold
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // adCrystalStepsLowerThreshold
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // adCrystalStepsMedian
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // adVoucherCrystalZeroThreshold
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // adVoucherCrystalFiveThreshold
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // adVoucherCrystalZeroBonus
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // adVoucherCrystalFiveBonus
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // adTimeOut
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // boxFrequency
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // stepsPerGoldBox
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // crystalBaseForClickMonsterOnce
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // crystalBaseForFeedOneFood
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // boxFoodBonus
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // boxVoucherBonus
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // goldBoxCrystalBonus
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // goldBoxFoodBonus
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // goldBoxVoucherBonus
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // adCrystalBonus
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // adVoucherBonus
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // adGoldCrystalBonus
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34) // adGoldVoucherBonus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StatsRecord entity, int offset) {
        // Refreshes an existing instance in place instead of creating one. Every field, id
        // included, is overwritten from the cursor, so a field set on the object but NULL in the
        // row becomes null. Positions match the constructor overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setBoxCrystalBonus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBoxCrystalChance(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBoxFoodChance(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBoxAdChance(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBoxDiamondChance(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setFoodLevel1Chance(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFoodLevel2Chance(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFoodLevel3Chance(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFoodLevel4Chance(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setExpMultiplierBase(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWaitCrystalBonusPerMinute(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        // crystalPerUpdate at offset + 13 is read with getDouble to match its REAL column; getInt
        // there would drop the fractional part.
        entity.setCrystalPerUpdate(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setAdCrystalStepsUpperThreshold(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setAdCrystalStepsLowerThreshold(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setAdCrystalStepsMedian(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setAdVoucherCrystalZeroThreshold(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setAdVoucherCrystalFiveThreshold(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setAdVoucherCrystalZeroBonus(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setAdVoucherCrystalFiveBonus(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setAdTimeOut(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setBoxFrequency(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setStepsPerGoldBox(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setCrystalBaseForClickMonsterOnce(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setCrystalBaseForFeedOneFood(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setBoxFoodBonus(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setBoxVoucherBonus(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setGoldBoxCrystalBonus(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setGoldBoxFoodBonus(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setGoldBoxVoucherBonus(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setAdCrystalBonus(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setAdVoucherBonus(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setAdGoldCrystalBonus(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        // The last setter reads offset + 34, so the cursor must hold at least offset + 35 columns.
        entity.setAdGoldVoucherBonus(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StatsRecord entity) {
        // Returns the id without touching the database. A null entity and an entity not yet
        // inserted with a null id both give null.
        return entity != null ? entity.getId() : null;
    }      

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this table may be updated from entities,
        // keyed by the id that getKey returns.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StatsRecord entity, long rowId) {
        // After an insert, the row id SQLite assigned is written back into the entity. An entity
        // inserted with a null id carries, say, id 7 afterwards, so later updates or deletes
        // through this DAO can find its row.
        entity.setId(rowId);
        // The same value is returned, autoboxed to Long, as the entity's key.
        return rowId;
    }
    
}
