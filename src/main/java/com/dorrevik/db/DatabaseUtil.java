package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.AnnouncementDetailTO;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.SiteMessageDetailListTO;
import com.dorrevik.data.to.SystemMessageTO;
import com.dorrevik.data.to.ThirdLoginTO;
import com.dorrevik.data.to.ThirdRegistTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.StorageUtil;
import com.dorrevik.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {
    private static final String TAG = DatabaseUtil.class.getSimpleName();

    public static String sLastKey = null;

    static {
        // Runs once, when the class is first initialized, and binds every native method below; if
        // the library cannot be loaded, the error propagates out of class initialization and the
        // class cannot be used at all.
        System.loadLibrary("dcn_encrypt");
    }

    public static native String hashDeviceInfo(Context context);

    public static native String sdkEncrypt(String str);

    public static native String getVersion();

    /**
     * Shortcut that passes a null Context to signParam and forwards the varargs array unchanged,
     * so signParams("a", "b") is the same call as signParam(null, "a", "b").
     */
    public static String signParams(String... strings) {
        return signParam(null, strings);
    }

    public static native String signParam(Context context, String... strings);

    public static native boolean load(String path);

    public static native void unload();

    public static native String getDeviceStats(Context context);

    private static String signParams2(Context context, String slat, int tag, String... strings) {
        return signParam2(context, slat, tag, strings);
    }

    public static native String signParam2(Context context, String slat, int tag, String... strings);

    public static native String getUdid(Context context, String slat);

    /**
     * Joined to the storage root path by plain string concatenation, so both slashes matter: a
     * root of /x gives the directory /x/dorrevik/SDK3.1/.
     */
    public static final String SDK_DIR = "/dorrevik/SDK3.1/";

    /**
     * File name of the user database inside SDK_DIR; getInstance tests whether this file exists to
     * decide between creating the user table and only opening the file.
     */
    public static final String DB_FILE_NAME = "user.db.dorrevik";

    /**
     * Table name used by every user query, insert, update, delete and column migration in this
     * class.
     */
    public static final String USER_TABLE = "user";

    protected static String sBasePath;

    /**
     * Context from the call to getInstance that created the current instance; saveUnreadCount and
     * getUnreadCount pass it to Util.getUserTO to find the current user, and releaseInstance does
     * not clear it.
     */
    private static Context appContext;

    /**
     * Handle to the user database file, opened by getInstance and shared by all instances and
     * static methods; releaseInstance closes it and sets it back to null.
     */
    private static SQLiteDatabase userDatabase;
    private static SQLiteDatabase cachedDatabase;

    /**
     * Lazily created singleton; releaseInstance clears it so that the next getInstance builds a
     * fresh instance and reopens the user file.
     */
    private static DatabaseUtil instance;

    /**
     * Helper for the cached-data database; the save and get methods ask it for a handle on every
     * call, and insertUserRow, updateUserRow and deleteUserRow treat a null helper as a released
     * instance and return 0.
     */
    private UserDbHelper dbHelper;
    /**
     * Writable handle fetched once in the constructor; isAnnouncementUnread reads this field
     * instead of asking dbHelper, and it stays null if the constructor's open failed.
     */
    private SQLiteDatabase database;

    /**
     * Synchronized, so concurrent first calls build only one instance. Later calls return the
     * existing instance and ignore their Context. The user file is opened and migrated only when
     * the instance is created, and any failure there is swallowed, leaving userDatabase null while
     * the instance is still returned.
     */
    public static synchronized DatabaseUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseUtil(context);
            appContext = context;

            try {
                // Builds root + SDK_DIR and creates any missing parent directories; the result of
                // mkdirs is not checked, so a failure only shows up when the file is opened below
                // and lands in the outer catch.
                File commonDir = new File(StorageUtil.getRootDir().getAbsolutePath() + SDK_DIR);
                if (!commonDir.exists()) {
                    commonDir.mkdirs();
                }
                File file = new File(commonDir, DB_FILE_NAME);
                // A missing file is treated as a first run: opening creates the file, and the user
                // table is then created; an existing file is only opened.
                if (!file.exists()) {
                    userDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
                    try {
                        StringBuilder sql = new StringBuilder();
                        sql.append("create table ").append(USER_TABLE).append(" ( ");
                        sql.append("MID Long primary key,");
                        sql.append("TOKEN varchar(100),");
                        sql.append("USERNAME varchar(100),");
                        sql.append("NICKNAME varchar(100),");
                        sql.append("LAST_LOGIN_TIME Long,");
                        sql.append("IS_FAST integer,");
                        sql.append("LOGIN_STR varchar(200),");
                        sql.append("ENCRYPTED_STR_V4 varchar(800),");
                        sql.append("PASSWORD varchar(100));");

                        sql.append("AVATAR varchar(800),");
                        sql.append("PH varchar(800),");
                        userDatabase.execSQL(sql.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    userDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
                }

                // Migration run on every instance creation. Each call checks the table's columns
                // and adds the named column as varchar(800) only when it is absent, so an older
                // file gains the columns that getUsers and insertUserIfAbsent use. Because one
                // catch wraps the whole block, an exception from any call skips the calls after
                // it.
                addColumnIfMissing(userDatabase, USER_TABLE, "ENCRYPTED_STR_V4");
                addColumnIfMissing(userDatabase, USER_TABLE, "ENCRYPTED_STR");
                // 添加用户的头像字段
                addColumnIfMissing(userDatabase, USER_TABLE, "AVATAR");
                // 添加绑定的手机号字段
                addColumnIfMissing(userDatabase, USER_TABLE, "PH");

            } catch (Exception ex) {
            }
        }
        // Returned even when opening the user file failed, in which case the user methods of this
        // instance return empty lists, false or 0.
        return instance;
    }

    private static void initUserTable() {
        try {
            File commonDir = new File(StorageUtil.getRootDir().getAbsolutePath() + SDK_DIR);
            if (!commonDir.exists()) {
                commonDir.mkdirs();
            }
            File file = new File(commonDir, DB_FILE_NAME);
            if (!file.exists()) {
                userDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
                try {
                    StringBuilder sql = new StringBuilder();
                    sql.append("create table ").append(USER_TABLE).append(" ( ");
                    sql.append("MID Long primary key,");
                    sql.append("TOKEN varchar(100),");
                    sql.append("USERNAME varchar(100),");
                    sql.append("NICKNAME varchar(100),");
                    sql.append("LAST_LOGIN_TIME Long,");
                    sql.append("IS_FAST integer,");
                    sql.append("LOGIN_STR varchar(200),");
                    sql.append("ENCRYPTED_STR_V4 varchar(800),");
                    sql.append("PASSWORD varchar(100));");

                    sql.append("AVATAR varchar(800),");
                    sql.append("PH varchar(800),");
                    userDatabase.execSQL(sql.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                userDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
            }

            addColumnIfMissing(userDatabase, USER_TABLE, "ENCRYPTED_STR_V4");
            addColumnIfMissing(userDatabase, USER_TABLE, "ENCRYPTED_STR");
            // 添加用户的头像字段
            addColumnIfMissing(userDatabase, USER_TABLE, "AVATAR");
            // 添加绑定的手机号字段
            addColumnIfMissing(userDatabase, USER_TABLE, "PH");

        } catch (Exception ex) {
        }
    }

    /**
     * Reads at most one row to learn the table's column names from the cursor, then issues an
     * ALTER TABLE when the column is not among them. Returns true when the column already existed
     * and false when it had to be added. If the probe query throws, the flag stays false, the
     * ALTER is attempted, and any exception it raises reaches the caller. The probe uses the db
     * and table arguments, while the ALTER targets userDatabase and USER_TABLE; every caller here
     * passes exactly those two.
     */
    private static boolean addColumnIfMissing(SQLiteDatabase db, String table, String column) {
        boolean isNewColumn = false;
        Cursor cursor = null;
        try {
            // LIMIT 1 keeps the probe small; the cursor reports its column names even when the
            // table has no rows.
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 1", null);
            isNewColumn = cursor != null && cursor.getColumnIndex(column) != -1;
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (!isNewColumn) {
            userDatabase.execSQL("alter table " + USER_TABLE + " add column " + column + " varchar(800) ;");
        }

        return isNewColumn;
    }

    private static void createUserTable(SQLiteDatabase database) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("create table ").append(USER_TABLE).append(" ( ");
            sql.append("MID Long primary key,");
            sql.append("TOKEN varchar(100),");
            sql.append("USERNAME varchar(100),");
            sql.append("NICKNAME varchar(100),");
            sql.append("LAST_LOGIN_TIME Long,");
            sql.append("IS_FAST integer,");
            sql.append("LOGIN_STR varchar(200),");
            sql.append("ENCRYPTED_STR_V4 varchar(800),");
            sql.append("PASSWORD varchar(100));");

            sql.append("AVATAR varchar(800),");
            sql.append("PH varchar(800),");
            database.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private, so instances come only from getInstance. It creates the helper and keeps its
     * writable handle in database; if either step throws, the exception is printed and the fields
     * that were not reached stay null, after which the cached-data methods end in their catch
     * blocks.
     */
    private DatabaseUtil(Context context) {
        try {
            dbHelper = new UserDbHelper(context);
            database = dbHelper.getWritableDatabase();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Release DatabaseUtil instance.
     */
    public static void releaseInstance() {
        // Clears the singleton first, then closes the old instance's helper and the shared user
        // and cached database handles, nulling each one so that a later getInstance reopens them.
        // A DatabaseUtil reference still held elsewhere has a null dbHelper afterwards, so its
        // user writes return 0 and its cached-data methods fail inside their catch blocks.
        if (instance != null) {
            DatabaseUtil _instance = instance;
            instance = null;
            if (_instance.dbHelper != null) {
                _instance.dbHelper.close();
                _instance.dbHelper = null;
            }

            if (userDatabase != null) {
                userDatabase.close();
                userDatabase = null;
            }
            if (cachedDatabase != null) {
                cachedDatabase.close();
                cachedDatabase = null;
            }
        }
    }

    /**
     * Close user and cached database.
     */
    private void closeDatabases() {
        instance = null;

        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }

        if (userDatabase != null) {
            userDatabase.close();
            userDatabase = null;
        }

        if (cachedDatabase != null) {
            cachedDatabase.close();
            cachedDatabase = null;
        }
    }

    /**
     * 获取用户列表
     * 
     * @return 用户列表
     */
    public static List<UserTO> getUsers() {
        // Returns every stored user, most recent LAST_LOGIN_TIME first, or an empty list when the
        // user database is not open or the query fails. Each field is read by column name, and
        // IS_FAST becomes true only for a stored 1. If an exception occurs partway through, the
        // users read before it are returned.
        List<UserTO> users = new ArrayList<UserTO>();
        Cursor cursor = null;
        try {
            cursor = queryUser(UserColumns.getUserColumns(), null, null, "LAST_LOGIN_TIME desc");
            if (cursor != null) {
                // first move to first
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UserTO userTO = new UserTO();
                    userTO.setMid(cursor.getLong(cursor.getColumnIndex("MID")));
                    userTO.setToken(cursor.getString(cursor.getColumnIndex("TOKEN")));
                    userTO.setUserName(cursor.getString(cursor.getColumnIndex("USERNAME")));
                    userTO.setNickName(cursor.getString(cursor.getColumnIndex("NICKNAME")));
                    userTO.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("LAST_LOGIN_TIME")));
                    userTO.setFast(cursor.getInt(cursor.getColumnIndex("IS_FAST")) == 1);
                    userTO.setEncryptedStrV4(cursor.getString(cursor.getColumnIndex("ENCRYPTED_STR_V4")));
                    userTO.setAvatar(cursor.getString(cursor.getColumnIndex("AVATAR")));
                    userTO.setPhone(cursor.getString(cursor.getColumnIndex("PH")));

                    users.add(userTO);
                    // Move to next record
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    private void upsertUser(UserTO account) {
        if (account == null) {
            return;
        }

        account.setPhone(signParam(null, account.getPlainPhone()));

        if (insertUserIfAbsent(account)) {
            return;
        }

        String selection = "MID=?";
        String[] selectionArgs = {Long.toString(account.getMid())};

        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(account.getEncryptedStrV4())) {
            values.put("TOKEN", account.getToken());
        }
        if (!TextUtils.isEmpty(account.getEncryptedStrV4())) {
            values.put("USERNAME", account.getUserName());
        }
        if (!TextUtils.isEmpty(account.getEncryptedStrV4())) {
            values.put("NICKNAME", account.getNickName());
        }
        if (account.getLastLoginTime() > 0) {
            values.put("LAST_LOGIN_TIME", account.getLastLoginTime());
        }

        if (!TextUtils.isEmpty(account.getEncryptedStrV4())) {
            values.put("ENCRYPTED_STR_V4", account.getEncryptedStrV4());
        }
        if (!TextUtils.isEmpty(account.getAvatar())) {
            values.put("AVATAR", account.getAvatar());
        }
        if (!TextUtils.isEmpty(account.getPhone())) {
            values.put("PH", account.getPhone());
        }

        updateUserRow(values, selection, selectionArgs);
    }

    /**
     * Stores the unread count for the current user in the unread table, keyed by MID. It queries
     * for that user's row, updates UNREAD when a row exists and inserts MID together with UNREAD
     * otherwise. Returns false when Util.getUserTO gives null, when the query yields no cursor or
     * when anything throws.
     */
    public final boolean saveUnreadCount(int unreadCount) {

        UserTO user = Util.getUserTO(appContext);
        if (user == null) {
            return false;
        }
        String mid = String.valueOf(user.getMid());
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            cursor = database.query("unread", null, "mid=?", new String[] {
                mid
            }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("UNREAD", unreadCount);
                    // The WHERE clause is built by concatenation from the decimal text of a long,
                    // e.g. mid 42 gives mid = 42. update returns a row count, which is never -1,
                    // so this branch returns true whenever the update completes.
                    return database.update("unread", values, "mid = " + mid, null) != -1;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("MID", mid);
                    values.put("UNREAD", unreadCount);
                    // MID is stored as the decimal text of the user's mid, and the returned value
                    // is true unless insert reports -1.
                    return database.insert("unread", null, values) != -1;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 获取当前用户的未读消息数目
     * 
     * @return 当前用户的未读消息数目
     */
    public final synchronized String getUnreadCount() {
        // Returns the stored UNREAD value as text, or "-1" when Util.getUserTO gives null, when
        // the user has no row or when the value is empty; e.g. after saveUnreadCount(3) it returns
        // "3". If the query throws, it returns what had been read so far, which is null unless the
        // failure came after the read. Unlike saveUnreadCount, this method is synchronized on the
        // instance.
        UserTO user = Util.getUserTO(appContext);
        if (user == null) {
            return "-1";
        }
        String mid = String.valueOf(user.getMid());
        String unreadCountString = null;
        Cursor cursor = null;
        try {
            // 只用于读取
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("unread", null, "mid=?", new String[] {
                mid
            }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    unreadCountString = cursor.getString(cursor.getColumnIndex("UNREAD"));
                    if (!TextUtils.isEmpty(unreadCountString)) {
                        return unreadCountString;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return unreadCountString;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "-1";
    }

    /**
     * Inserts a full user row only when no row has the account's MID, and returns true only when
     * the insert yields a positive row id. An existing MID gives false and leaves that row
     * untouched, and a null account gives false. If the existence query throws, the row with that
     * MID is deleted and the insert still runs; a null cursor from queryUser also counts as
     * absent.
     */
    public final boolean insertUserIfAbsent(UserTO account) {
        if (account == null) {
            return false;
        }

        // Firstly, judge whether exist according to account.
        boolean exist = false;
        String selection = "MID=?";
        String[] selectionArgs = {Long.toString(account.getMid())};
        Cursor cursor = null;
        try {
            // first, check if it exists. get the MID back
            cursor = queryUser(new String[] {
                "MID"
            }, selection, selectionArgs, null);

            // The projection holds only MID; any count above zero means the MID is already stored.
            if ((null != cursor) && (cursor.getCount() > 0)) {
                exist = true;
            }
        } catch (Exception e) {
            // Query failed - delete the row
            deleteUser(account.getMid());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (exist) {
            return false;
        }

        // Every column is written, so a null getter stores NULL, and IS_FAST is stored as 1 or 0,
        // the same form getUsers reads back.
        ContentValues values = new ContentValues();
        values.put("MID", account.getMid());
        values.put("TOKEN", account.getToken());
        values.put("USERNAME", account.getUserName());
        values.put("NICKNAME", account.getNickName());
        values.put("LAST_LOGIN_TIME", account.getLastLoginTime());
        values.put("IS_FAST", account.isFast() ? 1 : 0);
        values.put("ENCRYPTED_STR_V4", account.getEncryptedStrV4());
        values.put("AVATAR", account.getAvatar());
        values.put("PH", account.getPhone());

        // insert reports failure as -1 and insertUserRow returns 0 when it cannot run, so both
        // cases give false.
        if (insertUserRow(values) > 0) {
            return true;
        }

        return false;
    }

    /**
     * Static query on the user table that never throws: it returns null when the user database is
     * not open or the query fails, and the caller owns and must close any cursor it returns.
     */
    private static Cursor queryUser(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (userDatabase == null) {
            return null;
        }
        try {
            return userDatabase.query(USER_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The dbHelper check marks an instance that has not been released; the insert itself runs on
     * userDatabase. Returns the new row id, -1 when SQLite's insert reports a failure, or 0 when
     * the check fails or an exception is thrown, e.g. while userDatabase is null.
     */
    private long insertUserRow(ContentValues values) {
        if (dbHelper == null) {
            return 0;
        }
        try {
            return userDatabase.insert(USER_TABLE, null, values);
        } catch (Exception ex) {
            return 0;
        }
    }

    private int updateUser(UserTO account) {
        String selection = "MID=?";
        String[] selectionArgs = {Long.toString(account.getMid())};

        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(account.getEncryptedStrV4())) {
            values.put("TOKEN", account.getToken());
        }
        if (!TextUtils.isEmpty(account.getEncryptedStrV4())) {
            values.put("USERNAME", account.getUserName());
        }
        if (!TextUtils.isEmpty(account.getEncryptedStrV4())) {
            values.put("NICKNAME", account.getNickName());
        }
        if (account.getLastLoginTime() > 0) {
            values.put("LAST_LOGIN_TIME", account.getLastLoginTime());
        }

        if (!TextUtils.isEmpty(account.getEncryptedStrV4())) {
            values.put("ENCRYPTED_STR_V4", account.getEncryptedStrV4());
        }

        if (!TextUtils.isEmpty(account.getAvatar())) {
            values.put("AVATAR", account.getAvatar());
        }
        if (!TextUtils.isEmpty(account.getPhone())) {
            values.put("PH", account.getPhone());
        }

        return updateUserRow(values, selection, selectionArgs);
    }

    /**
     * Applies values to the user rows matching selection, with the same dbHelper check as
     * insertUserRow, and swallows any exception. It returns 0 on every path, including a
     * successful update, so callers cannot learn how many rows changed.
     */
    public final int updateUserRow(ContentValues values, String selection, String[] selectionArgs) {
        if (dbHelper == null) {
            return 0;
        }

        try {
            userDatabase.update(USER_TABLE, values, selection, selectionArgs);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Builds a MID=? selection from the long and returns the number of user rows deleted, which is
     * 0 when nothing matched or the delete could not run.
     */
    public final int deleteUser(long MID) {
        try {
            String selection = "MID=?";
            String[] selectionArgs = {Long.toString(MID)};
            return deleteUserRow(selection, selectionArgs);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same dbHelper check as the other user writes; a null userDatabase throws inside the try and
     * gives 0.
     */
    private int deleteUserRow(String selection, String[] selectionArgs) {
        if (dbHelper == null) {
            return 0;
        }
        try {
            return userDatabase.delete(USER_TABLE, selection, selectionArgs);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * 保存广告到数据库
     * 
     * @param advs 广告列表
     */
    public final void saveAdvs(List<AdvTO> advs) {
        // Replaces the whole adv table with the given list. The delete runs before and outside the
        // transaction, so it stays in effect even if an insert later fails, and a null or empty
        // list leaves the table empty. All inserts share one transaction: an exception skips
        // setTransactionSuccessful, endTransaction then rolls back every insert, and the error is
        // printed. id and trigger_point are bound as their decimal text.
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // delete all
            database.execSQL("delete from adv");

            if (advs == null || advs.size() == 0) {
                return;
            }

            // begin transaction
            database.beginTransaction();
            try {
                for (AdvTO adv : advs) {
                    database.execSQL("insert into adv(id,title,pic,url,scheme_url,trigger_point) values(?,?,?,?,?,?)", new String[] {
                        String.valueOf(adv.getId()), adv.getTitle(), adv.getPic(), adv.getUrl(), adv.getSchemeUrl(), String.valueOf(adv.getTriggerPoint())
                    });
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 查询公告阅读与否的标记
     * 
     * @param annId 公告id
     */
    public final boolean isAnnouncementUnread(String annId) {

        // Returns false when ann_read_flag holds a row with this id and needshow 0, which
        // markAnnouncementRead writes, and true when no such row exists; e.g. after
        // markAnnouncementRead("7"), a call with "7" returns false. It also returns false when the
        // database field is null or the query throws, so a failure reads the same as an
        // announcement that is already marked.
        try {
            if (null == database) {
                return false;
            }

            Cursor normalCursor = database.query("ann_read_flag", null, "id=? and needshow=?", new String[] {
                annId, "0"
            }, null, null, null);
            boolean hasRead = true;
            // 查询数据库
            if (normalCursor != null) {
                if (normalCursor.getCount() > 0 && normalCursor.moveToFirst()) {
                    hasRead = false;
                }
                normalCursor.close();
            }

            return hasRead;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

    /***
     * 向数据库记录某个公告已经阅读完毕，不需要下次显示了
     * 
     * @param annId 公告id
     */
    public final void markAnnouncementRead(String annId) {

        // Upserts a row with needshow 0 for annId: when a row with that id exists it is updated,
        // otherwise a new row is inserted. Exceptions are printed and swallowed, so the caller
        // cannot tell whether the mark was stored.
        try {
            SQLiteDatabase newDatabase = dbHelper.getWritableDatabase();
            Cursor cursor = newDatabase.query("ann_read_flag", null, "id=?", new String[] {
                annId
            }, null, null, null);

            ContentValues values = new ContentValues();
            values.put("id", annId);
            values.put("needshow", 0);

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                // 更新记录
                int annIdTemp = cursor.getInt(cursor.getColumnIndex("id"));
                newDatabase.update("ann_read_flag", values, "id=?", new String[] {
                    String.valueOf(annIdTemp)
                });
            } else {
                // 插入新的记录
                newDatabase.insert("ann_read_flag", null, values);
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Returns every cached ad, highest id first, or an empty list when the helper is missing or
     * the query fails. getColumnIndexOrThrow makes a missing column throw, which ends the walk and
     * returns the ads read so far.
     */
    public final List<AdvTO> getAdvs() {

        List<AdvTO> advs = new ArrayList<AdvTO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("adv", null, null, null, null, null, "id desc");

            if (cursor != null) {
                // first move to first
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AdvTO adv = new AdvTO();
                    adv.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    adv.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    adv.setPic(cursor.getString(cursor.getColumnIndexOrThrow("pic")));
                    adv.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                    adv.setSchemeUrl(cursor.getString(cursor.getColumnIndexOrThrow("scheme_url")));
                    adv.setTriggerPoint(cursor.getInt(cursor.getColumnIndexOrThrow("trigger_point")));

                    advs.add(adv);
                    // Move to next record
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return advs;

    }

    /**
     * 从数据库获得某个触发点处的广告
     * 
     * @param triggerPoint 触发点id
     * @return 广告
     */
    public final AdvTO getAdv(int triggerPoint) {

        // Returns the first match from getAdvsByTriggerPoint, which is the highest-id ad at that
        // trigger point, or null when none match; e.g. ads 5 and 3 at point 2 and ad 1 at point 1
        // make getAdv(2) return ad 5.
        List<AdvTO> advs = getAdvsByTriggerPoint(triggerPoint);
        AdvTO adv = null;
        if (advs.size() > 0) {
            adv = advs.get(0);
        }
        return adv;

    }

    /**
     * 从数据库获得某个触发点处的广告列表
     * 
     * @param triggerPoint 触发点id
     * @return 广告列表
     */
    public final List<AdvTO> getAdvsByTriggerPoint(int triggerPoint) {

        // Reads the whole adv table in descending id order and keeps only the rows whose
        // trigger_point equals the argument. The filter runs in Java rather than in the query, so
        // every row is converted before it is tested, and a failure returns the matches collected
        // so far.
        List<AdvTO> advs = new ArrayList<AdvTO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("adv", null, null, null, null, null, "id desc");

            if (cursor != null) {
                // first move to first
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AdvTO adv = new AdvTO();
                    adv.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    adv.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    adv.setPic(cursor.getString(cursor.getColumnIndexOrThrow("pic")));
                    adv.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                    adv.setSchemeUrl(cursor.getString(cursor.getColumnIndexOrThrow("scheme_url")));

                    int tp = cursor.getInt(cursor.getColumnIndexOrThrow("trigger_point"));
                    adv.setTriggerPoint(tp);
                    // Exact equality, unlike the bitwise test that getFloatMenuItems applies to
                    // menu items.
                    if (triggerPoint == tp) {
                        advs.add(adv);
                    }

                    // Move to next record
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return advs;

    }

    /**
     * 保存第三方登录列表到数据库
     * 
     * @param thirdLoginList 第三方登录列表
     */
    public final void saveThirdLogins(List<ThirdLoginTO> thirdLoginList) {

        // Same replace pattern as saveAdvs, applied to third_login: the table is cleared outside
        // the transaction, a null or empty list stops there, and each entry is inserted inside one
        // transaction. login_type and support are bound as decimal text and read back as ints by
        // getThirdLogins.
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // delete all
            database.execSQL("delete from third_login");

            if (thirdLoginList == null || thirdLoginList.size() == 0) {
                return;
            }

            // begin transaction
            database.beginTransaction();
            try {
                for (ThirdLoginTO thirdLoginTO : thirdLoginList) {
                    database.execSQL("insert into third_login(title,login_type,pic,pic_press,url,support) values(?,?,?,?,?,?)", new String[] {
                        thirdLoginTO.getTitle(), String.valueOf(thirdLoginTO.getLoginType()), thirdLoginTO.getPic(), thirdLoginTO.getPicPress(), thirdLoginTO.getUrl(), String.valueOf(thirdLoginTO.getSupport())
                    });
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库获取第三方登录列表
     * 
     * @return 第三方登录列表
     */
    public final List<ThirdLoginTO> getThirdLogins() {
        // Returns the third_login rows in the order the query yields them, since it has no ORDER
        // BY, each mapped into a new ThirdLoginTO; on any exception the entries read so far are
        // returned.
        List<ThirdLoginTO> thirdLoginList = new ArrayList<ThirdLoginTO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("third_login", null, null, null, null, null, null);

            if (cursor != null) {
                // first move to first
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    ThirdLoginTO thirdLoginTO = new ThirdLoginTO();
                    thirdLoginTO.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    thirdLoginTO.setLoginType(cursor.getInt(cursor.getColumnIndexOrThrow("login_type")));
                    thirdLoginTO.setPic(cursor.getString(cursor.getColumnIndexOrThrow("pic")));
                    thirdLoginTO.setPicPress(cursor.getString(cursor.getColumnIndexOrThrow("pic_press")));
                    thirdLoginTO.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                    thirdLoginTO.setSupport(cursor.getInt(cursor.getColumnIndexOrThrow("support")));

                    thirdLoginList.add(thirdLoginTO);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thirdLoginList;
    }

    /**
     * 保存第三方注册列表到数据库
     * 
     * @param thirdRegistList 第三方注册列表
     */
    public final void saveThirdRegists(List<ThirdRegistTO> thirdRegistList) {

        // Same replace pattern as saveThirdLogins, applied to third_regist, with regist_type in
        // place of login_type; an exception during the inserts rolls all of them back, but the
        // earlier delete is kept.
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // delete all
            database.execSQL("delete from third_regist");

            if (thirdRegistList == null || thirdRegistList.size() == 0) {
                return;
            }

            // begin transaction
            database.beginTransaction();
            try {
                for (ThirdRegistTO thirdRegistTO : thirdRegistList) {
                    database.execSQL("insert into third_regist(title,regist_type,pic,pic_press,url,support) values(?,?,?,?,?,?)", new String[] {
                        thirdRegistTO.getTitle(), String.valueOf(thirdRegistTO.getRegistType()), thirdRegistTO.getPic(), thirdRegistTO.getPicPress(), thirdRegistTO.getUrl(), String.valueOf(thirdRegistTO.getSupport())
                    });
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库获取第三方注册列表
     * 
     * @return 第三方注册列表
     */
    public final List<ThirdRegistTO> getThirdRegists() {
        // Returns the third_regist rows in query order as new ThirdRegistTO objects, reading
        // regist_type and support as ints; a failure returns what was read so far.
        List<ThirdRegistTO> thirdRegistList = new ArrayList<ThirdRegistTO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("third_regist", null, null, null, null, null, null);

            if (cursor != null) {
                // first move to first
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    ThirdRegistTO thirdRegistTO = new ThirdRegistTO();
                    thirdRegistTO.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    thirdRegistTO.setRegistType(cursor.getInt(cursor.getColumnIndexOrThrow("regist_type")));
                    thirdRegistTO.setPic(cursor.getString(cursor.getColumnIndexOrThrow("pic")));
                    thirdRegistTO.setPicPress(cursor.getString(cursor.getColumnIndexOrThrow("pic_press")));
                    thirdRegistTO.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                    thirdRegistTO.setSupport(cursor.getInt(cursor.getColumnIndexOrThrow("support")));

                    thirdRegistList.add(thirdRegistTO);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thirdRegistList;
    }

    /**
     * 保存站内信列表到数据库
     * 
     * @param msgs 站内信列表
     */
    private void saveSystemMessages(List<SystemMessageTO> msgs) {

        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // delete all
            database.execSQL("delete from systemmsg");

            if (msgs == null || msgs.size() == 0) {
                return;
            }

            // begin transaction
            database.beginTransaction();
            try {
                for (SystemMessageTO systemMessageTO : msgs) {
                    MessageTO msgTO = systemMessageTO.getMessage();

                    if (msgTO != null) {
                        database.execSQL(
                            "insert into systemmsg(id,sender_nickname,title,url,business_category,content,contentText,publish_time,read) values(?,?,?,?,?,?,?,?,?)",
                            new String[] {
                                msgTO.getId(), msgTO.getSenderNickname(), msgTO.getTitle(), msgTO.getUrl(), String.valueOf(msgTO.getBusinessCategory()), msgTO.getContent(), msgTO.getContentText(), String.valueOf(msgTO.getPublishTime()), String.valueOf(systemMessageTO.getRead())
                            });
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库获取站内信
     * 
     * @return 站内信列表
     */
    public final List<MessageTO> getSystemMessages() {
        // Returns every cached in-site message, lower read values first and, within each group,
        // newest publish_time first. It takes a writable handle although it only reads. Any
        // exception other than a bad publish_time is swallowed without printing, and the messages
        // read so far are returned.
        List<MessageTO> msgs = new ArrayList<MessageTO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            cursor = database.query("systemmsg", null, null, null, null, null, "read ASC,publish_time DESC");
            if (cursor != null) {
                // first move to first
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MessageTO msgTO = new MessageTO();
                    msgTO.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                    msgTO.setSenderNickname(cursor.getString(cursor.getColumnIndexOrThrow("sender_nickname")));

                    msgTO.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    msgTO.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                    msgTO.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                    msgTO.setContentText(cursor.getString(cursor.getColumnIndexOrThrow("contentText")));

                    // publish_time is read as text and parsed, so a NULL or non-numeric value
                    // becomes 0 instead of ending the list.
                    String publishTimeStr = cursor.getString(cursor.getColumnIndexOrThrow("publish_time"));
                    long publishTime = 0;
                    try {
                        publishTime = Long.parseLong(publishTimeStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    msgTO.setPublishTime(publishTime);

                    msgTO.setBusinessCategory(cursor.getInt(cursor.getColumnIndexOrThrow("business_category")));
                    msgTO.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("read")));

                    msgs.add(msgTO);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgs;
    }

    /**
     * 保存公告消息
     * 
     * @param announcementDetailList
     * @param categoryId
     */
    public final void saveSystemMessagesByCategory(List<SystemMessageTO> announcementDetailList, String categoryId) {
        // Replaces the systemmsg rows whose business_category equals categoryId with the given
        // list. As in the other save methods, the delete runs outside the transaction, and a null
        // or empty list only clears that category. Each inserted row takes business_category from
        // its own message, not from categoryId, so a message of another category is stored under
        // that category and is not removed by this category's next replace.
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            // delete all of this category
            String deleteSQL = "delete from systemmsg where business_category= ?";
            database.execSQL(deleteSQL, new Object[] {
                categoryId
            });

            if (announcementDetailList == null || announcementDetailList.size() == 0) {
                return;
            }

            // begin transaction
            database.beginTransaction();
            try {
                for (SystemMessageTO announcementTO : announcementDetailList) {
                    MessageTO msgTO = announcementTO.getMessage();

                    if (msgTO != null) {
                        database.execSQL(
                            "insert into systemmsg(id,sender_nickname,title,url,business_category,content,contentText,publish_time,read) values(?,?,?,?,?,?,?,?,?)",
                            new String[] {
                                msgTO.getId(), msgTO.getSenderNickname(), msgTO.getTitle(), msgTO.getUrl(), String.valueOf(msgTO.getBusinessCategory()), msgTO.getContent(), msgTO.getContentText(), String.valueOf(msgTO.getPublishTime()), String.valueOf(announcementTO.getRead())
                            });
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取公告消息
     */
    @SuppressWarnings("unused")
	private List<AnnouncementDetailTO> getAnnouncementDetails(String categoryId) {
        List<AnnouncementDetailTO> announcementDetailList = new ArrayList<AnnouncementDetailTO>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            cursor = database.query("systemmsg", null, "business_category=?", new String[] {
                categoryId
            }, null, null, null);
            if (cursor != null) {
                // first move to first
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AnnouncementDetailTO announcementDetailTO = new AnnouncementDetailTO();
                    announcementDetailTO.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    announcementDetailTO.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                    announcementDetailTO.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                    announcementDetailTO.setContentText(cursor.getString(cursor.getColumnIndexOrThrow("contentText")));

                    String publishTimeStr = cursor.getString(cursor.getColumnIndexOrThrow("publish_time"));
                    long publishTime = 0;
                    try {
                        publishTime = Long.parseLong(publishTimeStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    announcementDetailTO.setPublishTime(publishTime);
                    announcementDetailList.add(announcementDetailTO);
                    // Move to next record
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return announcementDetailList;
    }

    /**
     * 获取当前 categoryId 下所有的广播消息盒子的站内信
     * 
     * @param categoryId 当前要读入的类的id
     * @return 站内信列表
     */
    public final List<MessageTO> getMessagesByCategory(String categoryId) {
        // Same mapping and ordering as getSystemMessages, limited to rows whose business_category
        // equals categoryId. Unlike getSystemMessages, it prints any exception before returning
        // the messages read so far.
        List<MessageTO> msgs = new ArrayList<MessageTO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            cursor = database.query("systemmsg", null, "business_category=?", new String[] {
                categoryId
            }, null, null, "read ASC,publish_time DESC");
            if (cursor != null) {
                // first move to first
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MessageTO msgTO = new MessageTO();
                    msgTO.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                    msgTO.setSenderNickname(cursor.getString(cursor.getColumnIndexOrThrow("sender_nickname")));

                    msgTO.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    msgTO.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                    msgTO.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                    msgTO.setContentText(cursor.getString(cursor.getColumnIndexOrThrow("contentText")));

                    String publishTimeStr = cursor.getString(cursor.getColumnIndexOrThrow("publish_time"));
                    long publishTime = 0;
                    try {
                        publishTime = Long.parseLong(publishTimeStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    msgTO.setPublishTime(publishTime);

                    msgTO.setBusinessCategory(cursor.getInt(cursor.getColumnIndexOrThrow("business_category")));
                    msgTO.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("read")));

                    msgs.add(msgTO);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgs;
    }

    /**
     * 删除所有站内信列表
     * 
     * @return 成功删除的记录数目
     */
    public final int deleteSystemMessages() {

        // Deletes every systemmsg row in all categories and returns how many were removed, or 0
        // when the helper is unavailable or the delete fails.
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            return database.delete("systemmsg", null, null);
        } catch (Exception e) {

            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 保存菜单列表到数据库
     * 
     * @param menuList
     */
    public final void saveFloatMenuItems(List<FloatMenuItemTO> menuList) {

        // Replaces the menu table with menuList using the same delete-then-transaction pattern.
        // Each URL passes through RequestUrls.resolve before it is stored, so getFloatMenuItems
        // returns resolved URLs without resolving them again; support is stored as the String the
        // item holds.
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // delete all
            database.execSQL("delete from menu");

            if (menuList == null || menuList.size() == 0) {
                return;
            }

            // begin transaction
            database.beginTransaction();
            try {
                for (FloatMenuItemTO menu : menuList) {
                    database.execSQL(
                        "insert into menu(action,pic,pic_press,title,long_title,url,support,trigger_point) values(?,?,?,?,?,?,?,?)",
                        new String[] {
                            String.valueOf(menu.getAction()), menu.getPic(), menu.getPicPress(), menu.getTitle(), menu.getLongTitle(), RequestUrls.resolve(menu.getUrl()), menu.getSupport(), String.valueOf(menu.getTriggerPoint())
                        });
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 该方法从数据库读取一些 菜单信息，有些按钮可能需要根据不同游戏，决定是否显示
     * 
     * @param triggerPointId
     * @return
     */
    public final List<FloatMenuItemTO> getFloatMenuItems(int triggerPointId) {
        // Returns the supported menu items whose trigger_point shares at least one bit with
        // triggerPointId. The query keeps only rows with support=1, and each row is then tested
        // with a bitwise AND, so triggerPointId can combine several points: 6 (binary 110) selects
        // items stored with 2, 4 or 6 but not with 1, and 0 selects nothing.
        List<FloatMenuItemTO> menuList = new ArrayList<FloatMenuItemTO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();

            cursor = database.query("menu", null, "support=1", null, null, null, null);
            if (cursor != null) {
                // first move to first
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    int triggerPointType = cursor.getInt(cursor.getColumnIndexOrThrow("trigger_point"));

                    if ((triggerPointId & triggerPointType) != 0) {
                        FloatMenuItemTO menuTO = new FloatMenuItemTO();
                        menuTO.setAction(cursor.getInt(cursor.getColumnIndexOrThrow("action")));
                        menuTO.setPic(cursor.getString(cursor.getColumnIndexOrThrow("pic")));
                        menuTO.setPicPress(cursor.getString(cursor.getColumnIndexOrThrow("pic_press")));

                        menuTO.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                        menuTO.setLongTitle(cursor.getString(cursor.getColumnIndexOrThrow("long_title")));
                        menuTO.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                        menuTO.setSupport(cursor.getString(cursor.getColumnIndexOrThrow("support")));
                        menuTO.setTriggerPoint(triggerPointType);
                        menuList.add(menuTO);
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return menuList;
    }

    /**
     * 标记某个消息盒子的站内信已经被读取过
     * 
     * @param ids 标识某个消息已经被读取
     */
    public final void markSystemMessagesRead(List<String> ids) {

        // Sets read to 1 for each listed id, one update per id and no enclosing transaction, so an
        // exception partway leaves the earlier ids marked. A null list throws inside the try and
        // marks nothing, and an id with no matching row changes nothing.
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            for (String id : ids) {
                ContentValues values = new ContentValues();
                values.put("read", 1);
                database.update("systemmsg", values, "id=?", new String[] {
                    String.valueOf(id)
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存消息便签中的时间戳
     * 
     * @param time
     */
    private boolean saveTimestamp(String time) {
        UserTO user = Util.getUserTO(appContext);
        if (user == null) {
            return false;
        }
        String mid = String.valueOf(user.getMid());
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            cursor = database.query("timestamp", null, "mid=?", new String[] {
                mid
            }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("TIMESTAMP", time);
                    return database.update("timestamp", values, "mid = " + mid, null) != -1;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("MID", mid);
                    values.put("TIMESTAMP", time);
                    return database.insert("timestamp", null, values) != -1;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 获取本地保存的消息便签中的时间戳
     */
    private synchronized String getTimestamp() {
        UserTO user = Util.getUserTO(appContext);
        if (user == null) {
            return "-1";
        }
        String mid = String.valueOf(user.getMid());
        String time = null;
        Cursor cursor = null;
        try {
            // 只用于读取
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("timestamp", null, "mid=?", new String[] {
                mid
            }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    time = cursor.getString(cursor.getColumnIndex("TIMESTAMP"));
                    if (!TextUtils.isEmpty(time)) {
                        return time;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "-1";
    }

    /**
     * 保存消息中心的消息数据至本地数据库
     * 
     * @param messages 保存的消息数据
     */
    public final void saveCenterMessages(List<CenterMessageTO> messages) {
        // Replaces message_center with the given list by the delete-then-transaction pattern. The
        // statement has eight placeholders and binds values in the order id, name, icon, latest
        // time, latest content, new count, sender mid and session id, so
        // MessageCenterColumns.joinColumns() has to name eight columns in that same order.
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // delete all
            database.execSQL("delete from message_center");
            if (null == messages || messages.size() == 0) {
                return;
            }
            // 开始事务
            database.beginTransaction();
            try {
                for (CenterMessageTO message : messages) {
                    database.execSQL(
                        "insert into message_center(" + MessageCenterColumns.joinColumns()
                            + ") values(?,?,?,?,?,?,?,?)",
                        new String[] {
                            String.valueOf(message.getId()),
                            message.getName(),
                            message.getIcon(),
                            String.valueOf(message.getLatestMsgTime()),
                            message.getLatestMsgContent(),
                            message.getNewMsgNum(),
                            String.valueOf(message.getSenderMid()),
                            message.getSessionId()
                        });
                }
                // 标记成功完成事务
                database.setTransactionSuccessful();
            } finally {
                // 结束事务，必须调用
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地数据库读取消息中心的消息数据（消息列表，非详情）
     * 
     * @return 消息列表
     */
    public final List<CenterMessageTO> getCenterMessages() {
        // Reads every message_center row back into CenterMessageTO objects by column name, taking
        // the id from _id; any failure returns the rows read so far.
        List<CenterMessageTO> messages = new ArrayList<CenterMessageTO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("message_center", null, null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CenterMessageTO message = new CenterMessageTO();
                    message.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    message.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    message.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
                    message.setLatestMsgTime(cursor.getLong(cursor.getColumnIndexOrThrow("latest_msg_time")));
                    message.setLatestMsgContent(cursor.getString(cursor.getColumnIndexOrThrow("latest_msg_content")));
                    message.setNewMsgNum(cursor.getString(cursor.getColumnIndexOrThrow("new_msg_num")));
                    message.setSenderMid(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("sender_mid"))));
                    message.setSessionId(cursor.getString(cursor.getColumnIndexOrThrow("session_id")));
                    messages.add(message);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * 保存消息详情数据到数据库
     * 
     * @param messages 消息详情数据
     */
    public final void saveSiteMessages(List<SiteMessageDetailListTO> messages, String sessionId) {
        // Replaces the message_site rows of one session. The delete binds
        // String.valueOf(sessionId), so a null sessionId deletes the rows whose sessionId is the
        // text "null". Each insert binds eleven values in the column order given by
        // SiteMessageColumns.getColumns(): a constant "1" first, sessionId last, and isNotice as
        // "true" or "false", the text that getSiteMessages compares against.
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // delete all of this session
            database.execSQL("delete from message_site  where sessionId = ?", new Object[] {
                String.valueOf(sessionId)
            });
            if (null == messages || messages.size() == 0) {
                return;
            }
            // 开始事务
            database.beginTransaction();
            try {
                for (SiteMessageDetailListTO message : messages) {
                    database.execSQL(
                        "insert into message_site(" + SiteMessageColumns.getColumns()
                            + ") values(?,?,?,?,?,?,?,?,?,?,?)",
                        new String[] {
                            "1",
                            message.getContent(),
                            String.valueOf(message.getCreateTime()),
                            String.valueOf(message.isNotice()),
                            message.getObjId(),
                            String.valueOf(message.getReadStatus()),
                            String.valueOf(message.getSendMid()),
                            String.valueOf(message.getSourceId()),
                            String.valueOf(message.getSendTag()),
                            String.valueOf(message.getReceiveMid()),
                            sessionId
                        });
                }
                // 标记成功完成事务
                database.setTransactionSuccessful();
            } finally {
                // 结束事务，必须调用
                database.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地读取消息详情数据
     * 
     * @param sessionId 会话id
     * @return 消息详情列表
     */
    public final List<SiteMessageDetailListTO> getSiteMessages(String sessionId) {
        // Returns the message_site rows of one session in query order. isNotice becomes true only
        // for the exact text "true"; a NULL isNotice makes equals throw, which ends the walk and
        // returns the rows read so far.
        List<SiteMessageDetailListTO> messages = new ArrayList<SiteMessageDetailListTO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.rawQuery("select * from message_site where sessionId = ?", new String[] {
                String.valueOf(sessionId)
            });
            if (cursor != null) {
                // first move to first
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SiteMessageDetailListTO message = new SiteMessageDetailListTO();
                    message.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("createTime")));
                    message.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));

                    if (cursor.getString(cursor.getColumnIndexOrThrow("isNotice")).equals("true")) {
                        message.setNotice(true);
                    } else {
                        message.setNotice(false);
                    }
                    message.setObjId(cursor.getString(cursor.getColumnIndexOrThrow("objId")));
                    message.setReadStatus(cursor.getInt(cursor.getColumnIndexOrThrow("readStatus")));
                    message.setReceiveMid(cursor.getLong(cursor.getColumnIndexOrThrow("receiveMid")));
                    message.setSendMid(cursor.getLong(cursor.getColumnIndexOrThrow("sendMid")));
                    message.setSourceId(cursor.getInt(cursor.getColumnIndexOrThrow("sourceId")));
                    message.setSendTag(cursor.getInt(cursor.getColumnIndexOrThrow("sendTag")));
                    messages.add(message);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return messages;
    }

    // Other names the callers use for the methods above.
    public static DatabaseUtil open(Context context) { return getInstance(context); }

    /**
     * Alias for releaseInstance; it closes the same shared handles and clears the singleton.
     */
    public static void release() { releaseInstance(); }

    /**
     * Alias for getUsers, so the result is ordered newest login first and is empty while the user
     * database is closed.
     */
    public static List<UserTO> queryUsers() { return getUsers(); }

    /**
     * Alias for insertUserIfAbsent: true only when a new row was inserted, false for an existing
     * MID or a failed insert.
     */
    public final boolean insertUser(UserTO account) { return insertUserIfAbsent(account); }

    /**
     * Forwards raw values to updateUserRow, so this overload also returns 0 whether or not any row
     * changed.
     */
    public final int updateUser(ContentValues values, String selection, String[] selectionArgs) {
        return updateUserRow(values, selection, selectionArgs);
    }

    /** On logout: the messages kept for the user who leaves. */
    public final void clearUserData() { deleteSystemMessages(); }

    /**
     * Alias for saveUnreadCount, keyed by the current user found through appContext.
     */
    public final boolean saveUnreadMsgNum(int unreadCount) { return saveUnreadCount(unreadCount); }

    /**
     * Alias for getAdv: the highest-id ad at that trigger point, or null.
     */
    public final AdvTO getAdvByPosition(int triggerPoint) { return getAdv(triggerPoint); }

    /**
     * Alias for getAdvs, returning all cached ads with the highest id first.
     */
    public final List<AdvTO> getAdverts() { return getAdvs(); }

    /**
     * Alias for getAdvsByTriggerPoint, which matches trigger_point exactly.
     */
    public final List<AdvTO> getAdvList(int triggerPoint) { return getAdvsByTriggerPoint(triggerPoint); }

    /**
     * Forwards to saveAdvs, so the list replaces the whole adv table.
     */
    public final void saveServerList(List<AdvTO> advs) { saveAdvs(advs); }

    /**
     * Alias for getFloatMenuItems, with the same bitwise trigger-point test.
     */
    public final List<FloatMenuItemTO> getMenuItems(int triggerPointId) { return getFloatMenuItems(triggerPointId); }

    // The init reply's two lists, saved under each version's name.
    public final void saveFindPasswordUrl(List<ThirdLoginTO> list) { saveThirdLogins(list); }

    /**
     * These four ThirdLoginTO methods all write the same third_login table, and each call clears
     * it first, so only the latest list remains; e.g. saveSdkUrl(a) followed by savePrimaryData(b)
     * leaves only b.
     */
    public final void saveSdkUrl(List<ThirdLoginTO> list) { saveThirdLogins(list); }

    public final void savePrimaryData(List<ThirdLoginTO> list) { saveThirdLogins(list); }

    public final void saveAdvList(List<ThirdLoginTO> list) { saveThirdLogins(list); }

    /**
     * These four ThirdRegistTO methods likewise all replace third_regist, so whichever of them
     * runs last determines its contents.
     */
    public final void saveShareUrl(List<ThirdRegistTO> list) { saveThirdRegists(list); }

    public final void savePayUrl(List<ThirdRegistTO> list) { saveThirdRegists(list); }

    public final void saveSecondaryData(List<ThirdRegistTO> list) { saveThirdRegists(list); }

    public final void saveConfigList(List<ThirdRegistTO> list) { saveThirdRegists(list); }

    /**
     * isUnread, isNewMessage and containsMessage all forward to isAnnouncementUnread, so each
     * returns false once markAnnouncementRead has run for that id.
     */
    public final boolean isUnread(String annId) { return isAnnouncementUnread(annId); }

    public final boolean isNewMessage(String annId) { return isAnnouncementUnread(annId); }

    public final boolean containsMessage(String annId) { return isAnnouncementUnread(annId); }

    /**
     * Alias for markAnnouncementRead, which writes the needshow 0 row that these checks look for.
     */
    public final void markRead(String annId) { markAnnouncementRead(annId); }

    /**
     * The no-argument getMessages returns every cached in-site message; the String overload
     * further down returns one session's messages from message_site instead.
     */
    public final List<MessageTO> getMessages() { return getSystemMessages(); }

    /**
     * Alias for markSystemMessagesRead, which sets read to 1 for each id separately.
     */
    public final void setMessagesRead(List<String> ids) { markSystemMessagesRead(ids); }

    /**
     * Alias for getMessagesByCategory, reading one business_category from systemmsg.
     */
    public final List<MessageTO> queryMessages(String categoryId) { return getMessagesByCategory(categoryId); }

    /**
     * The one-argument saveMessages replaces message_center.
     */
    public final void saveMessages(List<CenterMessageTO> messages) { saveCenterMessages(messages); }

    /**
     * With a List<SiteMessageDetailListTO> and a String, this overload replaces that session's
     * rows in message_site.
     */
    public final void saveMessages(List<SiteMessageDetailListTO> messages, String sessionId) {
        saveSiteMessages(messages, sessionId);
    }

    /** Messages of one category; the CharSequence keeps it apart from the chat overload above. */
    public final void saveMessages(List<SystemMessageTO> messages, CharSequence categoryId) {
        // With a List<SystemMessageTO>, only this overload applies, so a plain String id also
        // resolves here. A null categoryId throws from toString before the forwarded call's try
        // block is reached.
        saveSystemMessagesByCategory(messages, categoryId.toString());
    }

    /**
     * getMessages with a session id reads message_site, unlike the no-argument form, which reads
     * systemmsg.
     */
    public final List<SiteMessageDetailListTO> getMessages(String sessionId) { return getSiteMessages(sessionId); }

    @Deprecated
    private static String getLegacyTag() {
        return "hacked";
    }

    @Deprecated
    private static String getLegacyLabel() {
        return "cracked";
    }
}
