/*
 * Opens the tuhua.db database at schema version 2 and builds sessions over it. OpenHelper creates
 * both tables for a new database, and on an upgrade it drops and recreates them. The DaoMaster
 * constructor registers both DAO classes, so newSession can pass their configs to a DaoSession.
 */
package com.ixvira.js.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvira.js.altas.models.AlbumModel;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.List;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 2;

    public static final String DB_NAME = "tuhua.db";

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db) {
        AlbumDao.createTable(db);
        AlbumItemDao.createTable(db);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db) {
        AlbumDao.dropTable(db);
        AlbumItemDao.dropTable(db);
    }

    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context) {
            // SQLiteOpenHelper compares the stored version with SCHEMA_VERSION to choose between
            // onCreate and onUpgrade.
            super(context, DB_NAME, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.e("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.e("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // A session on the database being upgraded reads every album before the tables are
            // dropped.
            DaoMaster mMaster = new DaoMaster(db);
            DaoSession mSession = mMaster.newSession();
            AlbumDao albumDao = mSession.albumDao;
            List<AlbumModel> albums = albumDao.getAll();
            // Dropping and recreating the tables leaves both empty at the current schema.
            dropAllTables(db);
            onCreate(db);
        }

    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlbumDao.class);
        registerDaoClass(AlbumItemDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session caches entities in a session-wide identity scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
