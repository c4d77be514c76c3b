/*
 * Used during an upgrade. migrate first copies each existing table of the given DAOs into a
 * temporary table, then lets the listener drop and recreate all tables. After that it inserts the
 * saved rows into the new tables and drops the copies. The order matters: the copies must exist
 * before the drop, and the insert must come after the create.
 */
package com.peldeno.cc.data.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级：保存指定 DAO 的表数据，删除并重建全部表后，把同名列的数据写回新表。
 * 新表中旧表没有的非空数值列取 0。
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    /**
     * A DAO whose table does not exist yet is not saved, so its table is only created empty.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> savedTables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            if (isTableExist(db, daoConfig.tablename)) {
                String tempTable = tempTableName(daoConfig);
                // Any table already using the copy's name is dropped first, since CREATE TABLE AS
                // fails when the name is taken.
                db.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
                // CREATE TABLE AS copies columns and rows but not keys or constraints. A temporary
                // table lasts only for this connection.
                db.execSQL("CREATE TEMPORARY TABLE \"" + tempTable + "\" AS SELECT * FROM \"" + daoConfig.tablename + "\"");
                savedTables.add(daoConfig);
            }
        }

        // The drop runs with ifExists true and removes every table, so the create that follows can
        // run with ifNotExists false.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);

        for (DaoConfig daoConfig : savedTables) {
            String tempTable = tempTableName(daoConfig);
            List<String> oldColumns = getColumns(db, tempTable);
            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (Property property : daoConfig.properties) {
                String column = "\"" + property.columnName + "\"";
                // A column the new schema keeps copies its old values by name. For example, a new
                // table (A,B,C) filled from an old one (A,C) copies A and C.
                if (oldColumns.contains(property.columnName)) {
                    columns.add(column);
                    values.add(column);
                } else if (property.type.isPrimitive()) {
                    columns.add(column);
                    values.add("0");
                }
            }
            // When no column qualifies, the insert is skipped and the new table stays empty.
            if (!columns.isEmpty()) {
                db.execSQL("INSERT INTO \"" + daoConfig.tablename + "\" (" + TextUtils.join(",", columns)
                        + ") SELECT " + TextUtils.join(",", values) + " FROM \"" + tempTable + "\"");
            }
            db.execSQL("DROP TABLE \"" + tempTable + "\"");
        }
    }

    private static String tempTableName(DaoConfig daoConfig) {
        return daoConfig.tablename + "_TEMP";
    }

    private static boolean isTableExist(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        try {
            // COUNT(*) returns one row. The finally block closes the cursor whether or not the
            // read throws.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        // LIMIT 0 returns no rows, yet the cursor still reports the column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }
}
