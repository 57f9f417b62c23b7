/*
 * Builds the about screen by filling the header, body, developer and rights texts through
 * Utils.setText. It then turns two TextViews into links that hand their URL strings to
 * ACTION_VIEW.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * Shows the about texts; tapping either link opens it in the browser.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Utils.setCurrentLocaleFromShared runs before setContentView and before the getString
		// calls, so whatever it changes applies to both.
		Utils.setCurrentLocaleFromShared(this);
		setContentView(R.layout.about_us);
		Utils.setText((TextView) findViewById(R.id.txv_aboutUs_header),
				getResources().getString(R.string.about_Option_Item));
		Utils.setText((TextView) findViewById(R.id.txv_aboutUs_body),
				getResources().getString(R.string.about_us_body));
		Utils.setText((TextView) findViewById(R.id.txv_about_developer),
				getResources().getString(R.string.about_developer));
		Utils.setText((TextView) findViewById(R.id.txvRights),
				getResources().getString(R.string.copy_rights) + "\n"
						+ getResources().getString(R.string.app_version));
		setLink(R.id.txv_aboutUs_Link, getResources().getString(R.string.about_us_Link));
		setLink(R.id.txv_developer_Link,
				getResources().getString(R.string.about_developer_Link));
	}

	/**
	 * Shows the url as the view's own text and binds a click that starts ACTION_VIEW with that
	 * Uri, so whichever app handles it opens the link.
	 */
	private void setLink(int textViewID, final String url) {
		TextView txv = (TextView) findViewById(textViewID);
		Utils.setText(txv, url);
		txv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
