/*
 * Gives the screen tests one shared test world. Before each test, phone clears WebEngine, serves
 * the saved results page at the search address, reports external storage as mounted and grants the
 * write-storage permission. Subclasses then drive the app through these helpers: start the splash
 * and follow intents to the next screen, read the address last loaded into the newest web view,
 * place fake cached thumbnails, and wait for thumbnail download threads. The reset in phone must
 * run before anything loads a page, because WebEngine.pages and WebEngine.views are static.
 */
package com.evneno.android.rovclip;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.evneno.android.pkandroidlibrary.network.PKThumbDownloader;
import com.evneno.android.pkandroidlibrary.security.PKHash;
import com.evneno.android.rovclip.controller.PKFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app on a phone with storage mounted and the saved results page served for every search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngine.class)
public abstract class AppTest {

    /**
     * Every results-page request starts with this address. Tests key WebEngine.pages on it and
     * compare loaded URLs to it with a query appended.
     */
    static final String SEARCH = "https://www.bing.com/videos/search";

    @Before
    public void phone() {
        // Clears what WebEngine still holds from an earlier test before this test's page goes in.
        // Otherwise a page an earlier test installed, such as an empty list, would still be
        // served.
        WebEngine.reset();
        WebEngine.pages.put(SEARCH, savedPage());
        // With storage mounted and write permission granted, the splash needs no permission
        // prompt. Tests of the denied path revoke the permission again themselves.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static String savedPage() {
        InputStream in = AppTest.class.getResourceAsStream("/results-page.html");
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one token.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** A results page whose list holds the given result items (see item). */
    static String page(String... items) {
        // The greedy (?s) pattern runs from the list's opening div to the last "</div><a" in the
        // page, so everything in between is replaced by the given items. With no items, the list
        // is empty.
        return savedPage().replaceFirst("(?s)<div id=\"dg_c\">.*</div><a", "<div id=\"dg_c\">" + String.join("", items) + "</div><a");
    }

    /**
     * Builds one result item holding the four parts the results parser reads: a vrhm attribute
     * with the video address, a title attribute, a relative thumbnail src and a duration text. For
     * example, item("a1", "First", "01:02 min").
     */
    static String item(String id, String name, String duration) {
        return "<div class=\"dg_u\"><div class=\"vrhdata\" vrhm='{\"murl\":\"https://www.youtube.com/watch?v=" + id + "\"}'></div>"
                + "<div class=\"mc_vtvc_title\" title=\"" + name + "\"></div><img src=\"/th?id=" + id + "\"><div class=\"vtbc_rc\">" + duration + "</div></div>";
    }

    /** Runs the looper until the activity starts the given screen, and builds that screen. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // Polls for up to 10 s until an intent is queued. The boolean result is ignored, so the
        // assert below is what reports a screen that never started.
        Start.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10_000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Building from the captured intent gives the new screen whatever extras the caller put
        // in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static MainActivity startMain() throws InterruptedException {
        // Because phone already granted the permission, the splash goes straight on to main.
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    static String lastSearch() {
        // Only reads the latest search URL as long as each search adds a new view to
        // WebEngine.views.
        return shadowOf(WebEngine.views.get(WebEngine.views.size() - 1)).getLastLoadedUrl();
    }

    static WebView lastView() {
        return WebEngine.views.get(WebEngine.views.size() - 1);
    }

    /** Puts an image in the thumbnail cache folder as the download of the given address. */
    static void thumbnail(String url) throws Exception {
        // The file name is the SHA-256 hash of the address. A blank 120×160 PNG is enough, since
        // the tests only check whether some drawable appears.
        File file = new File(PKFactory.ROOTPATH, PKHash.hash(url, "SHA-256"));
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** Waits for the running thumbnail downloads, then hands their results to the screens. */
    static void thumbsDone() throws InterruptedException {
        // Joins every live PKThumbDownloader thread, so downloads started before this call are
        // finished. Idling the main looper afterwards runs the callbacks they posted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PKThumbDownloader) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
