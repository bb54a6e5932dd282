/*
 * Robolectric tests for the library's Android helpers. Each test builds views or calls a helper
 * against a live Activity, then reads the outcome back through Robolectric shadows, such as the
 * next started intent, the state of fake media players or the font recorded on a typeface.
 */
package com.evneno.android.pkandroidlibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.evneno.android.pkandroidlibrary.ad.ADManager;
import com.evneno.android.pkandroidlibrary.utils.PKAndroidUtil;
import com.evneno.android.pkandroidlibrary.utils.PKAudioUtil;
import com.evneno.android.pkandroidlibrary.view.*;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own Activity, already taken
	 * through setup() to the resumed state.
	 */
	final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void adManagerKeepsOneBannerAndLoadsInterstitial() {
		FrameLayout box = new FrameLayout(act);
		ADManager.loadSmartBannerAD(act, box, "unit");
		// Loading a second banner into the same container must replace the first rather than add
		// beside it, so one child remains and it is the second AdView.
		AdView second = ADManager.loadSmartBannerAD(act, box, "unit");
		assertEquals(1, box.getChildCount());
		assertSame(second, box.getChildAt(0));
		assertNotNull(ADManager.loadInterstitialBannerAD(act, "unit").getLastRequest());
	}

	@Test
	public void audioDurationAndMutedStream() throws Exception {
		File f = new File("/sdcard/a.mp3");
		// The same 4321 ms duration is registered under both a Uri source and a path source, so
		// either overload finds it however it hands the file to the player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(act, Uri.parse(f.getPath())), new ShadowMediaPlayer.MediaInfo(4321, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(4321, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
		assertEquals(4321, PKAudioUtil.getAudioDuration(act, f));
		assertEquals(4321, PKAudioUtil.getAudioDuration(act, Uri.parse(f.getPath())));
		// END is the state a player reaches after release, so each duration lookup has to release
		// the player it opened.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		assertEquals(-1, PKAudioUtil.getAudioDuration(act, new File("/sdcard/none.mp3")));
		AudioManager am = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
		// With the alarm stream at volume 0, playAudio is expected to return null instead of a
		// player; at volume 3 it returns one already playing.
		am.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
		assertNull(PKAudioUtil.playAudio(act, f, false));
		am.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
		assertTrue(PKAudioUtil.playAudio(act, f, false).isPlaying());
	}

	@Test
	public void mipmapByNameAndShareChooser() {
		assertEquals(act.getResources().getIdentifier("ic_launcher", "mipmap", act.getPackageName()),
				PKAndroidUtil.getMipmapByString(act, "ic_launcher"));
		assertNotEquals(0, PKAndroidUtil.getMipmapByString(act, "ic_launcher"));
		assertEquals(0, PKAndroidUtil.getMipmapByString(act, "no_such_icon"));
		PKAndroidUtil.shareTextIntent(act, "http://v/1", "Share video(x)");
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share video(x)", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("http://v/1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Reads the family name Robolectric records for a typeface; for asset fonts the checks below
	 * match its end against the asset path.
	 */
	static String font(TextView v) {
		return shadowOf(v.getTypeface()).getFontDescription().getFamilyName();
	}

	@Test
	public void fontControllerGivesBoldTextTheBoldFont() {
		LinearLayout root = new LinearLayout(act), inner = new LinearLayout(act);
		TextView plain = new TextView(act), bold = new TextView(act);
		Button button = new Button(act);
		bold.setTypeface(Typeface.DEFAULT_BOLD);
		root.addView(plain);
		root.addView(inner);
		inner.addView(bold);
		inner.addView(button);
		PKFontController fonts = new PKFontController(act, "font/tahoma.ttf", "font/tahomabd.ttf");
		fonts.controlFont(root);
		// On the second pass the bold view's typeface is the bold asset itself, which the
		// controller catches by identity, so it is not switched back to the normal font.
		fonts.controlFont(root); // twice changes nothing
		assertTrue(font(plain).endsWith("font/tahoma.ttf"));
		assertTrue(font(button).endsWith("font/tahoma.ttf"));
		assertTrue(font(bold).endsWith("font/tahomabd.ttf"));
	}

	@Test
	public void autoResizeShrinksLongTextToWidth() {
		PKAutoResizeTextView tv = new PKAutoResizeTextView(act,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "20px").build());
		tv.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
		tv.setText("short");
		// Measuring and laying out at 100 px wide fires onSizeChanged from 0 to 100, the first
		// point where fitText has a width to work with.
		int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
		tv.measure(spec, spec);
		tv.layout(0, 0, 100, 100);
		assertEquals(20f, tv.getTextSize(), 0);
		tv.setText(new String(new char[300]).replace('\0', 'w'));
		assertTrue(tv.getTextSize() < 20f);
		// Short text returns to the full 20 px because each fit starts again from the XML size,
		// not from the current one.
		tv.setText("short");
		assertEquals(20f, tv.getTextSize(), 0);
	}
}
