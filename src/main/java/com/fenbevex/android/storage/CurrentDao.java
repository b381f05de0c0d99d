/*
 * Maps CurrentStats objects to rows of the CURRENT SQLite table for the greenDAO base class, which
 * drives inserts, loads and updates through the overrides below. Each of the 32 fields has one
 * Property whose ordinal is its column position. createTable lays the columns out in that order,
 * bindValues writes field n to statement parameter n+1, and both readEntity overloads read field n
 * from cursor column offset+n, so all four must change together. Null fields become SQL NULL and
 * come back as null, Date fields travel as epoch milliseconds, and the boolean travels as 1 or 0.
 * The primary key is the row id, which SQLite assigns on insert when none is bound and
 * updateKeyAfterInsert copies back into the entity.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table CURRENT.
*/
public class CurrentDao extends AbstractDao<CurrentStats, Long> {

    /**
     * Table name for this DAO; createTable and dropTable spell the same name again inside quotes,
     * so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "CURRENT";

    /**
     * Properties of entity CurrentStats.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which must equal the column's position in
         * createTable and the cursor index readEntity uses. Only Id is marked as primary key, and
         * it maps to the column _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Date properties live in INTEGER columns holding Date.getTime() milliseconds, so any SQL
         * comparison on them is a comparison of millisecond values.
         */
        public final static Property LastSyncDate = new Property(1, Date.class, "lastSyncDate", false, "LAST_SYNC_DATE");
        public final static Property MonsterId = new Property(2, String.class, "monsterId", false, "MONSTER_ID");
        public final static Property PowerUpExpireDate = new Property(3, Date.class, "powerUpExpireDate", false, "POWER_UP_EXPIRE_DATE");
        public final static Property PowerUpId = new Property(4, String.class, "powerUpId", false, "POWER_UP_ID");
        /**
         * The exp, crystal and voucher counters are String properties stored in TEXT columns, so
         * SQL ordering on them is textual; for example "9" sorts after "10".
         */
        public final static Property ExpEarned = new Property(5, String.class, "expEarned", false, "EXP_EARNED");
        public final static Property ExpSpent = new Property(6, String.class, "expSpent", false, "EXP_SPENT");
        public final static Property CrystalEarned = new Property(7, String.class, "crystalEarned", false, "CRYSTAL_EARNED");
        public final static Property CrystalSpent = new Property(8, String.class, "crystalSpent", false, "CRYSTAL_SPENT");
        public final static Property VoucherEarned = new Property(9, String.class, "voucherEarned", false, "VOUCHER_EARNED");
        public final static Property VoucherSpent = new Property(10, String.class, "voucherSpent", false, "VOUCHER_SPENT");
        public final static Property StatsType = new Property(11, String.class, "statsType", false, "STATS_TYPE");
        public final static Property SyncId = new Property(12, String.class, "syncId", false, "SYNC_ID");
        public final static Property WorldId = new Property(13, String.class, "worldId", false, "WORLD_ID");
        public final static Property TotalSteps = new Property(14, Long.class, "totalSteps", false, "TOTAL_STEPS");
        public final static Property TodaySteps = new Property(15, Long.class, "todaySteps", false, "TODAY_STEPS");
        public final static Property TodayCalories = new Property(16, Double.class, "todayCalories", false, "TODAY_CALORIES");
        /**
         * TodayDate is a Long, not a Date, so it is stored and read back as a plain number with no
         * Date conversion, unlike LastSyncDate or LastOnlineDate.
         */
        public final static Property TodayDate = new Property(17, Long.class, "todayDate", false, "TODAY_DATE");
        public final static Property StepsBaseline = new Property(18, Long.class, "stepsBaseline", false, "STEPS_BASELINE");
        public final static Property BoxEarned = new Property(19, Long.class, "boxEarned", false, "BOX_EARNED");
        public final static Property TotalPatTimes = new Property(20, Long.class, "totalPatTimes", false, "TOTAL_PAT_TIMES");
        /**
         * Integer properties are bound with bindLong, which widens the int, and read back with
         * getInt.
         */
        public final static Property ContinuousOnlineDays = new Property(21, Integer.class, "continuousOnlineDays", false, "CONTINUOUS_ONLINE_DAYS");
        public final static Property TotalOnlineDays = new Property(22, Integer.class, "totalOnlineDays", false, "TOTAL_ONLINE_DAYS");
        public final static Property LastClearLikeFriendsDate = new Property(23, Date.class, "lastClearLikeFriendsDate", false, "LAST_CLEAR_LIKE_FRIENDS_DATE");
        public final static Property LastOnlineDate = new Property(24, Date.class, "lastOnlineDate", false, "LAST_ONLINE_DATE");
        public final static Property LikeFriends = new Property(25, String.class, "likeFriends", false, "LIKE_FRIENDS");
        public final static Property TotalInviteTimes = new Property(26, Integer.class, "totalInviteTimes", false, "TOTAL_INVITE_TIMES");
        public final static Property TotalLotteryTimes = new Property(27, Integer.class, "totalLotteryTimes", false, "TOTAL_LOTTERY_TIMES");
        public final static Property TotalShareTimes = new Property(28, Integer.class, "totalShareTimes", false, "TOTAL_SHARE_TIMES");
        public final static Property TotalGiftTimes = new Property(29, Integer.class, "totalGiftTimes", false, "TOTAL_GIFT_TIMES");
        public final static Property TotalAdTimes = new Property(30, Integer.class, "totalAdTimes", false, "TOTAL_AD_TIMES");
        /**
         * The Boolean lives in an INTEGER column as 1 or 0 and reads back as true for any non-zero
         * value.
         */
        public final static Property ShowOfficial = new Property(31, Boolean.class, "showOfficial", false, "SHOW_OFFICIAL");
    };


    /**
     * Neither constructor keeps the session in this class, and attachEntity is not overridden, so
     * loaded CurrentStats objects are not handed the session the way CustomerDao hands it to
     * Customer.
     */
    public CurrentDao(DaoConfig config) {
        super(config);
    }
    
    public CurrentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'CURRENT' (...),
        // which does nothing on an existing table. With false, creating the table a second time
        // makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes _id the SQLite rowid alias, so an insert with a null id
        // receives the next row id. The column order below defines the ordinals that bindValues
        // and readEntity depend on.
        db.execSQL("CREATE TABLE " + constraint + "'CURRENT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_SYNC_DATE' INTEGER," + // 1: lastSyncDate
                "'MONSTER_ID' TEXT," + // 2: monsterId
                "'POWER_UP_EXPIRE_DATE' INTEGER," + // 3: powerUpExpireDate
                "'POWER_UP_ID' TEXT," + // 4: powerUpId
                "'EXP_EARNED' TEXT," + // 5: expEarned
                "'EXP_SPENT' TEXT," + // 6: expSpent
                "'CRYSTAL_EARNED' TEXT," + // 7: crystalEarned
                "'CRYSTAL_SPENT' TEXT," + // 8: crystalSpent
                "'VOUCHER_EARNED' TEXT," + // 9: voucherEarned
                "'VOUCHER_SPENT' TEXT," + // 10: voucherSpent
                "'STATS_TYPE' TEXT," + // 11: statsType
                "'SYNC_ID' TEXT," + // 12: syncId
                "'WORLD_ID' TEXT," + // 13: worldId
                "'TOTAL_STEPS' INTEGER," + // 14: totalSteps
                "'TODAY_STEPS' INTEGER," + // 15: todaySteps
                "'TODAY_CALORIES' REAL," + // 16: todayCalories
                "'TODAY_DATE' INTEGER," + // 17: todayDate
                "'STEPS_BASELINE' INTEGER," + // 18: stepsBaseline
                "'BOX_EARNED' INTEGER," + // 19: boxEarned
                "'TOTAL_PAT_TIMES' INTEGER," + // 20: totalPatTimes
                "'CONTINUOUS_ONLINE_DAYS' INTEGER," + // 21: continuousOnlineDays
                "'TOTAL_ONLINE_DAYS' INTEGER," + // 22: totalOnlineDays
                "'LAST_CLEAR_LIKE_FRIENDS_DATE' INTEGER," + // 23: lastClearLikeFriendsDate
                "'LAST_ONLINE_DATE' INTEGER," + // 24: lastOnlineDate
                "'LIKE_FRIENDS' TEXT," + // 25: likeFriends
                "'TOTAL_INVITE_TIMES' INTEGER," + // 26: totalInviteTimes
                "'TOTAL_LOTTERY_TIMES' INTEGER," + // 27: totalLotteryTimes
                "'TOTAL_SHARE_TIMES' INTEGER," + // 28: totalShareTimes
                "'TOTAL_GIFT_TIMES' INTEGER," + // 29: totalGiftTimes
                "'TOTAL_AD_TIMES' INTEGER," + // 30: totalAdTimes
                "'SHOW_OFFICIAL' INTEGER);"); // 31: showOfficial
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table makes execSQL throw; when the table exists,
        // all of its rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CURRENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CurrentStats entity) {
        // Skipped bindings must read as NULL, and the statement is reused from one entity to the
        // next. Clearing first stops an earlier value from leaking in; for example, a previous
        // monsterId "m1" would otherwise stay bound when this entity's monsterId is null.
        stmt.clearBindings();

        // Statement parameters are one-based, so ordinal n binds to index n+1: id goes to 1 and
        // showOfficial (ordinal 31) goes to 32. The key is read through getRowId, and a null
        // leaves parameter 1 unbound so that SQLite picks the id.
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Dates are bound as getTime() milliseconds and readEntity rebuilds them with new
        // Date(long); a stored 1000 therefore comes back as one second after the epoch.
        Date lastSyncDate = entity.getLastSyncDate();
        if (lastSyncDate != null) {
            stmt.bindLong(2, lastSyncDate.getTime());
        }
 
        // An empty string is still bound as text, so it stays distinct from NULL, which only a
        // null field produces.
        String monsterId = entity.getMonsterId();
        if (monsterId != null) {
            stmt.bindString(3, monsterId);
        }
 
        Date powerUpExpireDate = entity.getPowerUpExpireDate();
        if (powerUpExpireDate != null) {
            stmt.bindLong(4, powerUpExpireDate.getTime());
        }
 
        String powerUpId = entity.getPowerUpId();
        if (powerUpId != null) {
            stmt.bindString(5, powerUpId);
        }
 
        // These counters are bound with bindString exactly as the entity holds them; no numeric
        // parsing or validation happens here.
        String expEarned = entity.getExpEarned();
        if (expEarned != null) {
            stmt.bindString(6, expEarned);
        }
 
        String expSpent = entity.getExpSpent();
        if (expSpent != null) {
            stmt.bindString(7, expSpent);
        }
 
        String crystalEarned = entity.getCrystalEarned();
        if (crystalEarned != null) {
            stmt.bindString(8, crystalEarned);
        }
 
        String crystalSpent = entity.getCrystalSpent();
        if (crystalSpent != null) {
            stmt.bindString(9, crystalSpent);
        }
 
        String voucherEarned = entity.getVoucherEarned();
        if (voucherEarned != null) {
            stmt.bindString(10, voucherEarned);
        }
 
        String voucherSpent = entity.getVoucherSpent();
        if (voucherSpent != null) {
            stmt.bindString(11, voucherSpent);
        }
 
        String statsType = entity.getStatsType();
        if (statsType != null) {
            stmt.bindString(12, statsType);
        }
 
        String syncId = entity.getSyncId();
        if (syncId != null) {
            stmt.bindString(13, syncId);
        }
 
        String worldId = entity.getWorldId();
        if (worldId != null) {
            stmt.bindString(14, worldId);
        }
 
        Long totalSteps = entity.getTotalSteps();
        if (totalSteps != null) {
            stmt.bindLong(15, totalSteps);
        }
 
        Long todaySteps = entity.getTodaySteps();
        if (todaySteps != null) {
            stmt.bindLong(16, todaySteps);
        }
 
        // bindDouble keeps the calorie value as a floating-point number in the REAL column, read
        // back with getDouble.
        Double todayCalories = entity.getTodayCalories();
        if (todayCalories != null) {
            stmt.bindDouble(17, todayCalories);
        }
 
        // todayDate is already a Long, so it is bound as-is with no getTime() step.
        Long todayDate = entity.getTodayDate();
        if (todayDate != null) {
            stmt.bindLong(18, todayDate);
        }
 
        Long stepsBaseline = entity.getStepsBaseline();
        if (stepsBaseline != null) {
            stmt.bindLong(19, stepsBaseline);
        }
 
        Long boxEarned = entity.getBoxEarned();
        if (boxEarned != null) {
            stmt.bindLong(20, boxEarned);
        }
 
        Long totalPatTimes = entity.getTotalPatTimes();
        if (totalPatTimes != null) {
            stmt.bindLong(21, totalPatTimes);
        }
 
        // Integer fields unbox and widen to long for bindLong; readEntity narrows them back with
        // getInt.
        Integer continuousOnlineDays = entity.getContinuousOnlineDays();
        if (continuousOnlineDays != null) {
            stmt.bindLong(22, continuousOnlineDays);
        }
 
        Integer totalOnlineDays = entity.getTotalOnlineDays();
        if (totalOnlineDays != null) {
            stmt.bindLong(23, totalOnlineDays);
        }
 
        // Same millisecond encoding as lastSyncDate; both of these Date fields round-trip through
        // getTime() and new Date(long).
        Date lastClearLikeFriendsDate = entity.getLastClearLikeFriendsDate();
        if (lastClearLikeFriendsDate != null) {
            stmt.bindLong(24, lastClearLikeFriendsDate.getTime());
        }
 
        Date lastOnlineDate = entity.getLastOnlineDate();
        if (lastOnlineDate != null) {
            stmt.bindLong(25, lastOnlineDate.getTime());
        }
 
        String likeFriends = entity.getLikeFriends();
        if (likeFriends != null) {
            stmt.bindString(26, likeFriends);
        }
 
        Integer totalInviteTimes = entity.getTotalInviteTimes();
        if (totalInviteTimes != null) {
            stmt.bindLong(27, totalInviteTimes);
        }
 
        Integer totalLotteryTimes = entity.getTotalLotteryTimes();
        if (totalLotteryTimes != null) {
            stmt.bindLong(28, totalLotteryTimes);
        }
 
        Integer totalShareTimes = entity.getTotalShareTimes();
        if (totalShareTimes != null) {
            stmt.bindLong(29, totalShareTimes);
        }
 
        Integer totalGiftTimes = entity.getTotalGiftTimes();
        if (totalGiftTimes != null) {
            stmt.bindLong(30, totalGiftTimes);
        }
 
        Integer totalAdTimes = entity.getTotalAdTimes();
        if (totalAdTimes != null) {
            stmt.bindLong(31, totalAdTimes);
        }
 
        Boolean showOfficial = entity.getShowOfficial();
        if (showOfficial != null) {
            // true binds 1 and false binds 0. A null leaves the parameter unbound, so the column
            // stays NULL and reads back as null rather than false.
            stmt.bindLong(32, showOfficial ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the row's first column at cursor index offset; the isNull check keeps a
        // NULL id from being read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CurrentStats readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row whose columns start at offset, checking each column
        // with isNull so absent values stay null in the boxed fields. With offset 3, for example,
        // id comes from column 3 and showOfficial from column 34. The argument order must match
        // the CurrentStats constructor, and the compiler checks only the types, so swapping two
        // String columns would still compile.
        CurrentStats entity = new CurrentStats(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // lastSyncDate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // monsterId
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // powerUpExpireDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // powerUpId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // expEarned
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // expSpent
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // crystalEarned
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // crystalSpent
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // voucherEarned
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // voucherSpent
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // statsType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // syncId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // worldId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // totalSteps
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // todaySteps
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // todayCalories
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // todayDate
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // stepsBaseline
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // boxEarned
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // totalPatTimes
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // continuousOnlineDays
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // totalOnlineDays
            cursor.isNull(offset + 23) ? null : new Date(cursor.getLong(offset + 23)), // lastClearLikeFriendsDate
            cursor.isNull(offset + 24) ? null : new Date(cursor.getLong(offset + 24)), // lastOnlineDate
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // likeFriends
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // totalInviteTimes
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // totalLotteryTimes
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // totalShareTimes
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // totalGiftTimes
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // totalAdTimes
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0 // showOfficial
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CurrentStats entity, int offset) {
        // Refills an existing entity from the row at offset, overwriting every field including the
        // row id. A field whose column is NULL becomes null instead of keeping its old value.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastSyncDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setMonsterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPowerUpExpireDate(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setPowerUpId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExpEarned(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExpSpent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCrystalEarned(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCrystalSpent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVoucherEarned(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVoucherSpent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatsType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSyncId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWorldId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTotalSteps(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setTodaySteps(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setTodayCalories(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setTodayDate(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setStepsBaseline(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setBoxEarned(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setTotalPatTimes(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setContinuousOnlineDays(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setTotalOnlineDays(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setLastClearLikeFriendsDate(cursor.isNull(offset + 23) ? null : new Date(cursor.getLong(offset + 23)));
        entity.setLastOnlineDate(cursor.isNull(offset + 24) ? null : new Date(cursor.getLong(offset + 24)));
        entity.setLikeFriends(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setTotalInviteTimes(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setTotalLotteryTimes(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setTotalShareTimes(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setTotalGiftTimes(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setTotalAdTimes(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        // Any non-zero short reads as true, so a stored 1 gives true, 0 gives false, and NULL
        // gives null.
        entity.setShowOfficial(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CurrentStats entity, long rowId) {
        // Receives the row id SQLite reported for the insert. Writing it back through setRowId
        // lets getKey return it, so the same object can then be updated or deleted by key.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CurrentStats entity) {
        // A null entity yields a null key instead of throwing. An entity that was never inserted
        // and has no row id set also yields null.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports entities of this type as updatable, which matches updateKeyAfterInsert writing
        // the new row id into the object.
        return true;
    }
    
}
