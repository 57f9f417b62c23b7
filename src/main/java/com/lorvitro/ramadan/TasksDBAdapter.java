/*
 * Gives access to the prebuilt RamadanTasks.db. copyDataBase copies the file from the assets, and
 * later queries read the task types, tasks and days and read and write daily progress. The schema
 * comes only from that asset, since onCreate and onUpgrade do nothing. Every query method opens
 * the database through the helper and closes it before returning, so no connection stays open
 * between calls.
 */
package com.lorvitro.ramadan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TasksDBAdapter extends SQLiteOpenHelper {

	private static final String DB_NAME = "RamadanTasks.db";
	private static final String DB_PATH = "/data/data/com.lanvenor.azkari/databases/";

	private final String TAG = "Tasks Db Adapter";
	private static TasksDBAdapter mTasksDBAdapter = null;

	public TasksDBAdapter(Context context) {
		super(context, DB_NAME, null, 1);
	}
	
	
	/**
	 * The asset is copied only when this call creates the database file itself. If the file
	 * already exists, or createNewFile fails, isCreated stays false and nothing is copied.
	 */
	public void copyDataBase(Context Ctx) {
		boolean isCreated = false;
		try {
			File file = Ctx.getDatabasePath(DB_NAME);
			if (!file.exists())
				isCreated = file.createNewFile();
		} catch (IOException e) {
			Log.i("Database", e.toString());
		}

		if (isCreated) {
			Log.i("Database", "New database is being copied to device!");
			byte[] buffer = new byte[1024];
			OutputStream myOutput = null;
			int length;
			// Open your local db as the input stream
			InputStream myInput = null;
			try {
				myInput = Ctx.getAssets().open(DB_NAME);
				// Open the empty db as the output stream
				myOutput = new FileOutputStream(Ctx.getDatabasePath(DB_NAME));
				// transfer byte to inputfile to outputfile
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				// Close the streams
				myOutput.close();
				myOutput.flush();
				myInput.close();
				Log.i("Database", "New database has been copied to device!");
			} catch (IOException e) {
				Log.i("Database", e.toString());
				e.printStackTrace();
				// The empty or partial file is removed, so that a later call copies again.
				Ctx.getDatabasePath(DB_NAME).delete();
			}
		}
	}

	/**
	 * The tables already exist in the copied file, so nothing is created here. copyDataBase must
	 * run before the first query.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		return;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		return;
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}
	
	/**
	 * One shared helper per process. It is built with the first context passed in, and later
	 * contexts are ignored.
	 */
	public static TasksDBAdapter getInstance(Context ctx) {
		if (mTasksDBAdapter == null) {
			mTasksDBAdapter = new TasksDBAdapter(ctx);
		}
		return mTasksDBAdapter;
	}
 

	/**
	 * Reads all task categories in table order. If the query fails, the error is logged and
	 * whatever rows were read so far are returned, possibly none.
	 */
	public ArrayList<TaskType> getTaskTypes() {
		ArrayList<TaskType> list_items = new ArrayList<TaskType>();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "SELECT TypeID,TextAr,TextEn,Icon  FROM TaskTypes";
		Cursor mCur = null;
		try {
			mCur = db.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					int TypeID = mCur.getInt(mCur.getColumnIndex("TypeID"));
					String TextAr = mCur.getString(mCur.getColumnIndex("TextAr"));
					String TextEn = mCur.getString(mCur.getColumnIndex("TextEn"));
					String Icon = mCur.getString(mCur.getColumnIndex("Icon"));
					
					TaskType tType = new TaskType();
					tType.setID(TypeID);
			 		tType.setTextAr(TextAr);
					tType.setTextEn(TextEn);
					tType.setIconName(Icon);
					list_items.add(tType);
				} while (mCur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "Table Not Found");
		} finally {
			if (mCur != null)
				mCur.close();
			// Both the database and the helper are closed, so the next call reopens the database
			// through getReadableDatabase.
			db.close();
			this.close();
		}
		return list_items;
	}
	
	/**
	 * Loads every task with its options. setViewType derives each task's view type from them.
	 */
	public ArrayList<Task> getTasks() {
		
		ArrayList<Task> list_items = new ArrayList<Task>();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "SELECT TypeID,TextAr,TextEn,isNumeric,TaskID ,Weight,OptionAr,OptionEn  FROM Tasks   ";
		Cursor mCur = null;
		try {
			mCur = db.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					int TypeID = mCur.getInt(mCur.getColumnIndex("TypeID"));
					int TaskID = mCur.getInt(mCur.getColumnIndex("TaskID"));
					int Weight = mCur.getInt(mCur.getColumnIndex("Weight"));
					
					String TextAr = mCur.getString(mCur.getColumnIndex("TextAr"));
					String TextEn = mCur.getString(mCur.getColumnIndex("TextEn"));
					String OptionAr = mCur.getString(mCur.getColumnIndex("OptionAr"));
					String OptionEn = mCur.getString(mCur.getColumnIndex("OptionEn"));
					Boolean isNumeric = mCur.getInt(mCur.getColumnIndex("isNumeric")) != 0 ? true : false;
					
					Task task = new Task();
					task.setTaskID(TaskID);
					task.setTypeID(TypeID);
					task.setTextAr(TextAr);
					task.setTextEn(TextEn);
					// This must come before the option setters, because they call setViewType,
					// which reads IsNumeric.
					task.setIsNumeric(isNumeric); 
					task.setWeight(Weight);
					task.setOptionAr(OptionAr);
					task.setOptionEn(OptionEn);
					list_items.add(task);
				} while (mCur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "Table Not Found");
		} finally {
			if (mCur != null)
				mCur.close();
			db.close();
			this.close();
		}
		return list_items;
	}

	
	/**
	 * Same mapping as getTasks, limited to one category. TypeID is concatenated into the SQL as an
	 * int.
	 */
	public ArrayList<Task> getTasks(int TypeID) {
		
		ArrayList<Task> list_items = new ArrayList<Task>();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "SELECT TypeID,TextAr,TextEn,isNumeric,TaskID ,Weight,OptionAr,OptionEn  FROM Tasks Where TypeID ="+TypeID ;
		Cursor mCur = null;
		try {
			mCur = db.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					int typeId = mCur.getInt(mCur.getColumnIndex("TypeID"));
					int TaskID = mCur.getInt(mCur.getColumnIndex("TaskID"));
					int Weight = mCur.getInt(mCur.getColumnIndex("Weight"));
					
					String TextAr = mCur.getString(mCur.getColumnIndex("TextAr"));
					String TextEn = mCur.getString(mCur.getColumnIndex("TextEn"));
					String OptionAr = mCur.getString(mCur.getColumnIndex("OptionAr"));
					String OptionEn = mCur.getString(mCur.getColumnIndex("OptionEn"));
					
					
					Boolean isNumeric = mCur.getInt(mCur.getColumnIndex("isNumeric")) != 0 ? true : false;
					
					Task task = new Task();
					task.setTaskID(TaskID);
					task.setTypeID(typeId);
					task.setTextAr(TextAr);
					task.setTextEn(TextEn);
					task.setIsNumeric(isNumeric); 
					task.setWeight(Weight);
					task.setOptionAr(OptionAr);
					task.setOptionEn(OptionEn);
					list_items.add(task);
				} while (mCur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "Table Not Found");
		} finally {
			if (mCur != null)
				mCur.close();
			db.close();
			this.close();
		}
		return list_items;
	}

	
	/**
	 * Joins each task with its progress row for the given day and category. Each result wraps a
	 * fully built Task in a DailyTask. A day with no rows from InsertRows returns an empty list.
	 */
	public ArrayList<DailyTask> getDailyTasks(int TypeID , int Day) {
		
		ArrayList<DailyTask> list_items = new ArrayList<DailyTask>();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "SELECT TypeID,TextAr,TextEn,isNumeric,tasks.TaskID ,Weight,OptionAr,OptionEn,Day,WeightAnswer,DailyTaskID,CalculatedWeight " +
				     " FROM Tasks "+
				     " inner join dailytasksprogress on tasks.taskid = dailytasksprogress.taskid " +
				     "  Where day  = "+Day+ " and Tasks.TypeID ="+TypeID;
		Cursor mCur = null;
		try {
			mCur = db.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					int typeId = mCur.getInt(mCur.getColumnIndex("TypeID"));
					int TaskID = mCur.getInt(mCur.getColumnIndex("TaskID"));
					int Weight = mCur.getInt(mCur.getColumnIndex("Weight"));
					
					String TextAr = mCur.getString(mCur.getColumnIndex("TextAr"));
					String TextEn = mCur.getString(mCur.getColumnIndex("TextEn"));
					String OptionAr = mCur.getString(mCur.getColumnIndex("OptionAr"));
					String OptionEn = mCur.getString(mCur.getColumnIndex("OptionEn"));
					
					Boolean isNumeric = mCur.getInt(mCur.getColumnIndex("isNumeric")) != 0 ? true : false;
					int day= mCur.getInt(mCur.getColumnIndex("Day"));
					int answerweight= mCur.getInt(mCur.getColumnIndex("WeightAnswer"));
					int CalculatedWeight=  mCur.getInt(mCur.getColumnIndex("CalculatedWeight"));
					int DailyTaskID =  mCur.getInt(mCur.getColumnIndex("DailyTaskID"));
					
					Task task = new Task();
					task.setTaskID(TaskID);
					task.setTypeID(typeId);
					task.setTextAr(TextAr);
					task.setTextEn(TextEn);
					task.setIsNumeric(isNumeric); 
					task.setWeight(Weight);
					task.setOptionAr(OptionAr);
					task.setOptionEn(OptionEn);
		 
					DailyTask dTask = new DailyTask();
					dTask.setDailyTaskID(DailyTaskID);
					dTask.setCalculatedWeight(CalculatedWeight);
					dTask.setWeightAnswer(answerweight);
					dTask.setTask(task);
					dTask.setDay(day);
					
					
					list_items.add(dTask);
				} while (mCur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "Table Not Found");
		} finally {
			if (mCur != null)
				mCur.close();
			db.close();
			this.close();
		}
		return list_items;
	}

	/**
	 * Adds one progress row per task for the day, each with answer and score 0, through one
	 * execSQL call per task. Calling it twice for the same day adds a second set of rows.
	 */
	public void InsertRows(int day) 
	{
		Day d = new Day();
		d.setID(day) ;
		int numOfRows = 0;
		
		if (numOfRows == 0)
		{
			ArrayList<Task> list =  getTasks();
			StringBuilder query ;
			SQLiteDatabase db = getReadableDatabase();
			
			for(Task task :list)
			{
				query=  new StringBuilder("insert into DailyTasksProgress  (day,TaskID,WeightAnswer,CalculatedWeight) values ( "+day+" , "+task.getTaskID()+" ,0,0)");
				db.execSQL(query.toString());
			}
			this.close();
		}
	}
	
	/**
	 * The score is recomputed from the task's weight and the new answer, and both are stored on
	 * the row matching DailyTaskID. For example, weight 10 and answer 2 store 20. dailyTask must
	 * carry its Task.
	 */
	public void UpdateDailyTask(DailyTask dailyTask) 
	{
		 
			StringBuilder query;
			SQLiteDatabase db = getReadableDatabase();
			int cal =dailyTask.getTask().getWeight()* dailyTask.getWeightAnswer();
			
			query=  new StringBuilder("Update DailyTasksProgress " +
					"set WeightAnswer="+dailyTask.getWeightAnswer() +
					",CalculatedWeight="+cal + " where DailyTaskID="+dailyTask.getDailyTaskID());
			db.execSQL(query.toString());
			this.close();
		 
	}


	
	/**
	 * Sums CalculatedWeight over the day's rows. ListDaysAdapter divides the sum by 10 to get a
	 * percent.
	 */
	public int GetDayProgress(Day master) {
		int sum=0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("Select Sum (CalculatedWeight) from DailyTasksProgress" +
				" where day ="+master.getID() , null);
		if (cursor.moveToFirst()) {
			sum= cursor.getInt(0);
		}
		cursor.close();
		this.close();
		return sum;
	}
	
	
	/**
	 * Counts the progress rows stored for the day. A result of 0 means InsertRows has not run for
	 * it.
	 */
	public int GetNumOfRows(Day master) {
		int sum=0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("Select Count (*) from DailyTasksProgress" +
				" where day ="+master.getID() , null);
		if (cursor.moveToFirst()) {
			sum= cursor.getInt(0);
		}
		cursor.close();
		this.close();
		return sum;
	}

	
	
	/**
	 * Reads the Days table into Day objects with their ID and names. On error it returns the rows
	 * read so far.
	 */
	public ArrayList<Day> getDays() {
		
		ArrayList<Day> list_items = new ArrayList<Day>();
		SQLiteDatabase db = getReadableDatabase();
		String sql = "SELECT NameAr,NameEn,ID  FROM Days  ";
		Cursor mCur = null;
		try {
			mCur = db.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					int ID = mCur.getInt(mCur.getColumnIndex("ID"));
					
					String NameAr = mCur.getString(mCur.getColumnIndex("NameAr"));
					String NameEn = mCur.getString(mCur.getColumnIndex("NameEn"));
					
					Day day = new Day();
					day.setID(ID);
					day.setNameAr(NameAr);
					day.setNameEn(NameEn);
					 
					list_items.add(day);
				} while (mCur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "Table Not Found");
		} finally {
			if (mCur != null)
				mCur.close();
			db.close();
			this.close();
		}
		return list_items;
	}
	
	
	
	
}
