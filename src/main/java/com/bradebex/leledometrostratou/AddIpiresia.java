/*
 * Lets the user pick a service entry's name and number from two string-array spinners and a date
 * from a picker, then hands them to dbtools as one map of strings and closes. onCreate reads the
 * stored SOMA preference and applies the matching theme before inflating the layout. It then seeds
 * the date fields with today and the name and number fields with the first spinner items. The
 * spinner listeners and date_ipir keep those fields current until save reads them. Fonts come from
 * the ViewPump/Calligraphy setup, which onCreate initializes and attachBaseContext hooks into the
 * context.
 */
package com.bradebex.leledometrostratou;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AddIpiresia extends AppCompatActivity {
    /**
     * Values of the SOMA preference that select a theme; any other value, including the default 0
     * when none is stored, falls through to the land theme in updateTheme.
     */
    private static final int THEME_SEA = 1;
    private static final int THEME_AIR = 2;
    private static final int THEME_POLICE = 3;
    private static final int THEME_FIRE = 4;
    private static final int THEME_LIMENIKO = 5;

    private dbtools mydbtools;
    private SimpleDateFormat dateFormatter;
    private EditText edit_date_ipir;
    /**
     * Selected date as Calendar fields; the month is zero-based, so a March date is held, and
     * later saved, as 2.
     */
    private int YEAR_IPIRESIAS;
    private int MONTH_IPIRESIAS;
    private int DAY_IPIRESIAS;
    private String ONOMA_IPIRESIAS;
    private String NOUMERO_IPIRESIAS;
    /**
     * Theme selector read from the my_pref SharedPreferences in onCreate; only updateTheme reads
     * it.
     */
    private int SOMA;

    /**
     * Dialog style for the date picker, set by updateTheme to match the activity theme.
     */
    private int date_picker_theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the font interceptor so inflated views default to grammatoseira.ttf unless
        // R.attr.fontPath overrides it; it must run before setContentView to affect this layout.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("grammatoseira.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        SharedPreferences preferences = getSharedPreferences("my_pref", MODE_PRIVATE);
        SOMA = preferences.getInt("SOMA", 0);

        // setTheme only affects views inflated afterwards, so the theme has to be chosen before
        // setContentView.
        updateTheme();
        setContentView(R.layout.add_ipiresia);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mydbtools = new dbtools(this);
        dateFormatter = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        edit_date_ipir = findViewById(R.id.edit_date_ipir);
        // Not focusable, so tapping the field never opens the keyboard; the date changes only
        // through the picker.
        edit_date_ipir.setFocusable(false);
        edit_date_ipir.setClickable(true);

        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        edit_date_ipir.setText(dateFormatter.format(newCalendar.getTime()));

        // Today's date is the default, so saving without opening the picker stores the current
        // day.
        YEAR_IPIRESIAS = newCalendar.get(Calendar.YEAR);
        MONTH_IPIRESIAS = newCalendar.get(Calendar.MONTH);
        DAY_IPIRESIAS = newCalendar.get(Calendar.DAY_OF_MONTH);

        // Ipiresies spinner
        final Spinner ipiresies_spinner = findViewById(R.id.ipiresies_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.ipiresies, R.layout.spinner_rest_item);
        adapter.setDropDownViewResource(R.layout.spinner_rest_item);
        ipiresies_spinner.setAdapter(adapter);
        ipiresies_spinner.setSelection(0);
        // Seeded directly so the field holds a value even if the listener has not fired before
        // save runs.
        ONOMA_IPIRESIAS = ipiresies_spinner.getItemAtPosition(0).toString();
        ipiresies_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ONOMA_IPIRESIAS = ipiresies_spinner.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Noumeros Ipiresiwn spinner
        final Spinner noumero_spinner = findViewById(R.id.noumero_spinner);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.noumero_ipiresias, R.layout.spinner_rest_item);
        adapter2.setDropDownViewResource(R.layout.spinner_rest_item);
        noumero_spinner.setAdapter(adapter2);
        noumero_spinner.setSelection(0);
        // Same seeding as the name field, so save always has a number to store.
        NOUMERO_IPIRESIAS = noumero_spinner.getItemAtPosition(0).toString();
        noumero_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                NOUMERO_IPIRESIAS = noumero_spinner.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Opens the date picker, styled by date_picker_theme, at the date currently held in the three
     * fields rather than at today, so reopening shows the last choice. On confirm the field text
     * and all three date fields are updated together.
     */
    public void date_ipir(View view) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(YEAR_IPIRESIAS, MONTH_IPIRESIAS, DAY_IPIRESIAS);
        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, date_picker_theme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                edit_date_ipir.setText(dateFormatter.format(newDate.getTime()));

                YEAR_IPIRESIAS = year;
                MONTH_IPIRESIAS = monthOfYear;
                DAY_IPIRESIAS = dayOfMonth;
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();
    }

    /**
     * Copies the held selection into a map; year, month and day become decimal strings, e.g. the
     * 5th of March gives month "2" and day "5". Both temp keys get a single space. After
     * dbtools.eisagogi_eggrafis returns, a toast confirms and the activity closes.
     */
    public void save(View view) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("onoma", ONOMA_IPIRESIAS);
        dataMap.put("year", String.valueOf(YEAR_IPIRESIAS));
        dataMap.put("month", String.valueOf(MONTH_IPIRESIAS));
        dataMap.put("day", String.valueOf(DAY_IPIRESIAS));
        dataMap.put("noumero", NOUMERO_IPIRESIAS);
        dataMap.put("temp_1", " ");
        dataMap.put("temp_2", " ");

        mydbtools.eisagogi_eggrafis(dataMap);

        my_toast("Η υπηρεσία αποθηκεύτηκε");
        finish();
    }

    /**
     * Shows message in the toast_view layout. When custom_toast is not in the current layout the
     * container is null and inflate returns the toast layout itself; otherwise the layout is
     * attached to that container, which is returned, and toast_txt is found inside it.
     */
    public void my_toast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup container = findViewById(R.id.custom_toast);
        View layout = inflater.inflate(R.layout.toast_view, container);
        // Built on the application context, so the toast is not bound to this activity, which save
        // finishes right after showing it.
        Toast toast = new Toast(getApplicationContext());
        TextView text = layout.findViewById(R.id.toast_txt);
        text.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Maps SOMA to one of six app themes and the matching date picker style; each branch also sets
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS so the window draws its own system bar backgrounds.
     */
    public void updateTheme(){
        if(SOMA == THEME_SEA) {
            setTheme(R.style.AppTheme_sea);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            date_picker_theme = R.style.ThemeDatePicker_sea;
        } else {
            if(SOMA == THEME_AIR) {
                setTheme(R.style.AppTheme_air);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                date_picker_theme = R.style.ThemeDatePicker_air;
            } else {
                if(SOMA == THEME_POLICE) {
                    setTheme(R.style.AppTheme_police);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    date_picker_theme = R.style.ThemeDatePicker_police;
                } else {
                    if(SOMA == THEME_FIRE) {
                        setTheme(R.style.AppTheme_fire);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        date_picker_theme = R.style.ThemeDatePicker_fire;
                    } else {
                        if(SOMA == THEME_LIMENIKO) {
                            setTheme(R.style.AppTheme_limeniko);
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            date_picker_theme = R.style.ThemeDatePicker_limeniko;
                        } else {
                            // Default theme (land)
                            setTheme(R.style.AppTheme_land);
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            date_picker_theme = R.style.ThemeDatePicker_land;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation; without it the
        // Calligraphy font would not be applied.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
