/*
 * Opens one greenDAO database per user and hands out its DaoMaster, DaoSession and async sessions.
 * init builds a helper for a database named after the user id, closes the previous helper, stores
 * the id in multi-process SharedPreferences and creates a session over a writable connection.
 * getSession and getUserid call init lazily with that stored id, so access after a process restart
 * reopens the last user's database without an explicit init. The static DES helpers share no state
 * with the database fields.
 */
package com.welrozo.secret.chat.storage.db.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.welrozo.im.sdk.utils.UCSTextUtils;
import com.welrozo.secret.chat.storage.db.greendao.DaoMaster;
import com.welrozo.secret.chat.storage.db.greendao.DaoSession;
import com.welrozo.secret.chat.storage.db.helper.SecretChatDaoOpenHelper;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.database.Database;

public class SecretChatDaoManager {
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private Context mContext;
    private String mUserid;
    private AsyncSession mAsyncSession;
    private SecretChatDaoOpenHelper mOpenHelper;

    public SecretChatDaoManager(Application context){mContext=context;}

    /**
     * The database name embeds the id: userid "42" opens "ucs_secret_chat_42_db". Any exception is
     * only printed, so fields assigned before the failure keep their new values and later ones
     * keep their old values.
     */
    public void init(String userid) {
        try {
            SecretChatDaoOpenHelper openHelper = new SecretChatDaoOpenHelper(mContext, "ucs_secret_chat_" + userid + "_db", null);
            // The previous user's database is closed before this one takes its place.
            if (mOpenHelper != null) {
                mOpenHelper.close();
            }
            mOpenHelper = openHelper;
            mUserid = userid;
            saveLastUserid(mContext, userid);
            Database db = openHelper.getWritableDb();
            mDaoMaster = new DaoMaster(db);
            mDaoSession = mDaoMaster.newSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AsyncSession startAsyncSession() {
        if(mAsyncSession==null)
            return getSession().startAsyncSession();
        else
            return mAsyncSession;
    }

    private final static String KEY_USERID = "person_userid";

    private static void saveLastUserid(Context context,String userid) {
        // commit writes synchronously, so the id is stored before the database is opened.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName() + "_MULTI_PROCESS", Context.MODE_MULTI_PROCESS).edit();
        editor.putString(KEY_USERID, userid);
        editor.commit();
    }

    private static String getLastUserid(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_MULTI_PROCESS", Context.MODE_MULTI_PROCESS).getString(KEY_USERID, "");
    }

    public String getEncrypt(String uid){
        // The uid is prefixed with the same constant that serves as the key, and the ciphertext
        // bytes are decoded into a String with the platform default charset.
        String result=new String(encrypt((("SECRET_KEY_PLACEHOLDER") + uid).getBytes(),"SECRET_KEY_PLACEHOLDER"));
        return result;
    }
    public static byte[] encrypt(byte[] src, String key) {
        try {
            SecureRandom sr = new SecureRandom();
            // DESKeySpec uses the first 8 bytes of the key and throws if there are fewer.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
            return cipher.doFinal(src);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decrypt(byte[] src, String key) throws Exception {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        return cipher.doFinal(src);
    }

    public DaoMaster getMaster() {
        return mDaoMaster;
    }

    public DaoSession getSession() {
        // A null session triggers init with the stored user id; if that init fails, the result can
        // still be null.
        if (mDaoSession == null) {
            init(getLastUserid(mContext));
        }
        return mDaoSession;
    }

    public String getUserid(){
        if(UCSTextUtils.isEmpty(mUserid)){
            init(getLastUserid(mContext));
        }
        return mUserid;
    }
}
