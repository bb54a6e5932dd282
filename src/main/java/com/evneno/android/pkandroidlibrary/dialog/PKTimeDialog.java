/*
 * Shows a 24-hour time picker seeded from the constructor's Date. When OK is tapped, it passes the
 * picked hour and minute as a Date to a PKSimpleEventListener. Both buttons share one click
 * listener that always dismisses, and only OK builds and reports the value. Button labels are read
 * once in onCreate, so setBtOK and setBtCancel must be called before the first show.
 */
package com.evneno.android.pkandroidlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import com.evneno.android.pkandroidlibrary.R;
import com.evneno.android.pkandroidlibrary.events.PKSimpleEventListener;
import com.evneno.android.pkandroidlibrary.utils.PKLogUtil;

import java.util.Calendar;
import java.util.Date;

public class PKTimeDialog extends Dialog {
	private String title;
	private String btOK = "OK";
	private String btCancel = "Cancel";
	private PKSimpleEventListener onChoose;

	private Button ok;
	private Button cancel;

	private TimePicker tp;
	private final Calendar mDate;

	public PKTimeDialog(Context context, Date date) {
		super(context);
		mDate = Calendar.getInstance();
		mDate.setTime(date);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_time);

		initial();
	}

	private void initial() {
		tp = findViewById(R.id.timePicker1);
		tp.setIs24HourView(true);
		// From Build.VERSION_CODES.M on, the platform provides setHour/setMinute, so the branch
		// uses those there and setCurrentHour/setCurrentMinute otherwise.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			tp.setHour(mDate.get(Calendar.HOUR_OF_DAY));
			tp.setMinute(mDate.get(Calendar.MINUTE));
		} else {
			tp.setCurrentHour(mDate.get(Calendar.HOUR_OF_DAY));
			tp.setCurrentMinute(mDate.get(Calendar.MINUTE));
		}

		ok = findViewById(R.id.bt_ok);
		cancel = findViewById(R.id.bt_cancel);
		ok.setText(getBtOK());
		cancel.setText(getBtCancel());

		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel skips the callback but still reaches dismiss(), so onChoose fires only
				// for OK.
				if (v.getId() == R.id.bt_ok) {
					// do ok
					if (getOnChoose() != null)
						getOnChoose().onEvent(getDateFromDatePicker(tp));
				}
				dismiss();
			}

		};

		ok.setOnClickListener(l);
		cancel.setOnClickListener(l);

	}

	/*-----------------------------------------------------------------------
	 * Utilities
	 *-----------------------------------------------------------------------*/

	public static Date getDateFromDatePicker(TimePicker timePicker) {
		// Only the hour and minute carry the pick: year, month and day are set to 0, and seconds
		// and milliseconds are cleared. Picking 09:30 therefore gives a Date whose time of day is
		// 09:30:00.000 in the default time zone, while its date part carries nothing from the
		// picker.
		int hour = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getHour() : timePicker.getCurrentHour();
		int min = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getMinute() : timePicker.getCurrentMinute();
		Calendar calendar = Calendar.getInstance();
		calendar.set(0, 0, 0, hour, min, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		PKLogUtil.i("calendar:" + calendar.getTime());
		return calendar.getTime();
	}

	/*-----------------------------------------------------------------
	 * Getter/Setter
	 *----------------------------------------------------------------*/
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBtOK() {
		return btOK;
	}

	public void setBtOK(String btOK) {
		this.btOK = btOK;
	}

	public String getBtCancel() {
		return btCancel;
	}

	public void setBtCancel(String btCancel) {
		this.btCancel = btCancel;
	}

	public PKSimpleEventListener getOnChoose() {
		return onChoose;
	}

	public void setOnChoose(PKSimpleEventListener onChoose) {
		this.onChoose = onChoose;
	}
}
