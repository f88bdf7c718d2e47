/*
 * Defines the SQLite schema for saved printers on top of PalaniDataBase. onCreate builds one
 * MyPrinter table keyed by a text id, and closeDB closes the helper.
 */
package in.prirono.epsonblutoothprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import in.prirono.laundry.db.PalaniDataBase;

public class MyDbHelper extends PalaniDataBase {
	public MyDbHelper(Context context) throws PackageManager.NameNotFoundException {
		super(context);
	}

	public MyDbHelper(Context context, String databaseName)
			throws PackageManager.NameNotFoundException {
		super(context, databaseName);
	}

	public void onCreate(SQLiteDatabase database) {
		// The column names match the public fields of MyPrinter, so each row maps field for field
		// onto that class.
		database.execSQL("create table MyPrinter ( id TEXT PRIMARY KEY, printername TEXT, printerrawname TEXT, ipaddress TEXT, created_date DATETIME)");
	}

	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	public void closeDB() {
		this.close();
	}

}
