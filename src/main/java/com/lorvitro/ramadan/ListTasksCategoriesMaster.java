/*
 * Feeds a list view with one row per TaskType, showing its text in the current language and an
 * icon. The icon is a drawable whose name is stored with the type.
 */
package com.lorvitro.ramadan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenor.azkari.R;
import com.lanvenor.azkari.Utils;

import java.util.ArrayList;

public class ListTasksCategoriesMaster extends BaseAdapter{

	ArrayList<TaskType> list = null;
	Context ctx = null;
	public ListTasksCategoriesMaster(Context context, ArrayList<TaskType> list) {
		this.ctx = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Always 0. Callers that need the type read the row's tag or getItem instead.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		TextView tv = null;
		TaskType tt = list.get(position);

		if (view == null) {
			view = mInflater.inflate(R.layout.tasks_master_details_item_ar, parent, false);
			view.setTag(tt.getID());
		}		

		tv = (TextView) view.findViewById(R.id.tvMaster);
		// This is set again outside the null check because a recycled view still holds the tag of
		// the row it showed before.
		view.setTag(tt.getID());
		// set text
		Utils.setText(tv, tt.getText());
		
		// The icon name comes from the TaskTypes table and is resolved as a drawable at runtime.
		// It is set as the image's background rather than its source.
		int resID = ctx.getResources().getIdentifier(String.valueOf(list.get(position).getIconName()), "drawable",ctx.getPackageName());

		ImageView img = (ImageView) view.findViewById(R.id.img_icon);

		img.setBackgroundResource(resID);
		return (view);
	}
}
