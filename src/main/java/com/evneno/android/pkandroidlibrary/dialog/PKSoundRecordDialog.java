/*
 * Records microphone audio into the given file while the user holds a mic icon, and passes that
 * file to a PKSimpleEventListener when the finger lifts. Pressing builds and starts a
 * MediaRecorder and shows a pulsing indicator. Releasing hides the indicator, stops and releases
 * the recorder, reports the file and dismisses the dialog. A failure on press shows a storage
 * message; a failure on release shows a hold-the-microphone message and keeps the dialog open.
 */
package com.evneno.android.pkandroidlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evneno.android.pkandroidlibrary.R;
import com.evneno.android.pkandroidlibrary.events.PKSimpleEventListener;
import com.evneno.android.pkandroidlibrary.utils.PKDialogUtil;

import java.io.File;
import java.io.IOException;

public class PKSoundRecordDialog extends Dialog {
	private String title;
	private String btOK = "OK";
	private String btCancel = "Cancel";
	private final File mOutput;
	private PKSimpleEventListener onRecorded;

	private LinearLayout mSoundRecordIcon;
	private ImageView mMicIcon;

	private MediaRecorder mRecorder;

	public PKSoundRecordDialog(Context context, File output) {
		super(context);
		mOutput = output;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sound_record);
		initial();
	}

	private void initial() {
		mSoundRecordIcon = findViewById(R.id.sound_record_icon);
		mMicIcon = findViewById(R.id.record_mic);
		mMicIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true from the press keeps the rest of the gesture coming to this
				// listener, so the release is delivered; a failed press returns false and the
				// gesture is dropped.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						recording();
						mSoundRecordIcon.setVisibility(View.VISIBLE);
						playRecordAnimation();
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						// recording() assigns the recorder before any setup step can throw, so a
						// partly set-up recorder is released here.
						if (mRecorder != null)
							mRecorder.release();
						mSoundRecordIcon.setVisibility(View.INVISIBLE);
						PKDialogUtil.toastShort(getContext(), "Storage problem!!!");
					}

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					try {
						// stop recording
						mSoundRecordIcon.setVisibility(View.INVISIBLE);
						// stop() throws if the recorder never started or received no audio, as
						// with a very short tap; the catch then shows the hold message and the
						// dialog stays open.
						mRecorder.stop();
						mRecorder.release();
						if (getOnRecorded() != null)
							onRecorded.onEvent(mOutput);
						dismiss();
						return true;
					} catch (Exception e) {
						PKDialogUtil.toastShort(getContext(), "Please hold microphone");
					}
				}
				return false;
			}
		});
	}

	private void recording() throws IOException {
		// A new recorder is made for each press, and the setters run in the order MediaRecorder
		// requires: source, format, output file, encoder, then prepare() and start().
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(mOutput.getAbsolutePath());
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// Caps a recording at 20000 ms, that is, 20 seconds.
		mRecorder.setMaxDuration(20000);
		mRecorder.prepare();
		mRecorder.start();
	}

	private void playRecordAnimation() {
		// fade in
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);

		// fade out
		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(1000);
		fadeOut.setDuration(500);

		// Rep
		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The set is restarted only while the indicator is visible, so hiding it on
				// release or on failure ends the pulsing.
				if (mSoundRecordIcon.getVisibility() == View.VISIBLE)
					mSoundRecordIcon.startAnimation(animation);
			}

		});
		mSoundRecordIcon.startAnimation(animation);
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

	public PKSimpleEventListener getOnRecorded() {
		return onRecorded;
	}

	public void setOnRecorded(PKSimpleEventListener onRecorded) {
		this.onRecorded = onRecorded;
	}
}
