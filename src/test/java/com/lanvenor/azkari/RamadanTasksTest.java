/*
 * Robolectric tests of the paid Ramadan tasks feature, driven as a user taps through it: Menu's
 * task buttons, the purchase offer, PurchaseActivity's outcomes, then TasksMaster's thirty days,
 * MasterCategories' task types and DetailsTasks' tasks. Each tap leaves a started intent on the
 * activity's shadow; next() takes it and Robolectric.buildActivity sets up the following screen,
 * so the helpers chain as tasksMaster, openDay, openType. Tests share state through the paid flag
 * in preferences and through TasksDBAdapter, whose rows stored() and the numeric-task test read
 * back after each change. BillingService.setResponse must come before buy() to choose what the
 * purchase returns.
 */
package com.lanvenor.azkari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenor.arabic.ArabicUtilities;
import com.lorvitro.billing.util.BillingService;
import com.lorvitro.custom.dialogs.CustomSpinnerDialog;
import com.lorvitro.ramadan.DailyTask;
import com.lorvitro.ramadan.Day;
import com.lorvitro.ramadan.RamadanPreferences;
import com.lorvitro.ramadan.TasksDBAdapter;
import com.lorvitro.ui.base.PurchaseActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class RamadanTasksTest extends AppTestBase {

	@Test
	public void unpaidTaskButtonOffersThePurchaseWhichIsUnavailable() {
		Menu menu = startApp();
		AlertDialog offer = pressTasks(menu);
		assertEquals(menu.getString(R.string.purchase_msg_info), shadowOf(offer).getMessage());
		// The negative button only dismisses the offer: afterwards it is hidden and Menu has
		// started nothing.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertFalse(offer.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());

		// No response was set in this test, so the purchase ends unavailable: a toast, the
		// purchase screen finishing and starting nothing, the paid flag left false, and the next
		// press shows the offer again.
		PurchaseActivity purchase = buy(menu);
		assertEquals(reshaped(R.string.purchase_unavailable), toastText());
		assertTrue(purchase.isFinishing());
		assertNull(shadowOf(purchase).getNextStartedActivity());
		assertFalse(prefs().getBoolean(RamadanPreferences.PreferencesRamadanTFPaid, false));
		assertTrue(pressTasks(menu).isShowing());
	}

	@Test
	public void failedPurchaseSaysSoAndStoresNothing() {
		Menu menu = startApp();
		// Set before buy() so the purchase built there gets FAILED.
		BillingService.setResponse(BillingService.FAILED);
		PurchaseActivity purchase = buy(menu);
		assertEquals(reshaped(R.string.purchase_failed), toastText());
		assertTrue(purchase.isFinishing());
		assertFalse(prefs().getBoolean(RamadanPreferences.PreferencesRamadanTFPaid, false));
	}

	@Test
	public void paidPurchaseIsStoredAndOpensTasksMaster() {
		Menu menu = startApp();
		BillingService.setResponse(BillingService.PURCHASED);
		PurchaseActivity purchase = buy(menu);
		// PURCHASED stores the paid flag, toasts success and starts TasksMaster from the purchase
		// screen itself.
		assertTrue(prefs().getBoolean(RamadanPreferences.PreferencesRamadanTFPaid, false));
		assertEquals(reshaped(R.string.purchase_successful), toastText());
		assertEquals(TasksMaster.class.getName(), next(purchase).getComponent().getClassName());
		assertTrue(purchase.isFinishing());

		// Once paid, imgRTf2 opens TasksMaster straight away; the latest dialog staying the same
		// object shows that no offer was raised.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		menu.findViewById(R.id.imgRTf2).performClick();
		assertEquals(TasksMaster.class.getName(), next(menu).getComponent().getClassName());
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tasksMasterListsTheDaysHintsOnceAndOpensTypesAndTasks() {
		TasksMaster master = tasksMaster();
		// The info hint appears on the first setup of TasksMaster, and its positive button closes
		// it.
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(master.getString(R.string.info_msg), shadowOf(hint).getMessage());
		hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertFalse(hint.isShowing());
		ListView days = (ListView) master.findViewById(R.id.ListTasksDays);
		// Thirty day rows; position 2 is labelled day 3, so labels are one-based, and an untouched
		// day shows 0%.
		assertEquals(30, days.getAdapter().getCount());
		View day3 = days.getAdapter().getView(2, null, days);
		assertEquals(ArabicUtilities.reshape("اليوم 3"), text(day3, R.id.tvDay));
		assertEquals("0%", text(day3, R.id.tvPrecentage));

		// A second TasksMaster must not show the hint again, as the latest dialog is still the old
		// one, while the Info button opens a fresh dialog.
		Robolectric.buildActivity(TasksMaster.class).setup();
		assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
		master.findViewById(R.id.Info).performClick();
		assertNotSame(hint, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Day position 2 and type position 1 reach DetailsTasks as the string extras "3" and "2",
		// so both are passed on one-based.
		MasterCategories types = openDay(master, 2);
		ListView typeList = (ListView) types.findViewById(R.id.listTasksMaster);
		assertEquals(5, typeList.getAdapter().getCount());
		View quran = typeList.getAdapter().getView(1, null, typeList);
		assertEquals(ArabicUtilities.reshape("القرآن"), text(quran, R.id.tvMaster));
		typeList.performItemClick(quran, 1, 0);
		Intent open = next(types);
		assertEquals("3", open.getStringExtra(RamadanPreferences.ExtrasSelectedDay));
		assertEquals("2", open.getStringExtra(RamadanPreferences.ExtrasSelectedType));
		ListView tasks = (ListView) Robolectric.buildActivity(DetailsTasks.class, open).setup().get()
				.findViewById(R.id.list);
		// The Quran list of day 3 has three tasks; the first is a choice task whose button shows
		// its initial answer.
		assertEquals(3, tasks.getAdapter().getCount());
		View read = tasks.getAdapter().getView(0, null, tasks);
		assertEquals(ArabicUtilities.reshape("قراءة جزء"), text(read, R.id.tvTaskName));
		assertEquals(ArabicUtilities.reshape("لا"), text(read, R.id.spinnerOptions));
	}

	@Test
	public void doneTasksRaiseTheDaysPercentage() {
		TasksMaster master = tasksMaster();
		DetailsTasks details = openType(openDay(master, 0), 0);
		ListView tasks = (ListView) details.findViewById(R.id.list);
		// Lets the list lay out its rows so getChildAt returns them.
		idle(100);
		CheckBox prayers = (CheckBox) tasks.getChildAt(0).findViewById(R.id.ChkIsDone);
		// Ticking day 1's first prayer task stores answer 1 with calculated weight 150, and day
		// 1's row shows 15%; ticking again stores 0 and the row goes back to 0%.
		prayers.performClick();
		assertEquals(1, stored(0).getWeightAnswer());
		assertEquals(150, stored(0).getCalculatedWeight());
		assertEquals("15%", percentage(master));
		prayers.performClick();
		assertEquals(0, stored(0).getWeightAnswer());
		assertEquals("0%", percentage(master));

		// The second task's choice button starts CustomSpinnerDialog; the dialog's result is
		// handed back by hand because it was built as its own activity.
		tasks.getChildAt(1).findViewById(R.id.spinnerOptions).performClick();
		Intent choose = next(details);
		CustomSpinnerDialog dialog = Robolectric.buildActivity(CustomSpinnerDialog.class, choose).setup().get();
		ListView options = (ListView) dialog.findViewById(R.id.lv_items);
		idle(100);
		options.performItemClick(options.getChildAt(2), 2, 0);
		shadowOf(details).receiveResult(choose, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		// Option index 2 stores answer 2 and weight 150; with the first task unticked, that 150
		// alone gives the day 15% again.
		assertEquals(2, stored(1).getWeightAnswer());
		assertEquals(150, stored(1).getCalculatedWeight());
		assertEquals("كلها", ((Button) tasks.getChildAt(1).findViewById(R.id.spinnerOptions)).getText().toString());
		assertEquals("15%", percentage(master));
	}

	@Test
	public void aNumberTypedIntoANumericTaskIsSavedAndShownAgain() {
		TasksMaster master = tasksMaster();
		EditText pages = pagesRead(openType(openDay(master, 0), 1));
		assertEquals(ArabicUtilities.reshape("عدد الصفحات"), pages.getHint().toString());
		assertEquals("", pages.getText().toString());
		// Typing stores the number at once with no save step; getDailyTasks(2, 1) as called here
		// takes type 2, the one opened at position 1, and day 1, and its second row holds 12.
		pages.setText("12");
		assertEquals(12, TasksDBAdapter.getInstance(null).getDailyTasks(2, 1).get(1).getWeightAnswer());
		// A freshly opened list shows the stored 12, and a page count adds nothing to the day's
		// percentage.
		assertEquals("12", pagesRead(openType(openDay(master, 0), 1)).getText().toString());
		assertEquals("0%", percentage(master));
		// Clearing the field stores 0 instead of keeping the last number.
		pages.setText("");
		assertEquals(0, TasksDBAdapter.getInstance(null).getDailyTasks(2, 1).get(1).getWeightAnswer());
	}

	@Test
	public void aFailedDatabaseCopyLeavesNoFileAndTheNextCopyWorks() {
		Context app = RuntimeEnvironment.getApplication();
		// Assets without the database make the copy fail after its file is made.
		TasksDBAdapter.getInstance(app).copyDataBase(new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return new AssetManager();
			}
		});
		// The failed copy must not leave the database file behind; the next copy with the real
		// assets then yields all 30 days.
		assertFalse(app.getDatabasePath("RamadanTasks.db").exists());
		TasksDBAdapter.getInstance(app).copyDataBase(app);
		assertEquals(30, TasksDBAdapter.getInstance(app).getDays().size());
	}

	@Test
	public void aDaysRowsAreMadeOnceForAllItsTypes() {
		TasksMaster master = tasksMaster();
		Day day = new Day();
		day.setID(1);
		openType(openDay(master, 0), 0);
		// Opening any type of day 1 creates 14 rows for all its types at once; a later type adds
		// none, and day 2, never opened, has none.
		assertEquals(14, TasksDBAdapter.getInstance(master).GetNumOfRows(day));
		openType(openDay(master, 0), 4);
		assertEquals(14, TasksDBAdapter.getInstance(master).GetNumOfRows(day));
		day.setID(2);
		assertEquals(0, TasksDBAdapter.getInstance(master).GetNumOfRows(day));
	}

	private static AlertDialog pressTasks(Menu menu) {
		menu.findViewById(R.id.imgRTf1).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static PurchaseActivity buy(Menu menu) {
		pressTasks(menu).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		return Robolectric.buildActivity(PurchaseActivity.class, next(menu)).setup().get();
	}

	private TasksMaster tasksMaster() {
		Menu menu = startApp();
		// Marks the feature paid before the tap, so imgRTf1 starts TasksMaster instead of showing
		// the offer.
		prefs().edit().putBoolean(RamadanPreferences.PreferencesRamadanTFPaid, true).commit();
		menu.findViewById(R.id.imgRTf1).performClick();
		return Robolectric.buildActivity(TasksMaster.class, next(menu)).setup().get();
	}

	private static MasterCategories openDay(TasksMaster master, int position) {
		ListView days = (ListView) master.findViewById(R.id.ListTasksDays);
		// The row view is made through the adapter because the list may not be laid out yet; the
		// item id passed equals the position.
		days.performItemClick(days.getAdapter().getView(position, null, days), position, position);
		return Robolectric.buildActivity(MasterCategories.class, next(master)).setup().get();
	}

	private static DetailsTasks openType(MasterCategories types, int position) {
		ListView list = (ListView) types.findViewById(R.id.listTasksMaster);
		// Same pattern for the type list, with item id 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return Robolectric.buildActivity(DetailsTasks.class, next(types)).setup().get();
	}

	/** The field of the numeric task "Pages read" on a Quran task list. */
	private static EditText pagesRead(DetailsTasks details) {
		ListView tasks = (ListView) details.findViewById(R.id.list);
		idle(100);
		return (EditText) tasks.getChildAt(1).findViewById(R.id.etValue);
	}

	/** Day 1's stored progress of the prayer task at the position. */
	private static DailyTask stored(int position) {
		// Read fresh on every call, so each assert sees the latest write to day 1's prayer rows.
		List<DailyTask> rows = TasksDBAdapter.getInstance(null).getDailyTasks(1, 1);
		return rows.get(position);
	}

	private static String percentage(TasksMaster master) {
		ListView days = (ListView) master.findViewById(R.id.ListTasksDays);
		// Day 1's row is rebuilt through the adapter each time, so it shows the percentage from
		// the currently stored weights.
		return text(days.getAdapter().getView(0, null, days), R.id.tvPrecentage);
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

}
