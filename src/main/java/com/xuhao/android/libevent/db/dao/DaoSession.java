/*
 * Opens a database session for EventBean rows: the constructor builds one EventBeanDao on its own
 * config and registers it, so the session's generic calls for EventBean reach that DAO. clear()
 * empties that config's identity scope, so later loads build fresh entity objects instead of
 * returning cached ones.
 */
package com.xuhao.android.libevent.db.dao;

import com.xuhao.android.libevent.bean.EventBean;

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

    private final DaoConfig eventBeanDaoConfig;

    private final EventBeanDao eventBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned rather than shared, so this session's identity scope is separate from any other
        // session built from the same map.
        eventBeanDaoConfig = daoConfigMap.get(EventBeanDao.class).clone();
        eventBeanDaoConfig.initIdentityScope(type);

        eventBeanDao = new EventBeanDao(eventBeanDaoConfig, this);

        registerDao(EventBean.class, eventBeanDao);
    }

    public void clear() {
        eventBeanDaoConfig.clearIdentityScope();
    }

    public EventBeanDao getEventBeanDao() {
        return eventBeanDao;
    }

}
