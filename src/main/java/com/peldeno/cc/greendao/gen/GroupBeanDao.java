/*
 * Maps GroupBean objects to rows of the GROUP_BEAN table and back, across eleven columns with the
 * autoincrement _id first. The same column order is used by Properties, the CREATE TABLE text,
 * both bindValues overloads and both readEntity methods, so those places change together. Nullable
 * String fields are bound only when present and read back with a null check. Int fields are always
 * bound and read directly, and the key is filled in from the rowid after an insert.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.data.entity.GroupBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * DAO for table "GROUP_BEAN".
 */
public class GroupBeanDao extends AbstractDao<GroupBean, Long> {

    /**
     * The configuration takes the table name from this constant; createTable and dropTable spell
     * the same name inline, so a rename must touch all three.
     */
    public static final String TABLENAME = "GROUP_BEAN";

    /**
     * Properties of entity GroupBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 10; ordinal n maps to statement parameter n + 1 and cursor offset
         * + n. For example, Users, ordinal 7, is bound at 8 and read at offset + 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * GROUP_ID carries a UNIQUE constraint below, so two rows cannot share a groupId; a plain
         * insert of a duplicate fails.
         */
        public final static Property GroupId = new Property(1, int.class, "groupId", false, "GROUP_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property AvatarUrl = new Property(3, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property AdminId = new Property(4, int.class, "adminId", false, "ADMIN_ID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        /**
         * Users is stored as one TEXT value, exactly as the entity's string holds it; this DAO
         * neither splits nor checks its contents.
         */
        public final static Property Users = new Property(7, String.class, "users", false, "USERS");
        /**
         * Created is a primitive int, so its column is NOT NULL and values beyond the int range
         * cannot be held in the entity.
         */
        public final static Property Created = new Property(8, int.class, "created", false, "CREATED");
        public final static Property PinyinName = new Property(9, String.class, "pinyinName", false, "PINYIN_NAME");
        public final static Property PinyinFirstChars = new Property(10, String.class, "pinyinFirstChars", false, "PINYIN_FIRST_CHARS");
    }


    /**
     * Constructor without a session; DaoSession uses the overload below.
     */
    public GroupBeanDao(DaoConfig config) {
        super(config);
    }
    
    public GroupBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation harmless when the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only int-backed columns are NOT NULL; the String columns NAME, AVATAR_URL, USERS and the
        // two pinyin columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL UNIQUE ," + // 1: groupId
                "\"NAME\" TEXT," + // 2: name
                "\"AVATAR_URL\" TEXT," + // 3: avatarUrl
                "\"ADMIN_ID\" INTEGER NOT NULL ," + // 4: adminId
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"USERS\" TEXT," + // 7: users
                "\"CREATED\" INTEGER NOT NULL ," + // 8: created
                "\"PINYIN_NAME\" TEXT," + // 9: pinyinName
                "\"PINYIN_FIRST_CHARS\" TEXT);"); // 10: pinyinFirstChars
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupBean entity) {
        // Clearing first matters because the statement is reused: a skipped null field must end up
        // NULL, not the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so on insert SQLite assigns the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int groupId is widened to long for binding; it is always bound since it cannot be
        // null.
        stmt.bindLong(2, entity.getGroupId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(4, avatarUrl);
        }
        stmt.bindLong(5, entity.getAdminId());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
 
        // Users, like the other strings, is skipped when null, so its column stays NULL for that
        // row.
        String users = entity.getUsers();
        if (users != null) {
            stmt.bindString(8, users);
        }
        // Created sits at parameter 9, between users at 8 and pinyinName at 10, matching its
        // ordinal 8.
        stmt.bindLong(9, entity.getCreated());
 
        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(10, pinyinName);
        }
 
        String pinyinFirstChars = entity.getPinyinFirstChars();
        if (pinyinFirstChars != null) {
            stmt.bindString(11, pinyinFirstChars);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform statement type; keep the
     * two identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(4, avatarUrl);
        }
        stmt.bindLong(5, entity.getAdminId());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
 
        String users = entity.getUsers();
        if (users != null) {
            stmt.bindString(8, users);
        }
        stmt.bindLong(9, entity.getCreated());
 
        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(10, pinyinName);
        }
 
        String pinyinFirstChars = entity.getPinyinFirstChars();
        if (pinyinFirstChars != null) {
            stmt.bindString(11, pinyinFirstChars);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, which starts at offset; a
        // NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupBean readEntity(Cursor cursor, int offset) {
        // Arguments are passed in constructor order, which must match the column order; int
        // columns skip the null check because the schema forbids NULL there.
        GroupBean entity = new GroupBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatarUrl
            cursor.getInt(offset + 4), // adminId
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // users
            cursor.getInt(offset + 8), // created
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pinyinName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // pinyinFirstChars
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupBean entity, int offset) {
        // Fills an existing GroupBean in place from the same offsets, so an object that is already
        // held can be refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatarUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdminId(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setUsers(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreated(cursor.getInt(offset + 8));
        entity.setPinyinName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPinyinFirstChars(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupBean entity, long rowId) {
        // Writes the SQLite-assigned rowid back into the entity so later updates and deletes can
        // find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupBean entity) {
        // Dereferences the entity, so it must not be null; true once an id has been set or
        // assigned by an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh of GroupBean rows through this DAO.
        return true;
    }
    
}
