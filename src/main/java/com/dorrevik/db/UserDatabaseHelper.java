/*
 * Manages two SQLite stores: the helper's own database, built in onCreate and brought to version 7
 * by a fall-through onUpgrade, and a separate user file under the storage root's SDK3.1 directory,
 * which openDatabase opens into writableDatabase. User rows are read by queryOrdered from the
 * database field, which only onUpgrade assigns, and written by insert, update, query and delete on
 * writableDatabase, which stays null until openDatabase succeeds. When upgrading from version 1 or
 * 2, every user row in the helper's database is copied into the user file, inserted when its MID
 * is new and otherwise updated column by column. Most table builders catch and print SQLException,
 * so a failed create does not stop the remaining steps.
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

public final class UserDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Name passed to SQLiteOpenHelper for the helper-managed database; the separate user file uses
     * USER_DB_FILE instead.
     */
    public static final String DATABASE_NAME = ".dwonjoy.sdk";
    public static final int VERSION_7 = 7;
    public static final int VERSION_6 = 6;
    public static final int VERSION_5 = 5;
    public static final int VERSION_4 = 4;
    public static final int VERSION_3 = 3;
    public static final int VERSION_2 = 2;
    /**
     * Passed to the helper as the schema version; raising it makes SQLiteOpenHelper call onUpgrade
     * with the stored version as oldVersion, so a new step belongs in a case that the switch
     * reaches by fall-through. deleteOutdatedDatabase also compares the user file's version
     * against it.
     */
    public static final int LATEST_VERSION = VERSION_7;

    public static final String TABLE_USER = "user";
    public static final String TABLE_MSG = "msg";
    public static final String TABLE_SYSTEMMSG = "systemmsg";
    public static final String TABLE_TIMESTAMP = "timestamp";
    public static final String TABLE_UNREAD = "unread";
    public static final String TABLE_ADV = "adv";
    public static final String TABLE_THIRD_LOGIN = "third_login";
    public static final String TABLE_THIRD_REGIST = "third_regist";
    public static final String TABLE_FREQUENCY_LIMIT = "frequency_limit";
    public static final String TABLE_MENU = "menu";
    public static final String TABLE_ANN_READ_FLAG = "ann_read_flag";

    // Constants used by the user database
    public static final String USER_DB_FILE = "user.db.dorrevik";
    /**
     * Appended directly to the absolute path of StorageUtil.getRootDir(), so the leading and
     * trailing slashes are what separate it from the root and from USER_DB_FILE.
     */
    public static final String DIR_SDK31 = "/dorrevik/SDK3.1/";

    public static final String DIR_SDK30 = "/dorrevik/SDK3.0/";

    /**
     * Set only at the start of onUpgrade to the database being upgraded; queryOrdered and both
     * upgrade*Table methods use it, so before any upgrade it is null and queryAllUsers yields an
     * empty array.
     */
    private SQLiteDatabase database;
    /**
     * Handle on the user file under DIR_SDK31, set by openDatabase; while it is null, insert,
     * update, delete and query return 0 or null without touching any table.
     */
    private SQLiteDatabase writableDatabase;

    /**
     * Only records name and version; SQLiteOpenHelper calls onCreate or onUpgrade later, when the
     * database is first opened.
     */
    public UserDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, LATEST_VERSION);
    }

    /**
     * Builds the schema of a fresh helper database; msg is not among the tables created, matching
     * the upgraded schema, in which the version 4 step drops msg. The database field is not set
     * here, so no users are copied during creation.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // createUserTable has no try/catch, so an SQLException from it propagates out of onCreate,
        // unlike the other table builders.
        createUserTable(db);
        createSystemMsgTable(db);

        createTimestampTable(db);
        createUnreadTable(db);

        // Works only on the separate user file, not on db; if that file is new it receives its own
        // user table.
        openDatabase();
        createAdvTable(db);
        createThirdLoginTable(db);
        createThirdRegistTable(db);
        createFrequencyLimitTable(db);
        createMenuTable(db);
        createAnnReadFlagTable(db);
    }

    /**
     * Removes the whole SDK3.1 directory when its user file reports a version below
     * LATEST_VERSION; for example a file at version 6 is deleted while one at 7 is kept. A missing
     * directory or file leaves everything in place, and an exception thrown before the delete is
     * printed and leaves it in place too.
     */
    private static void deleteOutdatedDatabase() {
        StringBuilder dbDir = new StringBuilder();
        dbDir.append(StorageUtil.getRootDir().getAbsolutePath());
        dbDir.append(DIR_SDK31);
        File file = new File(dbDir.toString());
        if (!file.exists()) {
            return;
        }

        try {
            File dbFile = new File(file, USER_DB_FILE);
            if (!dbFile.exists()) {
                return;
            }
            // The file was checked to exist just above, so this call opens it rather than creating
            // it.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
                    dbFile, null);
            int version = database.getVersion();
            if (version >= LATEST_VERSION) {
                return;
            }
            // The handle is closed before the directory is removed, so the file is not deleted
            // while it is still open.
            database.close();
            deleteRecursively(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory. Delete results are ignored, so an entry that cannot be removed is
     * simply left behind.
     */
    private static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        // listFiles returns null for a path it cannot list, in which case only the entry itself is
        // attempted.
        File files[] = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteRecursively(f);
            }
        }

        file.delete();
    }

    /**
     * Opens the user file at root + DIR_SDK31 + USER_DB_FILE into writableDatabase, creating the
     * directory and file if needed. Existence is checked first because openOrCreateDatabase would
     * create the file, and only a brand-new file needs the user table; any exception is printed
     * and leaves writableDatabase at its previous value.
     */
    private void openDatabase() {
        // 目录不存在时重新创建
        StringBuilder dbDir = new StringBuilder();
        dbDir.append(StorageUtil.getRootDir().getAbsolutePath());
        dbDir.append(DIR_SDK31);
        File file = new File(dbDir.toString());

        if (!file.exists()) {
            // The result of mkdirs is not checked; if the directory is still missing, the open
            // below throws and the catch handles it.
            file.mkdirs();
        }
        try {
            File dbFile = new File(file, USER_DB_FILE);
            if (!dbFile.exists()) {
                // 数据库文件不存在时创建并建用户表
                writableDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile,
                        null);
                // createUserTable throws if the table already exists; the file was only just
                // created, so it cannot exist yet.
                createUserTable(writableDatabase);
            } else {
                writableDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile,
                        null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cases have no break, so execution starts at oldVersion and runs every later step through
     * VERSION_6. For example, oldVersion 4 creates adv, third_login, third_regist, frequency_limit
     * and menu, drops msg, creates systemmsg, adds ann_read_flag, then drops and recreates
     * systemmsg, while oldVersion 6 runs only that last step. newVersion is not read, and an
     * oldVersion with no matching case does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Must come before the switch, because upgradeMsgTable, upgradeSystemMsgTable and
        // queryAllUsers read this field rather than db.
        this.database = db;
        switch (oldVersion) {
            // Uses plain create table, which throws on an existing table; each of these three
            // helpers catches and prints that SQLException, so the upgrade continues.
            case 1:
                createMsgTable(db);
                createTimestampTable(db);
                createUnreadTable(db);
            case 2:
                // Copies users from the helper's user table, read through the database field, into
                // the user file; openDatabase must run first, or writableDatabase is null and
                // every insert and update does nothing.
                openDatabase();

                UserTO[] users = queryAllUsers();
                // Same steps as migrateUsers: null entries are skipped, a user whose MID is absent
                // is inserted, and otherwise selected columns are updated.
                if (users.length > 0) {
                    for (int i = 0; i < users.length; i++) {
                        UserTO user = users[i];
                        if (user == null) {
                            continue;
                        }
                        // False means either that the MID already exists or that the insert
                        // failed; in both cases an update keyed on that MID is attempted.
                        if (!insertUserIfAbsent(user)) {
                            String where = "MID" + "=?";
                            String[] selectionArgs = new String[]{Long
                                    .toString(user.getMid())};
                            ContentValues cv = new ContentValues();
                            // Token, username and nickname are written only when the encrypted V4
                            // string is non-empty, and LAST_LOGIN_TIME only when it is positive.
                            // If none qualifies, the empty ContentValues makes
                            // SQLiteDatabase.update throw, and update swallows that exception.
                            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                                cv.put("TOKEN", user.getToken());
                            }
                            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                                cv.put("USERNAME", user.getUsername());
                            }
                            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                                cv.put("NICKNAME", user.getNickname());
                            }
                            if (user.getLastLoginTime() > 0) {
                                cv.put("LAST_LOGIN_TIME",
                                        user.getLastLoginTime());
                            }
                            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                                cv.put("ENCRYPTED_STR_V4", user.getEncryptedStrV4());
                            }
                            update(cv, where, selectionArgs);
                        }
                    }
                }

            // Drops msg with an unconditional drop table and recreates it; the drop throws if msg
            // is absent, and upgradeMsgTable does not catch that.
            case VERSION_3:
                upgradeMsgTable();

            // From here on, tables are created with CREATE TABLE IF NOT EXISTS, so running these
            // steps on a database that already has them leaves those tables untouched.
            case VERSION_4:
			/* 创建表:adv,存放广告信息 */
                createAdvTable(db);
			/* 创建表:third_login,三方登录信息 */
                createThirdLoginTable(db);
			/* 创建表:third_regist,三方注册信息 */
                createThirdRegistTable(db);
			/* 频率限制 */
                createFrequencyLimitTable(db);
			/* 菜单信息 */
                createMenuTable(db);
			/* 删除旧消息表,创建系统消息表 */
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_MSG);
                // Recreated after the drop of msg; IF NOT EXISTS keeps any earlier systemmsg as it
                // is, and the VERSION_6 step replaces it.
                createSystemMsgTable(db);
            case VERSION_5:
			/* 公告已读标记表 */
                createAnnReadFlagTable(db);
            // Drops systemmsg with all its rows and recreates it empty with the current columns,
            // including business_category; for oldVersion 4 or 5, this replaces the table created
            // a few steps earlier.
            case VERSION_6:
                upgradeSystemMsgTable();
        }
    }

    /**
     * Works on the database field, so it only works after onUpgrade has set it; the drop has no IF
     * EXISTS.
     */
    private void upgradeMsgTable() {
        database.execSQL("drop table msg");
        createMsgTable(database);
    }

    /**
     * Also works on the database field; the drop without IF EXISTS needs systemmsg to exist, which
     * every path that reaches the VERSION_6 step provides.
     */
    private void upgradeSystemMsgTable() {
        database.execSQL("drop table systemmsg");
        createSystemMsgTable(database);
    }

    /**
     * The only table builder with neither try/catch nor IF NOT EXISTS, so a duplicate table raises
     * SQLException to the caller. MID is the primary key that every user lookup, update and delete
     * matches on; insertUserIfAbsent never sets LOGIN_STR or PASSWORD.
     */
    private static void createUserTable(SQLiteDatabase db) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("create table ");
        sqlBuilder.append(TABLE_USER);
        sqlBuilder.append(" ( ");
        sqlBuilder.append("MID").append(" Long primary key,");
        sqlBuilder.append("TOKEN").append(" varchar(100),");
        sqlBuilder.append("USERNAME").append(" varchar(100),");
        sqlBuilder.append("NICKNAME").append(" varchar(100),");
        sqlBuilder.append("LAST_LOGIN_TIME").append(" Long,");
        sqlBuilder.append("IS_FAST").append(" integer,");
        sqlBuilder.append("LOGIN_STR").append(" varchar(200),");
        sqlBuilder.append("ENCRYPTED_STR_V4")
                .append(" varchar(800),");
        sqlBuilder.append("PASSWORD").append(" varchar(100));");
        db.execSQL(sqlBuilder.toString());
    }

    /**
     * MSG_ID is the primary key, and MsgColumns.ID is not declared; an SQLException, such as one
     * for an existing table, is printed and swallowed.
     */
    private static void createMsgTable(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("create table ");
            sqlBuilder.append(TABLE_MSG);
            sqlBuilder.append(" ( ");
            sqlBuilder.append(MsgColumns.MSG_ID).append(" Long primary key,");
            sqlBuilder.append(MsgColumns.CONTENT).append(" varchar,");
            sqlBuilder.append(MsgColumns.MID).append(" varchar,");
            sqlBuilder.append(MsgColumns.CREATED_BY_INFO).append(" varchar,");
            sqlBuilder.append(MsgColumns.CREATED_AVATAR).append(" varchar,");
            sqlBuilder.append(MsgColumns.IS_READ).append(" integer,");
            sqlBuilder.append(MsgColumns.DATE_TIMES_TAMP).append(" varchar,");
            sqlBuilder.append(MsgColumns.CREATED_DATE).append(" varchar);");
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Because of IF NOT EXISTS, an older systemmsg layout survives this call; only the drop in
     * upgradeSystemMsgTable lets new columns such as business_category appear.
     */
    private static void createSystemMsgTable(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuilder.append(TABLE_SYSTEMMSG);
            sqlBuilder.append("(");
            sqlBuilder.append(SystemMsgColumns._ID).append(
                    " INTEGER PRIMARY KEY AUTOINCREMENT,");
            sqlBuilder.append(SystemMsgColumns.ID).append(" INTEGER,");
            sqlBuilder.append(SystemMsgColumns.SENDER_NICKNAME).append(
                    " TEXT,");
            sqlBuilder.append(SystemMsgColumns.TITLE).append(" TEXT,");
            sqlBuilder.append(SystemMsgColumns.URL).append(" TEXT,");
            sqlBuilder.append(SystemMsgColumns.CONTENT).append(" TEXT,");
            sqlBuilder.append(SystemMsgColumns.BUSINESS_CATEGORY)
                    .append(" INTEGER default 0,");
            sqlBuilder.append(SystemMsgColumns.PUBLISH_TIME).append(" TEXT,");
            sqlBuilder.append(SystemMsgColumns.READ).append(" INTEGER");
            sqlBuilder.append(");");
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ID is an autoincrement key while MID and TIMESTAMP are varchar; plain create table means a
     * second call fails, and the error is only printed.
     */
    private static void createTimestampTable(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("create table ");
            sqlBuilder.append(TABLE_TIMESTAMP);
            sqlBuilder.append(" ( ");
            sqlBuilder.append(TimestampColumns.ID).append(
                    " integer primary key autoincrement,");
            sqlBuilder.append(TimestampColumns.MID).append(" varchar,");
            sqlBuilder.append(TimestampColumns.TIMESTAMP).append(" varchar);");
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * id is an autoincrement key, with MID as varchar and UNREAD as integer; a failed create,
     * including one for an existing table, is only printed.
     */
    private static void createUnreadTable(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("create table ");
            sqlBuilder.append(TABLE_UNREAD);
            sqlBuilder.append(" ( ");
            sqlBuilder.append(UnreadColumns.ID).append(
                    " integer primary key autoincrement,");
            sqlBuilder.append(UnreadColumns.MID).append(" varchar,");
            sqlBuilder.append(UnreadColumns.UNREAD).append(" integer);");
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The inherited _ID is the row key; the separate id column is a plain INTEGER with no
     * uniqueness constraint, so duplicate ids can coexist.
     */
    private static void createAdvTable(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuilder.append(TABLE_ADV);
            sqlBuilder.append("(");
            sqlBuilder.append(AdvColumns._ID).append(
                    " INTEGER PRIMARY KEY AUTOINCREMENT,");
            sqlBuilder.append(AdvColumns.ID).append(" INTEGER,");
            sqlBuilder.append(AdvColumns.TITLE).append(" TEXT,");
            sqlBuilder.append(AdvColumns.PIC).append(" TEXT,");
            sqlBuilder.append(AdvColumns.URL).append(" TEXT,");
            sqlBuilder.append(AdvColumns.TRIGGER_POINT).append(" INTEGER");
            sqlBuilder.append(");");
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as third_regist except for the type column, which is login_type here.
     */
    private static void createThirdLoginTable(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuilder.append(TABLE_THIRD_LOGIN);
            sqlBuilder.append("(");
            sqlBuilder.append(ThirdLoginColumns._ID).append(
                    " INTEGER PRIMARY KEY AUTOINCREMENT,");
            sqlBuilder.append(ThirdLoginColumns.TITLE).append(" TEXT,");
            sqlBuilder.append(ThirdLoginColumns.LOGIN_TYPE).append(" INTEGER,");
            sqlBuilder.append(ThirdLoginColumns.PIC).append(" TEXT,");
            sqlBuilder.append(ThirdLoginColumns.PIC_PRESS).append(" TEXT,");
            sqlBuilder.append(ThirdLoginColumns.URL).append(" TEXT,");
            sqlBuilder.append(ThirdLoginColumns.SUPPORT).append(" INTEGER");
            sqlBuilder.append(");");
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same layout as third_login except for the type column, which is regist_type here.
     */
    private static void createThirdRegistTable(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuilder.append(TABLE_THIRD_REGIST);
            sqlBuilder.append("(");
            sqlBuilder.append(ThirdRegistColumns._ID).append(
                    " INTEGER PRIMARY KEY AUTOINCREMENT,");
            sqlBuilder.append(ThirdRegistColumns.TITLE).append(" TEXT,");
            sqlBuilder.append(ThirdRegistColumns.REGIST_TYPE).append(
                    " INTEGER,");
            sqlBuilder.append(ThirdRegistColumns.PIC).append(" TEXT,");
            sqlBuilder.append(ThirdRegistColumns.PIC_PRESS).append(" TEXT,");
            sqlBuilder.append(ThirdRegistColumns.URL).append(" TEXT,");
            sqlBuilder.append(ThirdRegistColumns.SUPPORT).append(" INTEGER");
            sqlBuilder.append(");");
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Column names are literals here instead of constants, so code that reads this table must
     * spell res, interval, times and roll exactly the same way.
     */
    private static void createFrequencyLimitTable(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuilder.append(TABLE_FREQUENCY_LIMIT);
            sqlBuilder.append("(");
            sqlBuilder.append("_id").append(
                    " INTEGER PRIMARY KEY AUTOINCREMENT,");
            sqlBuilder.append("res").append(" TEXT,");
            sqlBuilder.append("interval").append(
                    " INTEGER,");
            sqlBuilder.append("times").append(" INTEGER,");
            sqlBuilder.append("roll").append(" INTEGER");
            sqlBuilder.append(");");
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * support is declared TEXT here, whereas third_login and third_regist declare it INTEGER.
     */
    private static void createMenuTable(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuilder.append(TABLE_MENU);
            sqlBuilder.append("(");
            sqlBuilder.append(MenuColumns._ID).append(
                    " INTEGER PRIMARY KEY AUTOINCREMENT,");
            sqlBuilder.append(MenuColumns.ACTION).append(" INTEGER,");
            sqlBuilder.append(MenuColumns.PIC).append(" TEXT,");
            sqlBuilder.append(MenuColumns.PIC_PRESS).append(" TEXT,");
            sqlBuilder.append(MenuColumns.TITLE).append(" TEXT,");
            sqlBuilder.append(MenuColumns.URL).append(" TEXT,");
            sqlBuilder.append(MenuColumns.SUPPORT).append(" TEXT,");
            sqlBuilder.append(MenuColumns.TRIGGER_POINT).append(" INTEGER");
            sqlBuilder.append(");");
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Column names are literals; isReaded and needshow have no default, so they are NULL when an
     * insert omits them.
     */
    private static void createAnnReadFlagTable(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuilder.append(TABLE_ANN_READ_FLAG);
            sqlBuilder.append("(");
            sqlBuilder.append("_id").append(
                    " INTEGER PRIMARY KEY AUTOINCREMENT,");
            sqlBuilder.append("id").append(" INTEGER,");
            sqlBuilder.append("isReaded").append(" INTEGER,");
            sqlBuilder.append("needshow").append(" INTEGER");
            sqlBuilder.append(");");
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads users through the database field, which gives nothing unless onUpgrade has set it, and
     * writes each one into writableDatabase using the same steps as the version 2 case of
     * onUpgrade.
     */
    private void migrateUsers() {
        UserTO[] users = queryAllUsers();
        if (users.length > 0) {
            for (int i = 0; i < users.length; i++) {
                UserTO user = users[i];
                if (user == null) {
                    continue;
                }
                if (!insertUserIfAbsent(user)) {
                    String where = "MID" + "=?";
                    String[] selectionArgs = new String[]{Long.toString(user
                            .getMid())};
                    ContentValues cv = new ContentValues();
                    if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                        cv.put("TOKEN", user.getToken());
                    }
                    if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                        cv.put("USERNAME", user.getUsername());
                    }
                    if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                        cv.put("NICKNAME", user.getNickname());
                    }
                    if (user.getLastLoginTime() > 0) {
                        cv.put("LAST_LOGIN_TIME",
                                user.getLastLoginTime());
                    }
                    if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                        cv.put("ENCRYPTED_STR_V4", user.getEncryptedStrV4());
                    }
                    update(cv, where, selectionArgs);
                }
            }
        }
    }

    /**
     * Users ordered by LAST_LOGIN_TIME descending, most recent first; the result is an empty
     * array, never null, when nothing can be read.
     */
    private UserTO[] loadUsers() {
        return queryAllUsers();
    }

    /**
     * A null user is ignored; otherwise an insert is tried, falling back to the selective update
     * when it returns false.
     */
    private void saveUser(UserTO user) {
        if (user == null) {
            return;
        }
        if (!insertUserIfAbsent(user)) {
            String where = "MID" + "=?";
            String selectionArgs[] = new String[]{Long.toString(user.getMid())};
            ContentValues cv = new ContentValues();
            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                cv.put("TOKEN", user.getToken());
            }
            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                cv.put("USERNAME", user.getUsername());
            }
            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                cv.put("NICKNAME", user.getNickname());
            }
            if (user.getLastLoginTime() > 0) {
                cv.put("LAST_LOGIN_TIME", user.getLastLoginTime());
            }
            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                cv.put("ENCRYPTED_STR_V4", user.getEncryptedStrV4());
            }
            update(cv, where, selectionArgs);
        }
    }

    /**
     * There is no null check, so a null user throws NullPointerException at getMid. Only columns
     * that pass the same tests as in saveUser are changed, and IS_FAST is never updated.
     */
    private int updateUser(UserTO user) {
        String where = "MID" + "=?";
        String selectionArgs[] = new String[]{Long.toString(user.getMid())};
        ContentValues cv = new ContentValues();
        if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
            cv.put("TOKEN", user.getToken());
        }
        if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
            cv.put("USERNAME", user.getUsername());
        }
        if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
            cv.put("NICKNAME", user.getNickname());
        }
        if (user.getLastLoginTime() > 0) {
            cv.put("LAST_LOGIN_TIME", user.getLastLoginTime());
        }
        if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
            cv.put("ENCRYPTED_STR_V4", user.getEncryptedStrV4());
        }
        return update(cv, where, selectionArgs);
    }

    /**
     * Updates rows of the user table in writableDatabase; any exception, including the one
     * SQLiteDatabase.update raises for empty ContentValues, is swallowed.
     */
    private int update(ContentValues cv, String where, String[] selectionArgs) {
        if (writableDatabase == null) {
            return 0;
        }

        try {
            writableDatabase.update(TABLE_USER, cv, where,
                    selectionArgs);

        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Returns true only when a new row was inserted; a null user, an existing MID, a null
     * writableDatabase or a failed insert all give false. If the existence check throws, the row
     * for that MID is deleted and the insert then goes ahead.
     */
    private boolean insertUserIfAbsent(UserTO user) {
        if (user == null) {
            return false;
        }

        boolean exists = false;
        String where = "MID" + "=?";
        String selectionArgs[] = new String[]{Long.toString(user.getMid())};
        Cursor cur = null;
        try {
            cur = query(new String[]{"MID"}, where,
                    selectionArgs);
            // A null cursor, from a missing database or a swallowed query error, counts as absent,
            // so an insert is attempted.
            exists = cur != null && cur.getCount() > 0;
        } catch (Exception e) {
            deleteUser(user.getMid());
        } finally {
            // The cursor is closed on every path, including after the delete in the catch.
            if (cur != null) {
                cur.close();
            }

        }
        if (exists) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("MID", user.getMid());
        cv.put("TOKEN", user.getToken());
        cv.put("USERNAME", user.getUsername());
        cv.put("NICKNAME", user.getNickname());
        cv.put("LAST_LOGIN_TIME", user.getLastLoginTime());
        cv.put("IS_FAST", user.isFast() ? 1 : 0);
        cv.put("ENCRYPTED_STR_V4", user.getEncryptedStrV4());
        // SQLiteDatabase.insert returns -1 on failure, and insert returns 0 when there is no
        // database, so > 0 separates a real row id from both.
        if (insert(cv) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Inserts into the user table of writableDatabase; the result is 0 when there is no database
     * or on a swallowed exception.
     */
    private long insert(ContentValues cv) {
        if (writableDatabase == null) {
            return 0;
        }
        long rowId = 0;

        try {
            rowId = writableDatabase.insert(TABLE_USER, null, cv);
        } catch (Exception e) {

        }
        return rowId;
    }

    /**
     * Deletes by MID; returns the number of rows removed, or 0 when nothing matched, there is no
     * database or an exception occurred.
     */
    private int deleteUser(long mid) {
        try {
            return delete("MID" + "=?",
                    new String[]{Long.toString(mid)});
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Deletes matching rows from the user table of writableDatabase and returns their count, or 0
     * on no database or a swallowed exception.
     */
    private int delete(String where, String[] selectionArgs) {
        if (writableDatabase == null) {
            return 0;
        }

        int rowNum = 0;
        try {
            rowNum = writableDatabase.delete(TABLE_USER, where,
                    selectionArgs);
        } catch (Exception e) {

        }
        return rowNum;
    }

    /**
     * The caller owns the returned cursor and must close it; null means there is no database or
     * the query failed.
     */
    private Cursor query(String[] columns, String where, String[] selectionArgs) {
        if (writableDatabase == null) {
            return null;
        }
        Cursor cur = null;
        try {
            cur = writableDatabase.query(TABLE_USER, columns, where,
                    selectionArgs, null, null, null);
        } catch (Exception e) {

        }
        return cur;
    }

    /**
     * Reads the database field, not writableDatabase, with no where clause, so it returns every
     * user row of the helper-managed database.
     */
    private Cursor queryOrdered(String[] columns, String orderBy) {
        if (database == null) {
            return null;
        }
        Cursor cur = null;
        try {
            cur = database.query(TABLE_USER, columns, null, null, null,
                    null, orderBy);
        } catch (Exception e) {

        }
        return cur;
    }

    /**
     * The array is sized from getCount and filled row by row, so 3 rows give exactly 3 entries in
     * LAST_LOGIN_TIME descending order. An empty cursor yields a zero-length array, because
     * isAfterLast is already true after moveToFirst.
     */
    private UserTO[] queryAllUsers() {
        Cursor cur = null;
        try {
            cur = queryOrdered(UserColumns.getUserColumns(),
                    "LAST_LOGIN_TIME" + " desc");
            if (cur != null) {
                UserTO users[] = new UserTO[cur.getCount()];
                cur.moveToFirst();
                int i = 0;
                while (!cur.isAfterLast()) {
                    UserTO user = new UserTO();
                    // Only MID, TOKEN, USERNAME, NICKNAME, LAST_LOGIN_TIME and IS_FAST are copied;
                    // ENCRYPTED_STR_V4 is not read from the cursor.
                    user.setMid(cur.getLong(cur.getColumnIndex("MID")));
                    user.setToken(cur.getString(cur.getColumnIndex("TOKEN")));
                    user.setUsername(cur.getString(cur.getColumnIndex("USERNAME")));
                    user.setNickname(cur.getString(cur.getColumnIndex("NICKNAME")));
                    user.setLastLoginTime(cur.getLong(cur.getColumnIndex("LAST_LOGIN_TIME")));
                    // insertUserIfAbsent stores IS_FAST as 1 or 0, and only exactly 1 reads back
                    // as true.
                    user.setFast(cur.getInt(cur.getColumnIndex("IS_FAST")) == 1);
                    users[i++] = user;

                    cur.moveToNext();
                }
                return users;
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Reached when the cursor is null or an exception occurred; any partly filled array is
        // discarded, and the finally block has already closed the cursor.
        return new UserTO[0];
    }

}
