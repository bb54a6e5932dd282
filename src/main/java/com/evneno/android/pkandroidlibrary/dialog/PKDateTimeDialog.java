/*
 * Lets the user pick a date and then a time in two steps inside one dialog, and returns the
 * combined Date to a PKSimpleEventListener. The constructor copies the start Date into a Calendar
 * that seeds both pickers, and the field state tracks the step. One click listener serves both
 * buttons and moves forward, goes back, finishes or dismisses according to state. onCreate reads
 * the button labels, so they must be set before the first show.
 */
package com.evneno.android.pkandroidlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.evneno.android.pkandroidlibrary.R;
import com.evneno.android.pkandroidlibrary.events.PKSimpleEventListener;

import java.util.Calendar;
import java.util.Date;

public class PKDateTimeDialog extends Dialog {
	private String title;
	private String btOK = "OK";
	private String btCancel = "Cancel";
	private String timeButton = "Time >";
	private String dateButton = "< Date";
	private PKSimpleEventListener onChoose;

	private Button ok;
	private Button cancel;

	private TimePicker tp;
	private DatePicker dp;
	private final Calendar mDate;
	/**
	 * Step marker: 1 while the date picker is the active page, 2 once OK has switched to the time
	 * picker.
	 */
	int state = 1;

	public PKDateTimeDialog(Context context, Date date) {
		super(context);
		mDate = Calendar.getInstance();
		mDate.setTime(date);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_datetime);

		initial();
	}

	private void initial() {
		tp = findViewById(R.id.timePicker1);

		// Hours run 0 to 23. From Build.VERSION_CODES.M on, the platform offers setHour/setMinute,
		// so the branch uses those there and the older setCurrentHour/setCurrentMinute below it.
		tp.setIs24HourView(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			tp.setHour(mDate.get(Calendar.HOUR_OF_DAY));
			tp.setMinute(mDate.get(Calendar.MINUTE));
		} else {
			tp.setCurrentHour(mDate.get(Calendar.HOUR_OF_DAY));
			tp.setCurrentMinute(mDate.get(Calendar.MINUTE));
		}

		dp = findViewById(R.id.datePicker1);
		dp.setCalendarViewShown(true);
		// Calendar.MONTH is zero-based, as DatePicker expects, so the month passes through
		// unchanged.
		dp.updateDate(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));

		ok = findViewById(R.id.bt_ok);
		cancel = findViewById(R.id.bt_cancel);
		// On the date step the OK button shows the forward label and the cancel button shows the
		// plain cancel label.
		ok.setText(getTimeButton());
		cancel.setText(getBtCancel());

		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK on step 1 hides the date picker, shows the time picker and relabels the
				// buttons; OK on step 2 reports the picked moment and dismisses. Cancel on step 2
				// returns to the date picker and step 1, while cancel on step 1 closes the dialog
				// without calling onChoose.
				if (v.getId() == R.id.bt_ok) {
					// do ok
					if (state == 1) {
						dp.setVisibility(View.GONE);
						tp.setVisibility(View.VISIBLE);
						ok.setText(getBtOK());
						cancel.setText(getDateButton());
						state = 2;
					} else {
						// ok pressed with date & time
						if (getOnChoose() != null)
							getOnChoose().onEvent(getDateFromDatePicker(dp, tp));
						dismiss();
					}
				} /* do cancel */else if (v.getId() == R.id.bt_cancel && state == 2) {
					dp.setVisibility(View.VISIBLE);
					tp.setVisibility(View.GONE);
					ok.setText(getBtOK());
					cancel.setText(getBtCancel());
					ok.setText(getTimeButton());
					state = 1;
				} else {
					// dismiss if cancel button
					dismiss();
				}
			}

		};

		ok.setOnClickListener(l);
		cancel.setOnClickListener(l);

	}

	/*-----------------------------------------------------------------------
	 * Utilities
	 *-----------------------------------------------------------------------*/

	public static Date getDateFromDatePicker(DatePicker datePicker, TimePicker timePicker) {
		// Combines the picker fields in a fresh default-time-zone Calendar with seconds and
		// milliseconds cleared; for example, a picked time of 14:05 yields the picked day at
		// 14:05:00.000. DatePicker months are zero-based like Calendar's, so no adjustment is
		// needed.
		int day = datePicker.getDayOfMonth();
		int month = datePicker.getMonth();
		int year = datePicker.getYear();
		int hour = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getHour() : timePicker.getCurrentHour();
		int min = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getMinute() : timePicker.getCurrentMinute();

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, hour, min, 0);
		calendar.set(Calendar.MILLISECOND, 0);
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

	public String getTimeButton() {
		return timeButton;
	}

	public void setTimeButton(String timeButton) {
		this.timeButton = timeButton;
	}

	public String getDateButton() {
		return dateButton;
	}

	public void setDateButton(String dateButton) {
		this.dateButton = dateButton;
	}
}
