/*
 * Maps AlbumModel objects to rows of the album table for greenDAO. bindValues writes an entity's
 * fields into the insert or update statement by column position. readEntity reads them back from a
 * cursor at a given offset, and updateKeyAfterInsert copies the new row id into the entity.
 * findById and getAll add clauses on top of the base class's select of this table.
 */
package com.ixvira.js.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.mb.commons.utils.CollectionUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "album".
 */
public class AlbumDao extends AbstractDao<AlbumModel, Long> {

    public static final String TABLENAME = "album";

    /**
     * Properties of entity AlbumModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0..4 follow the column order in createTable and the cursor offsets used in
         * readEntity.
         */
        public static final Property ID = new Property(0, Long.class, "id", true, "_id");
        public static final Property TITLE = new Property(1, String.class, "title", false, "title");
        public static final Property CREATE_TIME = new Property(2, Long.class, "createTime", false, "create_time");
        public static final Property TEMPLATE = new Property(3, Long.class, "listTemplate", false, "list_template");
        public static final Property COVER_IMG = new Property(4, String.class, "coverImg", false, "cover_img");
    }


    public AlbumDao(DaoConfig config) {
        super(config);
    }

    public AlbumDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db) {
        // "if not exists" lets this run without failing on a database that already has the table.
        db.execSQL("create table if not exists " + TABLENAME +
                " (_id INTEGER PRIMARY KEY  AUTOINCREMENT, " +
                "title varchar(200) NULL, " +
                "create_time INTEGER NOT NULL default '0', " +
                "list_template INTEGER NOT NULL DEFAULT '0', " +
                "cover_img varchar(500))"
        );
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AlbumModel entity) {
        stmt.clearBindings();

        long id = entity.id;
        // An id of 0 or less is left unbound, so _id is NULL and SQLite assigns the next row id.
        // For example, it assigns 8 when the highest id used so far is 7.
        if (id > 0) {
            stmt.bindLong(1, id);
        }

        if (entity.title != null) {
            stmt.bindString(2, entity.title);
        }
        stmt.bindLong(3, entity.createTime);
        stmt.bindLong(4, entity.listTemplate);
        // A null cover stays unbound and is stored as NULL, since bindString rejects null.
        if (entity.coverImg != null) {
            stmt.bindString(5, entity.coverImg);
        }
    }

    @Override
    protected Long getKey(AlbumModel entity) {
        // A null entity gives 0, which is boxed to a Long key.
        return entity == null ? 0 : entity.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true makes the base class call updateKeyAfterInsert after each insert.
        return true;
    }

    @Override
    protected AlbumModel readEntity(Cursor cursor, int offset) {
        AlbumModel entity = new AlbumModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AlbumModel entity, int offset) {
        entity.id = cursor.getLong(offset);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.createTime = cursor.getLong(offset + 2);
        // list_template is stored as INTEGER and narrowed to int here.
        entity.listTemplate = (int) cursor.getLong(offset + 3);
        entity.coverImg = cursor.getString(offset + 4);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(AlbumModel entity, long rowId) {
        // Writes SQLite's row id back, so the caller's object carries its new key.
        entity.id = rowId;
        return rowId;
    }

    public static final String SQL_FIND_ALBUM_BY_ID = "SELECT * FROM " + TABLENAME + " ";

    public AlbumModel findById(long id) {
        // The clause is appended to the base select of this table, and the id is bound as a
        // parameter. No matching row gives null, and several matches give the first.
        List<AlbumModel> list = queryRaw(" WHERE _id = ? ", String.valueOf(id));
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    public List<AlbumModel> getAll() {
        // Returns the newest albums first.
        return queryRaw(" order by create_time desc");
    }

}
