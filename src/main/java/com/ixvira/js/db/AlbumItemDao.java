/*
 * Maps AlbumItemModel objects to rows of pic_item, each row one picture of an album linked by
 * list_id. bindValues and both readEntity methods use the same nine column positions, in the order
 * of createTable. insertPicItem turns a DynamicMeta plus a measured width and height into a row.
 * findByAlbumId reads all pictures of one album, and deleteByAlbumId removes them.
 */
package com.ixvira.js.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixvira.js.altas.models.AlbumItemModel;
import com.ixvira.js.createimage.model.DynamicMeta;
import com.ixvira.js.helpers.MathUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "pic_item".
 */
public class AlbumItemDao extends AbstractDao<AlbumItemModel, Long> {

    public static final String TABLENAME = "pic_item";

    /**
     * Properties of entity AlbumItemModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0..8 give the column order that createTable, bindValues (index + 1) and
         * readEntity (offset + index) all share.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "_id");
        public final static Property PIC = new Property(1, String.class, "picUrl", false, "pic_url");
        public final static Property WIDTH = new Property(2, Long.class, "width", false, "width");
        public final static Property HEIGHT = new Property(3, Long.class, "height", false, "height");
        public final static Property WORDS = new Property(4, String.class, "words", false, "words");
        public final static Property TEMPLATE = new Property(5, Long.class, "template", false, "template");
        public final static Property LIST_ID = new Property(6, Long.class, "listId", false, "list_id");
        public final static Property POS = new Property(7, String.class, "pos", false, "pos");
        public static final Property SOUND_URL = new Property(8, String.class, "soundUrl", false, "sound_url");
    }


    public AlbumItemDao(DaoConfig config) {
        super(config);
    }

    public AlbumItemDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db) {
        // list_id references album(_id), and pos orders the pictures within an album.
        db.execSQL("create table if not exists " + TABLENAME +
                " (_id INTEGER PRIMARY KEY  AUTOINCREMENT, " +
                "pic_url varchar(200) not null , " +
                "width INTEGER not null default '0'," +
                "height INTEGER not null default '0', " +
                "words varchar(200) null, " +
                "template INTEGER, " +
                "list_id INTEGER, " +
                "pos INTEGER not null default '0', " +
                "sound_url varchar(200) null, " +
                "FOREIGN KEY(list_id) REFERENCES album(_id))");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AlbumItemModel entity) {
        stmt.clearBindings();

        // An id of 0 or less leaves _id unbound, so SQLite assigns a new row id on insert.
        if (entity.id > 0) {
            stmt.bindLong(1, entity.id);
        }
        // pic_url is NOT NULL and is bound on every call. words may be NULL and is bound only when
        // set.
        stmt.bindString(2, entity.picUrl);
        stmt.bindLong(3, entity.width);
        stmt.bindLong(4, entity.height);

        if (entity.words != null) {
            stmt.bindString(5, entity.words);
        }
        stmt.bindLong(6, entity.template);
        stmt.bindLong(7, entity.listId);
        // pos is the picture's index in the ordered list, and findByAlbumId sorts by it.
        stmt.bindLong(8, entity.pos);
        stmt.bindString(9, entity.soundUrl);
    }

    @Override
    protected Long getKey(AlbumItemModel entity) {
        return entity.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class store the new row id through updateKeyAfterInsert.
        return true;
    }

    @Override
    protected AlbumItemModel readEntity(Cursor cursor, int offset) {
        AlbumItemModel entity = new AlbumItemModel();
        entity.id = cursor.getLong(offset);
        entity.picUrl = cursor.getString(offset + 1);
        entity.width = (int) cursor.getLong(offset + 2);
        entity.height = (int) cursor.getLong(offset + 3);
        // Only words is checked for NULL. The integer columns are narrowed from long to int.
        entity.words = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.template = (int) cursor.getLong(offset + 5);
        entity.listId = cursor.getLong(offset + 6);
        entity.pos = (int) cursor.getLong(offset + 7);
        entity.soundUrl = cursor.getString(offset + 8);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AlbumItemModel entity, int offset) {
        // Fills an existing object using the same column mapping as the method above.
        entity.id = cursor.getLong(offset);
        entity.picUrl = cursor.getString(offset + 1);
        entity.width = (int) cursor.getLong(offset + 2);
        entity.height = (int) cursor.getLong(offset + 3);
        entity.words = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.template = (int) cursor.getLong(offset + 5);
        entity.listId = cursor.getLong(offset + 6);
        entity.pos = (int) cursor.getLong(offset + 7);
        entity.soundUrl = cursor.getString(offset + 8);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(AlbumItemModel entity, long rowId) {
        // Keeps the inserted object's id equal to its new row id.
        entity.id = rowId;
        return rowId;
    }

    public static final String SQL_DEL_ITEM = "delete from " + TABLENAME + " where list_id = ";

    public void deleteByAlbumId(long albumId) {
        // Appends albumId as a decimal number and removes every picture row whose list_id matches.
        // If no row matches, nothing changes.
        db.execSQL(SQL_DEL_ITEM + albumId);
    }

    public List<AlbumItemModel> findByAlbumId(long albumId) {
        // Returns the album's pictures in ascending pos, the order they were saved in. An album
        // with no pictures gives an empty list.
        return queryRaw("WHERE list_id = ? order by pos",
                String.valueOf(albumId));
    }

    public void insertPicItem(long listId, DynamicMeta meta, int width, int height) {
        AlbumItemModel item = new AlbumItemModel();
        item.width = width;
        item.height = height;
        // pos is taken from the meta, whose value the order screen's drag callback keeps equal to
        // its list index.
        item.pos = meta.pos;
        item.picUrl = meta.localPath;
        item.listId = listId;
        item.words = meta.words;
        // MathUtils.getLevelCode derives the template code from width, height and words.
        item.template = MathUtils.getLevelCode(item.width, item.height, meta.words);
        // With no voice data, the sound path is an empty string rather than null.
        item.soundUrl = meta.voiceData == null ? "" : meta.voiceData.localPath;
        // insert fills item.id with the new row id through updateKeyAfterInsert.
        this.insert(item);
    }

}
