/*
 * Singleton that owns a local SQLite table for self-served ads, named after the SELF platform
 * type's description. The constructor creates the table if it is missing, and clear deletes every
 * row. All access goes through the shared DbHelper.
 */
package com.fenreno.mobile.ad.base.platforms.self;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fenreno.mobile.ad.base.utils.DbHelper;
import com.fenreno.mobile.ad.base.utils.Logger;

/**
 * 自己的广告数据，存储到本地
 *
 */
public class SelfAdStore {
    private static final String TAG = SelfAdStore.class.getSimpleName();

    private final String createTableSql;

    private Context context;
    private final String tableName;

    private static volatile SelfAdStore instance;

    private SelfAdStore(Context context) {
        this.context = context;
        // Calling SelfAd.getInstance here creates the SelfAd singleton with this context if it
        // does not exist yet.
        tableName = SelfAd.getInstance(context).getType().getDescription();

        createTableSql = new StringBuilder()
                .append("create table if not exists " + tableName + "(")
                .append("id integer primary key,")
                .append("image_url varchar(512) not null,")
                .append("image_file varchar(256) not null,")
                .append("ad_url varchar(512) not null")
                .append(");").toString();

        // IF NOT EXISTS makes this harmless when the table was created in an earlier run.
        DbHelper.getInstance(context).execSQL(createTableSql);
    }

    public static SelfAdStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SelfAdStore.class) {
                if (instance == null) {
                    instance = new SelfAdStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * 清除本机数据
     */
    public final void clear() {
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        if (db != null) {
            try {
                // A where clause of 1 is true for every row, so the whole table is emptied.
                db.delete(tableName, "1", null);
            } catch (SQLException e) {
                Logger.e("%s->clear->exception:%s", TAG, e.getMessage());
            } finally {
                // The database is closed after each clear, whether or not the delete threw.
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }
}
