/*
 * Runs one category of prayers read from a database cursor and counts each repetition on a
 * progress bar. The bar's secondary value marks where the current prayer ends and its primary
 * value counts the repetitions done. Buttons and horizontal flings call loadNextPrayer and
 * loadPreviousPrayer, and a stack of saved bar states lets the back step restore the bar. One
 * MediaPlayer plays the clip named by the audio button's tag; with autoplay on, each clip's
 * completion advances the count. A timer runs while the activity is visible and stops for the
 * pause dialog or a phone call; finishing the last prayer stores the elapsed seconds for the
 * category.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.constants.ApplicationConstants;
import com.lanvenor.timer.Timer;
import com.facebook.android.Facebook;

import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

public class Prayers extends Activity
{

	DetectingTouchDirection swipeHandler;

	private Vibrator vibrator;
	/**
	 * One-based count of repetitions shown for the current prayer, displayed as "current/total";
	 * it starts at 1 because showing a prayer already counts its first repetition.
	 */
	private int currentRepetition;
	/**
	 * Total repetitions of the current prayer, read from PRA_REPETITION whenever the cursor moves
	 * forward.
	 */
	private int repetition;
	/**
	 * In autoplay mode onResume subtracts the pause time from the resume time and adds the gap to
	 * the timer, because the audio kept playing while the activity was hidden.
	 */
	Date applicationPauseDate;
	Date applicationResumeDate;
	/**
	 * Set whenever the timer is stopped for a pause; onResume shows the pause dialog once and
	 * clears the flag.
	 */
	private Boolean mustShowDialog;
	/**
	 * Gets one entry each time loadNextPrayer moves to a new prayer and loses one on each back
	 * step, so an empty stack means the first prayer is showing.
	 */
	private Stack<Progress> progressList;
	private TextView txvPrayerTitle;
	private Timer timer;
	private Chronometer chrone;
	private Facebook facebook;

	private ImageButton audioBtn;
	/**
	 * Static, so every instance of the activity shares it; initializeVariables and
	 * initiaizeAudioButton reset it to false on each creation.
	 */
	private static boolean isPlayingAudio;
	private boolean isAutoPlayEnabled;

	
	enum Sounds
	{
		PAGEFLIP, CUSROM_SOUND;
	}
	

	/**
	 * True while the page-flip or tick sound plays; while it is set, loadNextPrayer ignores input
	 * and playSound starts nothing.
	 */
	private boolean isPlaying;
	/**
	 * Holds the prayer clip; playAudio releases it and creates a new one for each playback.
	 */
	private MediaPlayer player;
	private MediaPlayer flipPagePlayer;
	private MediaPlayer CustomPlayer;


	private TextView txvPrayers;
	private TextView txvPrayersRepitition;

	private ProgressBar progress;

	private ImageButton goToNextPrayer;
	private SharedPreferences pref;
	private Cursor prayersCursor;
	private ImageButton imgbtnPrefer;
	private final int PAUSE_DIALOG = 1;
	private final int PREFER_DIALOG_ID = 2;
	private String progressDialogMessage;
	private Boolean isShown = false;
	private ProgressDialog prgDialog = null;
	private Boolean isFBAuthorized = false;

	private final Handler applicationHandler = new Handler();
	private Boolean wasPosted;
	private Boolean canVibrate;
	private Boolean canPlaySound;

	private ViewFlipper mFlipper;

	private String categoryId;

	Runnable dialogRunnable = new Runnable()
	{

		@Override
		public void run()
		{

			if (isShown)
			{
				prgDialog = ProgressDialog.show(Prayers.this, "", progressDialogMessage, true);

			}
			else
			{
				prgDialog.dismiss();
			}

		}
	};
	
	private boolean callReceived = false;
	private boolean isSpeaking = false;


	/**
	 * Posted through applicationHandler so the toast is shown on the handler's thread; the message
	 * depends first on wasPosted and then on whether the device is online.
	 */
	Runnable notificationRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// For example, wasPosted false while offline gives the no-internet toast, and
			// wasPosted false while online gives the failed-to-post toast.
			if (wasPosted == true)
			{
				Utils.getToast(Prayers.this, getString(R.string.successfully_Posted), R.drawable.success, Toast.LENGTH_LONG).show();
			}
			else if (wasPosted != true && !Utils.isOnline(Prayers.this))
			{
				Utils.getToast(Prayers.this, getString(R.string.no_internet_Access), R.drawable.failed, Toast.LENGTH_LONG).show();

			}
			else
			{
				Utils.getToast(Prayers.this, getString(R.string.failed_To_Post), R.drawable.failed, Toast.LENGTH_LONG).show();

			}

		}
	};
	
	/**
	 * Reacts to a ringing or answered call only while autoplay audio is playing. It stops the
	 * timer, pauses the clip and records the call time in applicationResumeDate, so onResume
	 * counts background time only up to the call.
	 */
	private PhoneStateListener getPhoneStateListener()
	{
		return new PhoneStateListener()
		{
			public void onCallStateChanged(int state, String incomingNumber)
			{
				if (state == TelephonyManager.CALL_STATE_RINGING 
						&& isPlayingAudio == true && isAutoPlayEnabled
						&& player != null)
				{
					// Tells onResume to keep the resume time recorded here instead of taking the
					// current time.
					callReceived = true;		
					try
					{
						if(player.isPlaying())
						{
							applicationResumeDate = new Date();
							timer.stop();
							// Makes onResume show the pause dialog, so the paused clip stays
							// silent until the user taps play.
							mustShowDialog = true;
							player.pause();
						}
					}
					catch (Exception e)
					{
						//Media player is not prepared yet!
					}
				}
				else if (state == TelephonyManager.CALL_STATE_IDLE )
				{
					// Do nothing!

				}
				else if (state == TelephonyManager.CALL_STATE_OFFHOOK && isPlayingAudio == true && isAutoPlayEnabled
						&& player != null)
				{
					callReceived = true;		
					try
					{
						if(player.isPlaying())
						{
							applicationResumeDate = new Date();
							timer.stop();
							mustShowDialog = true;
							player.pause();
						}
					}
					catch (Exception e)
					{
						//Media player is not prepared yet!
					}
				}
				super.onCallStateChanged(state, incomingNumber);

			}
			
		};
	}
	
	private PhoneStateListener phoneStateListener;

	/**
	 * Registers for call-state changes; onDestroy unregisters the same listener with LISTEN_NONE.
	 */
	private void initializeCallDetector()
	{
		phoneStateListener = getPhoneStateListener();

	    TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    if (mgr != null) 
	    {
	        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	    }
	}

	private void initiaizeAudioButton()
	{
		audioBtn = new ImageButton(this);
		// The button has no place in the layout, so it joins the row of the autoplay toggle.
		audioBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.speech));
		((ViewGroup) findViewById(R.id.tbtAutoPlay).getParent()).addView(audioBtn);
		isPlayingAudio = false;
		audioBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The icon changes to "stop" before the branch, and the stop branch sets it back,
				// so after each click the icon matches the new state.
				audioBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop_speech));
				isSpeaking = true;
				if (!isPlayingAudio)
				{
					playAudio();
				}
				else
				{
					stopAudio();
					isSpeaking = false;
					audioBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.speech));
				}
			}

		});
	}
	
	/**
	 * Resolves the raw resource named by the audio button's tag (the prayer's PRA_AUD value), so
	 * the tag must be set before this runs.
	 */
	private void playAudio()
	{
		// The player it replaces may be the one set up for autoplay or a finished clip.
		if (player != null)
		{
			player.release();
		}
		player = MediaPlayer.create(Prayers.this, getResources().getIdentifier(audioBtn.getTag().toString(), "raw",
				getPackageName()));
		player.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// With autoplay on, completion calls loadNextPrayer(false), which counts a
				// repetition or moves to the next prayer and plays the clip again, so clips chain
				// until the category ends.
				isPlayingAudio = false;
				if (isAutoPlayEnabled)
				{
					loadNextPrayer(false);
				}
				else
				{
					if (isSpeaking)
					{
						isSpeaking = false;
						audioBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.speech));
					}

				}
			}
		});

		player.setOnErrorListener(new OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				isPlayingAudio = false;
				// Returning false makes MediaPlayer also call the completion listener, so in
				// autoplay mode an error still advances the count.
				return false;
			}
		});
		isPlayingAudio = true;
		player.start();
	}
	
	/**
	 * Clears the flag before stopping; the player field still refers to the released object until
	 * playAudio replaces it.
	 */
	private void stopAudio()
	{
		isPlayingAudio = false;
		player.stop();
		player.release();
	}

	/**
	 * Creates a player for the first prayer's clip, so it needs the tag that loadPrayers sets.
	 * Turning autoplay on restarts the current clip from the start and disables the manual button;
	 * turning it off stops any clip and enables the button again.
	 */
	private void initializeAutoPlaySettings()
	{
		player = MediaPlayer.create(Prayers.this, getResources().getIdentifier(audioBtn.getTag().toString(), "raw",
				getPackageName()));
		ToggleButton tbtAutoPlay = (ToggleButton) findViewById(R.id.tbtAutoPlay);

		tbtAutoPlay.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				isAutoPlayEnabled = isChecked;
				if (isChecked)
				{
					
					if(isPlayingAudio == true)
					{
						stopAudio();
					}
					
					playAudio();

					audioBtn.setEnabled(false);
					audioBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_speech));
				}
				else
				{
					if(isPlayingAudio == true )
					{
						stopAudio();
					}
					audioBtn.setEnabled(true);
					audioBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.speech));
				}

			}
		});
	}

	private void initializeVibrationAndSoundHandler()
	{

		// One editor is shared by both listeners; each click writes 1 or 0 and commits at once, so
		// the choice survives restarts.
		final Editor editor = pref.edit();

		Button btnVibrate = (Button) findViewById(R.id.btnVibtate);

		btnVibrate.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				canVibrate = !canVibrate;

				if (canVibrate)
					editor.putInt("Vibration", 1);
				else
					editor.putInt("Vibration", 0);
				editor.commit();
				setIcons();

			}
		});

		Button btnSound = (Button) findViewById(R.id.btnSound);
		btnSound.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				canPlaySound = !canPlaySound;

				if (canPlaySound)
					editor.putInt("Sound", 1);
				else
					editor.putInt("Sound", 0);
				editor.commit();
				setIcons();

			}
		});

	}

	private void loadVibrationAndSoundStatus()
	{
		// A missing key, or any value other than 1, counts as off, so both options start disabled
		// on first use.
		int vibrate = pref.getInt("Vibration", 0);
		if (vibrate == 1)
			canVibrate = true;
		else
			canVibrate = false;

		int sound = pref.getInt("Sound", 0);

		if (sound == 1)
			canPlaySound = true;
		else
			canPlaySound = false;

		setIcons();
	}

	private void setIcons()
	{
		Button btnSound = (Button) findViewById(R.id.btnSound);

		if (canPlaySound == true)
		{
			btnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound));
		}
		else
		{
			btnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.mute));
		}

		Button btnVibrate = (Button) findViewById(R.id.btnVibtate);

		if (canVibrate == true)
		{
			btnVibrate.setBackgroundDrawable(getResources().getDrawable(R.drawable.vibrate_on));
		}

		else
		{
			btnVibrate.setBackgroundDrawable(getResources().getDrawable(R.drawable.vibrate_off));
		}
	}

	/**
	 * Aligns the prayer text and the flipper to the left or the right, following the
	 * application-wide language direction.
	 */
	private void setLayoutDirection()
	{
		if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR)
		{
			txvPrayers.setGravity(Gravity.LEFT);
			txvPrayers.invalidate();
			mFlipper.setForegroundGravity(Gravity.LEFT);
			mFlipper.invalidate();
		}
		else
		{
			txvPrayers.setGravity(Gravity.RIGHT);
			txvPrayers.invalidate();
			mFlipper.setForegroundGravity(Gravity.RIGHT);
			mFlipper.invalidate();

		}
	}

	/**
	 * Runs before the other setup steps, because they read pref, mFlipper and the repetition view
	 * that this method assigns.
	 */
	private void initializeVariables()
	{

		progressList = new Stack<Progress>();
		currentRepetition = 1;
		txvPrayersRepitition = (TextView) findViewById(R.id.txvRepetition);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		pref = getSharedPreferences(ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE);
		mFlipper = ((ViewFlipper) this.findViewById(R.id.flipper));
		mustShowDialog = false;
		isPlayingAudio = false;
		isAutoPlayEnabled = false;
		
	}

	private void initializeBackButtonHandler()
	{
		ImageButton imgbutBack = (ImageButton) findViewById(R.id.imgbtnBack);
		imgbutBack.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				loadPreviousPrayer();
			}
		});
	}

	/**
	 * The next button counts one repetition, while goToNextPrayer skips any remaining repetitions
	 * and moves straight to the next prayer.
	 */
	private void initializeNextButtonHandler()
	{

		ImageButton imgbutNext = (ImageButton) findViewById(R.id.imgbtnNext);
		imgbutNext.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadNextPrayer(false);
			}
		});

		goToNextPrayer = (ImageButton) findViewById(R.id.imgbtnGoToNextPrayer);
		goToNextPrayer.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadNextPrayer(true);
			}
		});

	}

	/**
	 * Both short clips clear the same isPlaying flag on completion, so only one of them can play
	 * at a time.
	 */
	private void initializePlayer()
	{
		isPlaying = false;
		flipPagePlayer = MediaPlayer.create(Prayers.this, R.raw.page_flip);
		flipPagePlayer.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				isPlaying = false;
			}
		});

		CustomPlayer = MediaPlayer.create(Prayers.this, R.raw.tick);
		CustomPlayer.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				isPlaying = false;
			}
		});

	}

	private void playSound(Sounds soundSrc)
	{
		// Does nothing while sound is off or another short clip is still playing.
		if (canPlaySound && (isPlaying == false))
		{
			isPlaying = true;
			if (soundSrc == Sounds.CUSROM_SOUND)
			{
				CustomPlayer.start();
			}
			else
			{
				flipPagePlayer.start();
			}
		}
	}

	private void setActivityStrings()
	{
		progressDialogMessage = getString(R.string.pleaseWait);

	}

	/**
	 * The bar's maximum is the sum of repetitions across the category; for example, prayers
	 * repeated 3, 1 and 7 times give 11, which the bar reaches after the last repetition of the
	 * last prayer.
	 */
	private void initializeProgressBar()
	{
		progress = (ProgressBar) findViewById(R.id.progress);

		String catid = getIntent().getExtras().getString("CAT_ID");
		Azkar_DB_Adapter.open();
		progress.setMax(Azkar_DB_Adapter.select_prayers_repetition_sum(catid));
		Azkar_DB_Adapter.close();
	}

	/**
	 * Loads prayers by category id
	 * If the prayers number equals zero then the application will navigate
	 * back.
	 */
	private void loadPrayers()
	{

		categoryId = getIntent().getExtras().getString("CAT_ID");

		Azkar_DB_Adapter.Init(this);
		prayersCursor = Azkar_DB_Adapter.select_prayers_by_catid(categoryId);
		
		// An empty cursor closes the adapter and finishes the activity; onCreate then checks
		// isFinishing and skips the rest of its setup.
		if (prayersCursor.moveToFirst())
		{
			Utils.setText(txvPrayers, prayersCursor.getString(prayersCursor
					.getColumnIndex("PRA_TEXT")));

			txvPrayers.setTag(prayersCursor.getString(prayersCursor
					.getColumnIndex("PRA_ID")));

			repetition = prayersCursor.getInt(prayersCursor
					.getColumnIndex("PRA_REPETITION"));
				

			Utils.setTypeFace(txvPrayersRepitition);
			txvPrayersRepitition.setText(new StringBuilder().append(
					currentRepetition).append("/").append(repetition)
					.toString());

			// A blank PRA_PREFE hides the button that opens the prayer's explanation dialog.
			if (prayersCursor.getString(
					prayersCursor.getColumnIndex("PRA_PREFE"))
					.trim().equals(""))
			{
				imgbtnPrefer.setVisibility(View.GONE);
			}

			audioBtn.setTag(prayersCursor.getString(prayersCursor
					.getColumnIndex("PRA_AUD")));

			// Moves the end marker forward by this prayer's repetitions and counts the first
			// repetition; with 3 repetitions the bar reads primary 1 and secondary 3.
			progress.incrementSecondaryProgressBy(repetition);
			progress.incrementProgressBy(1);
			
			// Disable back navigation from the first prayer
			setEnabledBackButton(false);
			

		}
		else
		{
			Azkar_DB_Adapter.close();
			finish();
		}

		Azkar_DB_Adapter.close();
	}




	/**
	 * Advances by one repetition, or to the next prayer once the bar shows every repetition of the
	 * current one (or when SkipCurrent is true). Any clip is stopped and released first.
	 */
	public void loadNextPrayer(boolean SkipCurrent)
	{

		if(isPlayingAudio == true)
		{
			stopAudio();
		}
		if(player != null)
		{
			player.release();
		}
		if(isAutoPlayEnabled == false)
		{
			audioBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.speech));
		}
		
		// Input that arrives while a flip or tick sound plays is dropped, not queued.
		if ( isPlaying == false)
		{
			// Primary equal to secondary means all repetitions of the current prayer have been
			// counted.
			if (progress.getSecondaryProgress() == progress.getProgress() || SkipCurrent == true)
			{
				if (prayersCursor.moveToNext())
				{
					currentRepetition = 1;

					Utils.setText(txvPrayers, prayersCursor.getString(prayersCursor
							.getColumnIndex("PRA_TEXT")));

					txvPrayers.setTag(prayersCursor.getString(prayersCursor
							.getColumnIndex("PRA_ID")));

					repetition = prayersCursor.getInt(prayersCursor
							.getColumnIndex("PRA_REPETITION"));

					txvPrayersRepitition.setText(new StringBuilder()
							.append(currentRepetition).append("/")
							.append(repetition).toString());

					// A skip first raises primary to secondary, and the pushed expression then
					// reduces to (secondary, secondary). For example, primary 2 and secondary 5
					// become 5, and (5, 5) is pushed.
					if (SkipCurrent == true)
					{

						progress.incrementProgressBy(progress
								.getSecondaryProgress()
								- progress.getProgress());
						progressList.push(new Progress(progress.getProgress()
								+ progress.getSecondaryProgress()
								- progress.getProgress(), progress
								.getSecondaryProgress()));
					}
					else
					{

						// This branch runs only when primary already equals secondary, so it
						// pushes the same end-of-prayer state as a skip.
						progressList.push(new Progress(progress.getProgress(),
								progress.getSecondaryProgress()));

					}

					// Continuing the example, a next prayer with 2 repetitions moves secondary
					// from 5 to 7 and primary from 5 to 6.
					progress.incrementSecondaryProgressBy(repetition);
					progress.incrementProgressBy(1);

					if (prayersCursor.getString(
									prayersCursor.getColumnIndex("PRA_PREFE"))
							.trim().equals(""))
					{
						imgbtnPrefer.setVisibility(View.GONE);
					}
					else
					{
						imgbtnPrefer.setVisibility(View.VISIBLE);
					}

					audioBtn.setTag(prayersCursor.getString(prayersCursor
							.getColumnIndex("PRA_AUD")));

					// Autoplay plays the new prayer's clip, whose completion drives the next step;
					// otherwise the page-flip sound plays.
					if(isAutoPlayEnabled == true)
					{
						playAudio();
					}
					else
					{
						playSound(Sounds.PAGEFLIP);
					}
					vibrateDevice();

					mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
							android.R.anim.fade_in));
					mFlipper.startFlipping();
					mFlipper.stopFlipping();

				}
				else
				{
					// The cursor is past the last prayer: the timer stops, the elapsed seconds are
					// stored for the category, and the activity closes.
					timer.stop();
					Azkar_DB_Adapter.open();
					updateCountAndTime();
					Azkar_DB_Adapter.close();
					finish();
				}

			}
			else
			{
				// Counts one more repetition of the same prayer; in autoplay mode the same clip
				// plays again for each repetition.
				progress.incrementProgressBy(1);
				currentRepetition++;

				txvPrayersRepitition.setText(new StringBuilder().append(
						currentRepetition).append("/").append(repetition)
						.toString());
				
				if(isAutoPlayEnabled == true)
				{
					playAudio();
				}
				else
				{
					playSound(Sounds.CUSROM_SOUND);
				}
				

				mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out));
				mFlipper.startFlipping();
				mFlipper.stopFlipping();
			}

			// Any forward step leaves at least one prayer or repetition to go back to, so the back
			// button is enabled.
			setEnabledBackButton(true);
			
		}
	}

	/**
	 * Expects the adapter to be open; loadNextPrayer opens it before this call and closes it
	 * after.
	 */
	private void updateCountAndTime()
	{
		Azkar_DB_Adapter.increment_Categories_Count_Time(timer.getSeconds(),
				categoryId);

	}

	private void initializeTextViews()
	{

		txvPrayers = (TextView) findViewById(R.id.tvPrayerTxt);
		txvPrayerTitle = (TextView) findViewById(R.id.tvPrayerTitle);
		
		txvPrayers.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
		
		SharedPreferences pref = getSharedPreferences(
				ApplicationConstants.APPLICATION_PREFERENCES, MODE_PRIVATE);


		// Font size comes from preferences and defaults to 17; the title uses a fixed size of 19.
		int prayerFontSize = pref.getInt(
				ApplicationConstants.PRAYERS_TEXT_FONT_SIZE, 17);

		txvPrayers.setTextSize(prayerFontSize);

		txvPrayerTitle.setTextSize(19);

		txvPrayers.setTextSize(prayerFontSize);

		txvPrayerTitle.setTextSize(19);

		final ScrollView scroll = (ScrollView) findViewById(R.id.scrollviewText);

		// Touches reach the gesture detector first, so a fling over the scrolling text still
		// changes the prayer; other touches scroll as usual.
		scroll.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (gestureDetector.onTouchEvent(event))
					return true;
				return scroll.onTouchEvent(event);

			}

		});

		String prayerTitle = Azkar_DB_Adapter
				.select_category_name_by_category_ID(getIntent().getExtras()
						.getString("CAT_ID"));

		Utils.setText(txvPrayerTitle, prayerTitle);

	}
	
	private void initializeToggleBtn()
	{
		ToggleButton tbtAutoPlay = (ToggleButton) findViewById(R.id.tbtAutoPlay);
		Utils.setText(tbtAutoPlay, getString(R.string.stopAutoPlay), getString(R.string.startAutoPlay));
	}

	private void initializeHandlers()
	{
		initializeNativeShareListener();
		initializeFacebookListener();
		initializeTwitterListener();
		initializeControlListener();
		initializePrayerPreferListener();
		initializeBackButtonHandler();
		initializeNextButtonHandler();
		initializeVibrationAndSoundHandler();

	}
	
	/**
	 * Opens the system share chooser with the prayer text, using the application name and category
	 * title as the subject.
	 */
	private void initializeNativeShareListener()
	{
		ImageButton imgbtnNativeShareShare = (ImageButton) findViewById(R.id.imgbtnNativeShare);
		imgbtnNativeShareShare.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					String shareBody = txvPrayers.getText().toString();
					
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.appNamedata)
											+ ", " 
											+ txvPrayerTitle.getText().toString());
					sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);									
					startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.shareingVia)));
					wasPosted = true;
				}
				catch(Exception ex)
				{
					// A failed share shows a toast only when the device is offline.
					if (!Utils.isOnline(Prayers.this))
					{
						wasPosted = false;
						applicationHandler.post(notificationRunnable);
					}
				}
			}
		});
	
	}

	private void initializePrayerPreferListener()
	{

		imgbtnPrefer = (ImageButton) findViewById(R.id.imgbtnPrayerPrefer);
		imgbtnPrefer.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialog(PREFER_DIALOG_ID);
			}
		});
	}

	/**
	 * Manual mode stops the timer and asks for the pause dialog on return, pausing any playing
	 * clip. Autoplay with a playing clip keeps the audio going and records the pause time instead.
	 * Autoplay without a playing clip matches no branch.
	 */
	@Override
	protected void onPause()
	{
		if (isPlayingAudio && !isAutoPlayEnabled)
		{
			player.pause();
			timer.stop();
			mustShowDialog = true;
		}
		else if (!isPlayingAudio && !isAutoPlayEnabled)
		{
			timer.stop();
			mustShowDialog = true;
		}
		else if (isPlayingAudio && isAutoPlayEnabled)
		{
			timer.stop();
			applicationPauseDate = new Date();
		}
		super.onPause();
	}

	/**
	 * True while the pause dialog is open; onResume does not restart the timer while it is set,
	 * and the dialog's play button clears it.
	 */
	private boolean pauseDialogShown;
	@Override
	protected void onResume()
	{
		// For example, a 90000 ms gap with the timer at 120 seconds sets the timer to 210000 ms,
		// so listening in the background still counts.
		if (isAutoPlayEnabled && applicationPauseDate != null && !pauseDialogShown)
		{
			// After a call, the resume time recorded when the call arrived is kept, so time spent
			// on the call is not added.
			if(!callReceived)
				applicationResumeDate = new Date();
			long totalTime = applicationResumeDate.getTime()
					- applicationPauseDate.getTime();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(totalTime);

			totalTime = totalTime
					+ (Long.parseLong(timer.getSeconds()) * 1000);

			timer.setTime(totalTime);
			c.setTimeInMillis(applicationResumeDate.getTime());
			c.setTimeInMillis(applicationPauseDate.getTime());
			c.setTimeInMillis(totalTime);
		}
		if (mustShowDialog)
		{
			showDialog(PAUSE_DIALOG);
			mustShowDialog = false;
		}
		if (pauseDialogShown == false)
		{
			timer.start();
		}
		// Cleared so a later resume without a call takes the current time again.
		callReceived = false;
		super.onResume();
	}


	/**
	 * Stops the timer and any clip, then shows the pause dialog; its play button resumes both.
	 */
	private void initializeControlListener()
	{
		ImageButton imgbtnControl = (ImageButton) findViewById(R.id.imgbtnControl);
		imgbtnControl.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				timer.stop();
				if (isPlayingAudio)
				{
					player.pause();
				}
				showDialog(PAUSE_DIALOG);

			}
		});
	}

	GestureDetector gestureDetector;

	/**
	 * Passes the id of the prayer on screen; since both dialogs are removed rather than dismissed,
	 * each later showDialog rebuilds them for the prayer showing at that time.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		return getDialog(id, txvPrayers.getTag().toString(), timer);
	}

	private void initializeTwitterListener()
	{
	}

	private void initializeFacebookListener()
	{
	}

	/**
	 * The outcome is reported by posting notificationRunnable: a null, empty or "false" response,
	 * a response containing "#341", or any exception counts as a failure.
	 */
	public void postOnWall(String msg)
	{
		try
		{
			facebook.request("me");
			Bundle parameters = new Bundle();
			parameters.putString("description", "Desc");
			// A limit of 420 leaves 373 characters for the text once getShareMessage subtracts its
			// padding.
			parameters.putString("message", getShareMessage(txvPrayers.getTag()
					.toString(), msg, 420, false));
			String response = facebook.request("me/feed", parameters, "POST");
			if (response == null || response.equals("")
					|| response.equals("false"))
			{
				wasPosted = false;
				applicationHandler.post(notificationRunnable);
			}
			else if (response.contains("#341"))
			{
				wasPosted = false;
				applicationHandler.post(notificationRunnable);
			}
			else
			{
				wasPosted = true;
				applicationHandler.post(notificationRunnable);
			}
		}
		catch (Exception e)
		{
			wasPosted = false;
			applicationHandler.post(notificationRunnable);
		}

	}

	private void startTimer()
	{
		chrone = (Chronometer) findViewById(R.id.ChronTimer);
		Utils.setTypeFace(chrone);
		timer = new Timer(chrone);
		timer.start();
	}

	public AlertDialog getDialog(int dialogId, String prayerID,
			final Timer timer)
	{

		AlertDialog dialog = null;

		AlertDialog.Builder builder = null;

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = null;

		switch (dialogId)
		{
			case PAUSE_DIALOG:
				// Set as soon as the dialog is built, so onResume will not restart the timer
				// behind it.
				pauseDialogShown = true;
				layout = layoutInflater.inflate(R.layout.pause_dialog,
						(ViewGroup) findViewById(R.id.pauseRoot));
				ImageView imgPlay = (ImageView) layout.findViewById(R.id.imgPlay);
				imgPlay.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						removeDialog(PAUSE_DIALOG);
						pauseDialogShown = false;
						if (isPlayingAudio)
						{
							player.start();
						}

						timer.start();
					}
				});
				builder = new AlertDialog.Builder(this);
				builder.setView(layout);
				builder.setTitle("");
				dialog = builder.create();

				// Cancelling the pause dialog, for example with the back key, leaves the activity
				// instead of resuming.
				dialog.setOnCancelListener(new OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						onBackPressed();
					}
				});

				dialog.setCanceledOnTouchOutside(false);

				break;

			case PREFER_DIALOG_ID:

				layout = layoutInflater.inflate(R.layout.prefer_dialog,
						(ViewGroup) findViewById(R.id.preferRoot));

				Button btnClose = (Button) layout
						.findViewById(R.id.btnPreferClose);
				Utils.setText(btnClose, getString(R.string.back));

				TextView tvTitle = (TextView) layout
						.findViewById(R.id.tvPreferTitle);
				Utils.setText(tvTitle, getString(R.string.preferDialogTitle));

				TextView tvPreTxt = (TextView) layout
						.findViewById(R.id.tvPreferTxt);
				// The explanation text is read with the adapter open only for this lookup.
				Azkar_DB_Adapter.open();
				Utils.setText(tvPreTxt, Azkar_DB_Adapter
						.select_prayer_prefer_by_prayerId(prayerID));

				Azkar_DB_Adapter.close();

				if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.RTL)
				{
					tvPreTxt.setGravity(Gravity.RIGHT);

				}
				else if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR)
				{

					tvPreTxt.setGravity(Gravity.LEFT);

				}

				btnClose.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						removeDialog(PREFER_DIALOG_ID);
					}
				});
				builder = new AlertDialog.Builder(this);
				builder.setView(layout);
				builder.setTitle("");
				builder.setCancelable(true);
				dialog = builder.create();
				// Widens the dialog to the full screen width, since the builder default would wrap
				// the explanation text.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

				dialog.setOnCancelListener(new OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface dialog)
					{
						removeDialog(PREFER_DIALOG_ID);
					}
				});

				dialog.setCanceledOnTouchOutside(false);

				break;

		}
		return dialog;
	}

	/**
	 * Pops the bar state saved when the previous prayer was left, so it reappears fully counted.
	 * For example, leaving a prayer that ended at 5 pushed (5, 5), and going back sets primary and
	 * secondary to 5 again.
	 */
	public void loadPreviousPrayer()
	{

		if (progressList.size() != 0)
		{
			if(isPlayingAudio == true)
			{
				stopAudio();
			}
			if(isAutoPlayEnabled == false)
			{
				audioBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.speech));
			}
			Progress prog = progressList.pop();
			progress.setProgress(prog.getPrimaryValue());
			progress.setSecondaryProgress(prog.getSecondaryValue());

			if (prayersCursor.moveToPrevious())
			{
				Utils.setText(txvPrayers, prayersCursor.getString(prayersCursor
						.getColumnIndex("PRA_TEXT")));

				txvPrayers.setTag(prayersCursor.getString(prayersCursor
						.getColumnIndex("PRA_ID")));

				// Writes the repetition count twice, as "total/total", to match the restored bar
				// that shows every repetition done.
				txvPrayersRepitition.setText(new StringBuilder()
						.append(prayersCursor.getString(prayersCursor
								.getColumnIndex("PRA_REPETITION")))
						.append("/")
						.append(prayersCursor.getInt(prayersCursor
								.getColumnIndex("PRA_REPETITION")))
						.toString());

				audioBtn.setTag(prayersCursor.getString(prayersCursor
						.getColumnIndex("PRA_AUD")));
				if (prayersCursor.getString(
								prayersCursor.getColumnIndex("PRA_PREFE"))
						.trim().equals(""))
				{
					imgbtnPrefer.setVisibility(View.GONE);
				}
				else
				{
					imgbtnPrefer.setVisibility(View.VISIBLE);
				}

				if(isAutoPlayEnabled == true)
				{
					playAudio();				
				}

				currentRepetition = 1;

			}
			// Without autoplay the page-flip sound plays even when the cursor cannot move back.
			if(isAutoPlayEnabled == false)
			{
				playSound(Sounds.PAGEFLIP);
			}

			
		}else
		{
			// Disable back navigation when reaching the first prayer.
			setEnabledBackButton(false);
		}
	}

	/**
	 * Looks the button up on each call instead of keeping a field.
	 */
	private void setEnabledBackButton(Boolean isEnabled)
	{
		ImageButton imgbtnBack = (ImageButton) findViewById(R.id.imgbtnBack);
		imgbtnBack.setEnabled(isEnabled);
	}

	private void vibrateDevice()
	{
		// Vibrates for 500 ms on each move to a new prayer, only when the user enabled vibration.
		if (canVibrate == true)
		{
			vibrator.vibrate(500);
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		if(isPlayingAudio == true)
		{
			stopAudio();
		}
		
		if(player != null)
		{
			player.release();
		}
		flipPagePlayer.release();
		CustomPlayer.release();
		// An empty category finishes before the call detector is set up.
		if (phoneStateListener != null)
		{
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}

		prayersCursor.close();
		prayersCursor = null;

		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Builds the text to share: the message, shortened at "*" or at spaces
	 * when it does not fit the limit minus a padding, followed by a link to
	 * the prayer.
	 */
	private String getShareMessage(String id, String msg, int Limit,
			boolean fromTwitter)
	{
		int padding = 47;
		// With a limit of 420 the cut-off is 373; a message of that length or longer is trimmed.
		int maxCharsLimit = Limit - padding;

		String linkURL;

		// Language id 1 selects one link page, and any other id selects the other.
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1)
		{
			linkURL = "http://prayers.example/ar.php";
		}
		else
		{
			linkURL = "http://prayers.example/en.php";
		}

		String returnedMessage;

		// A short message keeps its full text, then a newline and the link with the prayer id and
		// c=3.
		if (msg.length() < maxCharsLimit)
		{
			returnedMessage = msg + "\n" + linkURL + "?id=" + id
					+ "&c=" + "3";
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			Boolean hasLines = false;
			// Keeps whole "*"-separated parts while the running length plus the part and its
			// separator stays under the cut-off; the first part that does not fit adds "\n...\n"
			// and ends the loop.
			if (msg.contains("*"))
			{
				String[] storageArr = msg.split("\\*");

				for (String str : storageArr)
				{
					if (sb.toString().length() + (str.length() + 1) >= maxCharsLimit)
					{
						sb.append("\n...\n");
						break;

					}
					else
					{
						sb.append(str);
						sb.append("*");
						hasLines = true;
					}
				}
			}

			// Falls back to splitting on spaces when no "*"-separated part fit, or the text has no
			// "*", and starts the builder again. A long text with neither separator leaves only
			// the link.
			if (msg.contains(" ") && !hasLines)
			{
				sb = new StringBuilder();

				String[] storageArr = msg.split(" ");

				for (String str : storageArr)
				{
					if (sb.length() + (str.length() + 1) >= maxCharsLimit)
					{
						sb.append("\n...\n");
						break;

					}
					else
					{
						sb.append(str);
						sb.append(" ");
					}
				}

			}

			returnedMessage = sb.toString();

			// For sharing to Twitter the id must parse as an integer; some ids drop a fixed phrase
			// and others replace the whole text.
			if (fromTwitter == true)
			{
				int zekerId = Integer.parseInt(id);
				if (zekerId == 251)
				{
					returnedMessage = returnedMessage.replace(
							"wahuwa AAala kulli shay-in", "");
				}
				else if (zekerId == 277)
				{
					returnedMessage = returnedMessage.replace(
							"thumma istawa", "");
				}

				if (zekerId == 47 || zekerId == 276 || zekerId == 242
						|| zekerId == 260 || zekerId == 281 || zekerId == 283
						|| zekerId == 189 || zekerId == 190)
				{
					returnedMessage = "Azkar Al-Muslim...";
				}
			}

			// No newline is added here; when the text was cut, the ellipsis already ends with one.
			returnedMessage += linkURL + "?id=" + id + "&c=" + "3";

		}
		return returnedMessage;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		return gestureDetector.onTouchEvent(event);

	}

	/**
	 * A leftward fling longer than 80 px that drifts less than 100 px vertically counts a
	 * repetition; the same fling rightward goes back. Every fling is consumed.
	 */
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener()
	{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			final float Xsensitvity = 80;
			final float Ysensitvity = 100;
			if (e1.getX() - e2.getX() > Xsensitvity)
			{

				if (Math.abs(e1.getY() - e2.getY()) < Ysensitvity)
				{
					loadNextPrayer(false);
				}

			}

			else if (e2.getX() - e1.getX() > Xsensitvity)
			{

				if (Math.abs(e2.getY() - e1.getY()) < Ysensitvity)
				{

					loadPreviousPrayer();
				}
			}

			return true;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.prayers);
				
		// The scroll view's touch listener and onTouchEvent both use the detector, so it must
		// exist before any touch can arrive.
		gestureDetector = new GestureDetector(simpleOnGestureListener);
		initializeVariables();
		
		// The audio button must exist before loadPrayers writes the first clip name into its tag.
		initiaizeAudioButton();
		startTimer();
		initializeTextViews();
		initializePlayer();
		initializeHandlers();
		// The bar's maximum is set before loadPrayers adds the first prayer's progress.
		initializeProgressBar();
		loadPrayers();
		// An empty category has already finished; the rest needs a loaded prayer.
		if (isFinishing())
			return;

		setActivityStrings();
		setLayoutDirection();
		loadVibrationAndSoundStatus();
		// Reads the tag set by loadPrayers to create the first clip player, so it runs only after
		// a prayer has loaded.
		initializeAutoPlaySettings();
		initializeToggleBtn();
		initializeCallDetector();
	}
}
