/*
 * Keeps dated notes in a single table inside its own SQLite database file, separate from the one
 * dbtools opens, so each file is versioned and upgraded independently. Records go in as string
 * maps keyed by column name. They come out as a list of such maps sorted by date and then by note
 * text, and can be deleted one at a time by id or all at once. A version change drops the table
 * and recreates it empty.
 */
package com.bradebex.leledometrostratou;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

class dbtools2 extends SQLiteOpenHelper {

    dbtools2(Context applicationcontext) {

        super(applicationcontext, "i_basi_mou2.db", null, 1);

    }
    @Override
    public void onCreate(SQLiteDatabase database) {

        String query;
        // id_poreias is the row id and SQLite fills it in on insert; the date parts are text, so
        // the read query adds 0 to compare them as numbers.
        query = "CREATE TABLE pinakas_poreia ( id_poreias INTEGER PRIMARY KEY, note_poreias TEXT, year_poreias TEXT, month_poreias TEXT, day_poreias TEXT, temp_poreias_1 TEXT, temp_poreias_2 TEXT)";
        database.execSQL(query);
    }
    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        String query;
        query = "DROP TABLE IF EXISTS pinakas_poreia";
        database.execSQL(query);

        onCreate(database);
    }

    /**
     * Map keys that are missing store NULL in their columns; the database is closed once the
     * insert returns.
     */
    void eisagogi_poreias(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("note_poreias", queryValues.get("note_poreias"));
        values.put("year_poreias", queryValues.get("year_poreias"));
        values.put("month_poreias", queryValues.get("month_poreias"));
        values.put("day_poreias", queryValues.get("day_poreias"));
        values.put("temp_poreias_1", queryValues.get("temp_poreias_1"));
        values.put("temp_poreias_2", queryValues.get("temp_poreias_2"));
        database.insert("pinakas_poreia", null, values);
        database.close();
    }

    void diagrafi_poreias(String kodikos) {

        SQLiteDatabase database = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM pinakas_poreia WHERE id_poreias=?";
        database.execSQL(deleteQuery, new Object[]{kodikos});
    }

    void diagrafi_olon_poreia() {

        SQLiteDatabase database = this.getWritableDatabase();
        String delete_all = "DELETE FROM pinakas_poreia";
        database.execSQL(delete_all);
    }

    ArrayList<HashMap<String, String>> get_all_poreies() {
        ArrayList<HashMap<String, String>> listaPoreias;
        listaPoreias = new ArrayList<>();

        // With the numeric conversion, day "2" comes before "11"; compared as plain text it would
        // come after.
        String selectQuery = "SELECT  * FROM pinakas_poreia ORDER BY year_poreias+0, month_poreias+0, day_poreias+0, note_poreias";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();

                // Indexes 0 to 6 match the CREATE TABLE column order because the query selects
                // every column.
                map.put("id_poreias", cursor.getString(0));
                map.put("note_poreias", cursor.getString(1));
                map.put("year_poreias", cursor.getString(2));
                map.put("month_poreias", cursor.getString(3));
                map.put("day_poreias", cursor.getString(4));
                map.put("temp_poreias_1", cursor.getString(5));
                map.put("temp_poreias_2", cursor.getString(6));
                listaPoreias.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return listaPoreias;
    }
}
