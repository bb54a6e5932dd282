/*
 * Tests Search directly. Each search loads a results address into a WebView and reports back
 * through SearchListener, whose three callbacks are recorded into events in order. The cases cover
 * parsing a page of hand-built items, the read timeout either firing or not following a result,
 * and a challenge page that brings up the captcha dialog and restarts the app at the splash.
 */
package com.evneno.android.rovclip;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evneno.android.rovclip.beans.VideoResult;
import com.evneno.android.rovclip.controller.CaptchaDialog;
import com.evneno.android.rovclip.controller.Search;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    /**
     * A finish adds two entries (the query, then the results), a timeout adds one string and a
     * captcha adds its view, so events.size() counts callbacks by kind.
     */
    final List<Object> events = new ArrayList<>();
    final Search.SearchListener listener = new Search.SearchListener() {
        @Override
        public void onSearchFinish(String query, VideoResult videoResult) {
            events.add(query);
            events.add(videoResult);
        }

        @Override
        public void onSearchTimeout() {
            events.add("timeout");
        }

        @Override
        public void onCaptcha(WebView webView) {
            events.add(webView);
        }
    };

    /**
     * Searches "ROV Yorn" from offset 7, with the read timeout given in milliseconds.
     */
    Search search(long readTimeout) {
        Search search = new Search(RuntimeEnvironment.getApplication());
        search.setReadTimeout(readTimeout);
        search.search("ROV Yorn", 7, listener);
        return search;
    }

    @Test
    public void resultsPageGivesTheVideosUpToTheFirstBadItemAtTheOffset() throws Exception {
        // "01:02 min" keeps only its "01:02" part. "1:2" is not in that two-digit form, so parsing
        // stops at the second item and the third item is dropped, leaving one video.
        WebEngine.pages.put(SEARCH, page(item("a1", "First", "01:02 min"), item("b2", "Second", "1:2"), item("c3", "Third", "03:04")));
        Search search = search(30_000);
        assertTrue(Start.runUntil(() -> events.size() == 2, 10_000));
        // Offset 7 appears in the URL as first=7.
        assertTrue(lastSearch().startsWith(SEARCH + "?q=ROV+Yorn&first=7&"));
        WebView first = lastView();
        // A new search on the same Search replaces the previous WebView and destroys it.
        search.search("ROV Yorn", 0, listener);
        assertTrue(Start.runUntil(() -> lastView() != first, 5_000));
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertEquals("ROV Yorn", events.get(0));
        List<VideoResult.Result> videos = ((VideoResult) events.get(1)).getVideoResult();
        assertEquals(1, videos.size());
        assertEquals("https://www.youtube.com/watch?v=a1", videos.get(0).getVideoUrl());
        assertEquals("First", videos.get(0).getVideoName());
        // The relative thumbnail src is resolved against the search host.
        assertEquals("https://www.bing.com/th?id=a1", videos.get(0).getVideoImageThumb());
        assertEquals("01:02", videos.get(0).getVideoDuration());
    }

    @Test
    public void noResultListWithinTheReadTimeoutIsReportedOnce() throws Exception {
        // Nothing is served, so no result list ever appears.
        WebEngine.pages.clear();
        search(300);
        assertTrue(Start.runUntil(() -> !WebEngine.views.isEmpty(), 5_000));
        // Simulates the page start, after which the 300 ms read timeout can run out.
        shadowOf(lastView()).getWebViewClient().onPageStarted(lastView(), lastSearch(), null);
        // Waiting 1.5 s, five times the timeout, leaves room for repeated reports; exactly one
        // timeout is expected.
        Start.runUntil(() -> false, 1_500);
        assertEquals(List.of("timeout"), events);
    }

    @Test
    public void noTimeoutFollowsAHandedOverResultList() throws Exception {
        // The saved page is handed over first, and waiting past the 3 s timeout shows that no
        // timeout event follows it.
        search(3_000);
        assertTrue(Start.runUntil(() -> events.size() == 2, 10_000));
        Start.runUntil(() -> false, 4_000);
        assertEquals(2, events.size());
    }

    @Test
    public void pageOutsideTheVideoSearchOpensTheCaptchaThatRestartsAtTheSplash() throws Exception {
        MainActivity main = startMain();
        WebEngine.pages.clear();
        // The search address has no page; only the challenge address is served.
        WebEngine.pages.put("https://www.bing.com/challenge", "<html><body><img src=\"/rp/check.png?s=video\"></body></html>");
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_ll_groupview)).getChildAt(0).findViewById(R.id.ll_child)).getChildAt(0).performClick();
        int views = WebEngine.views.size();
        assertTrue(Start.runUntil(() -> WebEngine.views.size() > views, 5_000));
        // Loading an address outside the video search path leads to the captcha handling.
        lastView().loadUrl("https://www.bing.com/challenge?id=1");

        assertTrue(Start.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5_000));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CaptchaDialog);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task and starts a new one, and main finishes.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        assertTrue(main.isFinishing());
    }
}
