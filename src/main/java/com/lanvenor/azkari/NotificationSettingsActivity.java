package com.lanvenor.azkari;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorvitro.alarm.preferences.Notifications;
import com.lorvitro.alarm.preferences.NotificationsManager;
import com.lanvenor.constants.ApplicationConstants;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * this class implements the notification settings <li> it views different
 * notifications, it sets the notification names, icons, and buttons <li> also
 * user can set notifications time through a time picker dialog <li> and
 * disable enabled notifications by a long click, it also updates notifications
 * and displays some messages to user to reflect the changes made and the
 * operations done
 */
public class NotificationSettingsActivity extends Activity {

    /**
     * Set by a row click just before the time dialog opens, because getTimePickerDialog reads its
     * time. OK clears it; Cancel leaves it, but the next row click overwrites it first. Its index
     * is saved with the state, so a rebuilt screen can rebuild the open dialog.
     */
    Notifications SelectedNotification = null;
    final int TIME_PICKER_DIALOG_ID = 100;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("SelectedNotification"))
            SelectedNotification = NotificationsManager.getNotifications(getBaseContext()).get(
                savedInstanceState.getInt("SelectedNotification"));

        setContentView(R.layout.notification_settings);

        setListViewProperties();
    }

    private void setListViewProperties() {

        final TextView TvActivityTitle = (TextView) findViewById(R.id.txv_notification_settings_Header);
        Utils.setText(TvActivityTitle, getString(R.string.notificationsSettings));

        final TextView txv_disable_hint = (TextView) findViewById(R.id.txv_disable_hint);

        txv_disable_hint.setTextSize(17);

        if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR)
            txv_disable_hint.setGravity(Gravity.LEFT);
        else
            txv_disable_hint.setGravity(Gravity.RIGHT);

        Utils.setText(txv_disable_hint, getString(R.string.disableNotifications));

        final ListView lv_items = (ListView) findViewById(R.id.lv_notifications);

        final ArrayList<Notifications> notifications = NotificationsManager.getNotifications(getBaseContext());

        lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> arg0, final View view, final int position, final long arg3) {

                final TextView tv = (TextView) view.findViewById(R.id.tv_zeker_title);

                // NotificationsAdapter tags this TextView with the row's Notifications object.
                SelectedNotification = (Notifications) tv.getTag();
                // Managed dialogs are built once and cached. OK, Cancel and back call removeDialog,
                // so each opening rebuilds the dialog with the current selection's time.
                showDialog(TIME_PICKER_DIALOG_ID);

            }
        });

        lv_items.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {

                // if the notification is enabled, disable it.

                final Notifications SelectedNotification = (Notifications) lv_items.getItemAtPosition(position);
                // Only an enabled notification consumes the long press; for a disabled one, false
                // leaves the event unhandled.
                boolean ret = false;

                if (SelectedNotification.getNotificationIsEnabled() == true) {

                    // notification is enabled
                    // so, we disable it.

                    SelectedNotification.setNotificationIsEnabled(false);

                    // display a toast message.
                    final Toast toast =
                        Utils.getToast(NotificationSettingsActivity.this, getString(R.string.NotificationDisabled),
                            R.drawable.success, Toast.LENGTH_SHORT);
                    toast.show();

                    // The third argument is null here; the OK path passes the TimePicker instead.
                    NotificationsManager.saveChanges(getBaseContext(), SelectedNotification, null);

                    final ListView lv_notifications = (ListView) findViewById(R.id.lv_notifications);

                    final ArrayList<Notifications> notifications = NotificationsManager.getNotifications(getBaseContext());

                    // A new adapter over a freshly loaded list makes the row show the "not set"
                    // text.
                    lv_notifications.setAdapter(new NotificationsAdapter(notifications, getBaseContext()));

                    ret = true;

                }

                return ret;
            }

        });

        lv_items.setAdapter(new NotificationsAdapter(notifications, getBaseContext()));

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (SelectedNotification != null)
            outState.putInt("SelectedNotification", SelectedNotification.getIndex());
    }

    @Override
    protected Dialog onCreateDialog(final int id) {

        Dialog dialog = null;

        // Any other id gives a null dialog.
        switch (id) {
        case TIME_PICKER_DIALOG_ID:
            dialog = getTimePickerDialog();
            break;

        }

        return dialog;
    }

    private Dialog getTimePickerDialog() {

        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        final View TimePickerDialogLayout =
            layoutInflater.inflate(R.layout.time_picker_dialog, (ViewGroup) findViewById(R.id.time_picker_dialog));

        final AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(this);

        DialogBuilder.setView(TimePickerDialogLayout);

        final TextView tvDialogTitle = new TextView(getBaseContext());
        tvDialogTitle.setTextSize(25);
        tvDialogTitle.setGravity(Gravity.CENTER);
        Utils.setText(tvDialogTitle, getString(R.string.setAlarm));

        DialogBuilder.setCustomTitle(tvDialogTitle);

        TimePicker timePicker;

        timePicker = (TimePicker) TimePickerDialogLayout.findViewById(R.id.tp_notification_time);

        // Needs a selection, so this dialog is only opened from a row click or rebuilt with the
        // restored selection. The converted time is "hour,minute", for example "21,30", which
        // sets hour 21 and minute 30.
        final String mTime = Utils.convertTo24Hour(SelectedNotification.getNotificationTime());

        final String[] date = mTime.split(",");

        timePicker.setCurrentHour(Integer.parseInt(date[0]));
        timePicker.setCurrentMinute(Integer.parseInt(date[1]));

        final Button okBtn = new Button(this);
        Utils.setText(okBtn, getString(R.string.ok));

        final Button cancelBtn = new Button(this);
        Utils.setText(cancelBtn, getString(R.string.cancel));

        final TableRow.LayoutParams Pars =
            new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        // Both buttons share the same weight, so each takes half of the row.
        Pars.weight = 50;
        Pars.gravity = Gravity.CENTER;

        final TableRow row = (TableRow) TimePickerDialogLayout.findViewById(R.id.tableRow1);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                removeDialog(TIME_PICKER_DIALOG_ID);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(final View v) {

                final TimePicker timepicker = (TimePicker) TimePickerDialogLayout.findViewById(R.id.tp_notification_time);
                // Clearing focus commits a value still being typed in the picker's fields before
                // it is read.
                timepicker.clearFocus();

                final Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.HOUR_OF_DAY, timepicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timepicker.getCurrentMinute());
                // Seconds are zeroed, though only the hour and minute are read back below.
                calendar.set(Calendar.SECOND, 00);

                // Removed rather than dismissed, so the next showDialog builds a fresh dialog.
                removeDialog(TIME_PICKER_DIALOG_ID);

                // convert time in 24 hours format to 12 hours format.

                final int _24Hours_hrs = calendar.getTime().getHours();
                final int _24Hours_min = calendar.getTime().getMinutes();

                final String _12HourFormat = Utils.convertTo12Hour(_24Hours_hrs, _24Hours_min);

                SelectedNotification.setNotificationTime(_12HourFormat);
                // Saving a time always enables the notification as well.
                SelectedNotification.setNotificationIsEnabled(true);

                NotificationsManager.saveChanges(getBaseContext(), SelectedNotification, timepicker);

                // update the listview by refreshing the notifications list
                // according to the changes made by user.

                final ListView lv_notifications = (ListView) findViewById(R.id.lv_notifications);

                final ArrayList<Notifications> notifications = NotificationsManager.getNotifications(getBaseContext());

                lv_notifications.setAdapter(new NotificationsAdapter(notifications, getBaseContext()));

                final Toast toast =
                    Utils.getToast(NotificationSettingsActivity.this, getString(R.string.DoneNotificationSet),
                        R.drawable.success, Toast.LENGTH_SHORT);
                toast.show();

                // Cleared so that a later dialog cannot act on this notification.
                SelectedNotification = null;

            }

        });

        // Button order is mirrored for RTL. If the direction is neither RTL nor LTR, no buttons
        // are added.
        if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.RTL) {

            row.addView(cancelBtn, Pars);
            row.addView(okBtn, Pars);

        }

        else
            if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR) {

                row.addView(okBtn, Pars);
                row.addView(cancelBtn, Pars);
            }

        final Dialog TimeDialog = DialogBuilder.create();
        // An outside tap does not close the dialog, so it closes through the buttons, which remove
        // it, or through back, which cancels it and removes it too.
        TimeDialog.setCanceledOnTouchOutside(false);
        TimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {
                removeDialog(TIME_PICKER_DIALOG_ID);
            }
        });
        return TimeDialog;
    }

}
