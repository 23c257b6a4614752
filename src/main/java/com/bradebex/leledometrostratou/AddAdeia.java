/*
 * Screen that records a leave of a chosen type over a from/to date range, writing one database row
 * per calendar day through dbtools.eisagogi_adeias and then closing. onCreate reads the stored
 * theme number, applies the theme before the layout is inflated, and sets both dates to today. The
 * two date handlers open themed DatePickerDialogs and keep the picked year, month and day in
 * fields. The spinner listener keeps the chosen leave name in a field. save reads only these
 * fields, not the text shown in the boxes.
 */
package com.bradebex.leledometrostratou;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class AddAdeia extends AppCompatActivity {
    /**
     * Theme codes compared against SOMA in updateTheme; any other value, including the default 0,
     * falls through to the land theme.
     */
    private static final int THEME_AIR = 2;
    private static final int THEME_FIRE = 4;
    private static final int THEME_LIMENIKO = 5;
    private static final int THEME_POLICE = 3;
    private static final int THEME_SEA = 1;
    /**
     * Picked dates are kept as separate ints with Calendar's zero-based month (January is 0), and
     * that zero-based month is what save stores.
     */
    private int DAY_ADEIAS_APO;
    private int DAY_ADEIAS_MEXRI;
    private int MONTH_ADEIAS_APO;
    private int MONTH_ADEIAS_MEXRI;
    private String ONOMA_ADEIAS;
    private int SOMA;
    private int YEAR_ADEIAS_APO;
    private int YEAR_ADEIAS_MEXRI;
    /**
     * Pattern "d MMM yyyy" gives the day without a leading zero, the short month name in the
     * device locale and a four-digit year.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Style for the date picker dialogs, set only by updateTheme, which must run before either
     * picker opens.
     */
    private int date_picker_theme;
    private EditText edit_date_ad_apo;
    private EditText edit_date_ad_mexri;
    private dbtools mydbtools;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Sets the default font for views inflated through the ViewPump-wrapped context that
        // attachBaseContext installs; it runs again on every onCreate.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("grammatoseira.ttf").setFontAttrId(R.attr.fontPath).build())).build());
        // A missing "SOMA" entry reads as 0, which selects the land theme.
        this.SOMA = getSharedPreferences("my_pref", MODE_PRIVATE).getInt("SOMA", 0);
        // The theme must be applied before setContentView so the inflated views and the window
        // flags use it.
        updateTheme();
        setContentView(R.layout.add_adeia);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddAdeia.this.finish();
            }
        });
        this.mydbtools = new dbtools(this);
        this.dateFormatter = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        this.edit_date_ad_apo = findViewById(R.id.edit_date_ad_apo);
        // Not focusable but still clickable, so a tap does not start text editing and the click
        // can open the date picker.
        this.edit_date_ad_apo.setFocusable(false);
        this.edit_date_ad_apo.setClickable(true);
        this.edit_date_ad_mexri = findViewById(R.id.edit_date_ad_mexri);
        this.edit_date_ad_mexri.setFocusable(false);
        this.edit_date_ad_mexri.setClickable(true);
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        this.edit_date_ad_apo.setText(this.dateFormatter.format(calendar.getTime()));
        this.edit_date_ad_mexri.setText(this.dateFormatter.format(calendar.getTime()));
        // Both ends start at today, so saving without picking any date stores exactly one row for
        // today.
        this.YEAR_ADEIAS_APO = calendar.get(Calendar.YEAR);
        this.MONTH_ADEIAS_APO = calendar.get(Calendar.MONTH);
        this.DAY_ADEIAS_APO = calendar.get(Calendar.DAY_OF_MONTH);
        this.YEAR_ADEIAS_MEXRI = calendar.get(Calendar.YEAR);
        this.MONTH_ADEIAS_MEXRI = calendar.get(Calendar.MONTH);
        this.DAY_ADEIAS_MEXRI = calendar.get(Calendar.DAY_OF_MONTH);
        final Spinner spinner = findViewById(R.id.adeies_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.adeies, R.layout.spinner_rest_item);
        adapter.setDropDownViewResource(R.layout.spinner_rest_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        // Seeded from the first entry so ONOMA_ADEIAS holds a name even if the user never touches
        // the spinner.
        this.ONOMA_ADEIAS = spinner.getItemAtPosition(0).toString();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                AddAdeia.this.ONOMA_ADEIAS = spinner.getItemAtPosition(i).toString();
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler. The dialog opens on the stored start date.
     * Confirming updates the text box and the three start fields, and cancelling leaves both
     * unchanged.
     */
    public void date_ad_apo(View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(this.YEAR_ADEIAS_APO, this.MONTH_ADEIAS_APO, this.DAY_ADEIAS_APO);
        new DatePickerDialog(this, this.date_picker_theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(year, monthOfYear, dayOfMonth);
                AddAdeia.this.edit_date_ad_apo.setText(AddAdeia.this.dateFormatter.format(calendar2.getTime()));
                AddAdeia.this.YEAR_ADEIAS_APO = year;
                AddAdeia.this.MONTH_ADEIAS_APO = monthOfYear;
                AddAdeia.this.DAY_ADEIAS_APO = dayOfMonth;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Same flow as date_ad_apo, but it reads and writes the end-date fields and the end text box.
     */
    public void date_ad_mexri(View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(this.YEAR_ADEIAS_MEXRI, this.MONTH_ADEIAS_MEXRI, this.DAY_ADEIAS_MEXRI);
        new DatePickerDialog(this, this.date_picker_theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(year, monthOfYear, dayOfMonth);
                AddAdeia.this.edit_date_ad_mexri.setText(AddAdeia.this.dateFormatter.format(calendar2.getTime()));
                AddAdeia.this.YEAR_ADEIAS_MEXRI = year;
                AddAdeia.this.MONTH_ADEIAS_MEXRI = monthOfYear;
                AddAdeia.this.DAY_ADEIAS_MEXRI = dayOfMonth;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Both Calendars keep the current time of day. calendar is created first, so on an equal date
     * it is not after calendar2 and the loop runs once. For example, from the 30th to the 2nd of
     * the next month in a 31-day month, the loop stores rows for the 30th, 31st, 1st and 2nd.
     * Calendar.add rolls the day over into the next month or year.
     */
    public void save(View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, this.YEAR_ADEIAS_APO);
        calendar.set(Calendar.MONTH, this.MONTH_ADEIAS_APO);
        calendar.set(Calendar.DAY_OF_MONTH, this.DAY_ADEIAS_APO);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.YEAR, this.YEAR_ADEIAS_MEXRI);
        calendar2.set(Calendar.MONTH, this.MONTH_ADEIAS_MEXRI);
        calendar2.set(Calendar.DAY_OF_MONTH, this.DAY_ADEIAS_MEXRI);
        // An end before the start would store nothing, so the screen stays open for another pick.
        if (calendar.after(calendar2)) {
            my_toast("Το «Μέχρι» είναι πριν από το «Από»");
            return;
        }
        // One leave record per day in the selected range
        while (!calendar.after(calendar2)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("onoma_adeias", this.ONOMA_ADEIAS);
            hashMap.put("year_adeias", String.valueOf(calendar.get(Calendar.YEAR)));
            // Stored zero-based, exactly as Calendar returns it, so readers of this column must
            // add 1 for a human month.
            hashMap.put("month_adeias", String.valueOf(calendar.get(Calendar.MONTH)));
            hashMap.put("day_adeias", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            // The two spare columns always get a single space.
            hashMap.put("temp_adeias_1", " ");
            hashMap.put("temp_adeias_2", " ");
            this.mydbtools.eisagogi_adeias(hashMap);
            // Advancing after the insert keeps the first day inclusive, and the while condition
            // keeps the last day inclusive.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The toast is shown before finish, and it still appears after the screen closes because
        // it is built on the application context.
        my_toast("Η άδεια αποθηκεύτηκε");
        finish();
    }

    public void my_toast(String message) {
        // Inflates the custom toast layout with custom_toast as its root, then puts the message
        // into its toast_txt view.
        View layout = getLayoutInflater().inflate(R.layout.toast_view, findViewById(R.id.custom_toast));
        Toast toast = new Toast(getApplicationContext());
        ((TextView) layout.findViewById(R.id.toast_txt)).setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Each branch sets the activity style and its matching date picker style as a pair, so adding
     * a theme needs both. Every branch also adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
     */
    public void updateTheme() {
        if (this.SOMA == THEME_SEA) {
            setTheme(R.style.AppTheme_sea);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.date_picker_theme = R.style.ThemeDatePicker_sea;
        } else if (this.SOMA == THEME_AIR) {
            setTheme(R.style.AppTheme_air);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.date_picker_theme = R.style.ThemeDatePicker_air;
        } else if (this.SOMA == THEME_POLICE) {
            setTheme(R.style.AppTheme_police);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.date_picker_theme = R.style.ThemeDatePicker_police;
        } else if (this.SOMA == THEME_FIRE) {
            setTheme(R.style.AppTheme_fire);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.date_picker_theme = R.style.ThemeDatePicker_fire;
        } else if (this.SOMA == THEME_LIMENIKO) {
            setTheme(R.style.AppTheme_limeniko);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.date_picker_theme = R.style.ThemeDatePicker_limeniko;
        } else {
            setTheme(R.style.AppTheme_land);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.date_picker_theme = R.style.ThemeDatePicker_land;
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the base context lets the ViewPump interceptor set in onCreate apply the font
        // to inflated views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }
}
