package cn.fenvatro.yqcx.kkyc.k2.passenger.db;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.DaoMaster;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.DaoSession;

/**
 * The app's database (cities, ads, history, the logged-in user) and its one DAO session.
 */
public class GreenDaoManager {

    /**
     * volatile makes the fully built instance visible to every thread that passes the unlocked
     * check.
     */
    private static volatile GreenDaoManager Instance;
    private DaoSession mDaoSession;

    private GreenDaoManager() {
        // Opened on the application context; the schema is recreated when its version changes.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(PaxApplication.APP, "sqyc-passenger", null);
        // The writable database opens here, on the thread that first calls getInstance.
        mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static GreenDaoManager getInstance() {
        // Double-checked locking: once the instance exists, callers skip the lock; the second
        // check stops two threads from both building one.
        if (Instance == null) {
            synchronized (GreenDaoManager.class) {
                if (Instance == null) {
                    Instance = new GreenDaoManager();
                }
            }
        }
        return Instance;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }
}
