/*
 * Runs the launch screen: it plays a frame animation, settles the storage permission, then
 * downloads server data and searches for the configured recommended query before opening
 * MainActivity. Every outcome reaches the UI through handler. Message 0 opens MainActivity once
 * PKFactory.BANNER holds the search result. Message 1 shows an error dialog whose confirm button
 * closes the screen. loadData() starts from checkExternalPermission() or from a granted permission
 * result, so no loading starts while the permission request is still pending.
 */
package com.evneno.android.rovclip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.evneno.android.pkandroidlibrary.dialog.PKInfoDialog;
import com.evneno.android.pkandroidlibrary.dialog.PKInfoDialogEventListener;
import com.evneno.android.pkandroidlibrary.utils.PKDialogUtil;
import com.evneno.android.rovclip.beans.VideoResult;
import com.evneno.android.rovclip.controller.CaptchaDialog;
import com.evneno.android.rovclip.controller.FavoriteManager;
import com.evneno.android.rovclip.controller.PKFactory;
import com.evneno.android.rovclip.controller.Search;
import com.evneno.android.rovclip.controller.ServerManager;

public class SplashActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions(); onRequestPermissionsResult() acts only on this
     * code.
     */
    static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is set leaves
     * the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Set by playAnim() before loading can send any message, and stopped by handler when moving on
     * to MainActivity.
     */
    AnimationDrawable ani;

    /**
     * Created while the activity is built, so it is bound to the main thread's looper and its
     * cases run on the UI thread whichever thread sent the message.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                // Success: MainActivity starts and this screen finishes, so going back from
                // MainActivity does not return here.
                case 0:
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    ani.stop();
                    finish();
                    break;
                // Failure: msg.obj must be non-null text, and both senders put the connection
                // error string there. The screen closes only when the user confirms.
                case 1:
                    PKInfoDialog dialog = new PKInfoDialog(SplashActivity.this, new PKInfoDialogEventListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                    dialog.setText(msg.obj.toString());
                    dialog.setBt_yes_name(getString(R.string.app_ok));
                    dialog.show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initial(), which looks up the animation image and the font
        // container by id.
        setContentView(R.layout.activity_splash);
        initial();
    }

    private void initial() {
        playAnim();
        checkExternalPermission();
        FavoriteManager.createInstance(this);
    }

    private void playAnim() {
        //anim
        ImageView img = findViewById(R.id.iv1);
        ani = (AnimationDrawable) img.getDrawable();
        ani.start();
    }

    /**
     * Called only once storage access is settled: below API 23, without mounted storage, or after
     * the permission is granted. PKFactory.init() must come before PKFONT is used.
     */
    private void loadData() {
        PKFactory.init(this);
        PKFactory.PKFONT.controlFont(findViewById(R.id.splash_rl_container));

        // The download result drives the rest: completion leads to the banner search, and an error
        // goes straight to the message-1 dialog.
        ServerManager.downloadData(this, new ServerManager.DownloadEventListener() {
            @Override
            public void onDownloadComplete() {
                // Moves the search and the reads of PKFactory.CONFIG onto the UI thread, whichever
                // thread invokes the listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the title and the query are set to the recommended value, so later
                        // screens start from it.
                        PKFactory.SEARCH_QUERY_TITLE = PKFactory.CONFIG.getRecommended();
                        PKFactory.SEARCH_QUERY = PKFactory.CONFIG.getRecommended();

                        Search search = new Search(SplashActivity.this);
                        search.search(PKFactory.SEARCH_QUERY, 0, new Search.SearchListener() {
                            @Override
                            public void onSearchFinish(String query, VideoResult videoResult) {
                                // The result is stored in PKFactory.BANNER before message 0 opens
                                // MainActivity, so it is already set when MainActivity starts.
                                PKFactory.BANNER = videoResult;
                                handler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onSearchTimeout() {
                                Message m = new Message();
                                m.obj = getString(R.string.connection_error);
                                m.what = 1;
                                handler.sendMessage(m);
                            }

                            @Override
                            public void onCaptcha(WebView wb) {
                                // show the captcha page to the user
                                CaptchaDialog captcha = new CaptchaDialog(SplashActivity.this);
                                captcha.show();
                                captcha.loadWeb(wb, SplashActivity.this);
                            }


                        });
                    }
                });
            }

            @Override
            public void onDownloadError(String errorMessage) {
                Message m = new Message();
                m.obj = getString(R.string.connection_error);
                m.what = 1;
                handler.sendMessage(m);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms shows the toast and a press at 1500 ms exits. A press at 2500
        // ms shows the toast again instead, because the delayed reset has already run.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, this.getString(R.string.app_press_twice_exit), Toast.LENGTH_SHORT).show();

        // This Handler is created on the UI thread, so the reset changes the flag on the same
        // thread that reads it in onBackPressed().
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    private void checkExternalPermission() {
        // Below API 23 the permission is granted at install, so loading starts at once; so it does
        // without mounted storage, where there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            loadData();
        }else{
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // When the permission is not yet granted, loading waits for
                // onRequestPermissionsResult(); nothing else starts loadData() on this path.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                    requestPermission(this);
                }else{
                    loadData();
                }

            }else{
                loadData();
            }
        }
    }

    /**
     * Takes a Context but casts it to Activity, so callers must pass an activity; the request code
     * ties the answer back to onRequestPermissionsResult().
     */
    private static void requestPermission(final Context context) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // An interrupted request can return an empty array, which the length check treats
                // as a denial rather than indexing past the end.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PKDialogUtil.toastShort(this, getString(R.string.app_permission_storage_success));
                    loadData();
                }else{
                    // On denial loadData() never runs; confirming the dialog closes the screen
                    // without any data loaded.
                    PKInfoDialog dialog = new PKInfoDialog(this, new PKInfoDialogEventListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                    dialog.setText(getString(R.string.app_permission_storage_fail));
                    dialog.setBt_yes_name(getString(R.string.app_ok));
                    dialog.show();
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                }
                break;
        }
    }
}
