/*
 * Holds one AlbumDao and one AlbumItemDao, both working on this session's database with the chosen
 * identity scope type.
 */
package com.ixvira.js.db;

import android.database.sqlite.SQLiteDatabase;

import com.ixvira.js.altas.models.AlbumItemModel;
import com.ixvira.js.altas.models.AlbumModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    public final DaoConfig albumDaoConfig;
    public final DaoConfig albumItemDaoConfig;

    public final AlbumDao albumDao;
    public final AlbumItemDao albumItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope belongs to it alone and the
        // master's map is left untouched.
        albumDaoConfig = daoConfigMap.get(AlbumDao.class).clone();
        albumDaoConfig.initIdentityScope(type);

        albumItemDaoConfig = daoConfigMap.get(AlbumItemDao.class).clone();
        albumItemDaoConfig.initIdentityScope(type);

        albumDao = new AlbumDao(albumDaoConfig, this);
        albumItemDao = new AlbumItemDao(albumItemDaoConfig, this);

        // Registering each DAO by entity class lets the generic session methods find the right DAO
        // for an object.
        registerDao(AlbumModel.class, albumDao);
        registerDao(AlbumItemModel.class, albumItemDao);
    }

    public void clear() {
        // Emptying the identity scopes makes later loads read rows again instead of returning
        // cached objects.
        albumDaoConfig.getIdentityScope().clear();
        albumItemDaoConfig.getIdentityScope().clear();
    }

}
