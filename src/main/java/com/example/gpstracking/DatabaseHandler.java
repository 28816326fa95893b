/*
 * Keeps a local SQLite store of soil-sample registrations and farmer details and pushes pending
 * rows to a web server. The database file ships as an app asset: createDataBase copies it into the
 * app's database folder once, and after that every query goes through the SQLiteOpenHelper's
 * cached connection, which each method opens and closes itself. Rows are inserted with UpdStat '1'
 * (pending); updServer posts each pending master and detail row, and on a success reply
 * UpdNetStatus sets it to '2', after which delData can remove it. Other lookups feed cascading
 * district, block and village lists, build grid numbers from latitude and longitude bands, and
 * read the logged-in user, caching some results in public fields that later calls reuse.
 */
package com.example.gpstracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandler  extends SQLiteOpenHelper {

	/**
	 * Shared HTTP helper used by updServer, updNews and updStatus; each reply is read as a JSON
	 * object whose "success" value decides what happens next.
	 */
	JSONParser jsonParser = new JSONParser(); 
	// server endpoints for uploading records
	private static String url_create_Master = "http://upload-server.example/android/create_mast.php";
	private static String url_create_Farmer = "http://upload-server.example/android/create_farm.php";
	/**
	 * Version 1 with empty onCreate and onUpgrade: the tables are not built in code but come with
	 * the database file copied from assets, so a schema change means a new asset file rather than
	 * an upgrade step.
	 */
	public static final int DATABASE_VERSION = 1;
	/**
	 * Folder of the database file used by checkDataBase, copyDataBase and openDataBase;
	 * createDataBase overwrites it from the context, so call that first for the path to match the
	 * device.
	 */
	public static String DB_PATH = "/data/data/mittibihar.pst/databases/";

	/**
	 * The same name is used for the asset that is copied and for the file on the device.
	 */
	public static String DATABASE_NAME = "GridMasterNew.sqlite";


	private static final String TABLE_LOGIN = "tblLogin";

	private static final String TABLE_LAT = "tblLatMaster";
	private static final String TABLE_LONG = "tblLongMaster";


	private static final String TABLE_SREGM = "tblSoilRegMaster";
	private static final String TABLE_SREGD = "tblSoilRegDetails";

	private static final String TABLE_VILL = "tblVillMast";

	// Logged in user Table Columns names
	private static final String KEY_UID = "UserId";
	private static final String KEY_UNAME = "MemberName";
	private static final String KEY_PWD = "Password";
	private static final String KEY_DIST = "District";
	private static final String KEY_BLOCK = "Block";

	// Lat/Long Master Table
	private static final String KEY_FROMLAT = "FromLat";
	private static final String KEY_TOLAT = "ToLat";
	private static final String KEY_FLONG = "FromLong";
	private static final String KEY_TLONG = "ToLong";

	// Reg Master Columns
	private static final String KEY_GID = "GridId";
	private static final String KEY_TID = "TestId";
	private static final String KEY_TDATE = "TestDate";

	private static final String KEY_LAT = "Lat";
	private static final String KEY_LATSR = "LatSr";
	private static final String KEY_LONG = "Long";
	private static final String KEY_LONGSR = "LongSr";

	private static final String KEY_DCODE = "DCode";
	private static final String KEY_BCODE = "BCode";
	private static final String KEY_PCODE = "PCode";
	private static final String KEY_VCODE = "VCode";
	private static final String KEY_UPIN = "PinCode";

	private static final String KEY_UFROM = "UpdFrom";
	/**
	 * UpdStat holds the upload state: '1' waiting for upload, '2' accepted by the server;
	 * checkRecord reports "0" when no row exists.
	 */
	private static final String KEY_USTAT = "UpdStat";

	// Reg Details Columns
	private static final String KEY_FNAME = "FarmerName";
	private static final String KEY_FFNAME = "FatherName";
	private static final String KEY_MOBILE = "MobileNO";
	private static final String KEY_KHATA = "KhataNo";
	private static final String KEY_KHASRA = "KhasraNo";
	private static final String KEY_RESOURCE = "Resource";
	private static final String KEY_UDATE = "UpdatedOn";
	private static final String KEY_FADHAR = "AadharCardNo";
	private static final String KEY_FLANDM = "LandMark";
	private static final String KEY_FIDTYP = "IdProofType";
	private static final String KEY_FFSIZE = "FarmSize";
	private static final String KEY_FSUNIT = "FarmSizeUnit";
	private static final String KEY_FIRTYP = "IrrigationSource";
	private static final String KEY_FTYPE = "FType";


	// Village Master
	private static final String KEY_TVCODE = "TVCode";
	private static final String KEY_DTCODE = "DTCode";
	private static final String KEY_DTNAME = "DTName";
	private static final String KEY_SDTCODE = "SDTCode";
	private static final String KEY_SDTNAME = "SDTName";
	private static final String KEY_VILLNAME = "Name";


	/**
	 * Key read from every server reply; a value of 1 means the request was accepted.
	 */
	private static final String TAG_SUCCESS = "success";
	// db Handlr
	private SQLiteDatabase myDB;
	private Context context;
	/**
	 * Caches filled by getUserId, getUserDist and getUserBlock; they keep their last value (null
	 * at first) when the login table is empty. usrMobile is set by updServer and sent by
	 * updStatus, so updStatus sends null unless updServer ran earlier on this instance.
	 */
	public String usrMobile,usrid,usrdt,usrbl;
	/**
	 * Result shared by getVillCodes and getTestCount; each call overwrites what the other left.
	 */
	public String rcode;

	public DatabaseHandler(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = ctx;
	}


	/**
	 * Left empty because the tables arrive with the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}



	// Get village record by village code
	villmast getVillage(String vid) {
		// Returns null when no row has this TVCode; with several matches only the first is used,
		// and the six columns go to villmast in the order listed in the query.
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_VILL, new String[] {
				KEY_TVCODE,KEY_DTCODE,KEY_DTNAME,KEY_SDTCODE,KEY_SDTNAME,KEY_VILLNAME}, "TVCode=?"  ,
				new String[] { String.valueOf(vid) }, null, null, null, null);

		if (!cursor.moveToFirst()) {
			cursor.close();
			return null; // no village with this code
		}

		villmast vdet = new villmast(cursor.getString(0), cursor.getString(1),
				cursor.getString(2), cursor.getString(3),cursor.getString(4)
				,cursor.getString(5));
		cursor.close();

		// Return village record
		return vdet;
	}

	// Add Master Data
	public void addRegM(String gid, String latv,String longv,String ftype,String dcd,String bcd,String pcd,
			String vcd,String tid,String tdate,String ufrom,
			String uon,String Ustat,String spincode) {

		SQLiteDatabase db = this.getWritableDatabase();
		Log.e("DB USER", "Function Called");
		ContentValues values = new ContentValues();

		Log.e("GID",gid); 
		Log.e("Lat",latv); 
		Log.e("Long",longv); 
		Log.e("ftype",ftype); 
		Log.e("Dist",dcd); 
		Log.e("Blocj",bcd); 
		Log.e("Panch",pcd); 
		Log.e("Vill",vcd); 
		Log.e("Test",tid); 
		Log.e("Test Date",tdate); 
		Log.e("User MObile",ufrom); 
		Log.e("upd Stat",uon); 
		Log.e("Upd Stat",Ustat); 
		Log.e("pin Code",spincode); 

		values.put(KEY_GID, gid);
		values.put(KEY_LAT, latv);
		values.put(KEY_LONG, longv);
		values.put(KEY_FTYPE, ftype);
		values.put(KEY_DCODE, dcd);
		values.put(KEY_BCODE, bcd);
		values.put(KEY_PCODE, pcd);
		values.put(KEY_VCODE, vcd);
		values.put(KEY_TID, tid);
		values.put(KEY_TDATE,tdate);
		values.put(KEY_UFROM,ufrom);
		// Stored as pending ("1") so the next updServer run uploads it and getPendingRec counts
		// it.
		values.put(KEY_USTAT,"1");
		values.put(KEY_UPIN,spincode);

		// Inserting row
		db.insert(TABLE_SREGM, null, values);
		Log.e("DB USER", "Red Master Added");
		// Closes the helper's cached connection; the next getReadableDatabase or
		// getWritableDatabase call opens a new one.
		db.close(); // Closing database connection
	}


	// Add Detail Data 
	public void addRegD(String gid, String tid,String fname,String ffname,String fmob,String khata,
			String khasra,String res,String upd,String ustat,String faadhar,String landm,String farmsize,
			String farmunit,String irrtype,String idtype) {

		// A detail row is later identified by GridId, TestId and FarmerName together, the three
		// values UpdNetStatus matches when marking it uploaded.
		SQLiteDatabase db = this.getWritableDatabase();
		Log.e("DB USER", "Detail Function Called");
		ContentValues values = new ContentValues();

		Log.e("TID",tid); 

		values.put(KEY_GID, gid);
		values.put(KEY_TID, tid);
		values.put(KEY_FNAME, fname);
		values.put(KEY_FFNAME, ffname);
		values.put(KEY_MOBILE, fmob);
		values.put(KEY_KHATA, khata);
		values.put(KEY_KHASRA, khasra);
		values.put(KEY_RESOURCE, res);
		values.put(KEY_UDATE, upd);
		// Pending, like master rows, so updServer's detail pass picks it up.
		values.put(KEY_USTAT, "1");
		values.put(KEY_FADHAR, faadhar);
		values.put(KEY_FLANDM, landm);
		values.put(KEY_FFSIZE, farmsize);
		values.put(KEY_FSUNIT, farmunit);
		values.put(KEY_FIRTYP, irrtype);
		values.put(KEY_FIDTYP, idtype);
		// Inserting row
		db.insert(TABLE_SREGD, null, values);
		Log.e("DB USER", "Red Details Added");
		db.close(); // Closing database connection
	}


	// Clear login table
	public void resetTables() {
		// Emptying the login table makes getRowCount return 0 and sends getAllDist and getAllBlock
		// back to listing every district and block from the village master.
		SQLiteDatabase db = this.getWritableDatabase(); 
		Log.e("DB Function ", "Deleting");
		db.delete(TABLE_LOGIN, null, null); 
		db.close(); // Closing database connection
	}



	/**
	 * Builds a grid number by finding the latitude band and the longitude band that contain the
	 * point and joining the first column of each band row; a coordinate outside every band gives
	 * "0000" for that half. Example: lat band code "0123" and long band code "0456" give
	 * "01230456". If tblSoilRegMaster already holds N rows with that GridId, "Duplicate-N" is
	 * returned instead, e.g. "Duplicate-2".
	 */
	String getGridNumber(String lt,String lg)
	{
		Log.e("DB Function ", "Called");
		String LATG = "",LONGV = "",rGrid="";
		// CAST to REAL gives the comparison numeric affinity, so the bound string coordinate is
		// compared as a number rather than as text; when bands overlap, the first row returned
		// wins.
		String selectQuery = "SELECT  * FROM " + TABLE_LAT + " WHERE CAST(" + KEY_FROMLAT + " AS REAL)<=? AND CAST(" + KEY_TOLAT + " AS REAL)>=?";
		Log.e("DB Function ",selectQuery); 
		SQLiteDatabase db = this.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(selectQuery, new String[] { lt, lt }); 
		if (cursor.moveToFirst()) {
			LATG = cursor.getString(0);
		} else {
			LATG="0000";
		}
		cursor.close();
		Log.e("DB Function - Lat Found",LATG);

		selectQuery = "SELECT  * FROM " + TABLE_LONG + " WHERE CAST(" + KEY_FLONG + " AS REAL)<=? AND CAST(" + KEY_TLONG + " AS REAL)>=?";
		Log.e("DB Function ",selectQuery); 
		cursor = db.rawQuery(selectQuery, new String[] { lg, lg }); 
		if (cursor.moveToFirst()) {
			LONGV = cursor.getString(0);
		} else
		{
			LONGV="0000";
		}
		Log.e("DB Function - LONG Found",LONGV);
		rGrid = LATG + LONGV;
		cursor.close();

		String sQuery = "SELECT * FROM " + TABLE_SREGM + " WHERE " + KEY_GID + "=?";
		Log.e("Checking Duplicate Grid ",sQuery);
		// getReadableDatabase hands back the same cached connection as db, which is why the single
		// db.close below releases it.
		cursor = this.getReadableDatabase().rawQuery(sQuery,  new String[] { rGrid });
		int rCount = cursor.getCount();
		Log.e("Records Returned:", rCount+ " Only");
		if(cursor != null && rCount > 0) {
			rGrid = "Duplicate-" + rCount;
		}
		cursor.close();
		db.close(); 
		Log.e("DB Function - Returning Value",rGrid);
		return rGrid;
	}

	// Check db Exists- DOnt Create new one

	private boolean checkDataBase() {

		// Probes whether a database file can be opened read-write at DB_PATH + DATABASE_NAME; an
		// SQLiteException from a missing or unreadable file is logged and turns into false, and a
		// successful probe connection is closed right away.
		SQLiteDatabase tempDB = null;

		Log.e("DB Log ", "Check DB CAlled:");
		try {
			tempDB = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			Log.e("tle99 - check", e.getMessage());
		}

		if (tempDB != null)
			tempDB.close();

		return tempDB != null;
	}

	/**
	 * Releases myDB from openDataBase as well as the helper's own connection, so one close() frees
	 * both.
	 */
	@Override
	public synchronized void close() {

		if (myDB != null)
			myDB.close();

		super.close();

	}



	// Copy db  - Call Ist Time
	public void copyDataBase() throws IOException {
		// Streams the asset over the file at DB_PATH; any failure deletes the database and
		// rethrows as IOException, so the next createDataBase finds no file and copies again.
		Log.e("copyDatabase", "Called");
		//Open your local db as the input stream
		try {
			InputStream myInput = context.getAssets().open(DATABASE_NAME);
			// Path to the just created empty db
			String outputFileName = DB_PATH + DATABASE_NAME;

			//Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outputFileName);

			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream and only the bytes actually read are written, e.g.
			// a 2500-byte asset goes out as 1024, 1024 and 452 bytes.
			while ((length = myInput.read(buffer)) > 0) 
			{
				myOutput.write(buffer, 0, length);
			}

			//Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (Exception e) {
			// A partial or empty copy would pass checkDataBase on the next start
			context.deleteDatabase(DATABASE_NAME);
			throw new IOException("Error copying database", e);
		}

	}


	// open DB
	public void openDataBase() throws SQLException {

		// Opens a second read-write connection kept in myDB; it throws if createDataBase has not
		// yet put the file in place.
		myDB = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	// Create db from assets if it does not exist yet
	public void createDataBase() throws IOException {

		// DB_PATH is taken from the context so checkDataBase and copyDataBase work on the app's
		// real database folder.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// getReadableDatabase creates the database folder and an empty file, and close
			// releases it before the asset bytes are written over that file.
			this.getReadableDatabase();
			this.close();
			try {
				copyDataBase();
			} catch (IOException e) {
				// A copy failure becomes an unchecked Error, so callers see an Error even though
				// the method declares IOException.
				throw new Error("Error copying database", e);
			}
		}

	}



	// Distr List 
	public List<String> getAllDist() {
		// With a logged-in user the list holds only that user's district (column 3 of the login
		// row, the same column getUserDist reads), so the district choice is fixed; otherwise it
		// holds each distinct DTName from the village master in alphabetical order, and an empty
		// village table gives an empty list.
		List<String> labels = new ArrayList<String>();
		Log.e("Spinner", "Loading Dist");

		// Select All Query
		String selectQuery = "SELECT  * FROM "+TABLE_LOGIN;
		Log.e("Checking Def Dist", selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		int rowCount = cursor.getCount();

		if (rowCount > 0)
		{
			Log.e("Checking Def Dist", "Fetching Log User Data");
			cursor.moveToFirst();
			labels.add(cursor.getString(3));
			Log.e("Def Dist Found", cursor.getString(3));
		} else
		{
			Log.e("Def Dist Not Found", "Runnig Dist Load");
			selectQuery = "SELECT DISTINCT " + KEY_DTNAME + " FROM " + TABLE_VILL + " ORDER BY " + KEY_DTNAME;
			Log.e("Spinner",selectQuery); 
			cursor.close();
			cursor = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					labels.add(cursor.getString(0));

				} while (cursor.moveToNext());
			}

		}
		// closing connection
		cursor.close();
		db.close();

		// returning lables
		return labels;
	}

	/**
	 * Same pattern for blocks: column 4 of the login row when a user is stored, otherwise the
	 * distinct SDTName values of district DName, sorted; DName only filters that second branch.
	 */
	public List<String> getAllBlock(String DName) {
		List<String> labels = new ArrayList<String>();
		String selectQuery;
		// Select All Query
		selectQuery = "SELECT  * FROM "+TABLE_LOGIN;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		int rowCount = cursor.getCount();

		if (rowCount > 0)
		{
			Log.e("Def Dist Not Found", "Default Block");
			cursor.moveToFirst();
			labels.add(cursor.getString(4));
		} else
		{
			selectQuery = "SELECT DISTINCT " + KEY_SDTNAME + " FROM " + TABLE_VILL + " WHERE " + KEY_DTNAME + "=? ORDER BY " + KEY_SDTNAME;
			db = this.getReadableDatabase();
			cursor.close();
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(DName) });
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					labels.add(cursor.getString(0));

				} while (cursor.moveToNext());
			}
		}
		// closing connection
		cursor.close();
		db.close();

		// returning lables
		return labels;
	}



	// Load Panchayat & Block
	public List<String> getAllPancVill(String DName,String BName) {
		// Lists the distinct village names for one district and block pair, sorted; i counts rows
		// only for the log line.
		List<String> labels = new ArrayList<String>();
		String selectQuery = "SELECT DISTINCT " + KEY_VILLNAME  + " FROM " + TABLE_VILL + " WHERE " +
				KEY_DTNAME + "=? AND " + KEY_SDTNAME + "=? ORDER BY " + KEY_VILLNAME;

		Log.e("Filling PanchVill",selectQuery); 
		// looping through all rows and adding to list
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(DName), String.valueOf(BName) });
		int i = 0;
		if (cursor.moveToFirst()) {
			do {
				i++;
				labels.add(cursor.getString(0));

			} while (cursor.moveToNext());
		}
		Log.e("PanchVill Added" , i + " Records"); 
		// closing connection
		cursor.close();
		db.close();

		// returning lables
		return labels;
	}



	// Village codes as "DTCode:SDTCode:TVCode"
	public String getVillCodes(String Dn,String Bn,String Tn) {
		// Joins columns 0, 2 and 4 of the first matching village row with colons; the result is
		// also left in rcode and stays empty when no row matches all three names.
		String selectQuery = "SELECT * FROM " + TABLE_VILL + " WHERE " +
				KEY_DTNAME + "=? AND " + KEY_SDTNAME + "=? AND "
				+ KEY_VILLNAME + "=?";

		Log.e("getVillCode",selectQuery); 
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(Dn), String.valueOf(Bn), String.valueOf(Tn) });
		cursor.moveToFirst();
		rcode = ""; // empty when no village matches

		if (cursor.getCount()> 0) {
			rcode = cursor.getString(0) + ":" +   cursor.getString(2) + ":" + cursor.getString(4);

			Log.e("getVillCode - Res",rcode);

		} 

		// closing connection
		cursor.close();
		db.close();

		return rcode;
	}

	
	// Number of samples already registered for the village
		public String getTestCount(String Dn,String Bn,String Tn) {
			// COUNT(*) always yields exactly one row, so rcode is always replaced by the count as
			// text, e.g. "3" when three master rows carry these district, block and village codes;
			// this overwrites what getVillCodes left in rcode.
			String selectQuery = "SELECT count(*) FROM " + TABLE_SREGM + " WHERE " +
					KEY_DCODE + "=? AND " + KEY_BCODE + "=? AND "
					+ KEY_VCODE+ "=?";

			Log.e("getVillCode",selectQuery); 
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(Dn), String.valueOf(Bn), String.valueOf(Tn) });
			cursor.moveToFirst();

			if (cursor.getCount()> 0) {
				rcode = cursor.getString(0) ;

				Log.e("getTestCode - Res",rcode);

			} 

			// closing connection
			cursor.close();
			db.close();

			return rcode;
		}



	
	
	// Add logged-in user record
	public void addUser(String uid, String name, String pwd, String dist, String blok) {
		// Inserts a login row; getUserId, getUserDist, getUserBlock, getAllDist and getAllBlock
		// read back only the first row returned, so resetTables clears earlier rows before a new
		// login is stored.
		SQLiteDatabase db = this.getWritableDatabase();
		Log.e("DB USER", "Function Called");
		ContentValues values = new ContentValues();

		Log.e("ID",uid);
		Log.e("Name",name);
		Log.e("dist",dist);
		Log.e("blok",blok);
		values.put(KEY_UID, uid);
		values.put(KEY_UNAME, name);
		values.put(KEY_PWD, pwd);
		values.put(KEY_DIST, dist);
		values.put(KEY_BLOCK, blok);
		Log.e("DB USER", "Values Passed");

		// Inserting Row
		db.insert(TABLE_LOGIN, null, values);
		Log.e("DB USER", "Record Added");
		db.close(); // Closing database connection
	}


	// Get logged-in user id
	public String getUserId() {

		// Column 0 of the first login row; with an empty table the method returns whatever usrid
		// held before, null on a fresh instance.
		String selectQuery = "SELECT  * FROM "+TABLE_LOGIN;

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null); 

		cursor.moveToFirst();

		if (cursor.getCount()> 0) {
			usrid = cursor.getString(0);
		}

		cursor.close();
		db.close();
		return usrid;
	}


	// Get logged-in user's district
	public String getUserDist() {

		String selectQuery = "SELECT  * FROM "+TABLE_LOGIN;

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null); 

		cursor.moveToFirst();

		if (cursor.getCount()> 0) {
			// Column 3 is the district, the same column getAllDist offers as the only choice.
			usrdt = cursor.getString(3);
		}

		cursor.close();
		db.close();
		return usrdt;
	}

	// Get logged-in user's block
	public String getUserBlock() {

		String selectQuery = "SELECT  * FROM "+TABLE_LOGIN;

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null); 

		cursor.moveToFirst();

		if (cursor.getCount()> 0) {
			// Column 4 is the block, the same column getAllBlock offers as the only choice.
			usrbl = cursor.getString(4);
		}

		cursor.close();
		db.close();
		return usrbl;
	}





	// Number of rows in login table
	public int getRowCount() {
		// Number of login rows; 0 means no user is stored, the same test getAllDist and
		// getAllBlock make.
		String countQuery = "SELECT  * FROM " + TABLE_LOGIN;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();
		// return row count
		return rowCount;
	}


	// Delete Synced Data

	public String delData() {

		// Counts the uploaded ('2') rows in both tables before deleting them, because execSQL
		// gives no affected-row count; e.g. 3 master and 5 farmer rows give a message starting "3
		// Master Records". Rows still pending are kept.
		SQLiteDatabase db = this.getReadableDatabase();
		String updQuery;

		String countQuery = "SELECT  * FROM " + TABLE_SREGM + " WHERE " + KEY_USTAT + " ='2'";
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCountM = cursor.getCount();
		cursor.close();

		countQuery = "SELECT  * FROM " + TABLE_SREGD + " WHERE " + KEY_USTAT + " ='2'";
		cursor = db.rawQuery(countQuery, null);
		int rowCountD = cursor.getCount();
		cursor.close();

		// Now deleting synced records
		updQuery = "Delete From " + TABLE_SREGM + " WHERE " + KEY_USTAT + " ='2'";
		Log.e("Db_Loc", updQuery );
		db.execSQL(updQuery);

		updQuery = "Delete From " + TABLE_SREGD + " WHERE " + KEY_USTAT + " ='2'";
		Log.e("Db_Loc", updQuery );
		db.execSQL(updQuery);

		db.close();

		Log.e("Db_Loc", rowCountM + " Master Records  and \n" + rowCountD + " Farmer's Records  Deleted");
		return rowCountM + " Master Records  and \n" + rowCountD + " Farmer's Records  Deleted";
	}

	// Mark record as synced ("M" = master, otherwise details)

	public void UpdNetStatus(String ttype,String gid,String tid,String fname) {
		String updQuery;
		Object[] args;
		// "M" targets the master row by GridId and TestId; any other ttype targets the detail row
		// by GridId, TestId and FarmerName, and fname plays no part in the master match.
		if(ttype.equals("M"))
		{
			updQuery = "Update " + TABLE_SREGM + " Set "+ KEY_USTAT + "='2' WHERE " + KEY_GID + " =?"  + " and " + KEY_TID + " =?"  ;
			// String.valueOf turns a null argument into the text "null", so the bind still
			// succeeds but matches no row.
			args = new Object[] { String.valueOf(gid), String.valueOf(tid) };
		} else
		{
			updQuery = "Update " + TABLE_SREGD + " Set "+ KEY_USTAT + "='2' WHERE " + KEY_GID + " =? and " + KEY_TID + " =? and " + KEY_FNAME + " =?"  ;
			args = new Object[] { String.valueOf(gid), String.valueOf(tid), String.valueOf(fname) };
		}
		Log.e("Db_Loc", updQuery );
		SQLiteDatabase db = this.getReadableDatabase();

		db.execSQL(updQuery, args);
		// Not closed here: updServer is still reading its cursor on this same database
	}

	// Updating All Pending data
	public void updServer() {

		// usrMobile is refreshed here and later sent as "updby" for each detail row and by
		// updStatus.
		usrMobile = getUserId();


		SQLiteDatabase db = this.getReadableDatabase();


		Log.e("Db_Loc", "Upd Server  - Master");
		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_SREGM +" WHERE " + KEY_USTAT + "='1'";
		Log.e("Db_Loc",selectQuery);
		// Each pending master row is posted with columns 0 to 10 and 12; a reply with success 1
		// marks it '2' through UpdNetStatus, while any other value or a JSONException leaves it at
		// '1' so the next run retries it.
		Cursor cursor = db.rawQuery(selectQuery, null);


		if (cursor.moveToFirst()) {
			do {
				Log.e("Db_Loc", cursor.getString(0) );

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("gid", cursor.getString(0))); 
				params.add(new BasicNameValuePair("lat", cursor.getString(1)));
				params.add(new BasicNameValuePair("lng", cursor.getString(2)));
				params.add(new BasicNameValuePair("FType", cursor.getString(3)));
				params.add(new BasicNameValuePair("Dist", cursor.getString(4)));
				params.add(new BasicNameValuePair("Block", cursor.getString(5)));
				params.add(new BasicNameValuePair("Panch", cursor.getString(6)));
				params.add(new BasicNameValuePair("Vill", cursor.getString(7)));
				params.add(new BasicNameValuePair("TestId", cursor.getString(8)));
				params.add(new BasicNameValuePair("TestDt", cursor.getString(9)));
				params.add(new BasicNameValuePair("UpdFrom", cursor.getString(10)));
				params.add(new BasicNameValuePair("PinCode", cursor.getString(12)));


				Log.e("My Msg", "cALLing JSON");
				Log.e("My Msg", cursor.getString(0) + ", " + cursor.getString(1) + ", " + cursor.getString(2) +
						", " + cursor.getString(3) + ", " + cursor.getString(4) + ", " + cursor.getString(5) +
						", " + cursor.getString(6) + ", " + cursor.getString(7) + ", " + cursor.getString(8) +
						", " + cursor.getString(9) + ", " + cursor.getString(10) + ", " + cursor.getString(11));
				Log.e("My Msg", url_create_Master );

				JSONObject json = jsonParser.makeHttpRequest(url_create_Master,
						"POST", params);
				try {
					// Checking for SUCCESS TAG
					Log.d("Create Response", json.toString());
					int success = json.getInt(TAG_SUCCESS);
					String ss = String.valueOf(success);
					Log.e("Response - Success", ss);


					if (success == 1) {
						Log.e(" Success Code Running", ss);
						// Columns 0 and 8 are the GridId and TestId sent above, the pair
						// UpdNetStatus matches for a master row.
						UpdNetStatus("M",cursor.getString(0),cursor.getString(8),"");  
					} 

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} while (cursor.moveToNext());

		}
		db.close(); 
		cursor.close();


		Log.e("Db_Loc", "Upd Server  - Details");

		// The master pass closed the connection, so the detail pass opens a fresh one.
		SQLiteDatabase newdb = this.getReadableDatabase();
		// Select All Query
		selectQuery = "SELECT * FROM " + TABLE_SREGD +" WHERE " + KEY_USTAT + "='1'";
		Cursor detc = newdb.rawQuery(selectQuery, null);

		Log.e("Db_Loc",selectQuery );
		Log.e("Db_Loc ROws", String.valueOf(detc.getCount()));
		// Detail rows are posted with columns 0 to 8 and 10 to 15 plus the user id; success 1
		// marks the row by columns 0, 1 and 2 (GridId, TestId, FarmerName), and other outcomes
		// leave it pending.
		if (detc.moveToFirst()) {
			do {
				Log.e("Db_Loc", detc.getString(0) );

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("gid", detc.getString(0))); 
				params.add(new BasicNameValuePair("tid", detc.getString(1)));
				params.add(new BasicNameValuePair("fname", detc.getString(2)));
				params.add(new BasicNameValuePair("ffname", detc.getString(3)));
				params.add(new BasicNameValuePair("mobile", detc.getString(4)));
				params.add(new BasicNameValuePair("khata", detc.getString(5)));
				params.add(new BasicNameValuePair("khasra", detc.getString(6)));
				params.add(new BasicNameValuePair("res", detc.getString(7)));
				params.add(new BasicNameValuePair("upd", detc.getString(8)));
				params.add(new BasicNameValuePair("aadhar", detc.getString(10)));
				params.add(new BasicNameValuePair("landm", detc.getString(11)));
				params.add(new BasicNameValuePair("farms", detc.getString(12)));
				params.add(new BasicNameValuePair("fsunit", detc.getString(13)));
				params.add(new BasicNameValuePair("irrtype", detc.getString(14)));
				params.add(new BasicNameValuePair("updby", usrMobile));
				params.add(new BasicNameValuePair("idtype", detc.getString(15)));

				Log.e("Db_Loc","Updating Detais");

				JSONObject json = jsonParser.makeHttpRequest(url_create_Farmer,
						"POST", params);
				Log.d("Create Response", json.toString());

				try {
					// Checking for SUCCESS TAG
					int success = json.getInt(TAG_SUCCESS);
					String ss = String.valueOf(success);
					Log.e("Response - Success", ss);

					if (success == 1) {
						Log.e(" Success Code Running", ss);
						UpdNetStatus("D",detc.getString(0),detc.getString(1),detc.getString(2));  
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}


			} while (detc.moveToNext());


		}
		detc.close();
		newdb.close();
	}



	/**
	 * Returns an open cursor on GridId, TestId and TestDate of every master row, already moved to
	 * its first row; the caller owns the cursor and must close it.
	 */
	public Cursor readEntry(){

		SQLiteDatabase dbc = this.getReadableDatabase();
		Log.e("Load Grid","Started");
		String stmt = "SELECT GridId, TestId, TestDate FROM tblSoilRegMaster"; 
		Log.e("Db_Loc",stmt);
		Cursor c = dbc.rawQuery(stmt, null);
		if(c != null) 
		{
			c.moveToFirst();
		}
		return c;
	}


	// Refresh News Table from server

	public void updNews() {
		String updQuery;
		// Stored news is replaced only once the server has sent new news
		updQuery = "Delete From tblNews";
		Log.e("Db_Loc", updQuery );
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ctag", "News"));
		// getting JSON Object
		JSONObject json = jsonParser.getJSONFromUrl("http://upload-server.example/android/getNews.php", params);
		Log.e("JSON", json.toString());
		String msg0,msg1,msg2,msg3;
		try {
			if (json.getString(TAG_SUCCESS) != null) { 
				String res = json.getString(TAG_SUCCESS);
				// The success value is read as text and parsed, so both 1 and "1" in the reply are
				// accepted.
				int resn = Integer.parseInt(res);
				if(resn == 1) {
					Log.e("mY mSG: Json User res","Received");
					// Only the single object under "news" is stored, so after a refresh tblNews
					// holds at most that one row, which retNews then returns.
					JSONObject json_news = json.getJSONObject("news");

					msg0 = json_news.getString("sr");
					msg1 = json_news.getString("Message");
					msg2 = json_news.getString("MsgType");
					msg3 = json_news.getString("Active");
					Log.e("mY mSG: Grid Recived", msg1 + "-" + msg2);
					SQLiteDatabase dbN = this.getWritableDatabase(); 
					dbN.execSQL(updQuery);
					Log.e("DB News", "Adding Records");
					ContentValues values = new ContentValues();

					Log.e("msg1",msg1);
					Log.e("msg2",msg2);

					values.put("sr", msg0);
					values.put("Message", msg1);
					values.put("MsgType", msg2);
					values.put("Active", msg3);


					Log.e("DB USER", "Values Passed");
					// Inserting Row
					dbN.insert("tblNews", null, values);
					Log.e("DB USER", "Record Added");
					dbN.close(); 

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for this user's upload totals and returns a message built from Rec.Master
	 * and Rec.Farmer, e.g. 12 and 30 give "12 No. of Soil Samples and\n30 Farmer Details ..."; any
	 * other success value or a JSONException returns an empty string.
	 */
	public String updStatus() {
		String mmsg = "";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", usrMobile));
		// getting JSON Object
		JSONObject json = jsonParser.getJSONFromUrl("http://upload-server.example/android/getUpdate.php", params);
		Log.e("JSON", json.toString());
		String msg0,msg1;
		try {
			if (json.getString(TAG_SUCCESS) != null) { 
				String res = json.getString(TAG_SUCCESS);
				int resn = Integer.parseInt(res);
				if(resn == 1) {
					Log.e("mY mSG: Json User res","Received");
					JSONObject json_rec = json.getJSONObject("Rec");
					msg0 = json_rec.getString("Master");
					msg1 = json_rec.getString("Farmer");
					Log.e("mY mSG: Grid Recived", msg0 + "-" + msg1);
					mmsg = msg0 + " No. of Soil Samples and\n" + msg1 + " Farmer Details Has been Uploaded on Server Till Date";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mmsg;
	}





	// Number of master records pending upload
	public int getPendingRec() {
		// Counts only master rows still at '1'; pending detail rows are not included.
		String countQuery = "SELECT  * FROM " + TABLE_SREGM + " Where " + KEY_USTAT + "='1'";
		Log.e("pending Rec Stmt", "Total :" + countQuery);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		Log.e("pending Rec Count", "Total :" + rowCount);
		db.close();
		cursor.close();
		// return row count
		return rowCount;
	}

	// Upload status of a test record, "0" if not found
	public String checkRecord(String ttest) {
		// Returns UpdStat of the first master row with this TestId: "1" pending, "2" uploaded, or
		// "0" when there is none.
		String selectQuery = "SELECT  " + KEY_TID + "," + KEY_USTAT +   " FROM " + TABLE_SREGM + " Where " + KEY_TID + "=?";
		Log.e("pending Rec Stmt", "Total :" + selectQuery);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(ttest) });
		cursor.moveToFirst();
		String retval = "0";
		if (cursor.getCount()> 0) {
			retval = cursor.getString(1) ;

		} 
		cursor.close();
		db.close();
		Log.e("My Msg",retval);
		return retval;
	}


	// get Village Record count
	public int getVillRec() {
		// Number of village master rows; 0 means every district, block and village list built from
		// that table will be empty.
		String countQuery = "SELECT  * FROM " + TABLE_VILL;


		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();
		// return row count
		return rowCount;
	}


	// Latest news message
	public String retNews() {
		Log.e("My Msg","RetNews Called");
		String msg = "";
		// Highest sr first, so column 1 of that row is the latest message; an empty table returns
		// an empty string.
		String selectQuery = "SELECT  * FROM tblNews Order by sr desc";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null); 
		cursor.moveToFirst();
		if (cursor.getCount()> 0) {
			msg = cursor.getString(1) ;

		} 
		cursor.close();
		db.close();
		Log.e("My Msg",msg);
		return msg;
	}


}
