/*
 * Supplies the rows of the notification settings list from a list of Notifications held by
 * reference. Each row shows the notification's icon and name, plus either its stored time or a
 * "not set" text. Both text views carry the Notifications object as their tag, so click handlers
 * can read it back from the row; the settings screen reads it from tv_zeker_title. The settings
 * screen installs a new adapter after each change rather than updating this one.
 */
package com.lanvenor.azkari;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.alarm.preferences.Notifications;
import com.lanvenor.constants.ApplicationConstants;

import java.util.ArrayList;

class NotificationsAdapter extends BaseAdapter
{
  private LayoutInflater inflater = null;
  private ArrayList<Notifications> notificationsSet;
  private Context ctx;

  public NotificationsAdapter(ArrayList<Notifications> notificationsSet,
      Context ctx)
  {
	this.ctx = ctx;
	this.notificationsSet = notificationsSet;
	inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

  }

  @Override
  public int getCount()
  {
	return notificationsSet.size();

  }

  @Override
  public Object getItem(int position)
  {
	return notificationsSet.get(position);
  }

  @Override
  public long getItemId(int pos)
  {
	// Ids are the positions themselves, so row 3 reports id 3.
	return pos;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {

	View v;

	// A fresh row is inflated on every call without using convertView. The English or Arabic
	// layout is chosen from the global language direction.
	if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR) // if English
		v = inflater.inflate(R.layout.notification_list_item_english, null);

	else
	  v = inflater.inflate(R.layout.notification_list_item_arabic, null);

	TextView tvNotificationTime = (TextView) v
	    .findViewById(R.id.tv_notification_time);
	TextView tvZekerTitle = (TextView) v.findViewById(R.id.tv_zeker_title);
	ImageView notification_Icon = (ImageView) v
	    .findViewById(R.id.notification_icon);

	// Both views are tagged with the same object, so either can be used to recover the
	// notification behind a row.
	tvNotificationTime.setTag(notificationsSet.get(position));
	tvZekerTitle.setTag(notificationsSet.get(position));

	notification_Icon.setImageResource(notificationsSet.get(position)
	    .getNotificationIcon());

	Utils.setText(tvZekerTitle, notificationsSet.get(position)
	    .getNotificationName());


	// Enabled notifications show their stored time string as is; disabled ones show the
	// placeholder text.
	if (notificationsSet.get(position).getNotificationIsEnabled() == true)
	  Utils.setText(tvNotificationTime, notificationsSet.get(position)
		  .getNotificationTime());

	else
	  Utils.setText(tvNotificationTime,
		  ctx.getString(R.string.NotificationNotSet));

	return v;
  }

}
