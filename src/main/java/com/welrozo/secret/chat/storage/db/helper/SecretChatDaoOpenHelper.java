/*
 * Opens a named SQLite database through greenDAO's DaoMaster.OpenHelper, and its upgrade hook
 * passes every version change straight to the superclass with no extra migration steps.
 */
package com.welrozo.secret.chat.storage.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welrozo.secret.chat.storage.db.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class SecretChatDaoOpenHelper extends DaoMaster.OpenHelper {
    public SecretChatDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
