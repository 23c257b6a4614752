/*
 * Shows the rows returned by dbtools2.get_all_poreies as a list of formatted date plus note, and
 * lets the user add, copy and delete rows. onCreate reads the SOMA preference and calls
 * updateTheme before setContentView, so both the activity style and the date picker style are
 * chosen first. It then builds three parallel lists (id, formatted date, note) that feed
 * PoreiaAdapter. Tapping a row copies its note to the clipboard, and a long press asks for
 * confirmation before deleting by the id shown in the row's code view. The add button opens
 * open_dialog_add, whose date lives in the YEAR_, MONTH_ and DAY_GEGONOTOS fields shared with
 * choose_date; saving calls add_simban and then reload to rebuild the list.
 */
package com.bradebex.leledometrostratou;

import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

// activity that lists the stored poreies (date + note) and lets the user add, copy or delete them
public class Poreia extends AppCompatActivity
{
    /**
     * Codes stored under the SOMA preference. Each one selects one app style and one date picker
     * style in updateTheme, and any other value, including the default 0, falls back to the land
     * style.
     */
    private final static int THEME_SEA=1;
    private final static int THEME_AIR=2;
    private final static int THEME_POLICE=3;
    private final static int THEME_FIRE=4;
    private final static int THEME_LIMENIKO=5;

    /**
     * Theme selector read from preferences in onCreate and compared against the THEME_ constants.
     */
    private int SOMA;

    /**
     * The pattern "dd" pads the day to two digits and "MMM" gives the locale's short month name,
     * so day 5 of the third month shows as 05 followed by that month's short name and the year.
     * Used both for list rows and for the dialog's date field.
     */
    private SimpleDateFormat dateFormatter;

    /**
     * Date currently chosen in the add dialog, with the month zero-based as Calendar uses it.
     * Written by the add button, open_dialog_add and choose_date, and read when Save is pressed.
     */
    private int YEAR_GEGONOTOS,MONTH_GEGONOTOS, DAY_GEGONOTOS;

    private ListView poreia_list;

    /**
     * Parallel lists where index i of each describes the same row. PoreiaAdapter takes its count
     * from codes and indexes the other two at the same position, so all three must stay equal in
     * length.
     */
    private List<String> codes_data, dates_data, notes_data;

    /**
     * Database helper; reload replaces it with a new instance before querying.
     */
    private dbtools2 mydbtools;

    /**
     * Each row is a map keyed by column name: id_poreias, year_poreias, month_poreias, day_poreias
     * and note_poreias.
     */
    private ArrayList<HashMap<String, String>> listaPoreias;

    /**
     * edit_1 shows the chosen date and edit_2 holds the note. Both are reassigned each time
     * open_dialog_add inflates a new dialog, so the listeners and choose_date always work on the
     * latest dialog's fields.
     */
    private EditText edit_1,edit_2;

    private PoreiaAdapter adap;

    /**
     * Style resource passed to DatePickerDialog; set by updateTheme during onCreate, before
     * choose_date can run.
     */
    private int date_picker_theme;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // font changing
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("grammatoseira.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        SharedPreferences sharedpreferences;
        // Same preference file that Simioseis reads and writes. A missing SOMA gives 0, which
        // selects the land style.
        sharedpreferences=getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        SOMA = sharedpreferences.getInt("SOMA", 0);

        // Must come before setContentView, because setTheme only affects views inflated after it.
        updateTheme();

        setContentView(R.layout.poreia);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The navigation icon simply closes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // date formatter used to show date to view
        dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        // connect with database
        mydbtools = new dbtools2(Poreia.this);

        // get all ids , dates, notes from database
        listaPoreias = mydbtools.get_all_poreies();

        // 3 arraylists used to load items in view
        codes_data = new ArrayList<>();
        dates_data = new ArrayList<>();
        notes_data = new ArrayList<>();

        // loading dates, and notes from database to list
        for (int i = 0; i < listaPoreias.size(); i++) {
            // The stored month goes straight into Calendar.set, so it is zero-based: a stored 2
            // formats as the third month. A missing or non-numeric column makes parseInt throw,
            // which stops onCreate.
            Calendar calendar = Calendar.getInstance();
            calendar.set(
                    Integer.parseInt(listaPoreias.get(i).get("year_poreias")),
                    Integer.parseInt(listaPoreias.get(i).get("month_poreias")),
                    Integer.parseInt(listaPoreias.get(i).get("day_poreias"))
            );
            String date = dateFormatter.format(calendar.getTime());
            // The id is kept per row so that the delete dialog can find which database entry to
            // remove.
            codes_data.add(listaPoreias.get(i).get("id_poreias"));
            dates_data.add(date);
            notes_data.add(listaPoreias.get(i).get("note_poreias"));
        }

        poreia_list=findViewById(R.id.poreia_list);
        // The adapter is given these exact list objects, and reload later swaps in a new adapter
        // rather than changing them.
        adap = new PoreiaAdapter(this, codes_data, dates_data, notes_data);
        poreia_list.setAdapter(adap);

        poreia_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // Reads the note from the tapped row's view, so what is copied is exactly the
            // displayed text.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // find view
                TextView selected_note=view.findViewById(R.id.poreia_txt_notes);
                // copy to clipboard
                ClipboardManager  clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip ;
                clip = ClipData.newPlainText("text", selected_note.getText().toString());
                // requireNonNull throws a NullPointerException if the clipboard service is not
                // available.
                Objects.requireNonNull(clipboard).setPrimaryClip(clip);
                // toast
                my_toast(getResources().getString(R.string.gegonos_antigrafike));
            }
        });

        // delete poreia object
        poreia_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                        // dialog to sure delete poreia
                        AlertDialog.Builder dialog_diagrafi_poreias = new AlertDialog.Builder(Poreia.this);
                        dialog_diagrafi_poreias.setTitle(R.string.dialog_title_prosoxi);
                        dialog_diagrafi_poreias.setMessage(R.string.erotisi_diagrafi_gegonotos);
                        // Back or an outside tap closes the dialog without deleting anything.
                        dialog_diagrafi_poreias.setCancelable(true);
                        dialog_diagrafi_poreias.setNegativeButton(R.string.dialog_oxi, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        dialog_diagrafi_poreias.setPositiveButton(R.string.dialog_nai, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The id comes from the row's code view, which PoreiaAdapter fills
                                // from codes_data, and is then passed to diagrafi_poreias.
                                String capturecode = ((TextView)v.findViewById(R.id.poreia_txt_code)).getText().toString();
                                // delete entry with capturecode
                                mydbtools.diagrafi_poreias(capturecode);
                                my_toast(getResources().getString(R.string.gegonos_diagrafike));
                                // Rebuilding the list from the database makes the deleted row
                                // disappear.
                                reload();
                            }
                        });
                        AlertDialog alertdialog_diagrafi_poreias = dialog_diagrafi_poreias.create();
                        alertdialog_diagrafi_poreias.show();
                        // The buttons are recoloured only after show(), since before that
                        // getButton has no built button to return.
                        alertdialog_diagrafi_poreias.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_color_dark));
                        alertdialog_diagrafi_poreias.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_color_dark));

                        // Returning true consumes the long press, so the tap listener does not
                        // also copy the note.
                        return true;
                    }
                });

        // button that add poreia
        ImageButton ad_poreia = findViewById(R.id.add_poreia);
        ad_poreia.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                // Starts the dialog at today's date with an empty note.
                YEAR_GEGONOTOS=calendar.get(Calendar.YEAR);
                MONTH_GEGONOTOS =calendar.get(Calendar.MONTH);
                DAY_GEGONOTOS =calendar.get(Calendar.DAY_OF_MONTH);
                // open the dialog
                open_dialog_add(YEAR_GEGONOTOS,MONTH_GEGONOTOS, DAY_GEGONOTOS,"");
            }
        });
    }

    // used to open dialogue to add a poreia
    public void open_dialog_add(int year_gegonotos, int month_gegonotos, int day_gegonotos, String note)
    {
        // Builds a fresh dialog from dialog_add_poreia on every call, prefilled with the given
        // date and note. The date is stored in the shared fields, so choose_date can change it and
        // Save can read it.
        AlertDialog.Builder dialog_add = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_add_poreia, findViewById(R.id.poreia_dialog_layout));
        dialog_add.setView(view);
        dialog_add.setCancelable(true);

        edit_1 = view.findViewById(R.id.edit_1);
        edit_2 = view.findViewById(R.id.edit_2);
        // edit_1 not focusable, so keyboard dont open every time dialog_add opens
        edit_1.setFocusable(false);
        // Kept clickable, so taps still reach its click handler even though it cannot be typed
        // into.
        edit_1.setClickable(true);

        // These fields, not edit_1's text, are what Save actually stores.
        YEAR_GEGONOTOS=year_gegonotos;
        MONTH_GEGONOTOS=month_gegonotos;
        DAY_GEGONOTOS=day_gegonotos;
        Calendar calendar = Calendar.getInstance();
        calendar.set(YEAR_GEGONOTOS,MONTH_GEGONOTOS, DAY_GEGONOTOS);
        // show current date in edit_1
        edit_1.setText(dateFormatter.format(calendar.getTime()));

        // fill edittext with params
        edit_2.setText(note);

        // Cancel hides the keyboard through edit_2's window token before closing the dialog.
        dialog_add.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog_add, int id)
                {
                    // close keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(edit_2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    dialog_add.cancel();
                }
            }
        );

        dialog_add.setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog_add, int id)
                {
                    // if submited data are ok.........
                    if ((edit_2.getText().toString().trim().isEmpty())) {
                        my_toast(getResources().getString(R.string.sfalma_eisagogi_gegonotos));
                    } else {
                        // The untrimmed text is saved, so leading and trailing spaces are kept.
                        String note = edit_2.getText().toString();
                        // method that add object
                        add_simban(YEAR_GEGONOTOS,MONTH_GEGONOTOS, DAY_GEGONOTOS,note);
                        // reload date in list
                        reload();
                    }
                    //close keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(edit_2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        );

        AlertDialog show_dialog_add =dialog_add.create();
        show_dialog_add.show();
        show_dialog_add.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_color_dark));
        show_dialog_add.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.text_color_dark));
    }

    // used to choose date during add poreia
    public void choose_date(View v)
    {
        // Opens the picker at the date held in the shared fields. On confirm it updates both
        // edit_1 and the fields, so Save stores the picked date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(YEAR_GEGONOTOS,MONTH_GEGONOTOS, DAY_GEGONOTOS);
        // date_picker_theme matches the activity style chosen in updateTheme.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                Poreia.this, date_picker_theme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar newCalendar = Calendar.getInstance();
                        // DatePicker reports the month zero-based, which matches Calendar.set and
                        // the month format stored in the database.
                        newCalendar.set(year, month, dayOfMonth);
                        edit_1.setText(dateFormatter.format(newCalendar.getTime()));
                        YEAR_GEGONOTOS=year;
                        MONTH_GEGONOTOS=month;
                        DAY_GEGONOTOS=dayOfMonth;
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.show();
    }

    // used to add poreia (general method)
    public void add_simban(int year, int month, int day, String note)
    {
        // define entry
        HashMap<String, String> queryValues_simban = new HashMap<>();
        // Builds the column-to-value map that eisagogi_poreias inserts. The numbers are stored as
        // decimal strings with the month zero-based, as the load loops expect.
        queryValues_simban.put("note_poreias", note);
        queryValues_simban.put("year_poreias", String.valueOf(year));
        queryValues_simban.put("month_poreias", String.valueOf(month));
        queryValues_simban.put("day_poreias", String.valueOf(day));
        // Both temp columns always receive a single space.
        queryValues_simban.put("temp_poreias_1", " ");
        queryValues_simban.put("temp_poreias_2", " ");

        mydbtools.eisagogi_poreias(queryValues_simban);
    }


    // after adding item into db, this method is called to refresh ListView
    public void reload()
    {
        // get reference to db
        mydbtools = new dbtools2(this);

        // get all poreies from database
        listaPoreias = mydbtools.get_all_poreies();

        codes_data = new ArrayList<>();
        dates_data = new ArrayList<>();
        notes_data = new ArrayList<>();
        // convert dates from database , show them in better way
        for (int i = 0; i < listaPoreias.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(
                    Integer.parseInt(listaPoreias.get(i).get("year_poreias")),
                    Integer.parseInt(listaPoreias.get(i).get("month_poreias")),
                    Integer.parseInt(listaPoreias.get(i).get("day_poreias"))
            );
            String date = dateFormatter.format(calendar.getTime());
            codes_data.add(listaPoreias.get(i).get("id_poreias"));
            dates_data.add(date);
            notes_data.add(listaPoreias.get(i).get("note_poreias"));
        }

        // show them to listview
        adap = new PoreiaAdapter(this, codes_data, dates_data, notes_data);
        poreia_list.setAdapter(adap);
        poreia_list.refreshDrawableState();
    }


    // for custom toast
    public void my_toast(String text_to_show){
        // Inflates the custom toast layout and shows the given text for the short duration.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_view,  findViewById(R.id.custom_toast));

        // Uses the application context, so the toast can still show after the activity finishes.
        Toast toast = new Toast(getApplicationContext());

        TextView textView = layout.findViewById(R.id.toast_txt);
        textView.setText(text_to_show);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    // applies the theme and date picker theme that match the chosen soma
    public void updateTheme()
    {
        // Each branch sets the activity style and its matching date picker style, and lets the
        // window draw the system bar backgrounds.
        if (SOMA==THEME_SEA){
            setTheme(R.style.AppTheme_sea);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            date_picker_theme=R.style.ThemeDatePicker_sea;
        }else if (SOMA==THEME_AIR) {
            setTheme(R.style.AppTheme_air);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            date_picker_theme=R.style.ThemeDatePicker_air;
        }else if (SOMA==THEME_POLICE) {
            setTheme(R.style.AppTheme_police);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            date_picker_theme=R.style.ThemeDatePicker_police;
        }else if (SOMA==THEME_FIRE) {
            setTheme(R.style.AppTheme_fire);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            date_picker_theme=R.style.ThemeDatePicker_fire;
        }else if (SOMA==THEME_LIMENIKO) {
            setTheme(R.style.AppTheme_limeniko);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            date_picker_theme=R.style.ThemeDatePicker_limeniko;
        }else{
            // Reached for 0 (the default when no SOMA is saved) and for any unknown code.
            setTheme(R.style.AppTheme_land);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            date_picker_theme=R.style.ThemeDatePicker_land;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so the font interceptor installed in onCreate
        // applies while views are inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
