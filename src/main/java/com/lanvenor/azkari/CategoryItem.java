/*
 * Adapts a category cursor to grid cells inflated from categoryitem. bindView reads _id, CAT_NAME
 * and CAT_ICON, and for the TASABEEH type also CAT_IS_USER_DEFINED, so any cursor given here must
 * carry those columns.
 */
package com.lanvenor.azkari;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One grid cell per category: the cell's tag is the category id, tvTxt shows the name and, in the
 * tasbeeh grid, carries CAT_IS_USER_DEFINED as its tag; ivIcon shows the drawable CAT_ICON names.
 */
public class CategoryItem extends CursorAdapter {

	public enum type {
		PRAYERS, TASABEEH
	}

	private final type itemType;

	public CategoryItem(Context context, Cursor cursor, type itemType) {
		super(context, cursor);
		this.itemType = itemType;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.categoryitem, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// getColumnIndex returns -1 for a missing column, and reading index -1 fails, so every
		// column read here must be in the query.
		view.setTag(cursor.getString(cursor.getColumnIndex("_id")));
		TextView tvTxt = (TextView) view.findViewById(R.id.tvTxt);
		Utils.setText(tvTxt, cursor.getString(cursor.getColumnIndex("CAT_NAME")));
		if (itemType == type.TASABEEH) {
			tvTxt.setTag(cursor.getString(cursor.getColumnIndex("CAT_IS_USER_DEFINED")));
		}
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		// getIdentifier looks up the icon name among the package's drawables at runtime and
		// returns 0 when no drawable has that name.
		ivIcon.setImageResource(context.getResources().getIdentifier(
				cursor.getString(cursor.getColumnIndex("CAT_ICON")), "drawable",
				context.getPackageName()));
	}
}
