/*
 * Stores two kinds of dated records in one SQLite database file, each in its own table with text
 * columns for year, month and day, a name and two spare text fields, and the first table also has
 * a number column. Callers pass each record as a string map keyed by column name to an insert
 * method, delete one row by its id or clear a whole table, and read a table back as a list of
 * string maps sorted by date. The helper creates both tables the first time the file is opened.
 * When the version passed to the constructor changes, it drops and recreates them, so stored rows
 * do not survive an upgrade.
 */
package com.bradebex.leledometrostratou;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

class dbtools extends SQLiteOpenHelper {

    public dbtools(Context applicationcontext) {

        // The version 1 here is compared with the version recorded in the file; raising it makes
        // the framework call onUpgrade, which empties both tables.
        super(applicationcontext, "i_basi_mou.db", null, 1);

    }
    @Override
    public void onCreate(SQLiteDatabase database) {

        String query;
        // INTEGER PRIMARY KEY makes id the row id, so SQLite assigns it when an insert leaves it
        // out; date parts are stored as text, which is why the read queries convert them before
        // sorting.
        query = "CREATE TABLE pinakas ( id INTEGER PRIMARY KEY, onoma TEXT, year TEXT, month TEXT, day TEXT, noumero TEXT, temp_1 TEXT, temp_2 TEXT)";
        database.execSQL(query);

        String query_2;
        query_2 = "CREATE TABLE pinakas_adeias ( id_adeias INTEGER PRIMARY KEY, onoma_adeias TEXT, year_adeias TEXT, month_adeias TEXT, day_adeias TEXT, temp_adeias_1 TEXT, temp_adeias_2 TEXT)";
        database.execSQL(query_2);
    }
    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        String query;
        query = "DROP TABLE IF EXISTS pinakas";
        database.execSQL(query);

        String query_2;
        query_2 = "DROP TABLE IF EXISTS pinakas_adeias";
        database.execSQL(query_2);

        // Recreating after the drops leaves both tables empty but with the schema from onCreate.
        onCreate(database);
    }

    /**
     * Copies seven keys from the map into the matching columns; a key absent from the map yields
     * null and that column is stored as NULL. The id is left out so SQLite picks it.
     */
    void eisagogi_eggrafis(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("onoma", queryValues.get("onoma"));
        values.put("year", queryValues.get("year"));
        values.put("month", queryValues.get("month"));
        values.put("day", queryValues.get("day"));
        values.put("noumero", queryValues.get("noumero"));
        values.put("temp_1", queryValues.get("temp_1"));
        values.put("temp_2", queryValues.get("temp_2"));
        database.insert("pinakas", null, values);
        database.close();
    }

    void diagrafi_eggrafis(String kodikos) {

        SQLiteDatabase database = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM pinakas WHERE id=?";
        // The id is bound as a parameter instead of being spliced into the SQL; an id with no
        // matching row deletes nothing.
        database.execSQL(deleteQuery, new Object[]{kodikos});
    }

    void diagrafi_olon_ipiresies() {

        SQLiteDatabase database = this.getWritableDatabase();
        String delete_all = "DELETE FROM pinakas";
        database.execSQL(delete_all);
    }

    ArrayList<HashMap<String, String>> get_all_eggrafes() {
        ArrayList<HashMap<String, String>> listaEggrafwn;
        listaEggrafwn = new ArrayList<>();

        // Adding 0 turns the text date parts into numbers, so month "9" sorts before "10" instead
        // of after it as plain text would; rows on the same date are then ordered by onoma.
        String selectQuery = "SELECT  * FROM pinakas ORDER BY year+0, month+0, day+0, onoma";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        // On an empty table moveToFirst returns false and the method returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();

                // Column indexes follow the column order of the CREATE TABLE statement, because
                // the query selects every column.
                map.put("id", cursor.getString(0));
                map.put("onoma", cursor.getString(1));
                map.put("year", cursor.getString(2));
                map.put("month", cursor.getString(3));
                map.put("day", cursor.getString(4));
                map.put("noumero", cursor.getString(5));
                map.put("temp_1", cursor.getString(6));
                map.put("temp_2", cursor.getString(7));


                listaEggrafwn.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return listaEggrafwn;
    }

    void eisagogi_adeias(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("onoma_adeias", queryValues.get("onoma_adeias"));
        values.put("year_adeias", queryValues.get("year_adeias"));
        values.put("month_adeias", queryValues.get("month_adeias"));
        values.put("day_adeias", queryValues.get("day_adeias"));
        values.put("temp_adeias_1", queryValues.get("temp_adeias_1"));
        values.put("temp_adeias_2", queryValues.get("temp_adeias_2"));
        database.insert("pinakas_adeias", null, values);
        database.close();
    }

    void diagrafi_adeias(String kodikos) {

        SQLiteDatabase database = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM pinakas_adeias WHERE id_adeias=?";
        database.execSQL(deleteQuery, new Object[]{kodikos});
    }

    void diagrafi_olon_adeies() {

        SQLiteDatabase database = this.getWritableDatabase();
        String delete_all = "DELETE FROM pinakas_adeias";
        database.execSQL(delete_all);
    }

    ArrayList<HashMap<String, String>> get_all_adeies() {
        ArrayList<HashMap<String, String>> listaAdeiwn;
        listaAdeiwn = new ArrayList<>();

        String selectQuery = "SELECT  * FROM pinakas_adeias ORDER BY year_adeias+0, month_adeias+0, day_adeias+0, onoma_adeias";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();

                // This table has no number column, so its indexes run from 0 to 6.
                map.put("id_adeias", cursor.getString(0));
                map.put("onoma_adeias", cursor.getString(1));
                map.put("year_adeias", cursor.getString(2));
                map.put("month_adeias", cursor.getString(3));
                map.put("day_adeias", cursor.getString(4));
                map.put("temp_adeias_1", cursor.getString(5));
                map.put("temp_adeias_2", cursor.getString(6));
                listaAdeiwn.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return listaAdeiwn;
    }
}
