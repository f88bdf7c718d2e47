/*
 * Keeps a local SQLite database named hotel that holds item records in the item_list table, and
 * creates an empty PrintHistory table on top of the reflection-based base class. addItemMaster
 * writes Itemmaster arrays as rows and deleteallItemmaster empties the table. The three
 * getItemmaster variants read rows back into new Itemmaster objects: all rows, rows whose name
 * starts with a prefix, or rows whose name matches exactly. Each method gets the database from the
 * helper, which opens it on first use, and closeDB closes it.
 */
package in.prirono.hotelblutooth.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import in.prirono.hotelblutooth.api.Itemmaster;
import in.prirono.laundry.db.PalaniDataBase;

import java.util.ArrayList;
import java.util.List;

public class MyDbHelper extends PalaniDataBase {

	private final static String DATABASE_NAME = "hotel";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, passing the
	 * old and new numbers.
	 */
	private final static int DATABASE_VERSION = 2;

	private static final String TBL_ITEMLIST = "item_list";

	public MyDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * id is the primary key, so the table holds at most one row per id. The rate and amount
	 * columns are numeric and are read back as floats.
	 */
	private static final String CREATE_ITEMLIST = "create table "
			+ TBL_ITEMLIST
			+ " (id text primary key,companyrefid text,prod_code text,pname text,printname text,colorRefId text,stockneed Integer,sorting integer,vat numeric,salerate numeric,taxamt numeric,stewaredcomm numeric)";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when no database file exists yet, so a fresh install at version 2 gets both
		// tables here and onUpgrade is not called.
		db.execSQL(CREATE_ITEMLIST);
		// The table name and column names match the PrintHistory class name and its public fields,
		// which is how the base class's addObject and getObject find the table and its columns.
		db.execSQL("create table PrintHistory (id TEXT,type TEXT,data TEXT, created_date DATETIME)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Switches on the target version only, so any upgrade that ends at 2 adds PrintHistory,
		// and an upgrade to any other target leaves the schema as it is.
		switch (newVersion) {
		case 2:
			db.execSQL("create table PrintHistory (id TEXT,type TEXT,data TEXT, created_date DATETIME)");
			break;
		default:
			break;
		}

	}

	/**
	 * Inserts each item as a new row, with no transaction around the loop. insert returns -1
	 * instead of throwing when the id already exists, so that item is not saved and the loop moves
	 * on to the next.
	 */
	public void addItemMaster(Itemmaster[] itemmasters) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (Itemmaster itemmaster : itemmasters) {
			ContentValues values = new ContentValues();
			values.put("colorRefId", itemmaster.getColorRefId());
			values.put("companyrefid", itemmaster.getCompanyrefid());
			values.put("id", itemmaster.getId());
			values.put("pname", itemmaster.getPname());
			values.put("printname", itemmaster.getPrintname());
			values.put("prod_code", itemmaster.getProd_code());
			values.put("salerate", itemmaster.getSalerate());
			values.put("sorting", itemmaster.getSorting());
			values.put("stewaredcomm", itemmaster.getStewaredcomm());
			values.put("stockneed", itemmaster.getStockneed());
			values.put("taxamt", itemmaster.getTaxamt());
			values.put("vat", itemmaster.getVat());
			db.insert(TBL_ITEMLIST, null, values);
		}

	}

	/**
	 * Removes every row of item_list and leaves PrintHistory untouched.
	 */
	public void deleteallItemmaster() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TBL_ITEMLIST, null, null);
	}

	/**
	 * No orderBy is passed, so the row order is whatever SQLite returns, and the sorting column is
	 * only copied, not used for ordering.
	 */
	public List<Itemmaster> getItemmaster() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<Itemmaster> lstitemmaster = new ArrayList<Itemmaster>();
		Cursor cursor = db
				.query(TBL_ITEMLIST,
						new String[] { "id", "companyrefid", "colorRefId",
								"pname", "printname", "prod_code", "salerate",
								"sorting", "stewaredcomm", "stockneed",
								"taxamt", "vat" }, null, null, null, null, null);
		// Each column is looked up by name, so the order of the projection above does not matter.
		while (cursor.moveToNext()) {
			Itemmaster itemmaster = new Itemmaster();

			itemmaster.setColorRefId(cursor.getString(cursor
					.getColumnIndex("colorRefId")));
			itemmaster.setCompanyrefid(cursor.getString(cursor
					.getColumnIndex("companyrefid")));
			itemmaster.setId(cursor.getString(cursor.getColumnIndex("id")));
			itemmaster.setPname(cursor.getString(cursor.getColumnIndex("pname")));
			itemmaster.setPrintname(cursor.getString(cursor
					.getColumnIndex("printname")));
			itemmaster.setProd_code(cursor.getString(cursor
					.getColumnIndex("prod_code")));
			// Numeric columns are read with getFloat, so their values are narrowed to float
			// precision.
			itemmaster.setSalerate(cursor.getFloat(cursor
					.getColumnIndex("salerate")));
			itemmaster.setSorting(cursor.getInt(cursor
					.getColumnIndex("sorting")));
			itemmaster.setStewaredcomm(cursor.getFloat(cursor
					.getColumnIndex("stewaredcomm")));
			itemmaster.setStockneed(cursor.getInt(cursor
					.getColumnIndex("stockneed")));
			itemmaster.setTaxamt(cursor.getFloat(cursor
					.getColumnIndex("taxamt")));
			itemmaster.setVat(cursor.getFloat(cursor.getColumnIndex("vat")));
			lstitemmaster.add(itemmaster);
		}
		cursor.close();
		return lstitemmaster;
	}

	/**
	 * Prefix match: the query "Tea" becomes "Tea%", which matches every name that starts with Tea.
	 * SQLite LIKE ignores ASCII case, and a % or _ inside the query acts as a wildcard. A null
	 * query becomes the text "null%".
	 */
	public List<Itemmaster> getItemmaster(String query) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<Itemmaster> lstitemmaster = new ArrayList<Itemmaster>();
		Cursor cursor = db.query(TBL_ITEMLIST, new String[] { "id",
				"companyrefid", "colorRefId", "pname", "printname",
				"prod_code", "salerate", "sorting", "stewaredcomm",
				"stockneed", "taxamt", "vat" }, "pname like ?",
				new String[] { query + "%" }, null, null, null);
		while (cursor.moveToNext()) {
			Itemmaster itemmaster = new Itemmaster();

			itemmaster.setColorRefId(cursor.getString(cursor
					.getColumnIndex("colorRefId")));
			itemmaster.setCompanyrefid(cursor.getString(cursor
					.getColumnIndex("companyrefid")));
			itemmaster.setId(cursor.getString(cursor.getColumnIndex("id")));
			itemmaster.setPname(cursor.getString(cursor.getColumnIndex("pname")));
			itemmaster.setPrintname(cursor.getString(cursor
					.getColumnIndex("printname")));
			itemmaster.setProd_code(cursor.getString(cursor
					.getColumnIndex("prod_code")));
			itemmaster.setSalerate(cursor.getFloat(cursor
					.getColumnIndex("salerate")));
			itemmaster.setSorting(cursor.getInt(cursor
					.getColumnIndex("sorting")));
			itemmaster.setStewaredcomm(cursor.getFloat(cursor
					.getColumnIndex("stewaredcomm")));
			itemmaster.setStockneed(cursor.getInt(cursor
					.getColumnIndex("stockneed")));
			itemmaster.setTaxamt(cursor.getFloat(cursor
					.getColumnIndex("taxamt")));
			itemmaster.setVat(cursor.getFloat(cursor.getColumnIndex("vat")));
			lstitemmaster.add(itemmaster);
		}
		cursor.close();
		return lstitemmaster;
	}

	/**
	 * Plain equality on pname, so unlike the prefix search it compares case-sensitively under
	 * SQLite's default collation. It returns every row whose name is exactly the query.
	 */
	public List<Itemmaster> getItemmasterExact(String query) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<Itemmaster> lstitemmaster = new ArrayList<Itemmaster>();
		Cursor cursor = db.query(TBL_ITEMLIST, new String[] { "id",
				"companyrefid", "colorRefId", "pname", "printname",
				"prod_code", "salerate", "sorting", "stewaredcomm",
				"stockneed", "taxamt", "vat" }, "pname=?",
				new String[] { query }, null, null, null);
		while (cursor.moveToNext()) {
			Itemmaster itemmaster = new Itemmaster();

			itemmaster.setColorRefId(cursor.getString(cursor
					.getColumnIndex("colorRefId")));
			itemmaster.setCompanyrefid(cursor.getString(cursor
					.getColumnIndex("companyrefid")));
			itemmaster.setId(cursor.getString(cursor.getColumnIndex("id")));
			itemmaster.setPname(cursor.getString(cursor.getColumnIndex("pname")));
			itemmaster.setPrintname(cursor.getString(cursor
					.getColumnIndex("printname")));
			itemmaster.setProd_code(cursor.getString(cursor
					.getColumnIndex("prod_code")));
			itemmaster.setSalerate(cursor.getFloat(cursor
					.getColumnIndex("salerate")));
			itemmaster.setSorting(cursor.getInt(cursor
					.getColumnIndex("sorting")));
			itemmaster.setStewaredcomm(cursor.getFloat(cursor
					.getColumnIndex("stewaredcomm")));
			itemmaster.setStockneed(cursor.getInt(cursor
					.getColumnIndex("stockneed")));
			itemmaster.setTaxamt(cursor.getFloat(cursor
					.getColumnIndex("taxamt")));
			itemmaster.setVat(cursor.getFloat(cursor.getColumnIndex("vat")));
			lstitemmaster.add(itemmaster);
		}
		cursor.close();
		return lstitemmaster;
	}

	/**
	 * Closes the database the helper opened; a later getReadableDatabase or getWritableDatabase
	 * call opens it again.
	 */
	public void closeDB() {
		close();
	}

}
