package app.lock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One row per package in LockAppList. Reads by index follow the CREATE TABLE order: 0 id, 1
 * AppName, 2 PackageName, 3 LastDateUpdate, 4 LockState. PackageName has no unique constraint, so
 * a package can hold several rows.
 */
public class AppLockDatabase extends SQLiteOpenHelper {

    /**
     * Dates are stored as zero-padded text with the largest field first, so comparing the strings
     * orders them by time. unlockExpired relies on this.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public AppLockDatabase(Context context) {
        // Raising the version runs onUpgrade, which drops every stored row.
        super(context, "AppLock.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LockAppList(id INTEGER PRIMARY KEY,AppName TEXT,PackageName TEXT,LastDateUpdate DATETIME,LockState INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All names and lock states are discarded here, not migrated.
        db.execSQL("DROP TABLE IF EXISTS LockAppList");
        onCreate(db);
    }

    // Updating the last update date of an app
    public int updateLastDate(String packageName) {
        // Get the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();


        Date date =new Date();
        // unlockExpired measures a lock's age from this stamp.
        values.put("LastDateUpdate", dateFormat.format(date));

        // Which row to update, based on the package name
        String selection = "PackageName = ?";
        String[] selectionArgs = {String.valueOf(packageName)};

        db.beginTransaction();

        int count = 0;
        try {
            // Counts every row matching the package, and is 0 when the package has no row.
            count = db.update(
                    "LockAppList",
                    values,
                    selection,
                    selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return count;
    }

    public int setLockState(String packageName, Boolean state) {
        // Get the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();


        // Stored as 1 or 0, and isLocked treats any nonzero value as locked. A null state throws
        // on unboxing.
        values.put("LockState", state ? 1 : 0);

        // Which row to update, based on the package name
        String selection = "PackageName = ?";
        String[] selectionArgs = {String.valueOf(packageName)};

        db.beginTransaction();

        try {
            db.update(
                    "LockAppList",
                    values,
                    selection,
                    selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Returns 0 whatever the update changed.
        return 0;
    }

    // Adding new app
    public long insertApp(String name, String packageName) {


        Calendar cal = Calendar.getInstance();
        // New rows are stamped seven days back, which is 604800 seconds. Once such a row is
        // locked, any unlockExpired window under 604800 seconds treats it as expired unless
        // updateLastDate runs first.
        cal.add(Calendar.DATE, -7);

        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("AppName", name);
        values.put("PackageName", packageName);
        values.put("LastDateUpdate", dateFormat.format(cal.getTime()));
        // Every app starts unlocked.
        values.put("LockState", 0);

        long newRowId = -1;

        db.beginTransaction();
        try {
            // Returns -1 if the insert fails. Inserting the same package again adds a second row.
            newRowId = db.insert(
                    "LockAppList",
                    null,
                    values);
            db.setTransactionSuccessful();
        } finally {

            db.endTransaction();
        }

        return newRowId;
    }

    // Getting All Items
    public ArrayList<String> getPackageNames(){

        ArrayList<String> itemArrayList = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM LockAppList";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    // Column 2 is PackageName.
                    itemArrayList.add(cursor.getString(2));
                } while (cursor.moveToNext());
            }
        }
        finally{
            if(cursor != null ) {
                cursor.close();
            }
        }

        return itemArrayList;
    }

    public void unlockExpired(int timeInSec){


        ContentValues values = new ContentValues();

        Calendar cal = Calendar.getInstance();
        // The cutoff is now minus timeInSec. For example, 60 selects locked rows last stamped more
        // than a minute ago.
        cal.add(Calendar.SECOND, -timeInSec);

        // The date string comes from dateFormat, so the text comparison against LastDateUpdate
        // holds.
        String selectQuery = "SELECT * FROM LockAppList WHERE LastDateUpdate < '" + dateFormat.format(cal.getTime()) + "' AND LockState = 1";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, null);



            // looping through all expired locked rows and unlocking each
            if (cursor.moveToFirst()) {
                do {

                    values.put("LockState", 0);

                    // Which row to update, based on the ID
                    String selection = "id = ?";
                    // Each row is unlocked in its own transaction, so rows handled before a
                    // failure stay unlocked.
                    String[] selectionArgs = {String.valueOf(Integer.parseInt(cursor.getString(0)))};

                    db.beginTransaction();

                    try {
                        db.update(
                                "LockAppList",
                                values,
                                selection,
                                selectionArgs);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }



                } while (cursor.moveToNext());
            }

        }
        finally{
            if(cursor != null ) {
                cursor.close();
            }
        }


    }

    // Deleting single app
    public void removeApp(String packageName) {

        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Define 'where' part of query.
        String selection = "PackageName = ?";
// Specify arguments in placeholder order.
        String[] selectionArgs = { String.valueOf(packageName) };

        db.beginTransaction();
        try {
            db.delete("LockAppList", selection, selectionArgs);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }


    }

    public String getAppName(String packageName)
    {

        // An unknown package gives an empty string.
        String appName = "";

        String selectQuery = "SELECT * FROM LockAppList WHERE PackageName = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});

            int cnt = cursor.getCount();

            if(cnt == 0) {
                return appName;
            }

            cursor.moveToFirst();

            // Column 1 is AppName. Only the first matching row is read.
            appName = cursor.getString(1);


        }
        finally{
            if(cursor != null ) {
                cursor.close();
            }
        }

        return appName;
    }

    public Boolean isLocked(String packageName)
    {

        Boolean isLocked = false;
        String selectQuery = "SELECT * FROM LockAppList WHERE PackageName = ?";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});


            // Column 4 is LockState. A package with no row is not locked.
            if(cursor.moveToFirst())
                isLocked = Integer.parseInt(cursor.getString(4)) != 0;


        }
        finally{
            if(cursor != null ) {
                cursor.close();
            }
        }

        return isLocked;
    }
}
