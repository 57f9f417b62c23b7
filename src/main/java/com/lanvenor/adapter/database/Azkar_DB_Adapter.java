/*
 * Provides static, app-wide access to a local SQLite database of languages, categories and
 * prayers. Init must run first to store the Context and build the open helper. open then lazily
 * gets a writable handle, kept in a static field that every query shares. On first creation the
 * helper builds three tables, inserts two language rows and runs SQL statements from a
 * string-array resource; an upgrade drops everything and rebuilds it. Several methods do not call
 * open themselves and rely on an earlier call having left the handle open.
 */
package com.lanvenor.adapter.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvenor.azkari.R;
import com.lanvenor.azkari.Utils;
import com.lanvenor.constants.ApplicationConstants;

public class Azkar_DB_Adapter {

	/**
	 * Created once by Init and used by open and close to manage the underlying database file.
	 */
	private static Azkar_DB_Factory azkarFactory;
	/**
	 * Shared handle set by open; close leaves the reference in place but closed, which open
	 * detects through isOpen.
	 */
	private static SQLiteDatabase azkarDB;
	private static final String DATABASE_NAME = "AZKAR_DB";
	/**
	 * Raising this number makes the helper run onUpgrade on existing installs, which wipes all
	 * stored rows.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String PRAYERS_TABLE = "PRAYERS";
	private static final String CATEGORIES_TABLE = "CATEGORIES";
	private static final String LANGUAGES_TABLE = "LANGUAGES";
	private static final String PRAYERS_SCHEMA = "CREATE TABLE "+ PRAYERS_TABLE  + "    ( PRA_ID INTEGER PRIMARY KEY , CAT_ID INTEGER  , PRA_TEXT TEXT  , PRA_PREFE TEXT  , PRA_REPETITION INTEGER  , PRA_ORDER INTEGER  , LAN_ID INTEGER , PRA_AUD TEXT );";
	private static final String CATEGORIES_SCHEMA = "CREATE TABLE "+ CATEGORIES_TABLE  + " ( CAT_ID INTEGER PRIMARY KEY , CAT_NAME TEXT  , CAT_TYPE INTEGER  , CAT_IS_USER_DEFINED INTEGER  , CAT_COUNT INTEGER  , CAT_TIME TEXT  , LAN_ID INTEGER  , CAT_ICON TEXT   );";
	private static final String LANGUAGES_SCHEMA = "CREATE TABLE "+ LANGUAGES_TABLE  + "  ( LAN_ID INTEGER PRIMARY KEY , LAN_NAME TEXT  ,LAN_LOCALE TEXT, LAN_DIR TEXT  );";
	/**
	 * Stored statically so onCreate can read resources; being non-null also marks Init as done.
	 */
	private static Context context = null;
	/**
	 * Not instantiable; every member is static.
	 */
	private Azkar_DB_Adapter(){}
	
	private static class Azkar_DB_Factory extends SQLiteOpenHelper{
		
		//Constructor
		Azkar_DB_Factory(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not exist yet.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			//Creation of tables
			db.execSQL(LANGUAGES_SCHEMA);
			// Tables are created before any inserts, since the resource statements and language
			// rows need them to exist.
			db.execSQL(CATEGORIES_SCHEMA);
			db.execSQL(PRAYERS_SCHEMA);
			
			//make languages
			db.execSQL("INSERT INTO "+LANGUAGES_TABLE+" (LAN_NAME,LAN_LOCALE,LAN_DIR) VALUES ('Arabic','ar','RTL')");
			// LAN_ID is omitted, so SQLite assigns rowids in insert order: on a new table Arabic
			// gets 1 and English gets 2.
			db.execSQL("INSERT INTO "+LANGUAGES_TABLE+" (LAN_NAME,LAN_LOCALE,LAN_DIR) VALUES ('English','en','LTR')");
			
			//fill tables
			
			String SQLIns[] = context.getResources().getStringArray(R.array.arr_fillData);
			// Each resource statement runs separately, so one failing statement is logged and
			// skipped while the rest still load.
			for(String statement:SQLIns)
			{
				try {
					db.execSQL(statement);
				}
				catch(SQLException e)
				{
					Utils.AzkariLog("SQLException", e.getMessage());
				}
				catch(IllegalArgumentException e)
				{
					Utils.AzkariLog("exception", statement+"**"+e.getMessage());
				}
			}
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops all three tables and rebuilds them through onCreate, so counts, times and
			// user-added categories are lost.
			db.execSQL("DROP TABLE IF EXISTS "+PRAYERS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+CATEGORIES_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+LANGUAGES_TABLE);
			onCreate(db);
		}
		
	}
	public static void Init(Context context_)
	{
		// Only the first call has effect; later calls with another Context are ignored.
		if(context == null)
		{
			context = context_;
			azkarFactory = new Azkar_DB_Factory(context); 
		}
	}
	//------------------- Open Database for Inserting -----
		public static void open() throws SQLException {
			// Reopens after close, since the old handle stays assigned but reports not open.
			if(azkarDB==null || !azkarDB.isOpen())
				azkarDB = azkarFactory.getWritableDatabase();
		}

		//---------------------- To close database -------------
		public static void close() {
			// Closing the helper closes the database it handed out, which is why open must check
			// isOpen rather than null.
			if(azkarDB != null && azkarDB.isOpen())
				azkarFactory.close();
		}	

	
	

	public static Cursor select_language_information_by_languageID(int language_id)
	{
		open();
		Cursor tmp_cursor = azkarDB.rawQuery(" SELECT  LAN_LOCALE,LAN_DIR FROM "+LANGUAGES_TABLE+" WHERE LAN_ID= "+language_id,null);
		return tmp_cursor;
	}
	
	public static Cursor selectCategoryLog() {
	    
		open();
		
		// CAT_ID is aliased to _id because Android cursor adapters require that column; rows are
		// grouped by CAT_TYPE.
		String sql = "SELECT CAT_ID AS _id , CAT_NAME , CAT_COUNT , CAT_TIME ,  CAT_TYPE "
				+ " FROM "+CATEGORIES_TABLE+ " WHERE LAN_ID = " + ApplicationConstants.APPLICATION_LANGUAGE_ID + "  ORDER BY CAT_TYPE ASC ";

		return azkarDB.rawQuery(sql+"", null);
	}
	
	
	public static Cursor select_categories()
	{
		open();
		
		// Only categories of type 'A' in the current language are listed, with their icon for
		// display.
		Cursor tmp_cursor = azkarDB.rawQuery("SELECT CAT_ID AS _id , CAT_NAME,CAT_ICON  FROM "+CATEGORIES_TABLE+" WHERE CAT_TYPE='A' And LAN_ID ="+ApplicationConstants.APPLICATION_LANGUAGE_ID,null);
		return tmp_cursor;
	}
	public static Cursor select_prayers_by_catid(String cat_id)
	{
		open();
		// cat_id is pasted into the SQL as is, so it must be numeric text; rows follow PRA_ORDER.
		Cursor tmp_cursor = azkarDB.rawQuery("SELECT  PRA_ID,PRA_TEXT,PRA_REPETITION,PRA_PREFE,PRA_AUD FROM "+PRAYERS_TABLE+" WHERE LAN_ID= "+ApplicationConstants.APPLICATION_LANGUAGE_ID+" And CAT_ID ="+cat_id+" ORDER BY PRA_ORDER ASC ",null);
		
		return tmp_cursor;
	}
	
	public static int select_prayers_repetition_count(String cat_id) {
		int count = 0;
		// No open() here, so the shared handle must already be open. The count comes back as text
		// and is parsed to int.
		Cursor tmp_cursor = azkarDB.rawQuery(
				"SELECT count(PRA_ID) FROM " + PRAYERS_TABLE + " WHERE LAN_ID= " + ApplicationConstants.APPLICATION_LANGUAGE_ID + " And CAT_ID =" + cat_id, null);
		if (tmp_cursor.moveToFirst()) {
			count = Integer.parseInt(tmp_cursor.getString(0));
		}
		tmp_cursor.close();
		return count;
	}
	public static String select_prayer_prefer_by_prayerId(String prayer_id) {
		String txt = "";
		Cursor tmp_cursor = azkarDB.rawQuery(
				"SELECT PRA_PREFE  FROM " + PRAYERS_TABLE + " WHERE LAN_ID= " +ApplicationConstants.APPLICATION_LANGUAGE_ID + " And PRA_ID =" + prayer_id, null);
		if (tmp_cursor.moveToFirst()) {
			txt = tmp_cursor.getString(0);
		}
		tmp_cursor.close();
		return txt;
	}
	public static int select_prayers_repetition_sum(String cat_id) {
		int count = 0;
		Cursor tmp_cursor = azkarDB.rawQuery(
				"SELECT sum(PRA_REPETITION) FROM " + PRAYERS_TABLE + " WHERE LAN_ID= " + ApplicationConstants.APPLICATION_LANGUAGE_ID + " And CAT_ID =" + cat_id, null);
		// An aggregate always yields one row, so moveToFirst succeeds; with no matching prayers
		// SUM is NULL, parseInt throws, and -1 is returned. Repetitions 3, 1 and 33 give "37",
		// which becomes 37.
		if (tmp_cursor.moveToFirst()) {
			count = -1;
			try
			{
				count = Integer.parseInt(tmp_cursor.getString(0));
			}
			catch(Exception e){}
		}
		tmp_cursor.close();
		return count;
	}
	
	public static void increment_Categories_Count_Time(String incrementedTime,String catID) {
		// CAT_TIME is a TEXT column, so SQLite converts it to a number before adding: a stored
		// '120' plus 30 becomes 150. CAT_COUNT goes up by exactly one.
		azkarDB.execSQL(" UPDATE "+CATEGORIES_TABLE+" SET CAT_COUNT=CAT_COUNT+1 , CAT_TIME=CAT_TIME+"+incrementedTime+" WHERE CAT_ID= "+catID);
	}
	
	/**
	 * Same as the previous update, but CAT_COUNT grows by the given amount instead of one.
	 */
	public static void increment_Categories_Count_Time(String incrementedCount ,String incrementedTime,String catID) {
		azkarDB.execSQL(" UPDATE "+CATEGORIES_TABLE+" SET CAT_COUNT=CAT_COUNT+"+incrementedCount+" , CAT_TIME=CAT_TIME+"+incrementedTime+" WHERE CAT_ID= "+catID);
	}
	//------------------- Tasbeeh ------------
		public static void insert_Tasbeeh_Categories(String name,String time,String icon,int count,int isUserDefined) {
			// Silently does nothing if the handle was never opened. Name, time and icon are bound
			// as parameters, and the row is tagged as type T in the current language.
			if(azkarDB!=null)
				azkarDB.execSQL("INSERT INTO "+CATEGORIES_TABLE+" ( CAT_NAME, CAT_TYPE, CAT_IS_USER_DEFINED, CAT_COUNT, CAT_TIME, LAN_ID, CAT_ICON ) "
					+"VALUES (  ?, \"T\", "+isUserDefined+", "+count+", ?, "+ApplicationConstants.APPLICATION_LANGUAGE_ID+", ? );",
					new Object[]{name, time, icon});
		}
		public static Cursor select_Language()
		{
			open();
			Cursor tmp_cursor = azkarDB.rawQuery(" SELECT * FROM "+ LANGUAGES_TABLE,null);
			return tmp_cursor;
		}
		public static Cursor select_tasbeehName_Categories(int categoryID)
		{
			open();
			Cursor tmp_cursor = azkarDB.rawQuery(" SELECT CAT_NAME FROM "+CATEGORIES_TABLE+" WHERE CAT_ID="+categoryID+" AND LAN_ID="+ApplicationConstants.APPLICATION_LANGUAGE_ID,null);
			return tmp_cursor;
		}
		public static Cursor select_tasbeehCount_Categories(int categoryID)
		{
			open();
			Cursor tmp_cursor = azkarDB.rawQuery(" SELECT CAT_COUNT FROM "+CATEGORIES_TABLE+" WHERE CAT_ID="+categoryID+" AND LAN_ID="+ApplicationConstants.APPLICATION_LANGUAGE_ID,null);
			return tmp_cursor;
		}
		public static Cursor select_tasbeehTime_Categories(int categoryID)
		{
			open();
			Cursor tmp_cursor = azkarDB.rawQuery(" SELECT CAT_TIME FROM "+CATEGORIES_TABLE+" WHERE CAT_ID="+categoryID+" AND LAN_ID="+ApplicationConstants.APPLICATION_LANGUAGE_ID,null);
			return tmp_cursor;
		}
		public static void update_Categories_CountAndTime(int categoryID,int count,String time)
		{
			// Overwrites the count and time with absolute values rather than adding to them; time
			// is stored as a quoted string.
			azkarDB.execSQL(" UPDATE "+CATEGORIES_TABLE+" SET CAT_COUNT="+count+", CAT_TIME=\""+time+"\" WHERE CAT_ID="+categoryID);
		}
		public static Cursor select_ifUserDefined_Categories(int categoryID)
		{	//CAT_IS_USER_DEFINED is 1 if user defined
			open();
			Cursor tmp_cursor = azkarDB.rawQuery(" SELECT CAT_IS_USER_DEFINED FROM "+CATEGORIES_TABLE+" WHERE CAT_ID="+categoryID+" AND LAN_ID="+ApplicationConstants.APPLICATION_LANGUAGE_ID,null);
			return tmp_cursor;
		}
		public static Cursor selectAll_Tasabeeh_Categories() {
			open();
			Cursor tmp_cursor = azkarDB.rawQuery("SELECT CAT_ID as _id,CAT_NAME, CAT_IS_USER_DEFINED,CAT_ICON FROM "+CATEGORIES_TABLE+" WHERE CAT_TYPE=\"T\" AND LAN_ID="+ApplicationConstants.APPLICATION_LANGUAGE_ID,null);
			return tmp_cursor;
		}
		public static void delete_Tasbeeh_Categories(int id)
		{
			// Deletes by id alone, with no language or type filter.
			azkarDB.execSQL("DELETE FROM "+CATEGORIES_TABLE+" WHERE CAT_ID="+id);
		}
		public static void reset_Categories_TimeAndCount(int id) {
			// Opens and then closes the shared handle, so any method that skips open() needs
			// open() called again afterwards.
			open();
			azkarDB.execSQL(" UPDATE "+CATEGORIES_TABLE+" SET CAT_COUNT  = 0 , CAT_TIME = 0  WHERE  LAN_ID = "+ApplicationConstants.APPLICATION_LANGUAGE_ID+" AND CAT_ID = "+id);
			close();
		}
		
	public static String select_category_name_by_category_ID(String cat_id)
	{
		String txt = "";
		open();
		// Looks up the name in any language and returns an empty string when the id has no row;
		// the handle is closed before returning.
		Cursor tmp_cursor = azkarDB.rawQuery( "SELECT CAT_NAME  FROM "+CATEGORIES_TABLE+" WHERE CAT_ID= "+cat_id,null);
		if(tmp_cursor.moveToFirst()) {
			txt = tmp_cursor.getString(0);
		}
		tmp_cursor.close();
		close();
		return txt;
	}
	
	public static Cursor selectAll_Lanaguages()
	{
		// Unlike select_Language, this does not call open() first.
		Cursor mCursor = azkarDB.rawQuery("SELECT * FROM "+ LANGUAGES_TABLE,null);
		return mCursor;
	}
}
