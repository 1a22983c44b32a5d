/*
 * Holds one DAO per IM entity, each on its own copy of the master's DaoConfig. The constructor
 * clones the configs, gives each an identity scope of the requested type, builds the DAOs on them
 * and registers them by entity class so the base session's generic calls reach the right DAO.
 * clear() empties both caches.
 */
package com.xuhao.android.im.db.dao;

import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig talkingMsgDataDaoConfig;
    private final DaoConfig talkingCountDataDaoConfig;

    private final TalkingMsgDataDao talkingMsgDataDao;
    private final TalkingCountDataDao talkingCountDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from the master and other sessions;
        // get() returns null, and this line throws, if DaoMaster did not register the class.
        talkingMsgDataDaoConfig = daoConfigMap.get(TalkingMsgDataDao.class).clone();
        talkingMsgDataDaoConfig.initIdentityScope(type);

        talkingCountDataDaoConfig = daoConfigMap.get(TalkingCountDataDao.class).clone();
        talkingCountDataDaoConfig.initIdentityScope(type);

        talkingMsgDataDao = new TalkingMsgDataDao(talkingMsgDataDaoConfig, this);
        talkingCountDataDao = new TalkingCountDataDao(talkingCountDataDaoConfig, this);

        registerDao(TalkingMsgData.class, talkingMsgDataDao);
        registerDao(TalkingCountData.class, talkingCountDataDao);
    }

    public void clear() {
        // Entities held in the scope are forgotten, so later loads read the database again.
        talkingMsgDataDaoConfig.clearIdentityScope();
        talkingCountDataDaoConfig.clearIdentityScope();
    }

    public TalkingMsgDataDao getTalkingMsgDataDao() {
        return talkingMsgDataDao;
    }

    public TalkingCountDataDao getTalkingCountDataDao() {
        return talkingCountDataDao;
    }

}
