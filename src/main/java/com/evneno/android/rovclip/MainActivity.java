/*
 * Builds the home screen: a horizontal banner slideshow, collapsible category groups whose rows
 * start preset searches, a free-text search dialog, a favorites button and a banner ad. Each
 * search path fills a query object, stores it in PKFactory.LAST_SEARCH and runs search(). The
 * search listener writes the title, query and VideoResult into PKFactory statics and then posts
 * message 0 to handler. The handler dismisses the progress dialog and either opens
 * SearchResultActivity, which reads those statics, or shows an error dialog that closes this
 * activity. The favorites button skips the network and posts message 0 directly with the stored
 * favorite videos.
 */
package com.evneno.android.rovclip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.evneno.android.pkandroidlibrary.ad.ADManager;
import com.evneno.android.pkandroidlibrary.dialog.PKInfoDialog;
import com.evneno.android.pkandroidlibrary.dialog.PKInfoDialogEventListener;
import com.evneno.android.pkandroidlibrary.utils.PKAndroidUtil;
import com.evneno.android.pkandroidlibrary.view.PKAutoResizeTextView;
import com.evneno.android.rovclip.adapter.SlideShowAdapter;
import com.evneno.android.rovclip.beans.Category;
import com.evneno.android.rovclip.beans.VideoResult;
import com.evneno.android.rovclip.controller.CaptchaDialog;
import com.evneno.android.rovclip.controller.FavoriteManager;
import com.evneno.android.rovclip.controller.MyLinearLayoutForSmoothScroll;
import com.evneno.android.rovclip.controller.PKFactory;
import com.evneno.android.rovclip.controller.ProgressDialog;
import com.evneno.android.rovclip.controller.Search;
import com.evneno.android.rovclip.controller.SearchDialog;

public class MainActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private LinearLayout mLinearList;
    private ProgressDialog mProgressSearch;
    private RecyclerView mSlideShow;
    public SlideShowAdapter mSlideShowAdapter;
    private ScrollView mScrollView;
    private ImageView mFavorite, mSearchBt;
    private AdView mAdView;
    /**
     * When the adapter reports a start position, smooth-scrolls the slideshow to the last index it
     * passes; the end callback does nothing. The cast relies on the layout manager set in
     * initial() being MyLinearLayoutForSmoothScroll.
     */
    final SlideShowAdapter.PositionEventListener mPositionListener = new SlideShowAdapter.PositionEventListener() {
        @Override
        public void onStartPosition(int first, int last) {
            ((MyLinearLayoutForSmoothScroll) mSlideShow.getLayoutManager()).smoothScrollToPosition(mSlideShow, null, last);
        }

        @Override
        public void onEndPosition(int first, int last) {

        }
    };
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity, the
     * main thread, and search callbacks and clicks can post here. Message 0 opens the result
     * screen; message 1 carries an error text in obj.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before both message kinds; the check is needed because the favorites path posts
            // message 0 without ever showing the dialog.
            if (mProgressSearch.isShowing()) {
                mProgressSearch.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // SearchResultActivity reads PKFactory.SEARCH_RESULT and SEARCH_QUERY_TITLE in
                    // its own setup, so both must be set before this message is sent.
                    startActivity(new Intent(MainActivity.this, SearchResultActivity.class));
                    break;
                case 1:
                    // Confirming the dialog finishes this whole activity, not just the dialog.
                    PKInfoDialog dialog = new PKInfoDialog(MainActivity.this, new PKInfoDialogEventListener() {
                        @Override
                        public void onConfirm() {
                            MainActivity.this.finish();
                        }
                    });
                    dialog.setText(msg.obj.toString());
                    dialog.setBt_yes_name(getString(R.string.app_ok));
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initial();
    }

    /**
     * Wires all views once from onCreate. The progress dialog must exist before any row or search
     * click, because clicks show it and the handler dismisses it.
     */
    private void initial() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mSlideShow = findViewById(R.id.main_rv_slideshow);
        mSlideShow.setLayoutManager(new MyLinearLayoutForSmoothScroll(MainActivity.this, RecyclerView.HORIZONTAL, false));
        mSlideShow.setHasFixedSize(true);
        mSlideShowAdapter = new SlideShowAdapter(PKFactory.BANNER);
        mSlideShowAdapter.setmPositionEventListener(mPositionListener);
        mSlideShow.setAdapter(mSlideShowAdapter);

        mLinearList = findViewById(R.id.main_ll_groupview);
        LayoutInflater inflater = LayoutInflater.from(this);
        mProgressSearch = new ProgressDialog(MainActivity.this);
        mProgressSearch.setText(getString(R.string.searching));
        mScrollView = findViewById(R.id.main_scroll);
        // One collapsible header per category in PKFactory.CONFIG, each holding one clickable row
        // per sub-search.
        for (final Category.Data data : PKFactory.CONFIG.getItems()) {
            final LinearLayout header = (LinearLayout) inflater.inflate(R.layout.activity_main_search_header_row, null);
            final RelativeLayout rl_header_area = header.findViewById(R.id.rl_header_area);
            final LinearLayout ll_child = header.findViewById(R.id.ll_child);
            final ImageView collapseIcon = header.findViewById(R.id.collapse);
            PKAutoResizeTextView autoHeadTitle = header.findViewById(R.id.tv_head_title);
            autoHeadTitle.setText(data.getMain());
            for (final Category.Data.Search s : data.getSub()) {
                LinearLayout child = (LinearLayout) inflater.inflate(R.layout.activity_main_search_child_row, null);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProgressSearch.show();
                        // Build a separate query so the prefix is not added again on each click
                        Category.Data.Search query = new Category.Data.Search();
                        query.setTitle(s.getTitle());
                        // Joins category prefix and sub-search with a single space, e.g. prefix
                        // "A" and search "B" give "A B"; the title stays the plain sub-search
                        // title for the result screen.
                        query.setSearch(data.getPre() + " " + s.getSearch());
                        // Stored so SearchResultActivity can repeat the same query when loading
                        // more results.
                        PKFactory.LAST_SEARCH = query;
                        search(query);
                    }
                });
                String title = s.getTitle();

                SpannableString content = new SpannableString(title);
                content.setSpan(new UnderlineSpan(), 0, title.length(), 0);
                TextView autoTextView = child.findViewById(R.id.tv_child);
                autoTextView.setText(content);
                ImageView heroIcon = child.findViewById(R.id.iv1);
                // Icon name comes from the third space-separated word of the title, with
                // apostrophes and whitespace removed and lowercased, e.g. "Top Plays O'Neil" gives
                // "hero_oneil"; titles therefore need at least three words.
                heroIcon.setImageResource(PKAndroidUtil.getMipmapByString(MainActivity.this, "hero_" + s.getTitle().split(" ")[2].replaceAll("['\\s]", "").toLowerCase()));
                ll_child.addView(child);
            }
            // Groups start collapsed.
            ll_child.setVisibility(View.GONE);
            rl_header_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the group; both states use the same arrow image, rotated 180 degrees
                    // when expanded and 0 when collapsed.
                    if (ll_child.getVisibility() == View.GONE) {
                        ll_child.setVisibility(View.VISIBLE);
                        rl_header_area.requestLayout();
                        rl_header_area.requestFocus();

                        collapseIcon.setImageResource(R.mipmap.arrow_down);
                        collapseIcon.setRotation(180);
                        // Asks the scroll view to measure again now that the group's height has
                        // grown.
                        mScrollView.requestLayout();
                    } else {
                        ll_child.setVisibility(View.GONE);
                        collapseIcon.setImageResource(R.mipmap.arrow_down);
                        collapseIcon.setRotation(0);
                    }
                }
            });
            mLinearList.addView(header);

        }
        // Runs after the loop, when every header and child row is already inside mLinearList.
        PKFactory.PKFONT.controlFont(mLinearList);
        PKFactory.PKFONT.controlFont(mToolbar);
        mSearchBt = findViewById(R.id.main_search);
        mSearchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchDialog dialog = new SearchDialog(MainActivity.this);
                dialog.setSearchListener(new SearchDialog.SearchListener() {
                    @Override
                    public void onSearch(String query) {
                        mProgressSearch.show();
                        Category.Data.Search search = new Category.Data.Search();
                        search.setTitle(query);
                        // Typed text gets a fixed prefix and a space before searching, while the
                        // text alone becomes the title shown on the result screen.
                        search.setSearch("ROV " + query);
                        PKFactory.LAST_SEARCH = search;
                        search(search);
                    }
                });
                dialog.show();
            }
        });
        mFavorite = findViewById(R.id.main_favorite);
        mFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favorites mode: query and title are a fixed label, and RESULT_IS_SEARCH false
                // tells SearchResultActivity to show no load-more item and to reload favorites on
                // each resume.
                PKFactory.SEARCH_QUERY = "ชื่นชอบ";
                PKFactory.SEARCH_QUERY_TITLE = "ชื่นชอบ";
                PKFactory.SEARCH_RESULT = FavoriteManager.getInstance().getFavoriteVideo();
                PKFactory.RESULT_IS_SEARCH = false;
                // No network call, so results are ready at once and the progress dialog is never
                // shown on this path.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Starts a search from offset 0 for a fresh result set. The title is written before the
     * request; the echoed query, the result and the search flag are written only on success, then
     * message 0 opens the result screen. A timeout becomes message 1 with the connection error
     * text, and a captcha challenge is shown in a CaptchaDialog with the given WebView.
     */
    private void search(final Category.Data.Search search) {
        // runOnUiThread runs the body at once when already on the main thread, as it is from the
        // click listeners.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Search searcher = new Search(MainActivity.this);
                PKFactory.SEARCH_QUERY_TITLE = search.getTitle();
                searcher.search(search.getSearch(), 0, new Search.SearchListener() {
                    @Override
                    public void onSearchFinish(String query, VideoResult mVideoResult) {
                        PKFactory.SEARCH_QUERY = query;
                        PKFactory.SEARCH_RESULT = mVideoResult;
                        PKFactory.RESULT_IS_SEARCH = true;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onSearchTimeout() {
                        Message msg = new Message();
                        msg.obj = getString(R.string.connection_error);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onCaptcha(WebView webView) {
                        final CaptchaDialog dialog = new CaptchaDialog(MainActivity.this);
                        dialog.show();
                        dialog.loadWeb(webView, MainActivity.this);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads the ad; later resumes only resume the existing AdView, and the
        // early return keeps a second one from being loaded.
        if (mAdView != null) {
            mAdView.resume();
            return;
        }

        loadAD();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad before super tears the activity down.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    private void loadAD() {
        // Keeps the returned AdView so the lifecycle methods can pause, resume and destroy it.
        mAdView = ADManager.loadSmartBannerAD(MainActivity.this, findViewById(R.id.adView), getString(R.string.banner_ad_unit_id));
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.app_press_twice_exit), Toast.LENGTH_SHORT).show();

        // Posted on the main thread, this clears the flag after 2000 ms, so two presses must fall
        // within that window to exit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
