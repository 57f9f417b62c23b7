/*
 * Counts tasbeeh repetitions for the entry whose id arrives as the Tasbeeh_Id extra. Each fling
 * adds one, plays a tick unless muted and restarts the bead animation; on every 11th count with
 * the checkbox on, it also shows a toast and may vibrate. A Chronometer-backed timer measures the
 * session. Pausing, by the button or by leaving the screen, shows a dialog whose play image
 * resumes the session. The static fields outlive any one instance, and isBackFromPause decides in
 * onStart whether to reset everything or show the pause dialog. When the activity is destroyed
 * after the timer has started, the count and elapsed time are passed to the database adapter for
 * the id.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.constants.ApplicationConstants;
import com.lanvenor.timer.Timer;

public class TasabeehActivity extends Activity implements
		GestureDetector.OnGestureListener {

	private static final int PAUSE_DIALOGE_ID = 0;
	private Vibrator vibrator;

	/**
	 * Static, so the count and flags are kept across instances of this activity; reintializeAll
	 * sets count and the timer flags back.
	 */
	private static int count = 0, tasbeehId;
	private static boolean isMute = false, isBackFromPause = false,
			isTimerStarted = false;

	/**
	 * Elapsed-time text that onDestroy saves; pauseTimer refreshes it from the timer.
	 */
	private String endTimeString;
	/**
	 * isPlayerDone gates the tick sound, so a new play starts only after the previous one
	 * completes.
	 */
	private boolean isShahedShown = false, isPaused = false,
			isPlayerDone = true;
	private MediaPlayer mPlayer;
	private Timer timer;
	private GestureDetector gestureScanner;
	private AlertDialog pauseDialog;
	AnimationDrawable msbhaAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tasabeeh);

		Chronometer chrono = (Chronometer) findViewById(R.id.chronometer_tasbeeh);
		Utils.setTypeFace(chrono);
		timer = new Timer(chrono);

		isShahedShown = false;
		isTimerStarted = false;
		isPaused = true;
		isBackFromPause = false;
		endTimeString = getResources().getString(R.string.zero_time);
		// The extra must be a decimal integer string, or parseInt throws.
		tasbeehId = Integer.parseInt(getIntent().getStringExtra("Tasbeeh_Id"));
		// intialize the Gestures components
		gestureScanner = new GestureDetector(this);
		Azkar_DB_Adapter.Init(this);
		Azkar_DB_Adapter.open();

		initializeTvTsabeehName();

		initializeTasbeehCountAndTime();

		initializePauseButton();

		initilizeCheckBox();

		initilalizeMuteButton();

		initializeMasbahaAnimation();

		if (isBackFromPause) {
			pauseCurrentActivity();
		}

	}

	/**
	 * Full reset, used by onStart when not returning from a pause. It zeroes the count and flags,
	 * creates the tick player, rebuilds the views and restarts the timer from zero through
	 * enableAll, because isBackFromPause is now false.
	 */
	private void reintializeAll() {

		count = 0;
		isShahedShown = false;
		isTimerStarted = false;
		isPaused = false;

		isBackFromPause = false;
		endTimeString = "00:00:00";

		// The completion listener sets isPlayerDone back to true, so playSound can start the next
		// tick.
		mPlayer = MediaPlayer.create(TasabeehActivity.this, R.raw.tick);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				isPlayerDone = true;
			}
		});

		initializeTvTsabeehName();

		initializeTasbeehCountAndTime();

		initializeMasbahaAnimation();

		initilizeCheckBox();

		initilalizeMuteButton();

		initializePauseButton();
		Azkar_DB_Adapter.Init(this);

		if (pauseDialog != null)
			pauseDialog.dismiss();

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		enableAll();
	}

	private void initializeMasbahaAnimation() {

		ImageView movieImg = (ImageView) findViewById(R.id.imgvMasbaha);
		movieImg.setBackgroundResource(R.anim.move_m);
		msbhaAnimation = (AnimationDrawable) movieImg.getBackground();
		msbhaAnimation.start();
	}

	private void initilalizeMuteButton() {
		final Button bt = (Button) findViewById(R.id.btnIsMutable);
		final SharedPreferences pref = getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE);
		// Sound 0, or a missing key, means muted; the splash screen writes 1 on first run.
		isMute = (pref.getInt("Sound", 0) == 0);

		if (!isMute)
			bt.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sound));
		else
			bt.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.mute));

		// The editor is made once for this listener and reused on every click. Each click flips
		// isMute, swaps the icon and commits Sound 1 or 0.
		bt.setOnClickListener(new View.OnClickListener() {
			SharedPreferences.Editor edit;
			{
				edit = pref.edit();
			}

			@Override
			public void onClick(View arg0) {
				if (isMute) {
					bt.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.sound));
					isMute = false;
					edit.putInt("Sound", 1);
					edit.commit();
				} else {
					bt.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.mute));
					isMute = true;
					edit.putInt("Sound", 0);
					edit.commit();
				}
			}
		});
	}

	private void initilizeCheckBox() {

		CheckBox ck = (CheckBox) findViewById(R.id.ckShahed);
		Utils.setText(ck, getResources().getString(R.string.show_shahed));
		ck.setChecked(false);

		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isShahedShown = true;
				} else {
					isShahedShown = false;
				}
			}
		});

	}

	private void processShahed() {

		// Fires on nonzero multiples of 11 while the checkbox is on: count 22 shows the toast,
		// while 23 does not.
		if (count != 0 && count % 11 == 0 && isShahedShown) {

			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.shahed_toast,
					(ViewGroup) findViewById(R.id.toast_layout_root));

			final Toast shahedTost = new Toast(getApplicationContext());
			shahedTost.setGravity(Gravity.BOTTOM, 0, 50);
			shahedTost.setDuration(Toast.LENGTH_SHORT);
			shahedTost.setView(layout);
			shahedTost.show();
			vibrateDevice();
		}

	}

	/**
	 * Vibrates for 500 ms only when the Vibration preference is 1; a missing key reads 0, so the
	 * device stays still.
	 */
	private void vibrateDevice() {
		boolean isVibrationEnabled = (getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE)
				.getInt("Vibration", 0) == 1);

		if (isVibrationEnabled) {
			vibrator.vibrate(500);
		}

	}

	private void startTimer() {
		isTimerStarted = true;
		timer.start();
	}

	/**
	 * Stores the timer's text so onDestroy can save the time reached.
	 */
	private void pauseTimer() {
		timer.stop();
		endTimeString = timer.getSeconds();
	}

	private void resumeTimer() {
		timer.start();
	}

	private void initializePauseButton() {

		final Button bt = (Button) findViewById(R.id.btPause);
		bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause));

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While running, this shows the pause dialog and stops the timer. While paused, it
				// resumes or restarts the timer through enableAll and restores the pause icon.
				if (!isPaused) {

					isPaused = true;

					pauseCurrentActivity();
				} else {

					enableAll();

					bt.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pause));
					isPaused = false;

				}
			}
		});
	}

	/**
	 * Called from the pause button, onPause and onStart; it both shows the dialog and stops the
	 * timer.
	 */
	private void pauseCurrentActivity() {
		showDialog(PAUSE_DIALOGE_ID);
		if (timer != null) {
			pauseTimer();
		}
		isPaused = true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layoutView;
		Dialog dialog;

		switch (id) {
		// Built anew after each removeDialog. Its play image clears the pause and sets
		// isBackFromPause, so enableAll resumes rather than resets; it then dismisses and removes
		// the dialog, so the next show rebuilds it.
		case PAUSE_DIALOGE_ID:
			layoutView = layoutInflater.inflate(R.layout.pause_dialog,
					(ViewGroup) findViewById(R.id.pauseRoot));
			ImageView img = (ImageView) layoutView.findViewById(R.id.imgPlay);
			AlertDialog.Builder builder = new AlertDialog.Builder(TasabeehActivity.this);
			builder.setView(layoutView);
			builder.setTitle("");

			this.pauseDialog = builder.create();
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					isPaused = false;
					isBackFromPause = true;
					TasabeehActivity.this.pauseDialog.dismiss();
					TasabeehActivity.this.removeDialog(PAUSE_DIALOGE_ID);
					enableAll();
				}
			});

			// Cancelling the dialog, such as with back, leaves the activity instead of resuming
			// the count.
			this.pauseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					onBackPressed();
				}
			});
			this.pauseDialog.setCanceledOnTouchOutside(false);
			dialog = this.pauseDialog;

			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Resumes the timer only when returning from a pause after it has started. Otherwise it resets
	 * the timer to zero and starts it, which also sets isTimerStarted.
	 */
	private void enableAll() {
		if ((isBackFromPause && isTimerStarted)) {
			resumeTimer();
		} else {
			timer.reset();
			startTimer();
		}

	}

	private void initializeTvTsabeehName() {
		TextView tv = (TextView) findViewById(R.id.tvTsbeehName);
		Utils.setText(tv, getTasbeehName(tasbeehId));
	}

	private void initializeTasbeehCountAndTime() {
		TextView tv = (TextView) findViewById(R.id.tvCounter);
		Utils.setTypeFace(tv);
		tv.setText(String.valueOf(count));
	}

	/**
	 * Reads CAT_NAME from the first row for the id, returns an empty string when there is no row,
	 * and closes the cursor.
	 */
	private String getTasbeehName(int id) {
		String name = "";

		Cursor c = Azkar_DB_Adapter.select_tasbeehName_Categories(id);
		if (c.moveToFirst()) {
			name = c.getString(c.getColumnIndex("CAT_NAME"));
		}
		c.close();
		return name;
	}

	/**
	 * Skips the tick while the previous one is still playing, so fast flings can give fewer sounds
	 * than counts.
	 */
	private void playSound() {
		if (isPlayerDone) {
			mPlayer.start();
			isPlayerDone = false;

		}
	}

	private void updateTvTasbeehCount() {

		TextView tv = (TextView) findViewById(R.id.tvCounter);
		tv.setText(String.valueOf(count));
	}

	/**
	 * Marks the return as one from a pause, so the next onStart shows the dialog instead of
	 * resetting the count.
	 */
	@Override
	protected void onPause() {
		pauseCurrentActivity();
		isBackFromPause = true;
		super.onPause();
	}

	/**
	 * Saves only if the timer has started. It stops the timer, takes its text, and writes count,
	 * time and id through the database adapter, opening and closing it around the call. The tick
	 * player is released afterwards.
	 */
	@Override
	protected void onDestroy() {
		if (isTimerStarted) {
			if (endTimeString == null | endTimeString.equals("")) {
				endTimeString = "00:00:00";
			}
			pauseTimer();

			Azkar_DB_Adapter.open();
			Azkar_DB_Adapter.increment_Categories_Count_Time(
					String.valueOf(count), endTimeString,
					String.valueOf(tasbeehId));
			Azkar_DB_Adapter.close();
		}
		mPlayer.release();
		super.onDestroy();
	}

	/**
	 * Dismisses and removes the dialog, so a later showDialog builds a fresh one through
	 * onCreateDialog.
	 */
	@Override
	protected void onStop() {
		if (pauseDialog != null) {
			pauseDialog.dismiss();
			this.removeDialog(PAUSE_DIALOGE_ID);
		}

		super.onStop();
	}

	public static int getTasbeehId() {
		return tasbeehId;
	}

	public static void setTasbeehId(int tasbeehId) {
		TasabeehActivity.tasbeehId = tasbeehId;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Chooses between a full reset and the pause dialog, based on isBackFromPause as set by
	 * onPause or the dialog's play image.
	 */
	@Override
	protected void onStart() {
		if (!isBackFromPause)
			reintializeAll();
		else
			pauseCurrentActivity();

		super.onStart();
	}

	/** Called when a touch event is dispatched to a view. */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Every touch goes to the gesture detector, and only onFling acts on it.
		return gestureScanner.onTouchEvent(me);
	}

	/* Implementation of the OnGestureListener */

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * Each fling counts one, whatever its direction or speed. The count rises, the tick plays
	 * unless muted and the 11-count check runs. The bead animation is stopped and recreated from
	 * the background resource, so it starts again from its first frame.
	 */
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		count++;

		if (!isMute)
			playSound();

		processShahed();
		if ((msbhaAnimation != null)) {
			if (msbhaAnimation.isRunning()) {
				msbhaAnimation.stop();
			}
		}
		ImageView movieImg = (ImageView) findViewById(R.id.imgvMasbaha);
		movieImg.setBackgroundResource(R.anim.move_m);
		msbhaAnimation = (AnimationDrawable) movieImg.getBackground();
		msbhaAnimation.start();
		updateTvTasbeehCount();
		return false;

	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

}
