package com.dorrevik.util.dbcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.dorrevik.data.to.DrogueMenuTo;
import com.dorrevik.fragment.DrogueMenuFragment;
import com.dorrevik.util.Md5Util;
import com.dorrevik.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Local cache of the pages that menu links under the game-cache host open. A page is downloaded
 * once per game into the app's cache folder and indexed in a small database (url, game id, file,
 * hits, time); later visits open the local copy ("file://...") and refresh it in the background.
 */
public class DbCacheLoader {
    /**
     * Shared by every loader so all of them use one open database; created lazily in db() under
     * the class lock.
     */
    private static final String TABLE = "page_cache";
    private static Helper helper;

    private final Context context;
    private final long gameId;
    private final String url;

    public DbCacheLoader(Context context, long gameId, String url) {
        // Only the application context is kept, because the loader is used from background threads
        // and may outlive the screen that made it.
        this.context = context.getApplicationContext();
        this.gameId = gameId;
        this.url = url;
    }

    /**
     * Returns the local copy of the page ("file://...") when one is cached for this game, else the
     * given url.
     */
    public String resolveUrl(String pageUrl) {
        File file = cachedFile(pageUrl);
        return file != null ? "file://" + file.getAbsolutePath() : pageUrl;
    }

    /** Counts a visit of the cached page. */
    public void recordHit() {
        db().execSQL("UPDATE " + TABLE + " SET hits = hits + 1 WHERE url = ? AND game_id = ?",
                new Object[] {url, gameId});
    }

    /** Downloads the page again in the background so that later visits get a fresh copy. */
    public void refresh() {
        // The hit is counted on the calling thread; only the download runs in the background.
        recordHit();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    /** Caches the page, then opens it (the local copy, or the link itself when it can't be had). */
    public void load() {
        runThenOnMainThread(new Runnable() {
            @Override
            public void run() {
                Util.openWebView(context, resolveUrl(url), "");
            }
        });
    }

    /** Caches the page, then shows the menu item with the resolved link in the menu's content. */
    public void load(final DrogueMenuFragment menuFragment, final DrogueMenuTo item) {
        runThenOnMainThread(new Runnable() {
            @Override
            public void run() {
                item.setUrl(resolveUrl(url));
                if (menuFragment != null) {
                    menuFragment.showFragment(0, item);
                } else {
                    Util.openWebView(context, item.getUrl(), item.getTitle());
                }
            }
        });
    }

    /**
     * The Handler is bound to the main looper, so then always runs on the main thread whatever
     * thread calls this.
     */
    private void runThenOnMainThread(final Runnable then) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A miss downloads and a hit only counts a visit. Either way then still runs, even
                // when the download failed, and resolveUrl falls back to the link.
                if (cachedFile(url) == null) {
                    download();
                } else {
                    recordHit();
                }
                handler.post(then);
            }
        }).start();
    }

    private File cachedFile(String pageUrl) {
        Cursor c = db().rawQuery("SELECT path FROM " + TABLE + " WHERE url = ? AND game_id = ?",
                new String[] {pageUrl, String.valueOf(gameId)});
        try {
            // The primary key (url, game_id) allows at most one row. A row whose file is gone
            // counts as not cached.
            if (c.moveToFirst()) {
                File file = new File(c.getString(0));
                if (file.isFile()) {
                    return file;
                }
            }
            return null;
        } finally {
            c.close();
        }
    }

    /** Fetches the page into the cache folder and indexes it; returns false when it fails. */
    synchronized boolean download() {
        File dir = new File(context.getCacheDir(), "dbcache/" + gameId);
        // One file per url and game: the MD5 of the url plus ".html", under dbcache/<gameId>.
        File file = new File(dir, Md5Util.md5(url) + ".html");
        // The page is written to ".part" and renamed only after a full read, so the final name
        // never holds a half-written page.
        File part = new File(dir, file.getName() + ".part");
        HttpURLConnection conn = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts in milliseconds: 10 s to connect, 20 s between reads.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setInstanceFollowRedirects(true);
            // Only a 200 response is cached; any other leaves the existing copy and its row
            // untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("game_id", gameId);
            values.put("path", file.getAbsolutePath());
            values.put("updated", System.currentTimeMillis());
            // Update first and insert only when no row matched, so a refresh keeps the existing
            // hit count.
            if (db().update(TABLE, values, "url = ? AND game_id = ?",
                    new String[] {url, String.valueOf(gameId)}) == 0) {
                values.put("hits", 0);
                db().insert(TABLE, null, values);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file on any failure; a no-op when it was never created.
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private SQLiteDatabase db() {
        synchronized (DbCacheLoader.class) {
            if (helper == null) {
                helper = new Helper(context);
            }
        }
        // Opened outside the lock; SQLiteOpenHelper hands back the same open database on later
        // calls.
        return helper.getWritableDatabase();
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "dbcache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The (url, game_id) key is what lets download update then insert, and cachedFile read
            // a single row.
            db.execSQL("CREATE TABLE " + TABLE + " (url TEXT NOT NULL, game_id INTEGER NOT NULL,"
                    + " path TEXT NOT NULL, hits INTEGER NOT NULL DEFAULT 0, updated INTEGER,"
                    + " PRIMARY KEY (url, game_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
