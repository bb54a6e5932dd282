/*
 * Robolectric tests that show each library dialog on an Activity, press its buttons or touch its
 * views as a user would, and check both the views and what the listeners delivered into got.
 * Button presses go through click, which drains the main looper so that dismissals and callbacks
 * have run before the asserts. The Media provider answers the ringtone dialog's media queries.
 */
package com.evneno.android.pkandroidlibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.evneno.android.pkandroidlibrary.dialog.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Each listener callback appends its value here, so the order and count of deliveries can be
	 * compared as one list.
	 */
	final List<Object> got = new ArrayList<>();

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Date listeners hand over an Object; this casts it and wraps it in a Calendar so single
	 * fields can be read.
	 */
	static Calendar cal(Object date) {
		Calendar c = Calendar.getInstance();
		c.setTime((Date) date);
		return c;
	}

	@Test
	public void infoButtonDismissesAndConfirms() {
		// The lambda is the onConfirm callback; text and label are set before show because
		// onCreate reads them only once.
		PKInfoDialog d = new PKInfoDialog(act, () -> got.add("ok"));
		d.setText("No network");
		d.setBt_yes_name("Close");
		d.show();
		assertEquals("No network", text(d, R.id.txt_dia));
		assertEquals("Close", text(d, R.id.btn_yes));
		click(d, R.id.btn_yes);
		assertEquals(Arrays.asList("ok"), got);
		assertFalse(d.isShowing());
	}

	@Test
	public void confirmGivesTrueThenFalseWithDefaultLabels() {
		PKConfirmDialog d = new PKConfirmDialog(act, got::add);
		d.setText("Delete?");
		d.show();
		assertEquals("Delete?", text(d, R.id.txt_dia));
		// No labels were set, so these are the dialog's own defaults.
		assertEquals("Yes", text(d, R.id.btn_yes));
		assertEquals("Cancel", text(d, R.id.btn_no));
		click(d, R.id.btn_yes);
		assertFalse(d.isShowing());
		d.show();
		click(d, R.id.btn_no);
		assertEquals(Arrays.asList(true, false), got);
	}

	@Test
	public void progressShowsText() {
		PKProgressDialog d = new PKProgressDialog(act, "Loading");
		d.show();
		assertEquals("Loading", text(d, R.id.prog_text));
	}

	@Test
	public void dateTimeStepsDateTimeThenDate() {
		// Month 2 is March, since Calendar months count from 0; the start is 14:07:30.
		PKDateTimeDialog d = new PKDateTimeDialog(act, new GregorianCalendar(2024, 2, 5, 14, 7, 30).getTime());
		d.setOnChoose(got::add);
		d.show();
		View dp = d.findViewById(R.id.datePicker1);
		TimePicker tp = d.findViewById(R.id.timePicker1);
		assertEquals(View.GONE, tp.getVisibility());
		assertEquals("Time >", text(d, R.id.bt_ok));
		click(d, R.id.bt_ok);
		assertEquals(View.VISIBLE, tp.getVisibility());
		assertEquals(View.GONE, dp.getVisibility());
		assertEquals("< Date", text(d, R.id.bt_cancel));
		click(d, R.id.bt_cancel); // back to the date step
		assertEquals(View.VISIBLE, dp.getVisibility());
		assertEquals("Time >", text(d, R.id.bt_ok));
		// Cancel on the date step closes the dialog and delivers nothing, which is why the chosen
		// date later sits at index 0.
		click(d, R.id.bt_cancel); // closes from the date step
		assertFalse(d.isShowing());
		d.show();
		click(d, R.id.bt_ok);
		tp.setHour(9);
		click(d, R.id.bt_ok);
		// Only the hour changed, from 14 to 9; minute 7 is kept and the 30 seconds of the start
		// are dropped, giving 09:07:00.
		assertEquals(new GregorianCalendar(2024, 2, 5, 9, 7).getTime(), got.get(0));
		assertFalse(d.isShowing());
	}

	@Test
	public void timeGivesPickedTime() {
		PKTimeDialog d = new PKTimeDialog(act, new GregorianCalendar(2024, 2, 5, 14, 7).getTime());
		d.setOnChoose(got::add);
		d.show();
		assertEquals(14, ((TimePicker) d.findViewById(R.id.timePicker1)).getHour());
		((TimePicker) d.findViewById(R.id.timePicker1)).setMinute(45);
		click(d, R.id.bt_ok);
		// Hour 14 comes from the start date and minute 45 from the picker.
		Calendar c = cal(got.get(0));
		assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, c.get(Calendar.MINUTE));
		assertFalse(d.isShowing());
	}

	/** The device's media store: two external ringtones, no internal ones. */
	public static class Media extends ContentProvider {
		/**
		 * Builds a cursor with whatever columns the caller asks for; MatrixCursor rejects a row
		 * whose length differs from the column count, so the query must ask for exactly four
		 * columns, and the values fill them by position, 7 or 8 in the first.
		 */
		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			if (uri.toString().contains("external")) {
				c.addRow(new Object[] { 7, "Alpha", "Alpha", "alpha" });
				c.addRow(new Object[] { 8, "Beta", "Beta", "beta" });
			}
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void ringtoneListsAndPlaysTapped() {
		Robolectric.setupContentProvider(Media.class, "media");
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every data source reports 1000 ms, so any ringtone URI can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
		((AudioManager) act.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		PKDeviceRingtoneDialog d = new PKDeviceRingtoneDialog(act);
		d.show();
		ListView lv = d.findViewById(R.id.ringtone_list);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Beta", ((TextView) row.findViewById(R.id.ringtone_name)).getText().toString());
		// Position 1 is Beta, whose id 8 forms the URI checked below.
		lv.performItemClick(row, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// A freshly built row for position 1 is activated, so the selection is held by the adapter
		// and not only by the tapped view.
		assertTrue(lv.getAdapter().getView(1, null, lv).isActivated());
		ShadowMediaPlayer played = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource("content://media/external/audio/media/8"), played.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
	}

	@Test
	public void soundRecordGivesFileAfterHoldOnly() throws Exception {
		File out = new File(act.getCacheDir(), "rec.3gp");
		PKSoundRecordDialog d = new PKSoundRecordDialog(act, out);
		d.setOnRecorded(got::add);
		d.show();
		View mic = d.findViewById(R.id.record_mic);
		View icon = d.findViewById(R.id.sound_record_icon);
		assertNotEquals(View.VISIBLE, icon.getVisibility());
		// An up without a preceding down only shows a toast: the dialog stays open and nothing is
		// delivered.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("Please hold microphone", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertTrue(got.isEmpty());
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, icon.getVisibility());
		// Released 10 ms after the down, which the dialog accepts as a hold: the output file is
		// delivered and the dialog closes.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(Arrays.asList(out), got);
		assertFalse(d.isShowing());
		// The recorder field is private, so reflection reads it to check that it ends released.
		Field recorder = PKSoundRecordDialog.class.getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf((MediaRecorder) recorder.get(d)).getState());
	}
}
