// Small replacement for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn.library.greendao), written from the app's callers.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Schema upgrade that keeps the rows: each DAO's table is renamed to a temp table, created anew
 * through the DAO's static createTable(Database, boolean), filled with the columns both tables
 * have (new NOT NULL columns without a default get 0 or ''), and the temp table is dropped.
 */
public final class MigrationHelper {
    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table;
            try {
                table = (String) daoClass.getField("TABLENAME").get(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(daoClass.getName() + " has no TABLENAME", e);
            }
            String temp = table + "_TEMP";
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            boolean existed = !columns(db, table).isEmpty();
            if (existed) db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            try {
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create table of " + daoClass.getName(), e);
            }
            if (!existed) continue;
            Set<String> old = new HashSet<>();
            for (String[] c : columns(db, temp)) old.add(c[0]);
            List<String> names = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (String[] c : columns(db, table)) { // name, type, notnull, default
                if (old.contains(c[0])) {
                    values.add("\"" + c[0] + "\"");
                } else if ("1".equals(c[2]) && c[3] == null) {
                    String type = c[1] == null ? "" : c[1].toUpperCase(Locale.ROOT);
                    values.add(type.contains("INT") || type.contains("REAL") || type.contains("NUM")
                            || type.contains("BOOL") || type.contains("FLOA") || type.contains("DOUB") ? "0" : "''");
                } else {
                    continue;
                }
                names.add("\"" + c[0] + "\"");
            }
            if (!names.isEmpty()) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + String.join(",", names) + ") SELECT "
                        + String.join(",", values) + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    /** PRAGMA table_info rows as {name, type, notnull, dflt_value}; empty when the table is missing. */
    private static List<String[]> columns(Database db, String table) {
        List<String[]> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) {
                list.add(new String[]{c.getString(c.getColumnIndexOrThrow("name")), c.getString(c.getColumnIndexOrThrow("type")),
                        c.getString(c.getColumnIndexOrThrow("notnull")), c.getString(c.getColumnIndexOrThrow("dflt_value"))});
            }
        }
        return list;
    }
}
