/*
 * Feeds a list view with one row per Day, showing its name, an icon and a progress bar with a
 * percent label. The progress comes from TasksDBAdapter.GetDayProgress, which is queried again
 * each time a row is drawn.
 */
package com.lorvitro.ramadan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenor.azkari.R;
import com.lanvenor.azkari.Utils;

import java.util.ArrayList;

public class ListDaysAdapter extends  BaseAdapter {

    private Context ctx;
    private ArrayList<Day>  list;
   
    public ListDaysAdapter(Context ctx , ArrayList<Day>  aList)
    {
    	this.ctx = ctx;
    	 this.list = aList;
    }
     
	@Override
	public int getCount() {
		return (list.size());
	}

	@Override
	public Day getItem(int idx) {
		return (list.get(idx));
	}

	@Override
	public long getItemId(int idx) {
		return (idx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		TextView tv = null;
		
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.task_days, parent, false);
		}
		tv = (TextView) convertView.findViewById(R.id.tvDay);
		// The tag is set on every call, not only on inflation, so a recycled row carries the ID of
		// the day it now shows.
		convertView.setTag(list.get(position).getID());
		
		ProgressBar Progress = (ProgressBar) convertView.findViewById(R.id.Progress);
		 Progress.setMax(100);
		 
		Utils.setTypeFace(tv);
		Utils.setText(tv, list.get(position).getName());
		
		
		// The summed CalculatedWeight is divided by 10 to give a percent on the 0–100 bar; for
		// example, a sum of 450 gives 45.0, shown as 45%. Each call opens and closes the database.
		float  percentage =(float)TasksDBAdapter.getInstance(ctx).GetDayProgress(list.get(position))/10;
		 
		 Progress.setProgress((int)percentage);
		 
		ImageView img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
		// The icon is looked up by name, "ramadan" plus the day ID, so day 3 uses drawable
		// ramadan3.
		int resID = ctx.getResources().getIdentifier("ramadan"+list.get(position).getID(), "drawable",ctx.getPackageName());
		img_icon.setImageResource(resID);
		
		 
		TextView tvPrecentage = (TextView) convertView.findViewById(R.id.tvPrecentage);
		
		Utils.setText(tvPrecentage,String.valueOf((int)percentage) +"%");
		return (convertView);
	}
}
