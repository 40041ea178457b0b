/*
 * Opens one greenDAO session over the event table, giving its DAO a private copy of the
 * configuration and an identity scope of the caller's chosen type.
 */
package com.peldeto.mmx.car.protocol.smartapps.debug.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig smartAppsEventDaoConfig;

    private final SmartAppsEventDao smartAppsEventDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set up next belongs to this session alone.
        smartAppsEventDaoConfig = daoConfigMap.get(SmartAppsEventDao.class).clone();
        smartAppsEventDaoConfig.initIdentityScope(type);

        smartAppsEventDao = new SmartAppsEventDao(smartAppsEventDaoConfig, this);

        registerDao(SmartAppsEvent.class, smartAppsEventDao);
    }
    
    /**
     * Empties that identity scope, so later loads read the database again.
     */
    public void clear() {
        smartAppsEventDaoConfig.clearIdentityScope();
    }

    public SmartAppsEventDao getSmartAppsEventDao() {
        return smartAppsEventDao;
    }

}
