/*
 * Manages two SQLite stores: the helper's own database, which SQLiteOpenHelper creates or upgrades
 * to version 8, and a separate user database file under the app storage directory that
 * openUserDatabase opens into mUserDB. onCreate builds every table except msg and opens the user
 * file. onUpgrade stores its handle in mDb and falls through schema steps from the old version.
 * For an old version of 2 or lower it also copies each user row from the helper's database into
 * the user file, inserting by MID or updating an existing row. Writes and MID lookups go through
 * mUserDB, but reading all users goes through mDb, so both handles must be set before copying.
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
import com.dorrevik.util.AppStorage;

import java.io.File;

public final class UserDbHelper extends SQLiteOpenHelper {
	/**
	 * Both paths are appended to the absolute path of AppStorage.getStorageDir(); of the two, only
	 * SDK31_DIR is used by the methods of this class.
	 */
	public static final String SDK31_DIR = "/dorrevik/SDK3.1/";
	public static final String SDK30_DIR = "/dorrevik/SDK3.0/";

	/**
	 * Name of the user database file inside the SDK31_DIR directory, opened directly with
	 * SQLiteDatabase rather than through this helper.
	 */
	public static final String DB_FILE_NAME = "user.db.dorrevik";

	/*数据库名称，用于读到数据库 对象*/
	public static final String DB_NAME = ".dwonjoy.sdk";

	public static final int VERSION_2 = 2;
	public static final int VERSION_3 = 3;
	public static final int VERSION_4 = 4;
	public static final int VERSION_5 = 5;
	public static final int VERSION_6 = 6;
	public static final int VERSION_7 = 7;
	public static final int VERSION_8 = 8;
	/**
	 * Passed to SQLiteOpenHelper: a new database gets onCreate, and a stored version below this
	 * gets onUpgrade with the old number. When raising it, add a switch case for the current top
	 * version, because default returns before the ALTER and message-table steps.
	 */
	public static final int DB_VERSION = 8;

	public static final String USER_TABLE = "user";
	public static final String MSG_TABLE = "msg";
	public static final String SYSTEM_MSG_TABLE = "systemmsg";
	public static final String TIMESTAMP_TABLE = "timestamp";
	public static final String UNREAD_TABLE = "unread";
	public static final String ADV_TABLE = "adv";
	public static final String THIRD_LOGIN_TABLE = "third_login";
	public static final String THIRD_REGIST_TABLE = "third_regist";
	public static final String FREQUENCY_LIMIT_TABLE = "frequency_limit";
	public static final String MENU_TABLE = "menu";
	public static final String MESSAGE_CENTER_TABLE = "message_center";
	public static final String MESSAGE_SITE_TABLE = "message_site";
	public static final String ANN_READ_FLAG_TABLE="ann_read_flag";
	/**
	 * No file is opened here; SQLiteOpenHelper opens the named database on the first
	 * getReadableDatabase or getWritableDatabase call, which then triggers onCreate or onUpgrade.
	 */
	public UserDbHelper(Context context) {
		super(context,DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only for a new helper database, inside the transaction SQLiteOpenHelper opens, so an
	 * uncaught SQLException from createUserTable or the two message tables aborts creation. The
	 * msg table is not created, matching onUpgrade, which drops it on the step from version 4. mDb
	 * stays unset after a fresh create.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createUserTable(db);
		createSystemMsgTable(db);
		createTimestampTable(db);
		createUnreadTable(db);
		// Opens or creates the separate user database file and stores its handle in mUserDB;
		// errors there are only printed, so creation of the remaining tables goes on.
		openUserDatabase();
		createAdvTable(db);
		createThirdLoginTable(db);
		createThirdRegistTable(db);
		createFrequencyLimitTable(db);
		createMenuTable(db);
		createAnnReadFlagTable(db);
		createMessageCenterTable(db);
		createMessageSiteTable(db);
	}
	
	/**
	 * Deletes the SDK3.1 directory when its user database is older than version 8.
	 */
	private static void deleteOutdatedUserDir(){
        // The directory and the version check refer to the external user file, not to this
        // helper's database; getVersion reads that file's own user_version.
        File dir = new File(AppStorage.getStorageDir().getAbsolutePath() + SDK31_DIR);
        if(!dir.exists())
          return;
        try{
        	File dbFile = new File(dir, DB_FILE_NAME);
            if(dbFile.exists()){
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                // Example: a file whose user_version is 7 is closed and its whole SDK3.1 directory
                // removed; version 8 or higher leaves everything in place.
                if (db.getVersion() < VERSION_8)
                {
                    db.close();
                    deleteRecursively(dir);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Deletes depth-first, children before their directory, because File.delete fails on a
	 * directory that still has entries. Return values of delete are ignored, so a file that cannot
	 * be removed also leaves its parent directories behind.
	 */
	private static void deleteRecursively(File f)
    {
        if (f.isFile())
        {
            f.delete();
        } else
        {
            File files[] = f.listFiles();
            // listFiles returns null when the path is not a readable directory; then only the
            // delete of f itself is tried.
            if (files != null)
            {
                File afile[];
                int j = (afile = files).length;
                for (int i = 0; i < j; i++)
                {
                    File file = afile[i];
                    deleteRecursively(file);
                }

            }
            f.delete();
        }
    }

	/**
	 * Sets mUserDB to the user file in SDK31_DIR, creating the directory and, for a new file, the
	 * user table. On any exception mUserDB keeps its previous value, null if never opened, and the
	 * user-row methods then do nothing and return 0, false or null.
	 */
	private void openUserDatabase() {
		File dir = new File(AppStorage.getStorageDir().getAbsolutePath() + SDK31_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			File dbFile = new File(dir, DB_FILE_NAME);
			// The user table is created only when the file did not exist before, because
			// createUserTable uses a plain create table that fails on an existing table.
			if (!dbFile.exists()) {
				mUserDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
				createUserTable(mUserDB);
			} else {
				mUserDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// mDb must be assigned first: recreateMsgTable, recreateSystemMsgTable and the user read
		// in the version 2 step all use it rather than db.
		mDb = db;
		// each case falls through into the steps of the later versions
		switch (oldVersion) {
		// Example: oldVersion 1 runs every case from 1 through 7 and then the steps after the
		// switch; oldVersion 5 runs only the ann_read_flag creation and the systemmsg rebuild
		// before them.
		case 1:
			createMsgTable(db);
			createTimestampTable(db);
			createUnreadTable(db);
		case 2:
			{
				/*迁移数据*/
				openUserDatabase();
				// The user file is opened first because insertUser and updateUser write through
				// mUserDB.
				UserTO[] users;
				// Users come from this helper's database via mDb, most recent last login first; an
				// empty or failed read gives a zero-length array and nothing is copied.
				if ((users = getAllUsers()).length > 0) {
					for (int i = 0; i < users.length; i++) {
						UserTO user = users[i];
						if (user == null) {
							continue;
						}
						// insertUser returns false both when the MID already exists in the user
						// file and when the insert fails; either way an update of the row with
						// that MID follows.
						boolean saved = insertUser(user);
						if (!saved) {
							/*save failed*/
							String selection = UserColumns.MID + "=?";
							String[] args = { Long.toString(user.getMid()) };
							ContentValues values = new ContentValues();
							// Token, username and nickname are written only when emi is non-empty,
							// while the last login time needs a positive value.
							if (!TextUtils.isEmpty(user.getEmi())) {
								values.put(UserColumns.TOKEN, user.getAccessToken());
							}

							if (!TextUtils.isEmpty(user.getEmi())) {
								values.put(UserColumns.USERNAME, user.getUsername());
							}

							if (!TextUtils.isEmpty(user.getEmi())) {
								values.put(UserColumns.NICKNAME, user.getNickname());
							}

							if (user.getTimestamp() > 0) {
								values.put(UserColumns.LAST_LOGIN_TIME, user.getTimestamp());
							}

							if (!TextUtils.isEmpty(user.getEmi())) {
								values.put(UserColumns.ENCRYPTED_STR_V4, user.getEmi());
							}

							updateUser(values, selection, args);
						}
					}
				}
			}
		case 3:
			// All rows stored in msg are discarded when it is rebuilt.
			recreateMsgTable();
		case 4:
			createAdvTable(db);
			createThirdLoginTable(db);
			createThirdRegistTable(db);
			createFrequencyLimitTable(db);
			createMenuTable(db);
			// Here msg gives way to systemmsg; IF EXISTS keeps this from failing when msg is
			// absent, and on paths from 3 or lower it removes the table case 3 just rebuilt.
			db.execSQL("DROP TABLE IF EXISTS " + MSG_TABLE);
			createSystemMsgTable(db);
		case 5:
			createAnnReadFlagTable(db);
		case 6:
			// systemmsg is dropped and recreated empty; on paths from 4 or lower it was created
			// just above, so the plain drop finds it.
			recreateSystemMsgTable();
		case 7:
			// Version 7 has no step of its own; break leads to the shared steps below.
			break;
		default:
			// Any other old version, such as 8 or above, skips everything, including the ALTER and
			// message-table steps.
			return;
		}
		// the columns already exist when the tables were just created above
		try {
			// Failures are caught and printed so that one duplicate column does not stop the
			// remaining steps.
			db.execSQL("alter table "+ MENU_TABLE+ " add column "+ MenuColumns.LONG_TITLE+ " TEXT ;");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("alter table "+ ADV_TABLE+ " add column "+ AdvColumns.SCHEME_URL+ " TEXT ;");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Both use CREATE TABLE IF NOT EXISTS, so existing tables are left alone; unlike the ALTER
		// steps they are not wrapped, so an SQLException here propagates out of onUpgrade.
		createMessageCenterTable(db);
		createMessageSiteTable(db);

	}

	/**
	 * 跟新消息数据表
	 */
	private void recreateMsgTable() {
		// Uses mDb, so it works only after onUpgrade has set it; msg must exist, because a plain
		// drop table on a missing table throws SQLException, which is not caught here.
		mDb.execSQL("drop table "+MSG_TABLE);
		createMsgTable(mDb);
	}

	private void recreateSystemMsgTable() {
		// Same contract as recreateMsgTable: needs mDb set and an existing systemmsg table, which
		// createSystemMsgTable then makes anew with no rows.
		mDb.execSQL("drop table "+SYSTEM_MSG_TABLE);
		createSystemMsgTable(mDb);
	}
	/**
	 * 迁移用户信息
	 * 将之前的EMI mid用户信息写入到3.1新的版本中！
	 */
	private void migrateUsers() {
		// Performs the same copy as the version 2 step of onUpgrade: users read through mDb are
		// inserted into mUserDB, or updated by MID when the insert reports false. Both handles
		// must be set beforehand.
		UserTO[] users;
		if ((users = getAllUsers()).length > 0) {
			for (int i = 0; i < users.length; i++) {
				UserTO user = users[i];
				if (user == null) {
					continue;
				}
				boolean saved = insertUser(user);
				if (!saved) {
					/*save failed*/
					String selection = UserColumns.MID + "=?";
					String[] args = { Long.toString(user.getMid()) };
					ContentValues values = new ContentValues();
					if (!TextUtils.isEmpty(user.getEmi())) {
						values.put(UserColumns.TOKEN, user.getAccessToken());
					}

					if (!TextUtils.isEmpty(user.getEmi())) {
						values.put(UserColumns.USERNAME, user.getUsername());
					}

					if (!TextUtils.isEmpty(user.getEmi())) {
						values.put(UserColumns.NICKNAME, user.getNickname());
					}

					if (user.getTimestamp() > 0) {
						values.put(UserColumns.LAST_LOGIN_TIME, user.getTimestamp());
					}

					if (!TextUtils.isEmpty(user.getEmi())) {
						values.put(UserColumns.ENCRYPTED_STR_V4, user.getEmi());
					}

					updateUser(values, selection, args);
				}
			}
		}
	}

	private UserTO[] getAllUsers() {
		// Delegates to queryAllUsers, which reads from mDb, not from the user file.
		return queryAllUsers();
	}

	/**
	 * 将用户信息以键值对得形式刷到数据库中
	 */
	private void saveUser(UserTO user) {
		// A null user is ignored; otherwise the same insert-or-update-by-MID sequence as in the
		// copy loops runs against mUserDB.
		if (user == null) {
			return;
		}
		boolean saved = insertUser(user);
		if (!saved) {
			/*save failed*/
			String selection = UserColumns.MID + "=?";
			String[] args = { Long.toString(user.getMid()) };
			ContentValues values = new ContentValues();
			if (!TextUtils.isEmpty(user.getEmi())) {
				values.put(UserColumns.TOKEN, user.getAccessToken());
			}

			if (!TextUtils.isEmpty(user.getEmi())) {
				values.put(UserColumns.USERNAME, user.getUsername());
			}

			if (!TextUtils.isEmpty(user.getEmi())) {
				values.put(UserColumns.NICKNAME, user.getNickname());
			}

			if (user.getTimestamp() > 0) {
				values.put(UserColumns.LAST_LOGIN_TIME, user.getTimestamp());
			}

			if (!TextUtils.isEmpty(user.getEmi())) {
				values.put(UserColumns.ENCRYPTED_STR_V4, user.getEmi());
			}

			updateUser(values, selection, args);
		}
	}

	private int updateUser(UserTO user) {

		// Builds values only from fields that pass the checks below, then updates the user-file
		// row whose MID matches; the count returned is whatever the ContentValues overload gives.
		String selection = UserColumns.MID + "=?";
		String[] args = { Long.toString(user.getMid()) };
		int count = 0;
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(user.getEmi())) {
			values.put(UserColumns.TOKEN, user.getAccessToken());
		}

		if (!TextUtils.isEmpty(user.getEmi())) {
			values.put(UserColumns.USERNAME, user.getUsername());
		}

		if (!TextUtils.isEmpty(user.getEmi())) {
			values.put(UserColumns.NICKNAME, user.getNickname());
		}

		if (user.getTimestamp() > 0) {
			values.put(UserColumns.LAST_LOGIN_TIME, user.getTimestamp());
		}

		if (!TextUtils.isEmpty(user.getEmi())) {
			values.put(UserColumns.ENCRYPTED_STR_V4, user.getEmi());
		}

		count = updateUser(values, selection, args);

		return count;

	}

	/**
	 * Returns 0 when mUserDB is null and 0 after the update as well, so the affected row count is
	 * not passed back. An empty ContentValues, as when emi is empty and the timestamp is not
	 * positive, makes SQLiteDatabase.update throw IllegalArgumentException, which the catch
	 * absorbs.
	 */
	private int updateUser(ContentValues values, String where, String[] whereArgs) {
		if (mUserDB == null) {
			return 0;
		}
		try {
			mUserDB.update(USER_TABLE, values, where, whereArgs);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Returns true only for a new row: it first looks for the MID in the user file and returns
	 * false when found, so callers switch to an update. Example: mid 42 already stored gives
	 * false; mid 43 absent is inserted with all seven fields and gives true if the row id is
	 * positive. If the lookup throws, any row with that MID is deleted and the insert goes ahead.
	 */
	private boolean insertUser(UserTO user) {
		if (user == null) {
			return false;
		}
		long id = 0;
		boolean isMidExist = false;
		String selection = UserColumns.MID + "=?";
		String[] selectionArgs = { Long.toString(user.getMid()) };
		Cursor cursor = null;
		try {
			cursor = queryUser(new String[] { UserColumns.MID }, selection, selectionArgs);
			// A null cursor, when mUserDB is null or the query failed, counts as not present, so
			// the insert is attempted.
			if (cursor != null && cursor.getCount() > 0)
				isMidExist = true;
			else
				isMidExist = false;
		} catch (Exception e) {
			deleteUser(user.getMid());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if (isMidExist) {
			return false;
		} else {
			final ContentValues values = new ContentValues();
			values.put(UserColumns.MID, user.getMid());
			values.put(UserColumns.TOKEN, user.getAccessToken());
			values.put(UserColumns.USERNAME, user.getUsername());
			values.put(UserColumns.NICKNAME, user.getNickname());
			values.put(UserColumns.LAST_LOGIN_TIME, user.getTimestamp());
			// The boolean flag is stored as 1 or 0; queryAllUsers maps only 1 back to true.
			values.put(UserColumns.IS_FAST, user.isFlag() ? 1 : 0);
			values.put(UserColumns.ENCRYPTED_STR_V4, user.getEmi());
			id = insertUser(values);
		}
		// A failed insert yields -1 or 0 from the overload below, so only a positive row id counts
		// as saved.
		if (id > 0)
			return true;
		else
			return false;

	}

	/**
	 * Returns the new row id, -1 when SQLiteDatabase.insert fails, or 0 when the handle is null or
	 * the insert throws.
	 */
	private long insertUser(ContentValues values) {
		try {
			if (mUserDB != null) {
				return mUserDB.insert(USER_TABLE, null, values);
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Deletes rows of the user file whose MID equals mid; returns the deleted count, or 0 on a
	 * missing handle or error.
	 */
	private int deleteUser(long mid) {
		try {
			return deleteUser(UserColumns.MID + "=?", new String[] { Long.toString(mid) });
		} catch (Exception e) {
		}
		return 0;
	}

	private int deleteUser(String where, String[] whereArgs) {
		try {
			if (mUserDB != null) {
				// The where clause's ? placeholders are bound from whereArgs, and the result is
				// the number of rows removed.
				return mUserDB.delete(USER_TABLE, where, whereArgs);
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Looks up rows in the user file through mUserDB; returns null when it is not open or the
	 * query throws, and a non-null cursor must be closed by the caller, as insertUser does in its
	 * finally block.
	 */
	private Cursor queryUser(String[] columns, String selection, String[] selectionArgs) {
		try {
			if (mUserDB != null) {
				return mUserDB.query(USER_TABLE, columns, selection, selectionArgs, null, null, null);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Unlike the three-argument overload, this reads every row of the user table in the helper's
	 * database through mDb, in the given order; null if mDb is unset or the query throws.
	 */
	private Cursor queryUser(String[] columns, String orderBy) {
		try {
			if (mDb != null) {
				return mDb.query(USER_TABLE, columns, null, null, null, null, orderBy);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Maps each row of the mDb user table to a UserTO, in descending last login time, and closes
	 * the cursor on every path. Example: three rows give an array of three; no rows make
	 * isAfterLast true at once, so a zero-length array comes back. A null cursor or any exception
	 * also yields an empty array, so a failed read looks the same as no users.
	 */
	private UserTO[] queryAllUsers() {
		Cursor cursor = null;
		try {
			cursor = queryUser(UserColumns.getUserColumns(), UserColumns.LAST_LOGIN_TIME + " desc");
			if (cursor != null) {
				// The array is sized from the row count, and idx advances once per row, so it
				// stays within bounds.
				UserTO[] users = new UserTO[cursor.getCount()];
				int idx = 0;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); idx++, cursor.moveToNext()) {
					UserTO user = new UserTO();
					// ENCRYPTED_STR_V4 is read back as emi, so the update branch during copying
					// also writes token, name, nickname and emi.
					user.setMid(cursor.getLong(cursor.getColumnIndex(UserColumns.MID)));
					user.setAccessToken(cursor.getString(cursor.getColumnIndex(UserColumns.TOKEN)));
					user.setUsername(cursor.getString(cursor.getColumnIndex(UserColumns.USERNAME)));
					user.setNickname(cursor.getString(cursor.getColumnIndex(UserColumns.NICKNAME)));
					user.setTimestamp(cursor.getLong(cursor.getColumnIndex(UserColumns.LAST_LOGIN_TIME)));
					user.setFlag(cursor.getInt(cursor.getColumnIndex(UserColumns.IS_FAST)) == 1 ? true : false);
					user.setEmi(cursor.getString(cursor.getColumnIndex(UserColumns.ENCRYPTED_STR_V4)));
					users[idx] = user;
				}
				return users;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new UserTO[0];
	}

	/**
	 * Plain create table with no IF NOT EXISTS and no catch, so it throws when the table exists.
	 * MID as Long primary key keeps MID values unique, so a second insert with the same MID fails;
	 * because the type is not INTEGER, it is not an alias for SQLite's rowid.
	 */
	private static void createUserTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table ").append(USER_TABLE).append(" ( ");
		sql.append(UserColumns.MID).append(" Long primary key,");
		sql.append(UserColumns.TOKEN).append(" varchar(100),");
		sql.append(UserColumns.USERNAME).append(" varchar(100),");
		sql.append(UserColumns.NICKNAME).append(" varchar(100),");
		sql.append(UserColumns.LAST_LOGIN_TIME).append(" Long,");
		sql.append(UserColumns.IS_FAST).append(" integer,");
		sql.append(UserColumns.LOGIN_STR).append(" varchar(200),");
		sql.append(UserColumns.ENCRYPTED_STR_V4).append(" varchar(800),");
		sql.append(UserColumns.PASSWORD).append(" varchar(100));");
		db.execSQL(sql.toString());

	}

	/**
	 * Plain create table, so calling it while msg exists fails; the SQLException is caught and
	 * printed, leaving the existing table unchanged.
	 */
	private static void createMsgTable(SQLiteDatabase db) {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("create table ").append(MSG_TABLE).append(" ( ");
			sql.append(MsgColumns.MSG_ID).append(" Long primary key,");
			sql.append(MsgColumns.CONTENT).append(" varchar,");
			sql.append(MsgColumns.MID).append(" varchar,");
			sql.append(MsgColumns.CREATED_BY_INFO).append(" varchar,");
			sql.append(MsgColumns.CREATED_AVATAR).append(" varchar,");
			sql.append(MsgColumns.IS_READ).append(" integer,");
			sql.append(MsgColumns.DATE_TIMES_TAMP).append(" varchar,");
			sql.append(MsgColumns.CREATED_DATE).append(" varchar);");
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * IF NOT EXISTS makes repeated calls harmless. _id is the autoincrement row key, kept apart
	 * from the id column; business_category defaults to 0.
	 */
	private static void createSystemMsgTable(SQLiteDatabase db) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(SYSTEM_MSG_TABLE);
			builder.append("(");
			builder.append(SystemMsgColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			builder.append(SystemMsgColumns.ID).append(" INTEGER,");
			builder.append(SystemMsgColumns.SENDER_NICKNAME).append(" TEXT,");
			builder.append(SystemMsgColumns.TITLE).append(" TEXT,");
			builder.append(SystemMsgColumns.URL).append(" TEXT,");
			builder.append(SystemMsgColumns.CONTENT).append(" TEXT,");
			builder.append(SystemMsgColumns.CONTENT_TEXT).append(" TEXT,");
			builder.append(SystemMsgColumns.BUSINESS_CATEGORY).append(" INTEGER default 0,");
			builder.append(SystemMsgColumns.PUBLISH_TIME).append(" TEXT,");
			builder.append(SystemMsgColumns.READ).append(" INTEGER");
			builder.append(");");
			db.execSQL(builder.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A plain create table, so an existing timestamp table makes it fail and the error is only
	 * printed.
	 */
	private static void createTimestampTable(SQLiteDatabase db) {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("create table ").append(TIMESTAMP_TABLE).append(" ( ");
			sql.append("ID").append(" integer primary key autoincrement,");
			sql.append("MID").append(" varchar,");
			sql.append("TIMESTAMP").append(" varchar);");
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as the timestamp table: a second call fails on the existing table and the error
	 * is only printed.
	 */
	private static void createUnreadTable(SQLiteDatabase db) {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("create table ").append(UNREAD_TABLE).append(" ( ");
			sql.append("id").append(" integer primary key autoincrement,");
			sql.append("MID").append(" varchar,");
			sql.append("UNREAD").append(" integer);");
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * IF NOT EXISTS leaves an existing adv table untouched, including its columns; scheme_url on
	 * such older tables comes only from the ALTER in onUpgrade.
	 */
	private static void createAdvTable(SQLiteDatabase db) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(ADV_TABLE);
			builder.append("(");
			builder.append(AdvColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			builder.append(AdvColumns.ID).append(" INTEGER,");
			builder.append(AdvColumns.TITLE).append(" TEXT,");
			builder.append(AdvColumns.PIC).append(" TEXT,");
			builder.append(AdvColumns.URL).append(" TEXT,");
			builder.append(AdvColumns.SCHEME_URL).append(" TEXT,");
			builder.append(AdvColumns.TRIGGER_POINT).append(" INTEGER);");
			db.execSQL(builder.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * third_login and third_regist share one layout except for the login_type or regist_type
	 * column; both use IF NOT EXISTS and print any SQLException.
	 */
	private static void createThirdLoginTable(SQLiteDatabase db) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(THIRD_LOGIN_TABLE);
			builder.append("(");
			builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			builder.append("title").append(" TEXT,");
			builder.append("login_type").append(" INTEGER,");
			builder.append("pic").append(" TEXT,");
			builder.append("pic_press").append(" TEXT,");
			builder.append("url").append(" TEXT,");
			builder.append("support").append(" INTEGER);");
			db.execSQL(builder.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static void createThirdRegistTable(SQLiteDatabase db) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(THIRD_REGIST_TABLE);
			builder.append("(");
			builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			builder.append("title").append(" TEXT,");
			builder.append("regist_type").append(" INTEGER,");
			builder.append("pic").append(" TEXT,");
			builder.append("pic_press").append(" TEXT,");
			builder.append("url").append(" TEXT,");
			builder.append("support").append(" INTEGER);");
			db.execSQL(builder.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * interval, times and roll are stored as integers; IF NOT EXISTS makes a second call a no-op.
	 */
	private static void createFrequencyLimitTable(SQLiteDatabase db) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(FREQUENCY_LIMIT_TABLE);
			builder.append("(");
			builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			builder.append("res").append(" TEXT,");
			builder.append("interval").append(" INTEGER,");
			builder.append("times").append(" INTEGER,");
			builder.append("roll").append(" INTEGER);");
			db.execSQL(builder.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * support is TEXT here, whereas the third_login and third_regist tables store support as
	 * INTEGER.
	 */
	private static void createMenuTable(SQLiteDatabase db) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(MENU_TABLE);
			builder.append("(");
			builder.append(MenuColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			builder.append(MenuColumns.ACTION).append(" INTEGER,");
			builder.append(MenuColumns.PIC).append(" TEXT,");
			builder.append(MenuColumns.PIC_PRESS).append(" TEXT,");
			builder.append(MenuColumns.TITLE).append(" TEXT,");
			builder.append(MenuColumns.LONG_TITLE).append(" TEXT,");
			builder.append(MenuColumns.URL).append(" TEXT,");
			builder.append(MenuColumns.SUPPORT).append(" TEXT,");
			builder.append(MenuColumns.TRIGGER_POINT).append(" INTEGER);");
			db.execSQL(builder.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Column names are literals, not constants from a columns class; a call when the table exists
	 * does nothing.
	 */
	private static  void createAnnReadFlagTable(SQLiteDatabase db){
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(ANN_READ_FLAG_TABLE);
			builder.append("(");
			builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			builder.append("id").append(" INTEGER,");
			builder.append("isReaded").append(" INTEGER,");
			builder.append("needshow").append(" INTEGER);");
			db.execSQL(builder.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 消息列表
	 */
	private static void createMessageCenterTable(SQLiteDatabase db) {
		// Unlike the other creators this has no try block, so an SQLException reaches onCreate or
		// onUpgrade. _id is a plain Long column with no key, so duplicate ids are accepted.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ").append(MESSAGE_CENTER_TABLE);
		builder.append("(");
		builder.append(MessageCenterColumns._ID).append(" Long,");
		builder.append(MessageCenterColumns.NAME).append(" varchar(100),");
		builder.append(MessageCenterColumns.ICON).append(" varchar(100),");
		builder.append(MessageCenterColumns.LATEST_MSG_TIME).append(" Long,");
		builder.append(MessageCenterColumns.LATEST_MSG_CONTENT).append(" varchar(100),");
		builder.append(MessageCenterColumns.NEW_MSG_NUM).append(" varchar(100),");
		builder.append(MessageCenterColumns.SENDER_MID).append(" Long,");
		builder.append(MessageCenterColumns.SESSION_ID).append(" varchar(200));");
		db.execSQL(builder.toString());
	}
	/**
	 * 聊天记录表
	 */
	private static void createMessageSiteTable(SQLiteDatabase db) {
		// Same unwrapped pattern as createMessageCenterTable; every column except _id is declared
		// varchar, and no column is a key, so duplicate rows are accepted.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ").append(MESSAGE_SITE_TABLE);
		builder.append("(");
		builder.append("_id").append(" Long,");
		builder.append("content").append(" varchar(100),");
		builder.append("createTime").append(" varchar(100),");
		builder.append("sourceId").append(" varchar(100),");
		builder.append("objId").append(" varchar(100),");
		builder.append("readStatus").append(" varchar(100),");
		builder.append("isNotice").append(" varchar(200),");
		builder.append("receiveMid").append(" varchar(100),");
		builder.append("sendMid").append(" varchar(100),");
		builder.append("sendTag").append(" varchar(200),");
		builder.append("sessionId").append(" varchar(200));");
		db.execSQL(builder.toString());
	}

	/**
	 * Handle to the separate user database file, assigned only by openUserDatabase; it stays null
	 * if opening never succeeded.
	 */
	private SQLiteDatabase mUserDB;
	/**
	 * This helper's own database as passed to onUpgrade; it is assigned only there, so after a
	 * fresh onCreate it remains null.
	 */
	private SQLiteDatabase mDb;
}
