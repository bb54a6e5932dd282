/*
 * Shows a grid of videos from PKFactory.SEARCH_RESULT, titled by PKFactory.SEARCH_QUERY_TITLE,
 * both set before launch. In search mode (RESULT_IS_SEARCH true) the adapter's last item loads
 * more: it repeats PKFactory.LAST_SEARCH from the current count, appends new results to the shared
 * list and refreshes the grid through handler message 0. In favorites mode every item opens a
 * video, and each resume reloads favorites so changes made in ShowActivity show up. Tapping a
 * video stores it and its thumbnail in PKFactory for ShowActivity.
 */
package com.evneno.android.rovclip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.evneno.android.pkandroidlibrary.ad.ADManager;
import com.evneno.android.pkandroidlibrary.dialog.PKInfoDialog;
import com.evneno.android.pkandroidlibrary.dialog.PKInfoDialogEventListener;
import com.evneno.android.rovclip.adapter.SearchResultAdapter;
import com.evneno.android.rovclip.beans.Category;
import com.evneno.android.rovclip.beans.VideoResult;
import com.evneno.android.rovclip.controller.CaptchaDialog;
import com.evneno.android.rovclip.controller.FavoriteManager;
import com.evneno.android.rovclip.controller.PKFactory;
import com.evneno.android.rovclip.controller.ProgressDialog;
import com.evneno.android.rovclip.controller.Search;

public class SearchResultActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mTitle;
    private GridView mResultGridView;
    private ImageView back;
    private SearchResultAdapter mAdapter;
    private ProgressDialog mProgressSearch;
    private AdView mAdView;
    /**
     * Created on the main thread; message 0 refreshes the grid, message 1 shows the error text
     * from obj and finishes this screen on confirm.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mProgressSearch.isShowing()) {
                mProgressSearch.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // The shared list has already been extended in place by search(), so this only
                    // hands it to the adapter again.
                    mAdapter.updateData(PKFactory.SEARCH_RESULT);

                    break;
                case 1:
                    PKInfoDialog dialog = new PKInfoDialog(SearchResultActivity.this, new PKInfoDialogEventListener() {
                        @Override
                        public void onConfirm() {
                            SearchResultActivity.this.finish();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in pair played as this screen opens; onBackPressed plays the reverse pair.
        overridePendingTransition(R.anim.right2left_in, R.anim.right2leftt_out);
        setContentView(R.layout.activity_search_result);
        initial();
    }

    private void initial() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mTitle = findViewById(R.id.title);
        mTitle.setText(PKFactory.SEARCH_QUERY_TITLE);
        back = findViewById(R.id.search_result_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mResultGridView = findViewById(R.id.search_result_gv);
        // The adapter starts from the result list written just before launch.
        mAdapter = new SearchResultAdapter(this, PKFactory.SEARCH_RESULT);
        mResultGridView.setAdapter(mAdapter);
        mResultGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Worked example: search mode with 20 videos shows 21 items, so max_pos is 20;
                // positions 0 to 19 open a video and position 20 loads more. In favorites mode
                // max_pos equals the count and any tap opens a video.
                int max_pos = mAdapter.getCount();
                // Search results end with a "load more" item
                if (PKFactory.RESULT_IS_SEARCH) {
                    max_pos -= 1;
                }
                if (max_pos > position) {

                    // ShowActivity reads these two statics in its setup, so they must be set
                    // before starting it.
                    PKFactory.SHOW_RESULT = (VideoResult.Result) mAdapter.getItem(position);
                    PKFactory.SHOW_THUMB = mAdapter.getThumb(position);
                    startActivity(new Intent(SearchResultActivity.this, ShowActivity.class));
                } else {
                    loadMore();
                }
            }
        });
        mProgressSearch = new ProgressDialog(SearchResultActivity.this);
        mProgressSearch.setText(getString(R.string.searching));
        PKFactory.PKFONT.controlFont(mToolbar);
    }

    private void loadMore() {
        mProgressSearch.show();
        // Repeats the query saved by the home screen, so paging keeps the same prefix and text.
        search(PKFactory.LAST_SEARCH);

    }

    /**
     * Offset is count minus one, the number of videos shown when the last item is the load-more
     * entry, e.g. 21 items give offset 20. New videos are appended to the list held in PKFactory;
     * a null or empty reply shows a short notice instead. Either way message 0 then refreshes the
     * grid and dismisses the progress dialog.
     */
    private void search(final Category.Data.Search search) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Search searcher = new Search(SearchResultActivity.this);
                PKFactory.SEARCH_QUERY_TITLE = search.getTitle();
                searcher.search(search.getSearch(), mAdapter.getCount() - 1, new Search.SearchListener() {
                    @Override
                    public void onSearchFinish(String query, VideoResult mVideoResult) {

                        if (mVideoResult != null && mVideoResult.getVideoResult().size() > 0) {
                            PKFactory.SEARCH_RESULT.getVideoResult().addAll(mVideoResult.getVideoResult());
                        } else {
                            Toast.makeText(SearchResultActivity.this, "ไม่พบวิดีโอเพิ่มเติม", Toast.LENGTH_SHORT).show();
                        }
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
                        final CaptchaDialog dialog = new CaptchaDialog(SearchResultActivity.this);
                        dialog.show();
                        dialog.loadWeb(webView, SearchResultActivity.this);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favorites mode only: reloads the stored favorites each time the screen returns, so a
        // video removed in ShowActivity disappears from the grid.
        if (mAdapter != null && !PKFactory.RESULT_IS_SEARCH) {
            PKFactory.SEARCH_RESULT = FavoriteManager.getInstance().getFavoriteVideo();
            mAdapter.updateData(PKFactory.SEARCH_RESULT);
        }
        // The first resume loads the ad; later resumes only resume it.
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
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    private void loadAD() {
        mAdView = ADManager.loadSmartBannerAD(SearchResultActivity.this, findViewById(R.id.adView), getString(R.string.banner_ad_unit_id));
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with the reverse slide animation.
        finish();
        overridePendingTransition(R.anim.left2right_in, R.anim.left2right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item acts like back; super still runs afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
