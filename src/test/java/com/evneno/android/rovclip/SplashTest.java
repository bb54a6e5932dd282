/*
 * Tests the splash screen. It covers the storage permission request and both answers, loading the
 * category config and the recommended banner search before main opens, exit on a double back
 * press, and emptying an oversized cache folder. Every test except the cache test revokes the
 * permission AppTest grants, so the splash has to ask for it.
 */
package com.evneno.android.rovclip;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evneno.android.rovclip.beans.Category;
import com.evneno.android.rovclip.beans.VideoResult;
import com.evneno.android.rovclip.controller.PKFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    @Test
    public void grantedPermissionLoadsCategoriesAndBannerThenOpensMain() throws Exception {
        // Revoked so the splash has to request the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The loading animation runs while the splash waits for the answer.
        assertTrue(((AnimationDrawable) ((ImageView) splash.findViewById(R.id.iv1)).getDrawable()).isRunning());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Drains any queued intent so that next() below waits for the one started after the grant.
        shadowOf(splash).getNextStartedActivity();

        // Answers with the same request code the splash used.
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_WRITE_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(splash.getString(R.string.app_permission_storage_success), ShadowToast.getTextOfLatestToast());
        next(splash, MainActivity.class);

        // After starting main the splash finishes. Within every group the row titles are in
        // ascending order, with equal titles allowed.
        assertTrue(splash.isFinishing());
        assertEquals(6, PKFactory.CONFIG.getItems().size());
        for (Category.Data group : PKFactory.CONFIG.getItems()) {
            for (int i = 1; i < group.getSub().size(); i++) {
                assertTrue(group.getSub().get(i - 1).getTitle().compareTo(group.getSub().get(i).getTitle()) <= 0);
            }
        }
        String recommended = PKFactory.CONFIG.getRecommended();
        assertTrue(recommended.startsWith("ROV "));
        // The banner comes from a search of the recommended text from offset 0.
        assertTrue(lastSearch().startsWith(SEARCH + "?q=" + recommended.replace(' ', '+') + "&first=0"));
        VideoResult.Result first = PKFactory.BANNER.getVideoResult().get(0);
        // The banner holds the saved page's three videos. The first shows the parsed address,
        // name, host-resolved thumbnail and trimmed duration.
        assertEquals(3, PKFactory.BANNER.getVideoResult().size());
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", first.getVideoUrl());
        assertEquals("ROV Yorn Guide", first.getVideoName());
        assertEquals("https://www.bing.com/th?id=dQw4w9WgXcQ", first.getVideoImageThumb());
        assertEquals("04:12", first.getVideoDuration());
    }

    @Test
    public void deniedPermissionShowsDialogWhoseOkClosesTheApp() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_WRITE_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.app_permission_storage_fail), ((TextView) dialog.findViewById(R.id.txt_dia)).getText().toString());
        // A denial loads no page at all.
        assertTrue(WebEngine.views.isEmpty());
        // The dialog's yes button closes the app.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first press only shows a toast. After 2001 ms, just past two seconds, the next press
        // counts as a new first press and does not exit.
        splash.onBackPressed();
        assertEquals(splash.getString(R.string.app_press_twice_exit), ShadowToast.getTextOfLatestToast());
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(2001));
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // A second press inside the two-second window leaves.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cacheFolderOverTwentyMiBIsEmptiedAtStart() throws Exception {
        // setLength makes a 21 MiB file without writing its bytes, putting the folder over the 20
        // MiB limit.
        new File(PKFactory.ROOTPATH).mkdirs();
        File big = new File(PKFactory.ROOTPATH, "big");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(21L * 1024 * 1024);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls for up to 5 s, since the folder may be emptied after setup has returned.
        assertTrue(Start.runUntil(() -> !big.exists(), 5_000));
    }
}
