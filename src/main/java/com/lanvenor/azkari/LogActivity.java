/*
 * Lists the category log in a CursorAdapter and resets one row at a time through a managed dialog.
 * A row's reset button stores its category id in selectedCategoryId and shows RESET_DIALOG_ID. The
 * dialog's OK clears that category in Azkar_DB_Adapter and swaps in a fresh cursor. Both buttons
 * remove the dialog, so onCreateDialog builds it again for the next reset.
 */
package com.lanvenor.azkari;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenor.adapter.database.Azkar_DB_Adapter;
import com.lanvenor.arabic.ArabicUtilities;
import com.lanvenor.constants.ApplicationConstants;

import java.util.Locale;

/**
 * The log: one row per category of the current language with how often it was done and the time
 * spent; a row's reset button sets both back to zero.
 */
public class LogActivity extends Activity {

	private static final int RESET_DIALOG_ID = 0;
	private ListView lsvAzkar;
	private int selectedCategoryId;// category whose reset button was pressed last.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scores);

		// The static Azkar_DB_Adapter gets Init with this activity before the first query.
		Azkar_DB_Adapter.Init(this);
		lsvAzkar = (ListView) findViewById(R.id.lsvAzkar);
		// tvEmptyText shows in place of the list when the cursor has no rows.
		lsvAzkar.setEmptyView(findViewById(R.id.tvEmptyText));
		lsvAzkar.setAdapter(new LogAdapter(this, Azkar_DB_Adapter.selectCategoryLog()));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		String title = getString(R.string.rseset_dialog_title);
		String body = getString(R.string.reset_dialog_body);
		// Only Arabic texts go through the shaper; the texts of other languages are used as read.
		if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
			title = ArabicUtilities.reshape(title);
			body = ArabicUtilities.reshape(body);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(body);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Azkar_DB_Adapter.reset_Categories_TimeAndCount(selectedCategoryId);
				// A fresh query shows the row at zero.
				((CursorAdapter) lsvAzkar.getAdapter()).changeCursor(Azkar_DB_Adapter.selectCategoryLog());
				// removeDialog rather than dismiss drops the managed dialog, so the next
				// showDialog builds it anew.
				removeDialog(RESET_DIALOG_ID);
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				removeDialog(RESET_DIALOG_ID);
			}
		});
		return builder.create();
	}

	/** CAT_TIME seconds as hh:mm:ss with the digits of zero_time. */
	private static String formatTime(long seconds) {
		// Hours are not wrapped at 24. Example: 3725 gives 3725/3600 = 1, 3725/60 = 62 then %60 =
		// 2, and 3725%60 = 5, so 01:02:05; 90000 gives 25:00:00.
		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	private class LogAdapter extends CursorAdapter {

		LogAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Arabic gets tsbeeh_item_count and every other language english_tsbeeh_item_count;
			// both layouts need the view ids that bindView looks up.
			if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1)
				return inflater.inflate(R.layout.tsbeeh_item_count, parent, false);
			return inflater.inflate(R.layout.english_tsbeeh_item_count, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The id is read while the cursor sits on this row and is captured for the click,
			// because the cursor moves on to other rows afterwards.
			final int catId = cursor.getInt(cursor.getColumnIndex("_id"));
			Utils.setText((TextView) view.findViewById(R.id.tvTitle),
					cursor.getString(cursor.getColumnIndex("CAT_NAME")));
			Utils.setText((TextView) view.findViewById(R.id.tvCountLabel), getString(R.string.count));
			Utils.setText((TextView) view.findViewById(R.id.tvPeriodLabel), getString(R.string.period));
			((TextView) view.findViewById(R.id.tvCount)).setText(String.valueOf(cursor.getInt(cursor
					.getColumnIndex("CAT_COUNT"))));
			((TextView) view.findViewById(R.id.tvPeriod)).setText(formatTime(cursor.getLong(cursor
					.getColumnIndex("CAT_TIME"))));
			view.findViewById(R.id.imgResest).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectedCategoryId = catId;
					showDialog(RESET_DIALOG_ID);
				}
			});
		}
	}
}
