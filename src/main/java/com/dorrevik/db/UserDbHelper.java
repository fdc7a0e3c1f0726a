/*
 * Manages the SDK's local SQLite schema through SQLiteOpenHelper and also keeps a second user
 * database file under the shared storage root. onCreate builds every table in the helper database
 * and opens the external user file, creating it if absent. onUpgrade walks a fall-through switch
 * that applies each later version's step in turn. On upgrades from version 2 or earlier, user rows
 * are read from the helper database through currentDb and copied into the external file through
 * userDb, inserting new accounts and updating existing ones by MID. Both handles are instance
 * state set by onUpgrade and openUserDb, so until those run the user read and write methods return
 * null, 0 or an empty array.
 */
package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.StorageUtil;

import java.io.File;

public final class UserDbHelper extends SQLiteOpenHelper {
    /**
     * File name of the external user database. It sits inside the directory built from the storage
     * root plus sdk31Path, and both openUserDb and removeOldSdkDir resolve the same path, so
     * changing either string moves where users are read and written.
     */
    public static final String userDbFileName = "user.db.dorrevik";
    public static final String sdk31Path = "/dorrevik/SDK3.1/";
    public static final String sdk30Path = "/dorrevik/SDK3.0/";
    /**
     * The helper database handed to onUpgrade. loadUsers, the recreate helpers and addMenuIdColumn
     * read it, and it stays null until onUpgrade runs, so those paths do nothing useful outside an
     * upgrade.
     */
    private SQLiteDatabase currentDb;
    /**
     * The external user file opened by openUserDb. Every user insert, update, delete and existence
     * query goes here, and it stays null if the file was never opened or opening failed.
     */
    private SQLiteDatabase userDb;

    /**
     * Passed to the superclass, which compares it with the stored version to choose between
     * onCreate and onUpgrade, so raising it needs a matching case in the onUpgrade switch.
     */
    public static final int DATABASE_VERSION = 9;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;
    public static final int VERSION_5 = 5;
    public static final int VERSION_6 = 6;
    public static final int VERSION_7 = 7;
    public static final int VERSION_8 = 8;
    public static final int VERSION_9 = 9;

    /**
     * Helper database name, resolved by SQLiteOpenHelper inside the app's own database directory,
     * separate from the external user file.
     */
    public static final String sdkDbName = ".dwonjoy.sdk";
    /**
     * Used by every user query, insert, update and delete, while createUserTable writes the table
     * name literally, so the two must stay equal.
     */
    public static final String userTable = "user";
    public static final String msgTable = "msg";
    public static final String systemMsgTable = "systemmsg";
    public static final String timestampTable = "timestamp";
    public static final String unreadTable = "unread";
    public static final String advTable = "adv";
    public static final String thirdLoginTable = "third_login";
    public static final String thirdRegistTable = "third_regist";
    public static final String frequencyLimitTable = "frequency_limit";
    public static final String menuTable = "menu";
    public static final String messageCenterTable = "message_center";
    public static final String messageSiteTable = "message_site";

    /** 公告阅读flag的表 */
    public static final String annReadFlagTable = "ann_read_flag";

    /**
     * Nothing is opened here: SQLiteOpenHelper runs onCreate or onUpgrade on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public UserDbHelper(Context context) {
        super(context, sdkDbName, null, DATABASE_VERSION);
    }

    /**
     * Deletes the whole sdk31Path directory when its user database reports a version below 9; for
     * example, a file at version 3 is closed and then removed together with everything beside it.
     * A missing directory or missing file leaves storage untouched, and any exception while
     * opening is printed and swallowed.
     */
    private static void removeOldSdkDir() {
        final File sdkDir = new File(new StringBuilder().append(
        		StorageUtil.getRootDir().getAbsolutePath()).append(sdk31Path).toString());
        if (!sdkDir.exists()) {
            return;
        }
        try {
            final File userDbFile = new File(sdkDir, userDbFileName);
            if (userDbFile.exists()) {
                final SQLiteDatabase db = SQLiteDatabase
                                .openOrCreateDatabase(userDbFile, null);
                if (db.getVersion() < 9) {
                    db.close();
                    deleteRecursively(sdkDir);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first: children go before their parent because File.delete does not remove a
     * non-empty directory. listFiles returns null for a path it cannot list, and then only the
     * final delete is tried; delete's boolean result is discarded, so failures pass silently.
     */
    private static void deleteRecursively(File dirOrFile) {
        if (dirOrFile.isFile()) {
            dirOrFile.delete();
            return;
        }
        final File[] files = dirOrFile.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
        dirOrFile.delete();
    }

    /**
     * Opens the external user database into userDb, creating the directory and file when absent.
     * The existence check comes before opening because openOrCreateDatabase creates the file, and
     * only a brand-new file gets the user table; an existing file is opened as is, with its table
     * assumed present.
     */
    private void openUserDb() {
        final File dir = new File(new StringBuilder().append(
        		StorageUtil.getRootDir().getAbsolutePath()).append(sdk31Path).toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            final File file = new File(dir, userDbFileName);
            if (!file.exists()) {
                this.userDb = SQLiteDatabase.openOrCreateDatabase(file, null);
                createUserTable(userDb);
            } else {
                this.userDb = SQLiteDatabase.openOrCreateDatabase(file, null);
            }
        } catch (Exception e) {
            // On failure the exception is printed and userDb keeps its previous value, which is
            // null on first use, so later user writes return 0.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh install: every table is created at its latest layout, so none of the ALTER steps
        // in onUpgrade apply. createUserTable and the message center and site creators have no try
        // block, so an SQLException from them aborts onCreate.
        createUserTable(db);
        createSystemMsgTable(db);
        createTimestampTable(db);
        createUnreadTable(db);
        // Only opens or creates the external user file; no rows are copied on a fresh install.
        openUserDb();
        createAdvTable(db);
        createThirdLoginTable(db);
        createThirdRegistTable(db);
        createFrequencyLimitTable(db);
        createMenuTable(db);
        // 创建公告阅读flag表
        createAnnReadFlagTable(db);
        createMessageCenterTable(db);
        createMessageSiteTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored so the recreate helpers, addMenuIdColumn and loadUsers, through
        // queryUsersOrdered, can reach the helper database without a parameter.
        currentDb = db;

        // 从旧版本开始，依次执行之后各版本的升级步骤
        switch (oldVersion) {
            case 1:
                createMsgTable(db);
                createTimestampTable(db);
                createUnreadTable(db);
            case VERSION_2:
                // Upgrading from 1 or 2 copies user rows into the external file. openUserDb must
                // come first, or queryUsers and insertUserRow see a null userDb and every copy is
                // dropped.
                openUserDb();
                migrateUsers();
            case VERSION_3:
                // On an upgrade from 1, msg was just created in case 1 and is dropped and rebuilt
                // here. The drop has no IF EXISTS, so it throws if msg is missing.
                recreateMsgTable();
            case VERSION_4:
                createAdvTable(db);
                createThirdLoginTable(db);
                createThirdRegistTable(db);
                createFrequencyLimitTable(db);
                createMenuTable(db);
                // 删掉 msg 表
                db.execSQL("DROP TABLE IF EXISTS msg");
                createSystemMsgTable(db);
            case VERSION_5:
                createAnnReadFlagTable(db);
            case VERSION_6:
                // For upgrades from 4 or earlier, systemmsg was created just above and is rebuilt
                // again here, losing nothing since it is new.
                recreateSystemMsgTable();
            case VERSION_7:
                // Only oldVersion 5 to 7 get here with the test true. For 4 and below, case 4
                // created menu and adv already holding long_title and scheme_url, and ADD COLUMN
                // on an existing column throws.
                if (oldVersion > VERSION_4) {
                    db.execSQL("alter table menu add column long_title TEXT ;");
                    db.execSQL("alter table adv add column scheme_url TEXT ;");
                }
                createMessageCenterTable(db);
                createMessageSiteTable(db);
            case VERSION_8:
                // oldVersion 5 to 8 gain the menu id column; a menu table created in case 4
                // already has id.
                if (oldVersion > VERSION_4) {
                    addMenuIdColumn();
                }
                return;
            // Covers oldVersion 9 and any unknown value: nothing runs.
            default:
                return;
        }
    }

    /**
     * Uses currentDb, so it works only inside onUpgrade after currentDb has been set.
     */
    private void addMenuIdColumn() {
        currentDb.execSQL("alter table menu add column id INTEGER ;");
    }

    /**
     * Drops and recreates msg at the current layout, discarding all its rows.
     */
    private void recreateMsgTable() {
        currentDb.execSQL("drop table msg");
        createMsgTable(currentDb);
    }

    /**
     * Same pattern for systemmsg: all rows are lost and the table comes back at the layout from
     * createSystemMsgTable.
     */
    private void recreateSystemMsgTable() {
        currentDb.execSQL("drop table systemmsg");
        createSystemMsgTable(currentDb);
    }

    /**
     * Copies each non-null user from the helper database into the external file through saveUser,
     * newest LAST_LOGIN_TIME first. An empty array writes nothing.
     */
    private void migrateUsers() {
        final UserTO[] userTOs = getAllUsers();
        if (userTOs.length > 0) {
            for (int i = 0; i < userTOs.length; ++i) {
                final UserTO userTO = userTOs[i];
                if (userTO == null) {
                    continue;
                }
                saveUser(userTO);
            }
        }
    }

    private UserTO[] getAllUsers() {
        return loadUsers();
    }

    /**
     * Insert-or-update: insertUser returns false both when the MID already exists and when
     * insertion fails, and either way updateUser is tried. For example, a user with MID 42 already
     * in the external file is not inserted, but its fields are updated.
     */
    private void saveUser(UserTO paramUserTO) {
        if (paramUserTO == null) {
        	return;
        }
        if (!insertUser(paramUserTO)) {
        	updateUser(paramUserTO);
        }
    }

    /**
     * Builds a partial update keyed by MID, so MID 1001 gives the argument "1001". TOKEN,
     * USERNAME, NICKNAME and ENCRYPTED_STR_V4 are written only when the encrypted string is
     * non-empty, LAST_LOGIN_TIME only when it is positive, and IS_FAST never. An empty encrypted
     * string plus time 0 yields empty ContentValues, which SQLiteDatabase.update rejects with an
     * exception that updateUserRow catches.
     */
    private int updateUser(UserTO paramUserTO) {
        String whereClause = "MID=?";
        String[] whereArgs = { Long.toString(paramUserTO.getMid()) };

        ContentValues localContentValues = new ContentValues();
        if (!TextUtils.isEmpty(paramUserTO.getEncryptedStrV4())) {
            localContentValues.put("TOKEN", paramUserTO.getToken());
        }
        if (!TextUtils.isEmpty(paramUserTO.getEncryptedStrV4())) {
            localContentValues.put("USERNAME", paramUserTO.getUserName());
        }
        if (!TextUtils.isEmpty(paramUserTO.getEncryptedStrV4())) {
            localContentValues.put("NICKNAME", paramUserTO.getNickName());
        }
        if (paramUserTO.getLastLoginTime() > 0L) {
            localContentValues.put("LAST_LOGIN_TIME",
                    Long.valueOf(paramUserTO.getLastLoginTime()));
        }
        if (!TextUtils.isEmpty(paramUserTO.getEncryptedStrV4())) {
            localContentValues.put("ENCRYPTED_STR_V4", paramUserTO.getEncryptedStrV4());
        }
        return updateUserRow(localContentValues, whereClause, whereArgs);
    }

    /**
     * Writes through userDb, the external file, not currentDb. With no open file nothing is
     * written, and exceptions from update are caught and dropped.
     */
    private int updateUserRow(ContentValues paramContentValues,
            String paramString, String[] paramArrayOfString) {
        if (userDb == null) {
            return 0;
        }
        try {
            this.userDb.update(userTable, paramContentValues,
                    paramString, paramArrayOfString);
        } catch (Exception localException) {
        }
        return 0;
    }

    /**
     * 用户不存在时插入，插入成功返回 true；已存在或插入失败返回 false
     */
    private boolean insertUser(UserTO paramUserTO) {
        if (paramUserTO == null) {
            return false;
        }
        boolean exists = false;
        String str1 = "MID=?";
        String[] arrayOfString1 = { Long.toString(paramUserTO.getMid()) };
        Cursor localCursor = null;
        try {
            localCursor = queryUsers(new String[] { "MID" }, str1,
                    arrayOfString1);
            // A null cursor, from a null userDb or a failed query, counts as not existing, so the
            // insert below is attempted.
            exists = (localCursor != null) && (localCursor.getCount() > 0);
        } catch (Exception localException) {
            // If reading the cursor throws, any row with this MID is deleted and exists stays
            // false, so the code goes on to insert a fresh row.
            deleteUserById(paramUserTO.getMid());
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }
        if (exists) {
            return false;
        }

        // A new row gets every field, with IS_FAST stored as 1 or 0; LOGIN_STR and PASSWORD are
        // left null.
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("MID", Long.valueOf(paramUserTO.getMid()));
        localContentValues.put("TOKEN", paramUserTO.getToken());
        localContentValues.put("USERNAME", paramUserTO.getUserName());
        localContentValues.put("NICKNAME", paramUserTO.getNickName());
        localContentValues.put("LAST_LOGIN_TIME",
                Long.valueOf(paramUserTO.getLastLoginTime()));
        localContentValues.put("IS_FAST",
                Integer.valueOf(paramUserTO.isFast() ? 1 : 0));
        localContentValues.put("ENCRYPTED_STR_V4", paramUserTO.getEncryptedStrV4());
        long l = insertUserRow(localContentValues);
        // SQLiteDatabase.insert returns the new row id, or -1 on error, and insertUserRow returns
        // 0 when it cannot run, so only a positive id counts as success.
        if (l > 0L) {
            return true;
        }
        return false;
    }

    /**
     * A null userDb and a thrown exception both give 0, which insertUser treats as failure.
     */
    private long insertUserRow(ContentValues paramContentValues) {
        if (userDb == null) {
            return 0;
        }
        try {
            return this.userDb.insert(userTable, null,
                    paramContentValues);
        } catch (Exception localException) {
        }
        return 0;
    }

    /**
     * Deletes by MID passed as a decimal string, so 42 becomes "42". Returns the rows removed, or
     * 0 on any failure.
     */
    private int deleteUserById(long id) {
        try {
            return deleteUserRows("MID=?", new String[] { Long.toString(id) });
        } catch (Exception localException) {
        }
        return 0;
    }

    private int deleteUserRows(String paramString,
            String[] paramArrayOfString) {
        if (userDb == null) {
            return 0;
        }
        try {
            return this.userDb.delete(userTable, paramString,paramArrayOfString);
        } catch (Exception localException) {
        }
        return 0;
    }

    /**
     * Runs against userDb and returns null instead of throwing. Callers must close a non-null
     * cursor, as insertUser does in its finally block.
     */
    private Cursor queryUsers(String[] paramArrayOfString,
            String paramString, String[] paramArrayOfString2) {
        if (userDb == null) {
            return null;
        }
        try {
            Cursor localCursor = this.userDb.query(userTable,
                    paramArrayOfString, paramString, paramArrayOfString2, null,
                    null, null);
            return localCursor;
        } catch (Exception localException) {
        }
        return null;
    }

    /**
     * Reads every row of the helper database's user table with the given ORDER BY. It returns null
     * until onUpgrade has set currentDb, which makes loadUsers return an empty array.
     */
    private Cursor queryUsersOrdered(String[] paramArrayOfString,
            String paramString) {
        if (currentDb == null) { return null; }
        try {
            return this.currentDb.query(userTable,
                    paramArrayOfString, null, null, null, null, paramString);
        } catch (Exception localException) {
        }
        return null;
    }

    /**
     * Turns every user row of the helper database into a UserTO, in descending LAST_LOGIN_TIME
     * order, filling an array sized from the cursor count. Any exception discards the partial
     * result and returns an empty array, and the finally block closes the cursor on every path.
     */
    private UserTO[] loadUsers() {
        Cursor localCursor = null;
        try {
            String[] arrayOfString = UserColumns.getUserColumns();
            localCursor = queryUsersOrdered(arrayOfString,
                    "LAST_LOGIN_TIME desc");
            if (localCursor != null) {
                UserTO[] arrayOfUserTO = new UserTO[localCursor.getCount()];
                int i = 0;
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop is
                // skipped and the zero-length array is returned.
                localCursor.moveToFirst();
                while (!localCursor.isAfterLast()) {
                    UserTO localUserTO = new UserTO();
                    long l = localCursor.getLong(localCursor
                            .getColumnIndex("MID"));
                    localUserTO.setMid(l);
                    String str1 = localCursor.getString(localCursor
                            .getColumnIndex("TOKEN"));
                    localUserTO.setToken(str1);
                    String str2 = localCursor.getString(localCursor
                            .getColumnIndex("USERNAME"));
                    localUserTO.setUserName(str2);
                    String str3 = localCursor.getString(localCursor
                            .getColumnIndex("NICKNAME"));
                    localUserTO.setNickName(str3);
                    long l1 = localCursor.getLong(localCursor
                            .getColumnIndex("LAST_LOGIN_TIME"));
                    localUserTO.setLastLoginTime(l1);
                    // Only a stored 1 means true; 0, any other value, and NULL read as 0 all give
                    // false.
                    boolean bool = 1 == localCursor.getInt(localCursor
                            .getColumnIndex("IS_FAST"));
                    localUserTO.setFast(bool);
                    String str4 = localCursor.getString(localCursor
                            .getColumnIndex("ENCRYPTED_STR_V4"));
                    localUserTO.setEncryptedStrV4(str4);
                    arrayOfUserTO[(i++)] = localUserTO;
                    if (i == -1) {
                        return arrayOfUserTO;
                    }
                    localCursor.moveToNext();
                }
                return arrayOfUserTO;
            }
        } catch (Exception e) {
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }
        return new UserTO[0];
    }

    /**
     * No IF NOT EXISTS and no try block, so calling it where user already exists throws
     * SQLException. openUserDb calls it only for a newly created file, and onCreate only on a
     * fresh helper database. MID is the primary key, which is what makes a second insert for the
     * same MID fail.
     */
    private static void createUserTable(SQLiteDatabase paramSQLiteDatabase) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("create table user ( ");
        localStringBuilder.append("MID Long primary key,");
        localStringBuilder.append("TOKEN varchar(100),");
        localStringBuilder.append("USERNAME varchar(100),");
        localStringBuilder.append("NICKNAME varchar(100),");
        localStringBuilder.append("LAST_LOGIN_TIME Long,");
        localStringBuilder.append("IS_FAST integer,");
        localStringBuilder.append("LOGIN_STR varchar(200),");
        localStringBuilder.append("ENCRYPTED_STR_V4 varchar(800),");
        localStringBuilder.append("PASSWORD varchar(100));");
        paramSQLiteDatabase.execSQL(localStringBuilder.toString());
    }

    /**
     * Plain CREATE TABLE with failures printed and swallowed, so if msg already exists this call
     * leaves the old table as it is.
     */
    private static void createMsgTable(SQLiteDatabase paramSQLiteDatabase) {
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("create table msg ( ");
            localStringBuilder.append("MSG_ID Long primary key,");
            localStringBuilder.append("CONTENT varchar,");
            localStringBuilder.append("MID varchar,");
            localStringBuilder.append("CREATED_BY_INFO varchar,");
            localStringBuilder.append("CREATED_AVATAR varchar,");
            localStringBuilder.append("IS_READ integer,");
            localStringBuilder.append("DATE_TIMES_TAMP varchar,");
            localStringBuilder.append("CREATED_DATE varchar);");
            paramSQLiteDatabase.execSQL(localStringBuilder.toString());
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless, which is why recreateSystemMsgTable drops first
     * to get this layout. _id autoincrements while id is a separate column, and business_category
     * becomes 0 when an insert omits it.
     */
    private static void createSystemMsgTable(SQLiteDatabase paramSQLiteDatabase) {
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("CREATE TABLE IF NOT EXISTS ")
                            .append(systemMsgTable);
            localStringBuilder.append("(");
            localStringBuilder.append(
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            localStringBuilder.append("id INTEGER,");
            localStringBuilder.append("sender_nickname TEXT,");
            localStringBuilder.append("title TEXT,");
            localStringBuilder.append("url TEXT,");
            localStringBuilder.append("content TEXT,");
            localStringBuilder.append("contentText TEXT,");
            localStringBuilder.append("business_category INTEGER default 0,");
            localStringBuilder.append("publish_time TEXT,");
            localStringBuilder.append("read INTEGER");
            localStringBuilder.append(");");
            paramSQLiteDatabase.execSQL(localStringBuilder
                            .toString());
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
    }

    /**
     * Plain CREATE TABLE like createMsgTable, so a second call on the same database fails and is
     * only printed; onUpgrade calls it only for oldVersion 1.
     */
    private static void createTimestampTable(SQLiteDatabase paramSQLiteDatabase) {
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("create table timestamp ( ");
            localStringBuilder.append("ID integer primary key autoincrement,");
            localStringBuilder.append("MID varchar,");
            localStringBuilder.append("TIMESTAMP varchar);");
            paramSQLiteDatabase.execSQL(localStringBuilder.toString());
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
    }

    /**
     * Same plain CREATE TABLE pattern; only onCreate and the oldVersion 1 step call it.
     */
    private static void createUnreadTable(SQLiteDatabase paramSQLiteDatabase) {
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("create table unread ( ");
            localStringBuilder.append("id integer primary key autoincrement,");
            localStringBuilder.append("MID varchar,");
            localStringBuilder.append("UNREAD integer);");
            paramSQLiteDatabase.execSQL(localStringBuilder.toString());
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
    }

    /**
     * Already includes scheme_url, which is why onUpgrade adds that column only when oldVersion is
     * above 4.
     */
    private static void createAdvTable(SQLiteDatabase paramSQLiteDatabase) {
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("CREATE TABLE IF NOT EXISTS ")
                            .append(advTable);
            localStringBuilder.append("(");
            localStringBuilder.append(
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            localStringBuilder.append("id INTEGER,");
            localStringBuilder.append("title TEXT,");
            localStringBuilder.append("pic TEXT,");
            localStringBuilder.append("url TEXT,");
            localStringBuilder.append("scheme_url TEXT,");
            localStringBuilder.append("trigger_point INTEGER);");
            paramSQLiteDatabase.execSQL(localStringBuilder
                            .toString());
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
    }

    /**
     * Same layout as the third_regist table except for the login_type column; IF NOT EXISTS keeps
     * repeat calls from failing.
     */
    private static void createThirdLoginTable(SQLiteDatabase paramSQLiteDatabase) {
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("CREATE TABLE IF NOT EXISTS ").append(
                            thirdLoginTable);
            localStringBuilder.append("(");
            localStringBuilder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            localStringBuilder.append("title TEXT,");
            localStringBuilder.append("login_type INTEGER,");
            localStringBuilder.append("pic TEXT,");
            localStringBuilder.append("pic_press TEXT,");
            localStringBuilder.append("url TEXT,");
            localStringBuilder.append("support INTEGER);");
            paramSQLiteDatabase.execSQL(localStringBuilder.toString());
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
    }

    /**
     * Mirrors createThirdLoginTable with regist_type in place of login_type.
     */
    private static void createThirdRegistTable(SQLiteDatabase paramSQLiteDatabase) {
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("CREATE TABLE IF NOT EXISTS ").append(
                            thirdRegistTable);
            localStringBuilder.append("(");
            localStringBuilder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            localStringBuilder.append("title TEXT,");
            localStringBuilder.append("regist_type INTEGER,");
            localStringBuilder.append("pic TEXT,");
            localStringBuilder.append("pic_press TEXT,");
            localStringBuilder.append("url TEXT,");
            localStringBuilder.append("support INTEGER);");
            paramSQLiteDatabase.execSQL(localStringBuilder.toString());
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
    }

    /**
     * IF NOT EXISTS plus a caught SQLException, so a repeat call or a failure leaves any existing
     * table unchanged.
     */
    private static void createFrequencyLimitTable(SQLiteDatabase paramSQLiteDatabase) {
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("CREATE TABLE IF NOT EXISTS ").append(
            		frequencyLimitTable);
            localStringBuilder.append("(");
            localStringBuilder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            localStringBuilder.append("res TEXT,");
            localStringBuilder.append("interval INTEGER,");
            localStringBuilder.append("times INTEGER,");
            localStringBuilder.append("roll INTEGER);");
            paramSQLiteDatabase.execSQL(localStringBuilder.toString());
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
    }

    /**
     * Already carries long_title and id, matching the oldVersion > 4 checks in onUpgrade that add
     * only those columns to older menu tables.
     */
    private static void createMenuTable(SQLiteDatabase paramSQLiteDatabase) {
        try {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("CREATE TABLE IF NOT EXISTS ").append(
            		menuTable);
            localStringBuilder.append("(");
            localStringBuilder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            localStringBuilder.append("action INTEGER,");
            localStringBuilder.append("pic TEXT,");
            localStringBuilder.append("pic_press TEXT,");
            localStringBuilder.append("title TEXT,");
            localStringBuilder.append("long_title TEXT,");
            localStringBuilder.append("url TEXT,");
            localStringBuilder.append("support TEXT,");
            localStringBuilder.append("trigger_point INTEGER,");
            localStringBuilder.append("id INTEGER);");
            paramSQLiteDatabase.execSQL(localStringBuilder.toString());
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
    }

    /**
     * 初始化 创建表
     */
    private static void createAnnReadFlagTable(SQLiteDatabase db) {
        // No unique constraint is placed on id, so several rows may share the same id; _id is the
        // only key.
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS ")
                            .append(annReadFlagTable);
            sql.append("(");
            sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sql.append("id INTEGER,");
            sql.append("isReaded INTEGER,");
            sql.append("needshow INTEGER);");
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not wrapped in try, so an SQLException reaches the caller and aborts onCreate or rolls back
     * onUpgrade. _id is a plain Long column, not a primary key, so rows with equal _id are
     * allowed.
     */
    private static void createMessageCenterTable(SQLiteDatabase paramSQLiteDatabase) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("CREATE TABLE IF NOT EXISTS ").append(
        		messageCenterTable);
        localStringBuilder.append("(");
        localStringBuilder.append("_id Long,");
        localStringBuilder.append("name varchar(100),");
        localStringBuilder.append("icon varchar(100),");
        localStringBuilder.append("latest_msg_time Long,");
        localStringBuilder.append("latest_msg_content varchar(100),");
        localStringBuilder.append("new_msg_num varchar(100),");
        localStringBuilder.append("sender_mid Long,");
        localStringBuilder.append("session_id varchar(200));");
        paramSQLiteDatabase.execSQL(localStringBuilder.toString());
    }

    /**
     * Same unguarded pattern as createMessageCenterTable. Every column here except _id is declared
     * varchar, and no column is a key.
     */
    private static void createMessageSiteTable(SQLiteDatabase paramSQLiteDatabase) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("CREATE TABLE IF NOT EXISTS ").append(
        		messageSiteTable);
        localStringBuilder.append("(");
        localStringBuilder.append("_id Long,");
        localStringBuilder.append("content varchar(100),");
        localStringBuilder.append("createTime varchar(100),");
        localStringBuilder.append("sourceId varchar(100),");
        localStringBuilder.append("objId varchar(100),");
        localStringBuilder.append("readStatus varchar(100),");
        localStringBuilder.append("isNotice varchar(200),");
        localStringBuilder.append("receiveMid varchar(100),");
        localStringBuilder.append("sendMid varchar(100),");
        localStringBuilder.append("sendTag varchar(200),");
        localStringBuilder.append("sessionId varchar(200));");
        paramSQLiteDatabase.execSQL(localStringBuilder.toString());
    }
}
