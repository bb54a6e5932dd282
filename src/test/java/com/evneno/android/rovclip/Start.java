package com.evneno.android.rovclip;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: storage mounted and its permission granted, then the main
 * looper runs until the splash hands over to the next screen or shows its dialog, and what the
 * screen shows is printed. -Dpage=FILE hands a saved results page to the web engine.
 * Run: mvn -q test -Dtest=Start [-Dpage=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngine.class)
public class Start {

    @Test
    public void start() throws Exception {
        String page = System.getProperty("page", "");
        if (!page.isEmpty()) {
            WebEngine.pages.put("https://www.bing.com/videos/search", new String(Files.readAllBytes(Paths.get(page)), "UTF-8"));
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = runUntilNextScreen(splash, 60_000);
        if (next != null) {
            Activity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        } else if (ShadowDialog.getLatestDialog() != null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            print(splash.getClass().getSimpleName() + ", dialog", dialog.getWindow().getDecorView());
        } else {
            System.out.println("SplashActivity: still loading");

        }
    }

    /** Runs the main looper until the activity starts another or shows a dialog. */
    static Intent runUntilNextScreen(Activity activity, long millis) throws InterruptedException {
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null, millis);
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Runs the main looper, its clock going with the real one, until done holds or time is up. */
    static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
