/*
 * Maps ProfileRecord objects to the BASIC_PROFILE SQLite table for greenDAO's AbstractDao. The
 * Properties ordinals fix the column order. createTable declares the columns in that order,
 * bindEntity binds ordinal plus one because SQLite parameters are 1-based, and the read methods
 * use cursor offset plus ordinal. Each untyped override casts and delegates to a typed method, so
 * another entity type throws ClassCastException. The text ID is the primary key, so every record
 * carries its own key.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BasicProfileDao extends AbstractDao {
    /**
     * Column descriptors; the first argument is the ordinal that every bind and read index below
     * relies on, so reordering here needs matching changes everywhere.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, String.class, "id", true, "ID");

        public final static Property birthdayProperty = new Property(1, String.class, "birthday", false, "BIRTHDAY");

        public final static Property firstNameProperty = new Property(2, String.class, "firstName", false, "FIRST_NAME");

        public final static Property genderProperty = new Property(3, String.class, "gender", false, "GENDER");

        public final static Property lastNameProperty = new Property(4, String.class, "lastName", false, "LAST_NAME");

        public final static Property nameProperty = new Property(5, String.class, "name", false, "NAME");

        public final static Property profilePictureProperty = new Property(6, String.class, "profilePicture", false, "PROFILE_PICTURE");

        public final static Property userNameProperty = new Property(7, String.class, "userName", false, "USER_NAME");

        /**
         * Timestamp is the only numeric field: stored as INTEGER and read back as a boxed Long so
         * that absence stays null.
         */
        public final static Property timestampProperty = new Property(8, Long.class, "timestamp", false, "TIMESTAMP");
    }

    public static final String TABLENAME = "BASIC_PROFILE";

    /**
     * Both constructors forward to AbstractDao; the second also passes along the session.
     */
    public BasicProfileDao(final DaoConfig config) {
        super(config);
    }

    public BasicProfileDao(final DaoConfig config, final DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(final SQLiteDatabase db, final boolean ifNotExists) {
        final StringBuilder builder = new StringBuilder("CREATE TABLE ");
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        builder.append(ifNotExists ? "IF NOT EXISTS " : "");
        builder.append("'BASIC_PROFILE' (");
        builder.append("'ID' TEXT PRIMARY KEY NOT NULL ,");
        builder.append("'BIRTHDAY' TEXT,");
        builder.append("'FIRST_NAME' TEXT,");
        builder.append("'GENDER' TEXT,");
        builder.append("'LAST_NAME' TEXT,");
        builder.append("'NAME' TEXT,");
        builder.append("'PROFILE_PICTURE' TEXT,");
        // USER_NAME is the only non-key NOT NULL column, which is why bindEntity binds it without
        // a null check.
        builder.append("'USER_NAME' TEXT NOT NULL ,");
        builder.append("'TIMESTAMP' INTEGER);");
        db.execSQL(builder.toString());
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(final SQLiteDatabase db, final boolean ifExists) {
        final StringBuilder builder = new StringBuilder("DROP TABLE ");
        // IF EXISTS makes dropping an absent table silent; without it SQLite reports an error.
        builder.append(ifExists ? "IF EXISTS " : "");
        builder.append("'BASIC_PROFILE'");
        db.execSQL(builder.toString());
    }

    @Override
    protected void bindValues(final SQLiteStatement stmt, final Object entity) {
        this.bindEntity(stmt, (ProfileRecord) entity);
    }

    protected void bindEntity(final SQLiteStatement stmt, final ProfileRecord entity) {
        // The statement may be reused across inserts, so clearing first makes every column skipped
        // below bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        final String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        final String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(2, birthday);
        }

        final String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }

        final String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }

        final String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }

        final String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        final String profilePicture = entity.getProfilePicture();
        if (profilePicture != null) {
            stmt.bindString(7, profilePicture);
        }
        // Bound without a check to match the NOT NULL column; Android's bindString rejects a null
        // argument.
        stmt.bindString(8, entity.getUserName());

        // Parameter 9 is timestamp's ordinal 8 plus one.
        final Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(9, timestamp);
        }
    }

    @Override
    public Object readKey(final Cursor cursor, final int offset) {
        return this.readKeyValue(cursor, offset);
    }

    public String readKeyValue(final Cursor cursor, final int offset) {
        // The key is the first column of the entity's block, at offset itself; offset is nonzero
        // when other columns precede it in the cursor.
        final String id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        return id;
    }

    @Override
    public Object readEntity(final Cursor cursor, final int offset) {
        return this.readProfile(cursor, offset);
    }

    public ProfileRecord readProfile(final Cursor cursor, final int offset) {
        // Builds a new record from nine consecutive columns starting at offset, mapping SQL NULL
        // to Java null for each nullable column. The user name at offset + 7 is read directly
        // because the schema forbids NULL there.
        final ProfileRecord entity = new ProfileRecord(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : Long.valueOf(cursor.getLong(offset + 8)));
        return entity;
    }

    @Override
    public void readEntity(final Cursor cursor, final Object entity, final int offset) {
        this.readProfileInto(cursor, (ProfileRecord) entity, offset);
    }

    /**
     * Refreshes an existing record in place instead of allocating one, using the same column
     * mapping as readProfile.
     */
    public void readProfileInto(final Cursor cursor, final ProfileRecord entity, final int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBirthday(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProfilePicture(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserName(cursor.getString(offset + 7));
        entity.setTimestamp(cursor.isNull(offset + 8) ? null : Long.valueOf(cursor.getLong(offset + 8)));
    }

    @Override
    protected Object updateKeyAfterInsert(final Object entity, final long rowId) {
        return this.keyAfterInsert((ProfileRecord) entity, rowId);
    }

    /**
     * The rowId SQLite assigns is ignored, because the text ID set before the insert is already
     * the key and is returned unchanged.
     */
    protected String keyAfterInsert(final ProfileRecord entity, final long rowId) {
        return entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares records of this type updateable to the AbstractDao base.
        return true;
    }

    @Override
    public Object getKey(final Object entity) {
        return this.getEntityKey((ProfileRecord) entity);
    }

    public String getEntityKey(final ProfileRecord entity) {
        // A null record has no key, so null is returned instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
}
