/*
 * Shows a list of DailyTask answers, one row per item, in one of three row layouts picked by the
 * task's view type: a number field, a checkbox, or a button that opens a picker screen. Each
 * change is saved through TasksDBAdapter at once: the answer and a calculated weight derived from
 * the task weight are set on the DailyTask, which is then written. Picks from the picker come back
 * through the host activity, which has to pass its onActivityResult call and its ListView on to
 * this adapter's onActivityResult. ctx is cast to Activity to start the picker, so it must be an
 * Activity.
 */
package com.lorvitro.ramadan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitro.custom.dialogs.CustomSpinnerDialog;
import com.lanvenor.arabic.ArabicUtilities;
import com.lanvenor.azkari.DetailsTasks;
import com.lanvenor.azkari.R;
import com.lanvenor.azkari.Utils;
import com.lanvenor.constants.ApplicationConstants;

import java.util.ArrayList;

public class TasksDetailsAdapter extends BaseAdapter {
    /**
     * list is the caller's own list object, not a copy, so getView and onActivityResult read and
     * change the same DailyTask objects by position.
     */
    public Context ctx;
    public ArrayList<DailyTask> list;

    /**
     * Request code for the picker screen; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int REQUESTCODE = 1;

    public TasksDetailsAdapter(DetailsTasks detailsTasks, ArrayList<DailyTask> dailyTasks) {
        list = dailyTasks;
        ctx = detailsTasks;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        DailyTask dTask = list.get(position);
        final Task task = dTask.getTask();

        // Create New View if convertView is null, Reuse it if it is not null
        if (convertView == null) {
            if (task.getViewType() == Task.ViewType.Numeric) {
                convertView = mInflater.inflate(R.layout.tasksnumericitem_ar, parent, false);
                // The tag records which layout the row holds, so a recycled row can be matched
                // against the next task's type below.
                convertView.setTag(Task.ViewType.Numeric);
            } else if (task.getViewType() == Task.ViewType.CheckBox) {
                convertView = mInflater.inflate(R.layout.tasks_checkbox_item_ar, parent, false);
                convertView.setTag(Task.ViewType.CheckBox);
            } else if (task.getViewType() == Task.ViewType.Spinner) {
                convertView = mInflater.inflate(R.layout.tasksdropdownitem_ar, parent, false);
                convertView.setTag(Task.ViewType.Spinner);
            }
        } else {
            // A recycled row is kept only when its tag matches this task's type; otherwise a new
            // layout is inflated, because the binding below looks up children such as etValue or
            // ChkIsDone that exist only in the matching layout.
            if (task.getViewType() == Task.ViewType.Numeric && !convertView.getTag().equals(Task.ViewType.Numeric)) {
                convertView = mInflater.inflate(R.layout.tasksnumericitem_ar, parent, false);
                convertView.setTag(Task.ViewType.Numeric);
            } else if (task.getViewType() == Task.ViewType.CheckBox && !convertView.getTag().equals(Task.ViewType.CheckBox)) {
                convertView = mInflater.inflate(R.layout.tasks_checkbox_item_ar, parent, false);
                convertView.setTag(Task.ViewType.CheckBox);
            } else if (task.getViewType() == Task.ViewType.Spinner && !convertView.getTag().equals(Task.ViewType.Spinner)) {
                convertView = mInflater.inflate(R.layout.tasksdropdownitem_ar, parent, false);
                convertView.setTag(Task.ViewType.Spinner);
            } else {
                Log.i("ListTasks", "  reused");
            }
        }

        // Bind Data to the views
        if (task.getViewType() == Task.ViewType.Numeric) {
            final EditText valueEditText = (EditText) convertView.findViewById(R.id.etValue);
            // A new row has no tag yet and gets its one watcher. The DailyTask rides on the field's
            // tag, as on the checkbox, and is set after the text, so rebinding a row saves nothing.
            if (valueEditText.getTag() == null) {
                valueEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        DailyTask dTask = (DailyTask) valueEditText.getTag();
                        if (dTask != null) {
                            // The typed number is the answer, and an empty field saves 0.
                            int answer = s.length() == 0 ? 0 : Integer.parseInt(s.toString());
                            dTask.setWeightAnswer(answer);
                            // Calculated weight is the task weight times the typed number, e.g.
                            // weight 5 and input 3 save 15.
                            dTask.setCalculatedWeight(dTask.getTask().getWeight() * answer);
                            TasksDBAdapter.getInstance(ctx).UpdateDailyTask(dTask);
                        }
                    }
                });
            }
            valueEditText.setTag(null);
            // The task text is the hint, set as Utils.setText sets a text.
            if (ApplicationConstants.APPLICATION_LANGUAGE_ID == 1) {
                valueEditText.setTypeface(ApplicationConstants.ARABIC_TYPE_FACE);
                valueEditText.setHint(ArabicUtilities.reshape(task.getText()));
            } else {
                valueEditText.setHint(task.getText());
            }
            // An answer of 0 shows as an empty field so the hint stays visible; clearing the field
            // saves 0 again, so the two agree.
            valueEditText.setText(dTask.getWeightAnswer() == 0 ? "" : String.valueOf(dTask.getWeightAnswer()));
            valueEditText.setTag(dTask);
        } else if (task.getViewType() == Task.ViewType.CheckBox) {
            final CheckBox isDoneCheckBox = (CheckBox) convertView.findViewById(R.id.ChkIsDone);
            // The DailyTask rides on the checkbox's tag and the click listener is replaced on each
            // bind, so a recycled checkbox saves to the task it currently shows.
            isDoneCheckBox.setTag(dTask);
            TextView taskNameTextView = (TextView) convertView.findViewById(R.id.tvTaskName);
            Utils.setText(taskNameTextView, task.getText());
            isDoneCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DailyTask dTask = (DailyTask) v.getTag();
                    // Checked saves answer 1 with the full task weight; unchecked saves 0 and 0,
                    // e.g. weight 4 gives 4 or 0.
                    if (((CheckBox) v).isChecked()) {
                        dTask.setWeightAnswer(1);
                        dTask.setCalculatedWeight(dTask.getTask().getWeight());
                        TasksDBAdapter.getInstance(ctx).UpdateDailyTask(dTask);
                    } else {
                        dTask.setWeightAnswer(0);
                        dTask.setCalculatedWeight(0);
                        TasksDBAdapter.getInstance(ctx).UpdateDailyTask(dTask);
                    }
                }
            });
            // setChecked does not fire an OnClickListener, so restoring the state while binding
            // writes nothing to the database.
            isDoneCheckBox.setChecked(dTask.getWeightAnswer() != 0);
        } else if (task.getViewType() == Task.ViewType.Spinner) {
            final Button spin = (Button) convertView.findViewById(R.id.spinnerOptions);
            spin.setBackgroundResource(android.R.drawable.btn_dropdown);
            spin.setTextSize(13.0f);
            TextView tv = (TextView) convertView.findViewById(R.id.tvTaskName);
            Utils.setText(tv, dTask.getTask().getText());

            // For a spinner task the answer is an index into the task's options, e.g. answer 2
            // shows the third option; it has to lie within the options array.
            Utils.setText(spin, dTask.getTask().getOption()[dTask.getWeightAnswer()]);
            spin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at this bind; it travels to the picker as the
                    // string extra ItemPos and comes back so onActivityResult updates the same
                    // DailyTask.
                    DailyTask dTask = list.get(position);
                    Intent intent = new Intent(ctx.getApplicationContext(), CustomSpinnerDialog.class);
                    intent.putExtra("itemsList", dTask.getTask().getOption());
                    intent.putExtra("selected_item", dTask.getTask().getOption()[dTask.getWeightAnswer()]);
                    String Lang;
                    // The picker's language follows the layout direction: LTR means english,
                    // anything else arabic.
                    if (ApplicationConstants.APPLICATION_LANGUAGE_DIRECTION == ApplicationConstants.Direction.LTR) {
                        Lang = "english";
                    } else {
                        Lang = "arabic";
                    }
                    intent.putExtra("language", Lang);
                    intent.putExtra("type", "Options");
                    intent.putExtra("ItemPos", String.valueOf(position));
                    ((Activity) ctx).startActivityForResult(intent, REQUESTCODE);
                }
            });
        }
        return convertView;
    }

    /**
     * Turns an adapter position into the on-screen child view. ListView children are counted from
     * the first visible row, so the index is the position minus that row, with header rows
     * subtracted first; e.g. first visible 10, no headers, position 12 gives child 2. Positions
     * before or after the shown children give null.
     */
    private View GetVisibleItemAtPostion(ListView listView, int Position) {
        int wantedPosition = Position;
        int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int wantedChild = wantedPosition - firstPosition;
        if (wantedChild < 0 || wantedChild >= listView.getChildCount()) {
            return null;
        }
        return listView.getChildAt(wantedChild);
    }

    /**
     * Handles the picker's result as forwarded by the host. CheckedIndex and ItemPos arrive as
     * strings and are parsed to ints; only the request code and a non-null data are checked. The
     * chosen index becomes the answer and the calculated weight is weight times index, e.g. weight
     * 2 and index 3 save 6. Returns false in every case.
     */
    public boolean onActivityResult(int requestcode, int resultcode, Intent data, ListView lv) {
        if (requestcode == REQUESTCODE && data != null) {
            int index = Integer.parseInt(data.getStringExtra("CheckedIndex"));
            int pos = Integer.parseInt(data.getStringExtra("ItemPos"));
            DailyTask dTask = list.get(pos);

            dTask.setWeightAnswer(index);
            dTask.setCalculatedWeight(dTask.getTask().getWeight() * index);
            TasksDBAdapter.getInstance(ctx).UpdateDailyTask(dTask);
            View item = GetVisibleItemAtPostion(lv, pos);
            // The row may be off screen; it gets rebound from the list when shown again
            if (item != null) {
                Button spin = (Button) item.findViewById(R.id.spinnerOptions);
                spin.setText(dTask.getTask().getOption()[index]);
            }

        }
        return false;
    }
}
