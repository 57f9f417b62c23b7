/*
 * The app's home screen. It shows two tabs: a grid of prayer categories and a grid of tasbeeh
 * categories, each read through Azkar_DB_Adapter into a CategoryItem adapter. onCreate may first
 * start a background thread that compares the installed version name with
 * Utils.getLastApplicationVersion. It then sets up the buttons, the share icon, the tabs and both
 * grids, in that order, because the tab-change listener and the dialogs use fields that the
 * earlier steps assign. User tasbeehs are added or deleted through dialogs built in
 * onCreateDialog, and each database write is followed by giving the grid a freshly queried cursor.
 * onResume re-queries and retitles the screen when the shared locale changed or
 * ApplicationConstants.REFILL_GRIDS is set.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.custom.dialogs.CustomUpdateDialog;
import com.lorvitro.languageCategory.Category;
import com.lorvitro.ramadan.RamadanPreferences;
import com.lorvitro.ui.base.PurchaseActivity;
import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.arabic.ArabicUtilities;
import com.lanvenor.constants.ApplicationConstants;

import java.util.Locale;

public class Menu extends Activity {

	/**
	 * Ids passed to showDialog and switched on in getDialog. The two values must stay distinct, or
	 * one dialog would be built in place of the other.
	 */
	private static final int ADD_DIALOG_ID = 0;
	private static final int CONFIRM_DELETE_DIALOGE_ID = 1;
	private TabHost host;
	/**
	 * Each field only holds the first cursor handed to its grid adapter. Later queries go straight
	 * into changeCursor, so the adapter, not this field, holds the cursor in use.
	 */
	private Cursor azkarCursor;
	private Cursor tasabeehCursor;
	GridView gvTasabeh = null;
	private GridView gvPrayers = null;
	private Locale currentLocale;
	ImageButton btnAdd;
	ImageView imgNativeShare;
	ImageView imgTwitter;
	ImageView imgFacebook;
	/**
	 * Holds the grid cell view, not a position. deleteTasbeeha reads the category id and the
	 * deletable flag from the tags on this view.
	 */
	private View selectedTasbeha;// last tasbeeh long-clicked.
	private Thread updateThread;
	private final Handler applicationHandler = new Handler();
	/**
	 * Set to true by onPause, onStop and onDestroy, and read by checkApplicationUpdate on its own
	 * thread. An update screen is launched only if the version check finishes while this is still
	 * false. No code in this class sets it back to false.
	 */
	private Boolean stopCheckingUpdate = false;
	/**
	 * Null until the share icon is tapped. It becomes true once the chooser starts, or false when
	 * starting fails while offline. notificationRunnable unboxes it to pick a toast.
	 */
	private Boolean wasPosted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		/* Running this thread to check for application update. */
		if (ApplicationConstants.isCheckApplicationUpdate) {
			updateThread = new Thread(checkApplicationUpdate);
			updateThread.start();
		} else {
			ApplicationConstants.isCheckApplicationUpdate = true;
		}

		// set a default language.
		Utils.setLocale(getBaseContext());
		// initialize essential constants.
		initializeConstants();
		initializeAddButtonHandler();
		initializeNativeShareIconHandler();
		initializeTabHost();
		fillPrayersGridView();
		fillTasabeehGridView();

		// A stored id other than -1 means a prayer notification led here. The id is swapped for
		// the localized category id and then stored back as "-1", so the redirect to Prayers
		// happens once. Integer.parseInt throws if the stored text is not a number.
		String catId = Utils.getNotificationPrayerCatID(this);
		if (catId != null && Integer.parseInt(catId) != -1) {
			catId = Category.getLocalizedCategoryID(getApplicationContext());
			Utils.setNotificationPrayerCatID(getApplicationContext(), "-1");
			startPrayersActivity(catId);
		}
	}

	// Opens the tasks screen if paid, otherwise offers the purchase.
	private void OpenRTF() {
		// Mode 0 is Context.MODE_PRIVATE. A missing "IsRTFPaid" key reads as false, so the
		// purchase dialog appears until something stores true.
		SharedPreferences settings = this.getSharedPreferences(
				RamadanPreferences.AZKARI_PREFERENCES, 0);
		if (!settings.getBoolean("IsRTFPaid", false)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			// set title
			alertDialogBuilder
					.setTitle(getResources().getString(R.string.purchase_dialog_title));

			// set dialog message
			alertDialogBuilder.setMessage(R.string.purchase_msg_info);

			alertDialogBuilder.setPositiveButton(getResources().getString(R.string.purchase_btn_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							startActivity(new Intent(Menu.this,
									PurchaseActivity.class));
						}
					});

			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.purchase_btn_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		} else {
			Intent i = new Intent(this, TasksMaster.class);
			startActivity(i);
		}
	}

	/**
	 * Both RTF buttons get a background chosen by language id: 1 selects rtf_selector and any
	 * other id selects the English one. Both open OpenRTF. The add button opens the add dialog,
	 * and the two menu images open the context menu built in onCreateContextMenu.
	 */
	private void initializeAddButtonHandler() {

		ImageButton rtf = (ImageButton) findViewById(R.id.imgRTf1);
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			rtf.setBackgroundResource(R.drawable.rtf_selector);
		} else {
			rtf.setBackgroundResource(R.drawable.rtf_selector_english);
		}

		// setOnclick function..
		rtf.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				OpenRTF();
			}
		});

		ImageButton rtf2 = (ImageButton) findViewById(R.id.imgRTf2);
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			rtf2.setBackgroundResource(R.drawable.rtf_selector);
		} else {
			rtf2.setBackgroundResource(R.drawable.rtf_selector_english);
		}
		// setOnclick function..
		rtf2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				OpenRTF();
			}
		});

		btnAdd = (ImageButton) findViewById(R.id.btnCustom);
		btnAdd.setBackgroundResource(R.drawable.addtasbehaicon);
		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(ADD_DIALOG_ID);
			}
		});

		// Context Menu.!
		ImageView img_menu = (ImageView) findViewById(R.id.imgMenu1);
		// Registration is what makes showContextMenu in the click listener call
		// onCreateContextMenu for this view. Without it, tapping the image shows nothing.
		registerForContextMenu(img_menu);

		// setOnclick function..
		img_menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				v.showContextMenu();
			}
		});

		// Context Menu.!
		ImageView img_menu2 = (ImageView) findViewById(R.id.imgMenu2);
		registerForContextMenu(img_menu2);

		// setOnclick function..
		img_menu2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				v.showContextMenu();
			}
		});

	}

	private void initializeFacebookIconHandler() {
	}

	private void initializeTwitterIconHandler() {
	}

	private void initializeNativeShareIconHandler() {
		// Sends a plain-text ACTION_SEND through a chooser, with the app name as subject and a
		// fixed body from resources.
		imgNativeShare = (ImageView) findViewById(R.id.imgNateShare);
		imgNativeShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					String shareBody = getResources().getString(
							R.string.azkariNativeShareingBody);
					sharingIntent
							.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									getResources().getString(
											R.string.appNamedata));
					sharingIntent.putExtra(
							android.content.Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(sharingIntent,
							getResources().getString(R.string.azkariShareingVia)));
					// Marked true as soon as the chooser starts. No toast is posted on this path,
					// so success is not announced here.
					wasPosted = true;
				} catch (Exception e) {
					// The toast is posted only when starting the chooser failed and the device is
					// offline. notificationRunnable then normally shows the no-internet message,
					// because wasPosted was just set to false.
					if (!Utils.isOnline(Menu.this)) {
						wasPosted = false;
						applicationHandler.post(notificationRunnable);
					}
				}
			}
		});

	}

	private void fillTasabeehGridView() {
		// Init is called before the query. fillPrayersGridView repeats the same call, so either
		// grid can be filled first.
		Azkar_DB_Adapter.Init(this);
		tasabeehCursor = Azkar_DB_Adapter.selectAll_Tasabeeh_Categories();
		// Gets GridView from the layout.
		gvTasabeh = (GridView) findViewById(R.id.gvTasabeh);
		gvTasabeh.setAdapter(new CategoryItem(this, tasabeehCursor,
				CategoryItem.type.TASABEEH));

		// Register handler for long clicking.
		gvTasabeh.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				// A "0" tag on the text view marks a tasbeeh that cannot be deleted, and only a
				// failure toast is shown. Returning true consumes the long click, so the
				// item-click listener does not also open the tasbeeh.
				TextView txvItemText = (TextView) view.findViewById(R.id.tvTxt);
				if (txvItemText.getTag().toString().equals("0")) {
					Utils.getToast(
							Menu.this,
							Menu.this.getString(R.string.failedToDeleteTasbeeha),
							R.drawable.failed, Toast.LENGTH_SHORT).show();
				} else {
					selectedTasbeha = view;
					showDialog(CONFIRM_DELETE_DIALOGE_ID);
				}
				return true;
			}
		});
		// Register handler for clicking.
		gvTasabeh.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The cell view's own tag is passed on as the tasbeeh id, the same tag
				// deleteTasbeeha reads as the category id.
				startTasabeehActivity(view.getTag().toString());
			}
		});
	}

	/**
	 * Deletes only when the text view's tag is exactly "1". Any other tag value leaves the
	 * database and the grid untouched, with no toast. The open/close pair brackets the delete
	 * alone. The refill query runs after close.
	 */
	private void deleteTasbeeha(View view) {
		String catId = view.getTag().toString();
		TextView txvItemText = (TextView) view.findViewById(R.id.tvTxt);
		if (txvItemText.getTag().toString().equals("1")) {
			Azkar_DB_Adapter.open();
			Azkar_DB_Adapter.delete_Tasbeeh_Categories(Integer.parseInt(catId));
			Azkar_DB_Adapter.close();
			// The grid is refilled from a fresh query so the deleted item disappears. changeCursor
			// closes the cursor it replaces.
			((CategoryItem) gvTasabeh.getAdapter()).changeCursor(
					Azkar_DB_Adapter.selectAll_Tasabeeh_Categories());
			Utils.getToast(Menu.this,
					Menu.this.getString(R.string.succesfullyDeleted),
					R.drawable.success, Toast.LENGTH_SHORT).show();
		}

	}

	private void fillPrayersGridView() {

		Azkar_DB_Adapter.Init(this);
		// The category cursor is handed to the adapter before close is called at the end of this
		// method.
		azkarCursor = Azkar_DB_Adapter.select_categories();
		// Gets the gridview from the layout.
		gvPrayers = (GridView) findViewById(R.id.gvPrayers);
		gvPrayers.setAdapter(new CategoryItem(this, azkarCursor,
				CategoryItem.type.PRAYERS));
		// Register handler for clicking.
		gvPrayers.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				String catId = view.getTag().toString();
				startPrayersActivity(catId);
			}
		});
		Azkar_DB_Adapter.close();
	}

	private void initializeConstants() {
		// Snapshot of the locale when the screen was built. onResume compares the shared locale
		// against it to detect a language change.
		currentLocale = ApplicationConstants.CURRENT_LOCALE;
	}

	private void initializeTabHost() {

		host = (TabHost) findViewById(R.id.tab);
		TabHost.TabSpec prayersTab = host.newTabSpec("PrayerTab");
		TabHost.TabSpec tasabehTab = host.newTabSpec("TasabehTab");
		// A TabHost taken from a layout must be set up before any addTab call. The specs created
		// just above only hold tags at this point.
		host.setup();

		// prayersTab
		prayersTab.setIndicator(getString(R.string.azkar), getResources()
				.getDrawable(R.drawable.prayers));
		prayersTab.setContent(R.id.gvPrayers);
		host.addTab(prayersTab);

		// tasabehTab
		tasabehTab.setIndicator(getString(R.string.tasbeeh), getResources()
				.getDrawable(R.drawable.tasabeeh));
		// The tasbeeh tab shows the container R.id.rl rather than just the grid. The prayer tab
		// shows its grid directly.
		tasabehTab.setContent(R.id.rl);
		host.addTab(tasabehTab);

		// Titles are rewritten through Utils.setText only for language id 1. For other languages
		// the indicator text set above stays as it is.
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			TabWidget tb = host.getTabWidget();
			TextView txt1 = (TextView) tb.getChildAt(0).findViewById(
					android.R.id.title);
			TextView txt2 = (TextView) tb.getChildAt(1).findViewById(
					android.R.id.title);

			Utils.setText(txt1, getString(R.string.azkar));
			Utils.setText(txt2, getString(R.string.tasbeeh));
		}
		// The change listener is registered after this call, so it does not run for the initial
		// selection. The initial visibility of the share icon and add button comes from the
		// layout.
		host.setCurrentTabByTag("PrayerTab");

		host.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// These strings must match the tags given to newTabSpec. An unknown tag leaves
				// both views as they were.
				if (tabId.equals("PrayerTab")) {
					imgNativeShare.setVisibility(View.VISIBLE);
					btnAdd.setVisibility(View.GONE);
				} else if (tabId.equals("TasabehTab")) {
					imgNativeShare.setVisibility(View.GONE);
					btnAdd.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/** Helper function to launch Prayer Activity. */
	private void startPrayersActivity(String categoryID) {
		// Prayers receives the category id under the "CAT_ID" key of the extras bundle.
		Intent intent = new Intent(this, Prayers.class);
		Bundle bundle = new Bundle();
		bundle.putString("CAT_ID", categoryID);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** Helper function to launch Tasabeeh Activity. */
	private void startTasabeehActivity(String TasbeehID) {
		// TasabeehActivity receives the id under the "Tasbeeh_Id" key.
		Intent intent = new Intent(this, TasabeehActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Tasbeeh_Id", TasbeehID);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** Create the add tasbeeh dialog or the delete confirmation dialog. */
	private Dialog getDialog(int dialogId) {
		// Returns null for an id other than the two constants. Both dialogs add their buttons in
		// code, sharing one layout params object with weight 50, so the two buttons split the row
		// equally. In LTR, Ok comes first and the label is left-aligned. Otherwise, Cancel comes
		// first and the label is right-aligned.
		Dialog dialog = null;
		TableRow.LayoutParams pars = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pars.weight = 50;
		pars.gravity = Gravity.CENTER;
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		AlertDialog.Builder builder;
		AlertDialog alertDialog;
		View confirmLayout;

		switch (dialogId) {
		case CONFIRM_DELETE_DIALOGE_ID:
			confirmLayout = layoutInflater.inflate(
					R.layout.delete_confirm_dialog,
					(ViewGroup) findViewById(R.id.deleteConfirmRoot));
			TextView txvConfirm = (TextView) confirmLayout
					.findViewById(R.id.tvConfirm);
			Utils.setText(txvConfirm, getString(R.string.confirmDeletion));
			builder = new AlertDialog.Builder(Menu.this);
			builder.setView(confirmLayout);
			// The title is empty, so only the inflated layout is shown.
			builder.setTitle("");
			builder.setCancelable(true);
			TableRow tableRow = (TableRow) confirmLayout
					.findViewById(R.id.tableRow1);
			Button btnOk = new Button(this);
			Utils.setText(btnOk, getString(R.string.ok));
			btnOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// removeDialog is used instead of dismiss because the Activity caches dialogs
					// per id. Removing the dialog makes the next showDialog call onCreateDialog
					// again and build a new view.
					deleteTasbeeha(selectedTasbeha);
					removeDialog(CONFIRM_DELETE_DIALOGE_ID);
				}
			});
			Button btnCancel = new Button(this);
			Utils.setText(btnCancel, getString(R.string.cancel));
			if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR) {
				tableRow.addView(btnOk, pars);
				tableRow.addView(btnCancel, pars);
				txvConfirm.setGravity(Gravity.LEFT);
			}

			else {
				tableRow.addView(btnCancel, pars);
				tableRow.addView(btnOk, pars);
				txvConfirm.setGravity(Gravity.RIGHT);
			}
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(CONFIRM_DELETE_DIALOGE_ID);
				}
			});

			alertDialog = builder.create();
			alertDialog.setCancelable(true);
			// The back key still cancels the dialog, and the cancel listener below then removes
			// it, the same as the buttons do. Touches outside the dialog do nothing.
			alertDialog.setCanceledOnTouchOutside(false);

			alertDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(CONFIRM_DELETE_DIALOGE_ID);

				}
			});

			dialog = alertDialog;
			break;

		case ADD_DIALOG_ID:
			// Creates the add tasbeeh dialog.
			final View layout = layoutInflater.inflate(
					R.layout.add_new_tasbeeh_dialog,
					(ViewGroup) findViewById(R.id.root));
			TextView txvTasbeeha = (TextView) layout
					.findViewById(R.id.tv_newTasbeeh);
			final EditText edt = (EditText) layout
					.findViewById(R.id.EditText_newTasbeeh);
			Utils.setText(txvTasbeeha, getString(R.string.tasabeh_title_dialog));
			builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			builder.setTitle("");
			// Create the Ok button.
			btnOk = new Button(this);
			Utils.setText(btnOk, getString(R.string.ok));
			btnOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String tasbehaTxt = edt.getText().toString();
					// Lengths are measured after trimming. For example, "  hi  " trims to 2 and is
					// inserted. "   " trims to 0 and shows the required message. A 120-character
					// text fails the first test, passes the >= 50 test, and shows the limit
					// message. The dialog stays open in both error cases.
					if (tasbehaTxt.trim().length() > 0
							&& tasbehaTxt.trim().length() <= 100) {
						// The untrimmed text is what gets stored. Trimming is used only for the
						// length checks.
						insertTasbeha(tasbehaTxt);
						removeDialog(ADD_DIALOG_ID);
						// Launches success toast.
						Utils.getToast(Menu.this,
								getString(R.string.succesfullyAdded),
								R.drawable.success, Toast.LENGTH_SHORT).show();

					} else if (tasbehaTxt.trim().length() >= 50) {
						TextView txvRequiered = (TextView) layout
								.findViewById(R.id.txvRequiered);
						txvRequiered.setGravity(Gravity.CENTER);
						Utils.setText(txvRequiered,
								getString(R.string.reachLimit));
						txvRequiered.setVisibility(View.VISIBLE);
					} else {
						TextView txvRequiered = (TextView) layout
								.findViewById(R.id.txvRequiered);
						txvRequiered.setGravity(Gravity.CENTER);
						Utils.setText(txvRequiered,
								getString(R.string.requiered));
						txvRequiered.setVisibility(View.VISIBLE);
					}
				}
			});
			TableRow tblrowAddTasbeeha = (TableRow) layout
					.findViewById(R.id.tblrowAddTasbeeha);
			// Cancel button.
			Button btnCancelAdd = new Button(this);
			Utils.setText(btnCancelAdd, getString(R.string.cancel));
			btnCancelAdd.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					removeDialog(ADD_DIALOG_ID);
				}
			});
			if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR) {
				tblrowAddTasbeeha.addView(btnOk, pars);
				tblrowAddTasbeeha.addView(btnCancelAdd, pars);
				txvTasbeeha.setGravity(Gravity.LEFT);
			}

			else {
				tblrowAddTasbeeha.addView(btnCancelAdd, pars);
				tblrowAddTasbeeha.addView(btnOk, pars);
				txvTasbeeha.setGravity(Gravity.RIGHT);
			}

			alertDialog = builder.create();
			alertDialog.setCancelable(true);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(ADD_DIALOG_ID);

				}
			});

			dialog = alertDialog;
			break;
		}
		return dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return getDialog(id);
	}

	/** Insert a new tasbeeha for a user. */
	private void insertTasbeha(String tasbehaTxt) {
		// Before insert, double quotes are removed, each apostrophe becomes U+2018, and each "--"
		// becomes a space. For example, Say "it's" -- now is stored as Say it‘s followed by three
		// spaces and now.
		Azkar_DB_Adapter.open();
		// Inserting a new Tasbeeha in database.
		Azkar_DB_Adapter
				.insert_Tasbeeh_Categories(
						tasbehaTxt.replace("\"", "").replace("'", "\u2018")
								.replace("--", " "), "0",
						"masbaha_user_defined", 0, 1);
		Azkar_DB_Adapter.close();

		// The grid is refilled from a fresh query so the new tasbeeh appears.
		((CategoryItem) gvTasabeh.getAdapter()).changeCursor(
				Azkar_DB_Adapter.selectAll_Tasabeeh_Categories());
	}

	/* Creates the menu items on the option Menu. */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Each found item gets an Intent. When an item with an Intent is selected and no handler
		// consumes it, Android starts that Intent. The notifications item keeps the title from the
		// menu resource here.
		getMenuInflater().inflate(R.menu.azkar_options_menu, menu);
		// edit the intents
		MenuItem helpItem = menu.findItem(R.id.mi_help);
		MenuItem aboutItem = menu.findItem(R.id.mi_aboutUs);
		MenuItem scoresItem = menu.findItem(R.id.mi_scores);
		MenuItem settingsItem = menu.findItem(R.id.mi_settings);
		MenuItem notificationsSettingsItem = menu
				.findItem(R.id.notifications_settings);
		helpItem.setIntent(new Intent(this, HelpActivity.class));
		settingsItem.setIntent(new Intent(this, SettingsActivity.class));
		notificationsSettingsItem.setIntent(new Intent(this,
				NotificationSettingsActivity.class));
		scoresItem.setIntent(new Intent(this, LogActivity.class));
		aboutItem.setIntent(new Intent(this, AboutActivity.class));
		// set title
		helpItem.setTitle(getString(R.string.help_Option_Item));
		settingsItem.setTitle(getString(R.string.settings_Option_Item));
		scoresItem.setTitle(getString(R.string.log_Option_Item));
		aboutItem.setTitle(getResources().getString(R.string.about_Option_Item));

		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, android.view.Menu menu) {
		// The menu is cleared and inflated again every time it opens, so titles follow the current
		// language. Right-to-left titles are passed through ArabicUtilities.reshape. The action bar
		// opens its overflow with a null menu, which keeps the items of onCreateOptionsMenu.
		if (menu == null) {
			return super.onMenuOpened(featureId, menu);
		}
		menu.clear();
		getMenuInflater().inflate(R.menu.azkar_options_menu, menu);
		MenuItem helpItem = menu.findItem(R.id.mi_help);
		MenuItem aboutItem = menu.findItem(R.id.mi_aboutUs);
		MenuItem scoresItem = menu.findItem(R.id.mi_scores);
		MenuItem settingsItem = menu.findItem(R.id.mi_settings);
		helpItem.setIntent(new Intent(this, HelpActivity.class));
		settingsItem.setIntent(new Intent(this, SettingsActivity.class));
		MenuItem notificationsSettingsItem = menu
				.findItem(R.id.notifications_settings);
		notificationsSettingsItem.setIntent(new Intent(this,
				NotificationSettingsActivity.class));
		scoresItem.setIntent(new Intent(this, LogActivity.class));
		aboutItem.setIntent(new Intent(this, AboutActivity.class));

		if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.RTL) {
			helpItem.setTitle(ArabicUtilities.reshape(getString(R.string.help_Option_Item)));
			settingsItem.setTitle(ArabicUtilities
					.reshape(getString(R.string.settings_Option_Item)));
			scoresItem.setTitle(ArabicUtilities
					.reshape(getString(R.string.log_Option_Item)));
			aboutItem.setTitle(ArabicUtilities
					.reshape(getString(R.string.about_Option_Item)));
			notificationsSettingsItem.setTitle(ArabicUtilities.reshape(getString(R.string.notificationsSettings)));
		} else {
			helpItem.setTitle(getString(R.string.help_Option_Item));
			settingsItem.setTitle(getString(R.string.settings_Option_Item));
			scoresItem.setTitle(getString(R.string.log_Option_Item));
			aboutItem.setTitle(getResources().getString(
					R.string.about_Option_Item));
			notificationsSettingsItem.setTitle(getString(R.string.notificationsSettings));
		}
		return super.onMenuOpened(featureId, menu);

	}

	@Override
	protected void onDestroy() {
		// Passing null to changeCursor releases the cursor each grid currently holds. Setting the
		// flag also keeps a still-running update check from opening its screen.
		super.onDestroy();
		((CategoryItem) gvTasabeh.getAdapter()).changeCursor(null);
		((CategoryItem) gvPrayers.getAdapter()).changeCursor(null);
		stopCheckingUpdate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopCheckingUpdate = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopCheckingUpdate = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A refresh needs both locales to be non-null and either different from each other or
		// REFILL_GRIDS to be set. Right after onCreate the two locales match, so only the flag can
		// trigger a refresh. For example, after a switch from English to Arabic elsewhere, coming
		// back here re-queries both grids.
		if (currentLocale != null && ApplicationConstants.CURRENT_LOCALE != null
				&& (!currentLocale.equals(ApplicationConstants.CURRENT_LOCALE) || ApplicationConstants.REFILL_GRIDS)) {

			// The flag is cleared before refilling, so one request leads to one refresh.
			ApplicationConstants.REFILL_GRIDS = false;

			((CategoryItem) gvTasabeh.getAdapter()).changeCursor(
					Azkar_DB_Adapter.selectAll_Tasabeeh_Categories());
			((CategoryItem) gvPrayers.getAdapter()).changeCursor(
					Azkar_DB_Adapter.select_categories());

			// Reset the tab titles for the current language.
			TabWidget tb = host.getTabWidget();
			TextView txt1 = (TextView) tb.getChildAt(0).findViewById(
					android.R.id.title);
			TextView txt2 = (TextView) tb.getChildAt(1).findViewById(
					android.R.id.title);
			// Both titles are reset to the default typeface before Utils.setText writes them
			// again. Unlike initializeTabHost, this step runs for every language.
			txt2.setTypeface(null);
			txt1.setTypeface(null);

			Utils.setText(txt1, getString(R.string.azkar));
			Utils.setText(txt2, getString(R.string.tasbeeh));

			ImageButton rtf = (ImageButton) findViewById(R.id.imgRTf1);
			if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
				rtf.setBackgroundResource(R.drawable.rtf_selector);
			} else {
				rtf.setBackgroundResource(R.drawable.rtf_selector_english);
			}

			ImageButton rtf2 = (ImageButton) findViewById(R.id.imgRTf2);
			if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
				rtf2.setBackgroundResource(R.drawable.rtf_selector);
			} else {
				rtf2.setBackgroundResource(R.drawable.rtf_selector_english);
			}

			// Storing the new locale means the next resume refreshes only after another change.
			currentLocale = ApplicationConstants.CURRENT_LOCALE;

		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Reuses the options menu resource, with the same intents, for the two menu images. The
		// titles here are set without ArabicUtilities.reshape.
		new MenuInflater(this).inflate(R.menu.azkar_options_menu, menu);
		MenuItem helpItem = menu.findItem(R.id.mi_help);
		MenuItem aboutItem = menu.findItem(R.id.mi_aboutUs);
		MenuItem scoresItem = menu.findItem(R.id.mi_scores);
		MenuItem settingsItem = menu.findItem(R.id.mi_settings);
		helpItem.setIntent(new Intent(this, HelpActivity.class));
		settingsItem.setIntent(new Intent(this, SettingsActivity.class));
		MenuItem notificationsSettingsItem = menu
				.findItem(R.id.notifications_settings);
		notificationsSettingsItem.setIntent(new Intent(this,
				NotificationSettingsActivity.class));
		scoresItem.setIntent(new Intent(this, LogActivity.class));
		aboutItem.setIntent(new Intent(this, AboutActivity.class));
		// set title
		helpItem.setTitle(getString(R.string.help_Option_Item));
		settingsItem.setTitle(getString(R.string.settings_Option_Item));
		scoresItem.setTitle(getString(R.string.log_Option_Item));
		notificationsSettingsItem.setTitle(getString(R.string.notificationsSettings));
		aboutItem.setTitle(getResources().getString(R.string.about_Option_Item));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Starts the item's Intent. onCreateContextMenu attaches one to each of the five items it
		// looks up.
		startActivity(item.getIntent());
		return true;
	}
	
	Runnable notificationRunnable = new Runnable() {

		@Override
		public void run() {
			// Chooses among three toasts. true gives success. false while offline gives no
			// internet. false while online gives failure. From the share icon's error path, the
			// last case appears only if connectivity came back between the post and the run.
			if (wasPosted) {
				Utils.getToast(
						Menu.this,
						getString(R.string.successfully_Posted),
						R.drawable.success, Toast.LENGTH_LONG).show();
			} else if (!wasPosted && !Utils.isOnline(Menu.this)) {
				Utils.getToast(
						Menu.this,getString(R.string.no_internet_Access),
						R.drawable.failed, Toast.LENGTH_LONG).show();
			} else {
				Utils.getToast(
						Menu.this,getString(R.string.failed_To_Post),
						R.drawable.failed, Toast.LENGTH_LONG).show();

			}
		}
	};
	/**
	 * Runs on updateThread, so the network lookup stays off the UI thread. Versions are compared
	 * by string equality, not by order, so "2.0" against "2.1" opens the update screen either way.
	 * If the lookup throws, NewVersion stays null and no screen is opened.
	 */
	public Runnable checkApplicationUpdate = new Runnable() {
		@Override
		public void run() {

			PackageInfo pInfo = null;
			String NewVersion = null;
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			String currentVersion = pInfo.versionName;

			try {
				NewVersion = Utils.getLastApplicationVersion();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (NewVersion != null && !currentVersion.equals(NewVersion) && !stopCheckingUpdate) {
				// open custom update dialog
				Intent intent = new Intent(Menu.this, CustomUpdateDialog.class);
				intent.putExtra("currentversion", currentVersion);
				intent.putExtra("newversion", NewVersion);
				startActivity(intent);
			}
		}
	};



}
