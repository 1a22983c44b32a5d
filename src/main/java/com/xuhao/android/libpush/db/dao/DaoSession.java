/*
 * Session over the push database. The constructor takes PushInfoDao's config from the map
 * DaoMaster filled, clones it with an identity scope of the given type, and builds and registers
 * the DAO on that copy. clear() drops the cached PushInfo objects of this session only.
 */
package com.xuhao.android.libpush.db.dao;

import com.xuhao.android.libpush.entity.PushInfo;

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

    private final DaoConfig pushInfoDaoConfig;

    private final PushInfoDao pushInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain PushInfoDao's entry, which DaoMaster's constructor registers.
        pushInfoDaoConfig = daoConfigMap.get(PushInfoDao.class).clone();
        pushInfoDaoConfig.initIdentityScope(type);

        pushInfoDao = new PushInfoDao(pushInfoDaoConfig, this);

        registerDao(PushInfo.class, pushInfoDao);
    }

    public void clear() {
        pushInfoDaoConfig.clearIdentityScope();
    }

    public PushInfoDao getPushInfoDao() {
        return pushInfoDao;
    }

}
