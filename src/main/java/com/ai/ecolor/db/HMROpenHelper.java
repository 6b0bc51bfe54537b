/*
 * Opens the greenDAO database under the given name and, on a schema version change, replaces the
 * inherited upgrade with a MigrationHelper migration of the BDeviceDao table.
 */
package com.ai.ecolor.db;

import android.content.Context;

import com.ai.ecolor.db.dao.BDeviceDao;
import com.ai.ecolor.db.dao.DaoMaster;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class HMROpenHelper extends DaoMaster.DevOpenHelper {
    public String dBName;

    public HMROpenHelper(Context context, String name) {
        super(context, name);
        dBName = name;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Only BDeviceDao is migrated; other tables get no migration here.
        MigrationHelper.migrate(db, BDeviceDao.class);
    }
}
