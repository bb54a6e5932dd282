/*
 * Checks the search results screen. It covers grid cells for the saved page, opening a video, back
 * navigation, paging through the extra cell after the videos, and the favourites list reloading on
 * resume. searchFirstHero reaches the screen through the first group's first row, so the grid
 * holds the saved page's three videos plus the extra cell.
 */
package com.evneno.android.rovclip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evneno.android.rovclip.adapter.SearchResultAdapter;
import com.evneno.android.rovclip.beans.VideoResult;
import com.evneno.android.rovclip.controller.FavoriteManager;
import com.evneno.android.rovclip.controller.PKFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ResultsTest extends AppTest {

    static SearchResultActivity searchFirstHero() throws InterruptedException {
        MainActivity main = startMain();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_ll_groupview)).getChildAt(0).findViewById(R.id.ll_child)).getChildAt(0).performClick();
        return next(main, SearchResultActivity.class);
    }

    @Test
    public void gridShowsTheVideosTapOpensOneAndBackSlidesOut() throws Exception {
        SearchResultActivity results = searchFirstHero();
        GridView grid = results.findViewById(R.id.search_result_gv);
        // Position 1 is the saved page's second video.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("ROV Yorn Build", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("https://www.youtube.com/watch?v=kJQP7kiw5Fk", ((TextView) cell.findViewById(R.id.tv_web)).getText().toString());
        assertEquals("10:05", ((TextView) cell.findViewById(R.id.tv_duration)).getText().toString());

        // Clicking a video opens the player screen and puts that same adapter item in
        // PKFactory.SHOW_RESULT.
        grid.performItemClick(cell, 1, 1);
        assertEquals(ShowActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        assertSame(grid.getAdapter().getItem(1), PKFactory.SHOW_RESULT);

        results.onBackPressed();
        assertTrue(results.isFinishing());
        // Back finishes the screen with the left2right_out exit animation.
        assertEquals(R.anim.left2right_out, shadowOf(results).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void moreAppendsTheNextPageAndAnEmptyPageOnlyToasts() throws Exception {
        SearchResultActivity results = searchFirstHero();
        GridView grid = results.findViewById(R.id.search_result_gv);
        // Position 3 is the extra cell after the three videos. Clicking it requests offset 3 and
        // appends the next three videos, giving 7 cells.
        grid.performItemClick(null, 3, 3);
        assertTrue(Start.runUntil(() -> grid.getAdapter().getCount() == 7, 10_000));
        assertTrue(lastSearch().contains("&first=3&"));

        // The next request gets a page whose result list is empty.
        WebEngine.pages.put(SEARCH, page());
        // Cell 6 is now the extra cell. An empty page only shows a toast, and the count stays at
        // 7.
        grid.performItemClick(null, 6, 6);
        assertTrue(Start.runUntil(() -> "ไม่พบวิดีโอเพิ่มเติม".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertTrue(lastSearch().contains("&first=6&"));
        assertEquals(7, grid.getAdapter().getCount());
    }

    @Test
    public void favouritesAreReloadedWhenTheScreenResumes() throws Exception {
        MainActivity main = startMain();
        // Times 1 and 2 give the favourites an order, with gone listed first and saved second.
        VideoResult.Result gone = PKFactory.BANNER.getVideoResult().get(0), saved = PKFactory.BANNER.getVideoResult().get(1);
        gone.setTime(1);
        saved.setTime(2);
        FavoriteManager.getInstance().addFavorite(gone);
        FavoriteManager.getInstance().addFavorite(saved);
        // The favourite button opens the same results screen, filled with the saved favourites.
        main.findViewById(R.id.main_favorite).performClick();
        SearchResultActivity results = next(main, SearchResultActivity.class);
        GridView grid = results.findViewById(R.id.search_result_gv);
        SearchResultAdapter adapter = (SearchResultAdapter) grid.getAdapter();
        assertEquals(2, adapter.getCount());
        assertSame(saved, adapter.getItem(1));

        // the removed favourite's thumbnail comes in only after the list is reloaded
        thumbsDone();
        thumbnail(gone.getVideoImageThumb());
        // Holds the monitor of the adapter's private mCache. A download that locks the same object
        // then cannot store row 0's thumbnail until the favourite is removed and the screen is
        // paused and resumed.
        Field thumbs = SearchResultAdapter.class.getDeclaredField("mCache");
        thumbs.setAccessible(true);
        synchronized (thumbs.get(adapter)) {
            adapter.getView(0, null, grid);
            FavoriteManager.getInstance().removeFavorite(gone);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(results);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(results);
        }
        thumbsDone();
        // After the reload only saved remains, at position 0, and the removed favourite's late
        // thumbnail is not attached to it.
        assertEquals(1, adapter.getCount());
        assertSame(saved, adapter.getItem(0));
        assertNull(adapter.getThumb(0));
    }
}
