/*
 * Lists the device's ringtones in a dialog and plays each one as soon as its row is tapped,
 * highlighting that row. Every show builds a new RingtoneManager and cursor, and onStop stops
 * playback and closes that cursor. The inner adapter reads the same cursor and the outer
 * selectedPosition. The click handler and getView therefore share one cursor position, so each
 * repositions the cursor before reading from it.
 */
package com.evneno.android.pkandroidlibrary.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evneno.android.pkandroidlibrary.R;
import com.evneno.android.pkandroidlibrary.utils.PKLogUtil;

public class PKDeviceRingtoneDialog extends AlertDialog {

	/**
	 * Row to draw as activated; it stays -1 until a row is tapped, so no row is highlighted at
	 * first.
	 */
	int selectedPosition = -1;
	private RingtoneManager mRingtone;
	private Cursor mCursor;
	private ListView mListView;
	private PKDeviceRingtoneDialogAdapter mListViewAdapter;

	public PKDeviceRingtoneDialog(Context context) {
		super(context);
	}

	public PKDeviceRingtoneDialog(Context context, String text) {
		super(context);
	}

	@Override
	public void show() {
		super.show();
		// The custom layout is set after super.show() and replaces the alert's own content;
		// initial() must come after it because it looks up views from that layout.
		setContentView(R.layout.dialog_device_ringtone);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		initial();
	}

	/**
	 * Dismissing stops the ringtone that a tap started and closes this show's cursor; the next
	 * show opens a new one.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mRingtone.stopPreviousRingtone();
		mCursor.close();
	}

	private void initial() {
		mRingtone = new RingtoneManager(getContext());
		mCursor = mRingtone.getCursor();

		mListView = findViewById(R.id.ringtone_list);
		mListViewAdapter = new PKDeviceRingtoneDialogAdapter(getContext(), mCursor);
		mListView.setAdapter(mListViewAdapter);
		mListView.setSelected(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				selectedPosition = position;
				mListView.setSelection(position);
				// Redraws every row so that only the newly tapped position is activated.
				mListViewAdapter.notifyDataSetChanged();
				
				// move cursor
				mCursor.moveToPosition(selectedPosition);
				int i = mCursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
				// play the selected ringtone; getRingtone takes the cursor position, not the id
				mRingtone.getRingtone(selectedPosition).play();
				PKLogUtil.i("uri:"+i);
			}
		});
	}

	/*-------------------------------------------------
	 * Adapter
	 *-------------------------------------------------*/
	class PKDeviceRingtoneDialogAdapter extends BaseAdapter {

		private final Context mContext;
		Cursor mCursor;
		LayoutInflater inflater;

		public PKDeviceRingtoneDialogAdapter(Context c, Cursor cursor) {
			mContext = c;
			mCursor = cursor;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mCursor.getCount();
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the cursor positions themselves.
			return position;
		}

		@Override
		public Object getItem(int position) {
			mCursor.moveToPosition(position);
			return mCursor.getString(RingtoneManager.URI_COLUMN_INDEX);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflated = inflater.inflate(R.layout.ringtone_row, parent, false);

			TextView v = inflated.findViewById(R.id.ringtone_name);
			mCursor.moveToPosition(position);
			v.setText(mCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));

			if (position == selectedPosition) {
				inflated.setActivated(true);
				inflated.setActivated(true);
			} else {
				inflated.setSelected(false);
				inflated.setActivated(false);
			}
			return inflated;
		}
	}// END ADAPTER
}
