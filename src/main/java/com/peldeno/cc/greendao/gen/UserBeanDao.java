/*
 * Maps UserBean rows to the 23-column USER_BEAN table through greenDAO's AbstractDao, with the
 * auto-incremented _id as the key. Each field's ordinal in Properties is used three ways: its
 * column's place in createTable, its bind parameter (ordinal + 1) in both bindValues methods, and
 * its cursor column (offset + ordinal) in both readEntity methods. Reordering or adding a column
 * therefore means changing all of these together, or values land in the wrong columns. Nullable
 * String and Long fields may be stored as NULL. The four int fields are NOT NULL and are bound and
 * read with no null checks.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.data.entity.UserBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * DAO for table "USER_BEAN".
 */
public class UserBeanDao extends AbstractDao<UserBean, Long> {

    /**
     * Must stay equal to the quoted table name in the createTable and dropTable SQL below.
     */
    public static final String TABLENAME = "USER_BEAN";

    /**
     * Properties of entity UserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag. It maps to _id, which createTable declares as INTEGER
         * PRIMARY KEY AUTOINCREMENT, so SQLite fills it when it is bound as NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * UserId is not the key, but its column is UNIQUE. A plain insert of a second row with the
         * same non-null USER_ID violates that constraint. SQLite still allows several rows whose
         * USER_ID is NULL.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property Account = new Property(3, String.class, "account", false, "ACCOUNT");
        /**
         * int.class rather than Integer.class: the entity holds a primitive here, which fits the
         * NOT NULL INTEGER column. The same holds for deptId, status and userType at ordinals 7,
         * 10 and 16.
         */
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property PinyinName = new Property(5, String.class, "pinyinName", false, "PINYIN_NAME");
        public final static Property PinyinFirstChars = new Property(6, String.class, "pinyinFirstChars", false, "PINYIN_FIRST_CHARS");
        public final static Property DeptId = new Property(7, int.class, "deptId", false, "DEPT_ID");
        public final static Property DeptName = new Property(8, String.class, "deptName", false, "DEPT_NAME");
        public final static Property DeptFullName = new Property(9, String.class, "deptFullName", false, "DEPT_FULL_NAME");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Signature = new Property(11, String.class, "signature", false, "SIGNATURE");
        public final static Property Mobile = new Property(12, String.class, "mobile", false, "MOBILE");
        public final static Property Tel = new Property(13, String.class, "tel", false, "TEL");
        public final static Property Email = new Property(14, String.class, "email", false, "EMAIL");
        public final static Property AvatarUrl = new Property(15, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property UserType = new Property(16, int.class, "userType", false, "USER_TYPE");
        public final static Property Oa = new Property(17, String.class, "oa", false, "OA");
        public final static Property Sap = new Property(18, String.class, "sap", false, "SAP");
        public final static Property SapOrg = new Property(19, String.class, "sapOrg", false, "SAP_ORG");
        public final static Property PositionName = new Property(20, String.class, "positionName", false, "POSITION_NAME");
        public final static Property NetName = new Property(21, String.class, "netName", false, "NET_NAME");
        public final static Property Grade = new Property(22, String.class, "grade", false, "GRADE");
    }


    public UserBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession on to AbstractDao along with the config; the one-argument
     * constructor above gives only the config.
     */
    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling createTable on a database that already has USER_BEAN does
        // nothing. With false, the same call makes execSQL fail because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Properties ordinal order, 0 to 22. Only GENDER, DEPT_ID, STATUS
        // and USER_TYPE carry NOT NULL, matching the int fields whose binds skip the null check.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT UNIQUE ," + // 1: userId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"ACCOUNT\" TEXT," + // 3: account
                "\"GENDER\" INTEGER NOT NULL ," + // 4: gender
                "\"PINYIN_NAME\" TEXT," + // 5: pinyinName
                "\"PINYIN_FIRST_CHARS\" TEXT," + // 6: pinyinFirstChars
                "\"DEPT_ID\" INTEGER NOT NULL ," + // 7: deptId
                "\"DEPT_NAME\" TEXT," + // 8: deptName
                "\"DEPT_FULL_NAME\" TEXT," + // 9: deptFullName
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"SIGNATURE\" TEXT," + // 11: signature
                "\"MOBILE\" TEXT," + // 12: mobile
                "\"TEL\" TEXT," + // 13: tel
                "\"EMAIL\" TEXT," + // 14: email
                "\"AVATAR_URL\" TEXT," + // 15: avatarUrl
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 16: userType
                "\"OA\" TEXT," + // 17: oa
                "\"SAP\" TEXT," + // 18: sap
                "\"SAP_ORG\" TEXT," + // 19: sapOrg
                "\"POSITION_NAME\" TEXT," + // 20: positionName
                "\"NET_NAME\" TEXT," + // 21: netName
                "\"GRADE\" TEXT);"); // 22: grade
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail; with true the
        // call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBean entity) {
        // The statement may still hold values from the previous entity. Clearing first makes every
        // skipped null field below go in as SQL NULL instead of an old value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT value,
        // and updateKeyAfterInsert then copies it into the entity. A set id is written as given,
        // so it chooses which _id the row gets.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each nullable String below follows one pattern: bound at ordinal + 1 when set, otherwise
        // left NULL by clearBindings. For example, userId at ordinal 1 goes to parameter 2, and
        // account at ordinal 3 goes to parameter 4.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(4, account);
        }
        // gender is a primitive int, so it is always bound, widened to long, at parameter 5 for
        // ordinal 4. An entity that never set it stores the int default 0.
        stmt.bindLong(5, entity.getGender());
 
        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(6, pinyinName);
        }
 
        String pinyinFirstChars = entity.getPinyinFirstChars();
        if (pinyinFirstChars != null) {
            stmt.bindString(7, pinyinFirstChars);
        }
        // deptId, ordinal 7, goes to parameter 8 with no null check, like each int field.
        stmt.bindLong(8, entity.getDeptId());
 
        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(9, deptName);
        }
 
        String deptFullName = entity.getDeptFullName();
        if (deptFullName != null) {
            stmt.bindString(10, deptFullName);
        }
        // status, ordinal 10, goes to parameter 11.
        stmt.bindLong(11, entity.getStatus());
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(12, signature);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(13, mobile);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(14, tel);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(15, email);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(16, avatarUrl);
        }
        // userType, ordinal 16, goes to parameter 17; the strings after it continue at 18.
        stmt.bindLong(17, entity.getUserType());
 
        String oa = entity.getOa();
        if (oa != null) {
            stmt.bindString(18, oa);
        }
 
        String sap = entity.getSap();
        if (sap != null) {
            stmt.bindString(19, sap);
        }
 
        String sapOrg = entity.getSapOrg();
        if (sapOrg != null) {
            stmt.bindString(20, sapOrg);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(21, positionName);
        }
 
        String netName = entity.getNetName();
        if (netName != null) {
            stmt.bindString(22, netName);
        }
 
        String grade = entity.getGrade();
        if (grade != null) {
            // grade is ordinal 22, so 23 is the last parameter, one for each of the 23 columns
            // createTable declares.
            stmt.bindString(23, grade);
        }
    }

    /**
     * Binds the same parameters in the same order as the DatabaseStatement version above, but for
     * the platform SQLiteStatement type. A change to one method has to be made in both, or the two
     * kinds of statement store different values.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(4, account);
        }
        stmt.bindLong(5, entity.getGender());
 
        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(6, pinyinName);
        }
 
        String pinyinFirstChars = entity.getPinyinFirstChars();
        if (pinyinFirstChars != null) {
            stmt.bindString(7, pinyinFirstChars);
        }
        stmt.bindLong(8, entity.getDeptId());
 
        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(9, deptName);
        }
 
        String deptFullName = entity.getDeptFullName();
        if (deptFullName != null) {
            stmt.bindString(10, deptFullName);
        }
        stmt.bindLong(11, entity.getStatus());
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(12, signature);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(13, mobile);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(14, tel);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(15, email);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(16, avatarUrl);
        }
        stmt.bindLong(17, entity.getUserType());
 
        String oa = entity.getOa();
        if (oa != null) {
            stmt.bindString(18, oa);
        }
 
        String sap = entity.getSap();
        if (sap != null) {
            stmt.bindString(19, sap);
        }
 
        String sapOrg = entity.getSapOrg();
        if (sapOrg != null) {
            stmt.bindString(20, sapOrg);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(21, positionName);
        }
 
        String netName = entity.getNetName();
        if (netName != null) {
            stmt.bindString(22, netName);
        }
 
        String grade = entity.getGrade();
        if (grade != null) {
            stmt.bindString(23, grade);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0. The isNull check lets a NULL _id come back as
        // null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row. With offset 5, id is
        // read from column 5, userId from column 6 and grade from column 27. Nullable columns go
        // through isNull so they come back as null. The four NOT NULL int columns are read
        // directly with getInt.
        UserBean entity = new UserBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // account
            cursor.getInt(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pinyinName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pinyinFirstChars
            cursor.getInt(offset + 7), // deptId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // deptName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // deptFullName
            cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // signature
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mobile
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // tel
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // email
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // avatarUrl
            cursor.getInt(offset + 16), // userType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // oa
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // sap
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // sapOrg
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // positionName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // netName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // grade
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // Fills an existing entity from the same columns and offsets as the constructor-based
        // readEntity above. Both must follow the same ordinal order, or a refreshed entity would
        // differ from a freshly loaded one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setPinyinName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPinyinFirstChars(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeptId(cursor.getInt(offset + 7));
        entity.setDeptName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeptFullName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setSignature(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMobile(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTel(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEmail(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAvatarUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserType(cursor.getInt(offset + 16));
        entity.setOa(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSap(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSapOrg(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPositionName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNetName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setGrade(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserBean entity, long rowId) {
        // rowId is the row id SQLite gave the new row. Because _id is an INTEGER PRIMARY KEY, that
        // is also the stored _id, so after this the entity's id matches its row and hasKey returns
        // true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserBean entity) {
        // Returns null for a null entity or for one not yet inserted without an id; otherwise
        // returns the stored _id value.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserBean entity) {
        // Needs a non-null entity. An entity whose id is still null reports false, which is the
        // state before insert assigns one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
