/*
 * Keeps the lamps stored on the phone in a greenDAO table and finds a lamp's rows by advertised
 * name or MAC. Each public call wraps its work in Observable.fromCallable, so nothing touches the
 * database until subscription, and every subscription runs the work again; a database error
 * reaches the subscriber's onError. dao calls init first, so any call can come first and the
 * session is created only once.
 */
package com.ai.ecolor.db;

import android.content.Context;
import android.text.TextUtils;

import com.ai.ecolor.db.bean.BDevice;
import com.ai.ecolor.db.dao.BDeviceDao;
import com.ai.ecolor.db.dao.DaoMaster;
import com.ai.ecolor.db.dao.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The local lamp table: lamps bound without an account are kept here. One database, opened once
 * with the application context; every call returns a cold Observable that does its work on the
 * subscribing thread.
 */
public class BDeviceManager {

    public static final String DB_NAME = "ecolor.db";

    public static final BDeviceManager INSTANCE = new BDeviceManager();

    private DaoSession daoSession;

    private BDeviceManager() {
    }

    /**
     * Synchronized so that two threads making the first call cannot build two sessions; later
     * calls only check the field.
     */
    public synchronized void init(Context context) {
        if (daoSession == null) {
            HMROpenHelper helper = new HMROpenHelper(context.getApplicationContext(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    private BDeviceDao dao(Context context) {
        init(context);
        return daoSession.getBDeviceDao();
    }

    /**
     * The saved rows of one lamp: the same advertised name or the same MAC, as BDevice.equals
     * matches them. An empty name or MAC is not used to match.
     */
    private List<BDevice> find(BDeviceDao dao, String bleAdvName, String mac) {
        QueryBuilder<BDevice> builder = dao.queryBuilder();
        boolean byName = !TextUtils.isEmpty(bleAdvName);
        boolean byMac = !TextUtils.isEmpty(mac);
        // With both keys, a row matching either one is found, so a lamp whose name or MAC differs
        // from the stored row is still found by the other key.
        if (byName && byMac) {
            builder.whereOr(BDeviceDao.Properties.BleAdvName.eq(bleAdvName), BDeviceDao.Properties.Mac.eq(mac));
        } else if (byName) {
            builder.where(BDeviceDao.Properties.BleAdvName.eq(bleAdvName));
        } else if (byMac) {
            builder.where(BDeviceDao.Properties.Mac.eq(mac));
        } else {
            // With neither key nothing matches, so installOrUpdate inserts a new row and
            // deleteByMac removes nothing.
            return Collections.emptyList();
        }
        return builder.list();
    }

    /**
     * Every saved lamp, in the order they were added.
     */
    public Observable<List<BDevice>> queryAllObservable(Context context) {
        return Observable.fromCallable(() -> dao(context).queryBuilder().orderAsc(BDeviceDao.Properties.Id).list());
    }

    /**
     * Saves a newly bound lamp; a lamp saved before keeps its row, which gets the new values.
     */
    public static Observable<Boolean> installOrUpdate(Context context, BDevice device) {
        return Observable.fromCallable(() -> {
            BDeviceDao dao = INSTANCE.dao(context);
            List<BDevice> saved = INSTANCE.find(dao, device.getBleAdvName(), device.getMac());
            // A null id makes insertOrReplace add a new row. With several matches, only the first
            // match's row is overwritten and the others stay.
            device.setId(saved.isEmpty() ? null : saved.get(0).getId());
            dao.insertOrReplace(device);
            return true;
        });
    }

    /**
     * Writes the values of a saved lamp (alias, versions...). A lamp with no local row (one kept
     * by the server) is left alone, and still counts as done.
     */
    public static Observable<Boolean> update(Context context, BDevice device) {
        return Observable.fromCallable(() -> {
            BDeviceDao dao = INSTANCE.dao(context);
            List<BDevice> saved = INSTANCE.find(dao, device.getBleAdvName(), device.getMac());
            if (!saved.isEmpty()) {
                device.setId(saved.get(0).getId());
                dao.update(device);
            }
            return true;
        });
    }

    /**
     * Removes the local rows of a lamp, matched by advertised name or MAC; none found still
     * counts as done.
     */
    public static Observable<Boolean> deleteByMac(Context context, String bleAdvName, String mac) {
        return Observable.fromCallable(() -> {
            BDeviceDao dao = INSTANCE.dao(context);
            // Both keys are used despite the method's name; an empty list deletes nothing.
            dao.deleteInTx(INSTANCE.find(dao, bleAdvName, mac));
            return true;
        });
    }
}
