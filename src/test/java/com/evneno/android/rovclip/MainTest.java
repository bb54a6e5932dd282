/*
 * Checks the main screen reached through the splash. It covers the six collapsible category groups
 * built from PKFactory.CONFIG, searches started from a row or from the search dialog, the
 * slide-show banner built from PKFactory.BANNER, thumbnail binding in a reused banner cell, and
 * the ad banner's lifecycle. Every search here lands on the saved results page that AppTest
 * installs, so result counts come from that page.
 */
package com.evneno.android.rovclip;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evneno.android.rovclip.adapter.SlideShowAdapter;
import com.evneno.android.rovclip.beans.Category;
import com.evneno.android.rovclip.controller.PKFactory;
import com.evneno.android.rovclip.controller.SearchDialog;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {

    @Test
    public void groupsStartCollapsedWithUnderlinedHeroRowsAndIconsAndOpenOnTap() throws Exception {
        MainActivity main = startMain();
        ViewGroup groups = main.findViewById(R.id.main_ll_groupview);
        // There is one group per CONFIG item, and they are compared index by index below.
        assertEquals(6, groups.getChildCount());
        for (int g = 0; g < 6; g++) {
            Category.Data data = PKFactory.CONFIG.getItems().get(g);
            View header = groups.getChildAt(g);
            ViewGroup rows = header.findViewById(R.id.ll_child);
            assertEquals(data.getMain(), ((TextView) header.findViewById(R.id.tv_head_title)).getText().toString());
            // Every group starts collapsed even though its rows are already inflated.
            assertEquals(View.GONE, rows.getVisibility());
            assertEquals(data.getSub().size(), rows.getChildCount());
            for (int r = 0; r < rows.getChildCount(); r++) {
                CharSequence title = ((TextView) rows.getChildAt(r).findViewById(R.id.tv_child)).getText();
                assertEquals(data.getSub().get(r).getTitle(), title.toString());
                // The title carries exactly one underline span.
                assertEquals(1, ((Spanned) title).getSpans(0, title.length(), UnderlineSpan.class).length);
                // The icon name is built from the title's third word, with apostrophes removed and
                // lower-cased. For example, "A B Cd's E" gives hero_cds.
                String icon = "hero_" + title.toString().split(" ")[2].replace("'", "").toLowerCase();
                // Compares by entry name the resource the row's drawable was created from.
                assertEquals(icon, main.getResources().getResourceEntryName(
                        shadowOf(((ImageView) rows.getChildAt(r).findViewById(R.id.iv1)).getDrawable()).getCreatedFromResId()));
            }
        }
        // The fifth group's header toggles its row list and turns the arrow to 180 degrees; a
        // second tap restores both the visibility and a rotation of 0.
        View header = groups.getChildAt(4);
        header.findViewById(R.id.rl_header_area).performClick();
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_child).getVisibility());
        assertEquals(180f, header.findViewById(R.id.collapse).getRotation(), 0f);
        header.findViewById(R.id.rl_header_area).performClick();
        assertEquals(View.GONE, header.findViewById(R.id.ll_child).getVisibility());
        assertEquals(0f, header.findViewById(R.id.collapse).getRotation(), 0f);
    }

    @Test
    public void rowSearchOpensResultsTitledWithTheRow() throws Exception {
        MainActivity main = startMain();
        // Selects the first row of the fifth group.
        ViewGroup rows = ((ViewGroup) main.findViewById(R.id.main_ll_groupview)).getChildAt(4).findViewById(R.id.ll_child);
        rows.getChildAt(0).performClick();
        SearchResultActivity results = next(main, SearchResultActivity.class);
        Category.Data.Search row = PKFactory.CONFIG.getItems().get(4).getSub().get(0);
        // The query is "ROV " plus the row's search text, with spaces encoded as plus signs,
        // starting from offset 0.
        assertTrue(lastSearch().startsWith(SEARCH + "?q=ROV+" + row.getSearch().replace(' ', '+') + "&first=0"));
        assertEquals(row.getTitle(), ((TextView) results.findViewById(R.id.title)).getText().toString());
        // The saved page gives three videos, plus one extra cell after them; ResultsTest clicks
        // that cell at position 3 to load more.
        assertEquals(3 + 1, ((android.widget.GridView) results.findViewById(R.id.search_result_gv)).getAdapter().getCount());
    }

    @Test
    public void searchDialogSearchesRovTextAndClosesOnEmptyText() throws Exception {
        MainActivity main = startMain();
        // Recording the view count lets the test show that OK with empty text starts no search.
        int views = WebEngine.views.size();
        main.findViewById(R.id.main_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SearchDialog);
        dialog.findViewById(R.id.bt_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(views, WebEngine.views.size());

        main.findViewById(R.id.main_search).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_search_text)).setText("Yorn tips");
        dialog.findViewById(R.id.bt_ok).performClick();
        SearchResultActivity results = next(main, SearchResultActivity.class);
        // Typed text gets the same "ROV " prefix as row searches.
        assertTrue(lastSearch().startsWith(SEARCH + "?q=ROV+Yorn+tips&"));
        assertEquals("Yorn tips", ((TextView) results.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void bannerSlidesToItsEndAndOpensAVideo() throws Exception {
        MainActivity main = startMain();
        RecyclerView slides = main.findViewById(R.id.main_rv_slideshow);
        // Measuring and laying out by hand gives the RecyclerView a size, so it creates its child
        // views. Without this, findViewByPosition would find nothing.
        slides.measure(300, 400);
        slides.layout(0, 0, 300, 400);
        assertEquals(3, slides.getAdapter().getItemCount());
        android.support.v7.widget.LinearLayoutManager layout = (android.support.v7.widget.LinearLayoutManager) slides.getLayoutManager();
        // A first visible position above 0 shows the banner has already moved away from its first
        // slide.
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        View last = layout.findViewByPosition(2);
        // Position 2 is the last of the three banner videos.
        assertEquals("ROV Yorn Combo", ((TextView) last.findViewById(R.id.tv_web)).getText().toString());
        assertEquals("07:33", ((TextView) last.findViewById(R.id.tv_duration)).getText().toString());
        last.findViewById(R.id.slide_img_container).performClick();
        // Tapping a slide opens ShowActivity, and the tapped video is handed over through the
        // static PKFactory.SHOW_RESULT.
        assertEquals(ShowActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertSame(PKFactory.BANNER.getVideoResult().get(2), PKFactory.SHOW_RESULT);
    }

    @Test
    public void aRecycledBannerCellShowsOnlyItsOwnThumbnail() throws Exception {
        MainActivity main = startMain();
        // Cache files for the first two banner videos exist before any binding.
        thumbnail(PKFactory.BANNER.getVideoResult().get(0).getVideoImageThumb());
        thumbnail(PKFactory.BANNER.getVideoResult().get(1).getVideoImageThumb());
        // A separate adapter over the same banner lets the test bind one cell to different
        // positions by hand.
        SlideShowAdapter adapter = new SlideShowAdapter(PKFactory.BANNER);
        SlideShowAdapter.MyHolder cell = adapter.onCreateViewHolder((ViewGroup) main.findViewById(R.id.main_rv_slideshow), 0);
        ImageView img = cell.itemView.findViewById(R.id.iv_slideshow);
        // Binding position 1 starts its thumbnail load, and after thumbsDone the image is shown.
        adapter.onBindViewHolder(cell, 1);
        thumbsDone();
        assertNotNull(img.getDrawable());
        adapter.onBindViewHolder(cell, 0); // its thumbnail is still to come
        // Rebinding to position 0 must clear position 1's picture at once rather than keep it
        // while 0's load runs.
        assertNull(img.getDrawable());
        adapter.onBindViewHolder(cell, 1);
        Drawable second = img.getDrawable();
        // When the outstanding loads finish, they must not replace the drawable now shown for
        // position 1.
        thumbsDone();
        assertSame(second, img.getDrawable());
    }

    @Test
    public void adBannerIsLoadedOnceAndFollowsTheScreen() throws Exception {
        // The controller is built before startMain but set up after it, so the ad checked below
        // belongs to this controller's activity.
        ActivityController<MainActivity> controller = org.robolectric.Robolectric.buildActivity(MainActivity.class);
        startMain();
        controller.setup();
        FrameLayout container = controller.get().findViewById(R.id.adView);
        AdView ad = (AdView) container.getChildAt(0);
        // An ad request was made when the screen was set up.
        assertNotNull(ad.getLastRequest());
        // The ad view pauses and resumes together with the activity.
        controller.pause();
        assertTrue(ad.isPaused());
        controller.resume();
        assertFalse(ad.isPaused());
        // Resuming keeps the same single ad view rather than adding another one.
        assertEquals(1, container.getChildCount());
        assertSame(ad, container.getChildAt(0));
    }
}
