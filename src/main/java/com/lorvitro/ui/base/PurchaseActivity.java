/*
 * Runs the whole purchase inside onCreate. BillingService.purchase returns a result code, which
 * maps either to a stored flag with a success toast or to one of two failure toasts. The activity
 * always finishes, so on success TasksMaster takes its place, and on failure the previous screen
 * returns.
 */
package com.lorvitro.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lorvitro.billing.app.AppProperties;
import com.lorvitro.billing.util.BillingService;
import com.lorvitro.domain.items.RamadanTasks;
import com.lorvitro.ramadan.RamadanPreferences;
import com.lanvenor.azkari.R;
import com.lanvenor.azkari.TasksMaster;
import com.lanvenor.azkari.Utils;

/**
 * Buys the Ramadan task list from the store. A successful purchase stores IsRTFPaid and opens
 * TasksMaster; otherwise the user is told and goes back.
 */
public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);

		BillingService billing = new BillingService(this, AppProperties.BASE_64_KEY);
		int result = billing.purchase(RamadanTasks.SKU);
		if (result == BillingService.PURCHASED) {
			// commit writes the flag before returning, so it is stored before TasksMaster starts.
			getSharedPreferences(RamadanPreferences.AZKARI_PREFERENCES, MODE_PRIVATE).edit()
					.putBoolean(RamadanPreferences.PreferencesRamadanTFPaid, true).commit();
			Utils.getToast(this, getString(R.string.purchase_successful),
					R.drawable.success, Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, TasksMaster.class));
		} else if (result == BillingService.UNAVAILABLE) {
			Utils.getToast(this, getString(R.string.purchase_unavailable),
					R.drawable.failed, Toast.LENGTH_LONG).show();
		} else {
			// Any other code, including codes not named here, counts as a failure.
			Utils.getToast(this, getString(R.string.purchase_failed),
					R.drawable.failed, Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
