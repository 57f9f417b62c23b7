/*
 * Shows a title-less update prompt with the installed and the newer version strings from the
 * launching intent, in an Arabic or English layout chosen by the application language. After
 * reading the extras, onCreate fills every label from string resources and wires two buttons.
 * Later only closes the screen. Download now closes it and opens the app's store listing through a
 * market URI, logging any exception from the launch instead of passing it on.
 */
package com.lorvitro.custom.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenor.azkari.R;
import com.lanvenor.azkari.Utils;
import com.lanvenor.constants.ApplicationConstants;

public class CustomUpdateDialog extends Activity {

	private String currentVersion;
	private String newVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1)// 1 for arabic
			setContentView(R.layout.update_arabic);
		else
			setContentView(R.layout.update_eng);
		// The extras are read before the labels are filled, because the version labels print
		// currentVersion and newVersion.
		initializeVariablesFromExtras();
		setVeriableAndHandler();
	}

	private void setVeriableAndHandler() {
		final TextView txtHeader = (TextView) findViewById(R.id.updateString);
		TextView txtdata = (TextView) findViewById(R.id.updatedata);

		TextView txtAppName = (TextView) findViewById(R.id.appName);
		TextView txtAppNameText = (TextView) findViewById(R.id.appNametext);

		TextView txtCurrentVersion = (TextView) findViewById(R.id.installedversion);
		TextView txtCurrentVersionText = (TextView) findViewById(R.id.installedVersion);

		TextView txtLastVersion = (TextView) findViewById(R.id.updateverion);
		TextView txtLastVersionText = (TextView) findViewById(R.id.updateVerion);

		Utils
				.setText(txtHeader, getResources()
						.getString(R.string.updateText));
		Utils.setText(txtdata, getResources().getString(R.string.updatedata));
		Utils.setText(txtAppName, getResources().getString(R.string.appName));
		// The leading space separates each value from its label, so a version "2.1" is shown as "
		// 2.1".
		Utils.setText(txtAppNameText, " "
				+ getResources().getString(R.string.appNamedata));
		Utils.setText(txtCurrentVersion, getResources().getString(
				R.string.installedversion));
		Utils.setText(txtCurrentVersionText, " " + currentVersion);

		Utils.setText(txtLastVersion, getResources().getString(R.string.updateverion));
		Utils.setText(txtLastVersionText, " " + newVersion
		);

		Button btnDownloadNow = (Button) findViewById(R.id.btnDownloadNow);
		Button btnDownloadLater = (Button) findViewById(R.id.btnDownloadLater);

		Utils.setText(btnDownloadNow, getResources().getString(
				R.string.btnDownloadNow));
		Utils.setText(btnDownloadLater, getResources().getString(
				R.string.btnDownloadLater));

		btnDownloadLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				finish();
			}
		});
		btnDownloadNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish is called before the store launch, so the dialog closes whether or not
				// startActivity succeeds.
				finish();
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.lanvenor.azkari"));
					startActivity(browserIntent);
				} catch (Exception e) {
					Utils.AzkariLog("Exception : ", e.toString());
				}
			}
		});

	}

	private void initializeVariablesFromExtras() {
		// The intent must carry extras; a missing key leaves that version null, and the label then
		// shows " null".
		Bundle extras = getIntent().getExtras();
		currentVersion = extras.getString("currentversion");
		newVersion = extras.getString("newversion");
	}
}
