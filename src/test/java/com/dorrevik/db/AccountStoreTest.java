package com.dorrevik.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.data.to.ThirdLoginTO;
import com.dorrevik.data.to.UserTO;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * The saved accounts (user.db.dorrevik) and the init reply's lists, stored and read as the login
 * and init jobs do through DatabaseUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    /**
     * Builds a login reply as the server sends it; the mid also forms umid ("u" + mid) and the
     * name forms the nickname ("N" + name).
     */
    private static UserTO loginReply(long mid, String name, String token, String encrypted) {
        return new Gson().fromJson("{\"msg_code\":2000,\"msg_desc\":\"ok\",\"mid\":" + mid + ",\"umid\":\"u" + mid
                + "\",\"username\":\"" + name + "\",\"nickname\":\"N" + name + "\",\"access_token\":\"" + token
                + "\",\"emi\":\"" + encrypted + "\",\"phone\":\"13800000000\",\"avatar\":\"http://127.0.0.1/a.png\""
                + ",\"action\":\"login\",\"menus\":[]}", UserTO.class);
    }

    /** What a successful login does with the reply before it shows the user as logged in. */
    private static boolean saveLogin(DatabaseUtil db, UserTO user, long time) {
        // The phone is stored only as its signParams value, not as the number itself.
        user.setLastSuccessLoginTime(time);
        user.setPh(DatabaseUtil.signParams(new String[] { user.getPhone() }));
        // True only when a new row is added; the same account again returns false.
        return db.insertUser(user);
    }

    @After
    public void release() {
        // Each test gets a fresh instance on its own application.
        DatabaseUtil.releaseInstance();
    }

    @Test
    public void loginSavesTheAccountForTheNextLogin() {
        DatabaseUtil db = DatabaseUtil.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(saveLogin(db, loginReply(1001, "tester", "tok-1", "enc-1"), 5000L));

        List<UserTO> users = DatabaseUtil.getUsers();
        assertEquals(1, users.size());
        UserTO saved = users.get(0);
        assertEquals(1001L, saved.getMid());
        assertEquals("tester", saved.getUserName());
        assertEquals("Ntester", saved.getNickName());
        assertEquals("tok-1", saved.getToken());
        assertEquals("enc-1", saved.getEncryptedStrV4());
        assertEquals(5000L, saved.getLastLoginTime());
        assertEquals("http://127.0.0.1/a.png", saved.getAvatar());
        // Signing the number alone gives the same value whether passed as an array or directly.
        assertEquals(DatabaseUtil.signParams("13800000000"), saved.getPh());
        assertNotEquals("13800000000", saved.getPh());

        // The same account logging in again is not a second row: the login then updates it.
        assertFalse(saveLogin(db, loginReply(1001, "tester", "tok-2", "enc-2"), 6000L));
        assertEquals(1, DatabaseUtil.getUsers().size());
    }

    @Test
    public void savedAccountsListTheLastLoginFirstAndDeleteOneByOne() {
        DatabaseUtil db = DatabaseUtil.getInstance(RuntimeEnvironment.getApplication());
        // Saved out of time order, so the list order is shown to come from the last login time,
        // not from insertion.
        saveLogin(db, loginReply(1, "first", "t1", "e1"), 1000L);
        saveLogin(db, loginReply(2, "latest", "t2", "e2"), 3000L);
        saveLogin(db, loginReply(3, "middle", "t3", "e3"), 2000L);

        List<UserTO> users = DatabaseUtil.getUsers();
        assertEquals(3, users.size());
        assertEquals("latest", users.get(0).getUserName());
        assertEquals("middle", users.get(1).getUserName());
        assertEquals("first", users.get(2).getUserName());

        // Deletes by mid: 3 is "middle", and the others keep their order.
        db.deleteUser(3);
        users = DatabaseUtil.getUsers();
        assertEquals(2, users.size());
        assertEquals("latest", users.get(0).getUserName());
        assertEquals("first", users.get(1).getUserName());
    }

    @Test
    public void initKeepsTheThirdPartyLoginsForTheLoginScreen() {
        InitInfoTO init = new Gson().fromJson("{\"msg_code\":2000,\"advs\":[],\"third_regists\":[],\"third_logins\":["
                + "{\"title\":\"qq\",\"login_type\":3,\"pic\":\"http://127.0.0.1/qq.png\",\"url\":\"\",\"support\":1},"
                + "{\"title\":\"web\",\"login_type\":4,\"pic\":\"http://127.0.0.1/web.png\",\"url\":\"http://127.0.0.1/web\",\"support\":0}]}",
                InitInfoTO.class);
        DatabaseUtil db = DatabaseUtil.getInstance(RuntimeEnvironment.getApplication());
        db.saveFindPasswordUrl(init.getFindPasswordUrl());
        db.saveShareUrl(init.getShareUrl());

        List<ThirdLoginTO> logins = db.getThirdLogins();
        assertEquals(2, logins.size());
        assertEquals(3, logins.get(0).getType());
        assertTrue(logins.get(0).isEnabled());
        assertEquals("http://127.0.0.1/qq.png", logins.get(0).getIcon());
        assertEquals(4, logins.get(1).getType());
        assertFalse(logins.get(1).isEnabled());
        assertEquals("http://127.0.0.1/web", logins.get(1).getUrl());
        // An empty third_regists gives an empty list.
        assertEquals(0, db.getThirdRegists().size());
    }

    @Test
    public void aVersion4DatabaseUpgradesAndOpens() {
        Application app = RuntimeEnvironment.getApplication();
        File path = app.getDatabasePath(UserDbHelper.sdkDbName);
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Only the version is set, with no tables, so opening has to run the upgrade from version
        // 4.
        old.setVersion(UserDbHelper.VERSION_4);
        old.close();

        SQLiteDatabase db = new UserDbHelper(app).getWritableDatabase();
        assertEquals(UserDbHelper.DATABASE_VERSION, db.getVersion());
        // These queries succeed only if the upgrade made menu with long_title and id, and adv with
        // scheme_url.
        db.rawQuery("select long_title, id from menu", null).close();
        db.rawQuery("select scheme_url from adv", null).close();
        db.close();
    }
}
