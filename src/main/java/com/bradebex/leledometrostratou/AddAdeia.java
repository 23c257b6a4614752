package com.bradebex.leledometrostratou;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Screen for entering a leave of a chosen type over a date range. It stores one database row per
 * day.
 */
public class AddAdeia extends AppCompatActivity {
    /**
     * These values match the SOMA cases handled in updateTheme.
     */
    private static final int THEME_AIR = 2;
    private static final int THEME_FIRE = 4;
    private static final int THEME_LIMENIKO = 5;
    private static final int THEME_POLICE = 3;
    private static final int THEME_SEA = 1;
    private int DAY_ADEIAS_APO;
    private int DAY_ADEIAS_MEXRI;
    private int MONTH_ADEIAS_APO;
    private int MONTH_ADEIAS_MEXRI;
    private String ONOMA_ADEIAS;
    private int SOMA;
    private int YEAR_ADEIAS_APO;
    private int YEAR_ADEIAS_MEXRI;
    private SimpleDateFormat dateFormatter;
    private int date_picker_theme;
    private EditText edit_date_ad_apo;
    private EditText edit_date_ad_mexri;
    private dbtools mydbtools;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered before setContentView so the inflated layout gets the custom font. It works
        // through the wrapped context from attachBaseContext.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("grammatoseira.ttf").setFontAttrId(R.attr.fontPath).build())).build());
        // A missing preference gives 0, which falls through to the land theme.
        this.SOMA = getSharedPreferences("my_pref", 0).getInt("SOMA", 0);
        // Must run before setContentView, because setTheme only affects views inflated afterwards.
        // It also picks the dialog theme used by both date pickers.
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
        this.edit_date_ad_apo = (EditText) findViewById(R.id.edit_date_ad_apo);
        // Not focusable, so no keyboard opens. The text changes only through the date picker.
        this.edit_date_ad_apo.setFocusable(false);
        this.edit_date_ad_apo.setClickable(true);
        this.edit_date_ad_mexri = (EditText) findViewById(R.id.edit_date_ad_mexri);
        this.edit_date_ad_mexri.setFocusable(false);
        this.edit_date_ad_mexri.setClickable(true);
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(1), calendar.get(2), calendar.get(5));
        this.edit_date_ad_apo.setText(this.dateFormatter.format(calendar.getTime()));
        this.edit_date_ad_mexri.setText(this.dateFormatter.format(calendar.getTime()));
        this.YEAR_ADEIAS_APO = calendar.get(1);
        this.MONTH_ADEIAS_APO = calendar.get(2);
        this.DAY_ADEIAS_APO = calendar.get(5);
        this.YEAR_ADEIAS_MEXRI = calendar.get(1);
        this.MONTH_ADEIAS_MEXRI = calendar.get(2);
        this.DAY_ADEIAS_MEXRI = calendar.get(5);
        final Spinner spinner = (Spinner) findViewById(R.id.adeies_spinner);
        ArrayAdapter<CharSequence> createFromResource = ArrayAdapter.createFromResource(this, R.array.adeies, R.layout.spinner_rest_item);
        createFromResource.setDropDownViewResource(R.layout.spinner_rest_item);
        spinner.setAdapter(createFromResource);
        spinner.setSelection(0);
        // Seeded with the first item so save has a name even if the listener never fires.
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

    public void date_ad_apo(View view) {
        Calendar calendar = Calendar.getInstance();
        // Reopens the picker at the last chosen start date rather than today.
        calendar.set(this.YEAR_ADEIAS_APO, this.MONTH_ADEIAS_APO, this.DAY_ADEIAS_APO);
        new DatePickerDialog(this, this.date_picker_theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(i, i2, i3);
                AddAdeia.this.edit_date_ad_apo.setText(AddAdeia.this.dateFormatter.format(calendar2.getTime()));
                AddAdeia.this.YEAR_ADEIAS_APO = i;
                AddAdeia.this.MONTH_ADEIAS_APO = i2;
                AddAdeia.this.DAY_ADEIAS_APO = i3;
            }
        }, calendar.get(1), calendar.get(2), calendar.get(5)).show();
    }

    public void date_ad_mexri(View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(this.YEAR_ADEIAS_MEXRI, this.MONTH_ADEIAS_MEXRI, this.DAY_ADEIAS_MEXRI);
        new DatePickerDialog(this, this.date_picker_theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(i, i2, i3);
                AddAdeia.this.edit_date_ad_mexri.setText(AddAdeia.this.dateFormatter.format(calendar2.getTime()));
                AddAdeia.this.YEAR_ADEIAS_MEXRI = i;
                AddAdeia.this.MONTH_ADEIAS_MEXRI = i2;
                AddAdeia.this.DAY_ADEIAS_MEXRI = i3;
            }
        }, calendar.get(1), calendar.get(2), calendar.get(5)).show();
    }

    public void save(View view) {
        Calendar calendar = Calendar.getInstance();
        // Field 1 is YEAR, 2 is MONTH and 5 is DAY_OF_MONTH, the same codes used throughout this
        // class.
        calendar.set(1, this.YEAR_ADEIAS_APO);
        calendar.set(2, this.MONTH_ADEIAS_APO);
        calendar.set(5, this.DAY_ADEIAS_APO);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(1, this.YEAR_ADEIAS_MEXRI);
        // calendar2 must be created no earlier than calendar. Both keep the current time of day,
        // so when start and end are the same day the loop still runs once. Swapping the order
        // could make a one-day leave write nothing.
        calendar2.set(2, this.MONTH_ADEIAS_MEXRI);
        calendar2.set(5, this.DAY_ADEIAS_MEXRI);
        // An end before the start would store nothing, so the screen stays open for another pick.
        if (calendar.after(calendar2)) {
            my_toast("Το «Μέχρι» είναι πριν από το «Από»");
            return;
        }
        // One leave record per day in the selected range
        while (!calendar.after(calendar2)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("onoma_adeias", this.ONOMA_ADEIAS);
            hashMap.put("year_adeias", String.valueOf(calendar.get(1)));
            // Stored 0-based as Calendar.MONTH, so March is saved as "2". Readers of the table
            // must add 1 for display.
            hashMap.put("month_adeias", String.valueOf(calendar.get(2)));
            hashMap.put("day_adeias", String.valueOf(calendar.get(5)));
            hashMap.put("temp_adeias_1", " ");
            hashMap.put("temp_adeias_2", " ");
            this.mydbtools.eisagogi_adeias(hashMap);
            // add() rolls over month and year, so 31 Dec is followed by 1 Jan of the next year.
            calendar.add(5, 1);
        }
        my_toast("Η άδεια αποθηκεύτηκε");
        finish();
    }

    public void my_toast(String str) {
        View inflate = getLayoutInflater().inflate(R.layout.toast_view, (ViewGroup) findViewById(R.id.custom_toast));
        // Uses the application context so the toast can outlive this activity, which finishes
        // right after showing it.
        Toast toast = new Toast(getApplicationContext());
        ((TextView) inflate.findViewById(R.id.toast_txt)).setText(str);
        // 0 is Toast.LENGTH_SHORT.
        toast.setDuration(0);
        toast.setView(inflate);
        toast.show();
    }

    public void updateTheme() {
        int i = this.SOMA;
        if (i == 1) {
            setTheme(R.style.AppTheme_sea);
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, letting the theme colour the
            // status bar.
            getWindow().addFlags(Integer.MIN_VALUE);
            this.date_picker_theme = R.style.ThemeDatePicker_sea;
        } else if (i == 2) {
            setTheme(R.style.AppTheme_air);
            getWindow().addFlags(Integer.MIN_VALUE);
            this.date_picker_theme = R.style.ThemeDatePicker_air;
        } else if (i == 3) {
            setTheme(R.style.AppTheme_police);
            getWindow().addFlags(Integer.MIN_VALUE);
            this.date_picker_theme = R.style.ThemeDatePicker_police;
        } else if (i == 4) {
            setTheme(R.style.AppTheme_fire);
            getWindow().addFlags(Integer.MIN_VALUE);
            this.date_picker_theme = R.style.ThemeDatePicker_fire;
        } else if (i == 5) {
            setTheme(R.style.AppTheme_limeniko);
            getWindow().addFlags(Integer.MIN_VALUE);
            this.date_picker_theme = R.style.ThemeDatePicker_limeniko;
        } else {
            setTheme(R.style.AppTheme_land);
            getWindow().addFlags(Integer.MIN_VALUE);
            this.date_picker_theme = R.style.ThemeDatePicker_land;
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }
}
