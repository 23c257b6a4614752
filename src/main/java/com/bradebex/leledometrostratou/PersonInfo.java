/*
 * Edits a stored personal profile of a name, two dates, two text fields (SEIRA and ESSO) and two
 * spinner choices, all kept in the "my_pref" SharedPreferences file. onCreate loads every key with
 * defaults and picks a theme from SOMA before inflating the layout, then fills the views. Spinner
 * picks are written to preferences at once. Date picks only change fields and, like the text
 * fields, reach storage only when save() passes its three checks. Both save() and back navigation
 * open MainActivity and finish this screen.
 */
package com.bradebex.leledometrostratou;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PersonInfo extends AppCompatActivity  {

    private SharedPreferences sharedpreferences;
    private String ONOMA, ESSO, SEIRA;
    private Spinner soma_spinner, oplo_spinner;
    private EditText edit_onoma, edit_start_date, edit_seira, edit_esso, edit_end_date;
    private TextInputLayout edit_onoma_lyt, edit_esso_lyt, edit_seira_lyt;
    private SimpleDateFormat dateFormatter;
    /**
     * Date parts follow Calendar conventions, so MONTH_* is zero-based (0 is January);
     * date_picker_theme is set by updateTheme and passed to both DatePickerDialogs.
     */
    private int YEAR_START, MONTH_START, DAY_START, YEAR_END, MONTH_END, DAY_END, date_picker_theme;
    /**
     * Spinner positions; SOMA also selects the theme, and 0 or any value outside 1–5 falls to the
     * land theme.
     */
    private int SOMA, OPLO;
    private static final int THEME_SEA = 1;
    private static final int THEME_AIR = 2;
    private static final int THEME_POLICE = 3;
    private static final int THEME_FIRE = 4;
    private static final int THEME_LIMENIKO = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets ViewPump's global config so views inflated through the context wrapped in
        // attachBaseContext get the default font; it runs before setContentView so this layout is
        // inflated with it.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("grammatoseira.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        sharedpreferences = getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        ONOMA = sharedpreferences.getString("ONOMA", "");
        // With nothing saved, the start date defaults to 1 January 2021 and the end date to 1
        // January 2025.
        YEAR_START = sharedpreferences.getInt("YEAR_START", 2021);
        MONTH_START = sharedpreferences.getInt("MONTH_START", 0);
        DAY_START = sharedpreferences.getInt("DAY_START", 1);
        YEAR_END = sharedpreferences.getInt("YEAR_END", 2025);
        MONTH_END = sharedpreferences.getInt("MONTH_END", 0);
        DAY_END = sharedpreferences.getInt("DAY_END", 1);
        SOMA = sharedpreferences.getInt("SOMA", 0);
        OPLO = sharedpreferences.getInt("OPLO", 0);
        SEIRA = sharedpreferences.getString("SEIRA", "");
        ESSO = sharedpreferences.getString("ESSO", "");
        // setTheme only affects views inflated afterwards, so the theme must be chosen from SOMA
        // before setContentView.
        updateTheme();

        setContentView(R.layout.person_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dateFormatter = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        edit_onoma_lyt = findViewById(R.id.edit_onoma_lyt);
        edit_seira_lyt = findViewById(R.id.edit_seira_lyt);
        edit_esso_lyt = findViewById(R.id.edit_esso_lyt);

        edit_onoma = findViewById(R.id.edit_onoma);
        edit_start_date = findViewById(R.id.edit_start_date);
        edit_end_date = findViewById(R.id.edit_end_date);
        edit_seira = findViewById(R.id.edit_seira);
        edit_esso = findViewById(R.id.edit_esso);

        // Date fields take no focus, so tapping them opens no keyboard; start_date_calendar and
        // end_date_calendar take a View, the signature of a layout click handler.
        edit_start_date.setFocusable(false);
        edit_start_date.setClickable(true);
        edit_end_date.setFocusable(false);
        edit_end_date.setClickable(true);

        Calendar newCalendar = Calendar.getInstance();
        // Calendar.set keeps the current time of day and only the date is formatted, e.g. year
        // 2021, month 0, day 1 shows as "1 Jan 2021" in an English locale.
        newCalendar.set(YEAR_START, MONTH_START, DAY_START);
        Calendar newCalendar2 = Calendar.getInstance();
        newCalendar2.set(YEAR_END, MONTH_END, DAY_END);
        edit_onoma.setText(ONOMA);
        edit_start_date.setText(dateFormatter.format(newCalendar.getTime()));
        edit_end_date.setText(dateFormatter.format(newCalendar2.getTime()));
        edit_seira.setText(String.valueOf(SEIRA));
        edit_esso.setText(ESSO);

        // The six fixed icon slots need the soma array to hold at least six entries, or an
        // ArrayIndexOutOfBoundsException is thrown; position 0 pairs with the land logo, matching
        // updateTheme's default.
        String[] mArray = getResources().getStringArray(R.array.soma);
        int[] mIcons = new int[mArray.length];
        mIcons[0] = R.drawable.logo_land;
        mIcons[1] = R.drawable.logo_sea;
        mIcons[2] = R.drawable.logo_air;
        mIcons[3] = R.drawable.logo_police;
        mIcons[4] = R.drawable.logo_fire;
        mIcons[5] = R.drawable.logo_limeniko;
        soma_spinner = findViewById(R.id.soma_spinner);
        SpinnerAdapterSoma mCustomAdapter = new SpinnerAdapterSoma(getApplicationContext(), mIcons, mArray);
        soma_spinner.setAdapter(mCustomAdapter);
        soma_spinner.setSelection(SOMA);
        soma_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The choice is saved immediately, but the theme only changes the next time a
                // themed screen is created.
                SOMA = position;
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("SOMA", SOMA);
                editor.apply();
                // Only position 0 leaves oplo_spinner usable; any other choice resets it to
                // position 0 and disables it.
                if (position == 0) {
                    oplo_spinner.setEnabled(true);
                    oplo_spinner.setClickable(true);
                }
                else {
                    oplo_spinner.setSelection(0);
                    oplo_spinner.setEnabled(false);
                    oplo_spinner.setClickable(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String[] nArray = getResources().getStringArray(R.array.oplo);
        int[] nIcons = new int[nArray.length];
        // Icons are found by name, so entry i uses drawable oplo_(i+1), e.g. the first entry uses
        // oplo_1; getIdentifier returns 0 when no such drawable exists.
        for (int i = 0; i < nArray.length; i++)
            nIcons[i] = getResources().getIdentifier("oplo_" + (i + 1), "drawable", getPackageName());

        oplo_spinner = findViewById(R.id.oplo_spinner);
        SpinnerAdapterOplo nCustomAdapter = new SpinnerAdapterOplo(getApplicationContext(), nIcons, nArray);
        oplo_spinner.setAdapter(nCustomAdapter);
        oplo_spinner.setSelection(OPLO);
        oplo_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OPLO = position;
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("OPLO", OPLO);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Opens a themed picker seeded with the current start date; a confirmed date updates the text
     * and the START fields only in memory, so it is lost unless save() runs afterwards.
     */
    public void start_date_calendar(View view) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(YEAR_START, MONTH_START, DAY_START);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, date_picker_theme, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                edit_start_date.setText(dateFormatter.format(newDate.getTime()));
                YEAR_START = year;
                MONTH_START = monthOfYear;
                DAY_START = dayOfMonth;
            }
        },
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Works like start_date_calendar for the end date; nothing compares the end with the start.
     */
    public void end_date_calendar(View view) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(YEAR_END, MONTH_END, DAY_END);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, date_picker_theme, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                edit_end_date.setText(dateFormatter.format(newDate.getTime()));
                YEAR_END = year;
                MONTH_END = monthOfYear;
                DAY_END = dayOfMonth;
            }
        },
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Whitespace-only input counts as empty; on failure the layout's error state is enabled and
     * the message is set on the EditText itself.
     */
    private boolean check_onoma() {
        if (edit_onoma.getText().toString().trim().isEmpty()) {
            edit_onoma_lyt.setErrorEnabled(true);
            edit_onoma.setError(getString(R.string.sfalma_eisagogi_onomatos));
            return false;
        } else {
            edit_onoma_lyt.setErrorEnabled(false);
        }
        return true;
    }

    private boolean check_seira() {
        if (edit_seira.getText().toString().trim().isEmpty()) {
            edit_seira_lyt.setErrorEnabled(true);
            edit_seira.setError(getString(R.string.sfalma_eisagogi_seiras));
            return false;
        } else {
            edit_seira_lyt.setErrorEnabled(false);
        }
        return true;
    }

    private boolean check_esso() {
        if (edit_esso.getText().toString().trim().isEmpty()) {
            edit_esso_lyt.setErrorEnabled(true);
            edit_esso.setError(getString(R.string.sfalma_eisagogi_esso));
            return false;
        } else {
            edit_esso_lyt.setErrorEnabled(false);
        }
        return true;
    }

    public void save(View view) {
        // Checks run in order and stop at the first failure, so only one field shows an error per
        // attempt.
        if (!check_onoma()) return;
        if (!check_seira()) return;
        if (!check_esso()) return;

        edit_onoma_lyt.setErrorEnabled(false);
        edit_seira_lyt.setErrorEnabled(false);
        edit_esso_lyt.setErrorEnabled(false);

        // Stored text is not trimmed, so surrounding spaces entered by the user are kept.
        ONOMA = edit_onoma.getText().toString();
        SEIRA = edit_seira.getText().toString();
        ESSO = edit_esso.getText().toString();

        // SOMA and OPLO are not written here because the spinner listeners already saved them;
        // apply() commits in the background.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("ONOMA", ONOMA);
        editor.putInt("YEAR_START", YEAR_START);
        editor.putInt("MONTH_START", MONTH_START);
        editor.putInt("DAY_START", DAY_START);
        editor.putInt("YEAR_END", YEAR_END);
        editor.putInt("MONTH_END", MONTH_END);
        editor.putInt("DAY_END", DAY_END);
        editor.putString("SEIRA", SEIRA);
        editor.putString("ESSO", ESSO);
        editor.apply();

        my_toast(getString(R.string.person_info_saved));
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * Inflates the custom toast_view layout, puts the message in its toast_txt view and shows it
     * for the short duration.
     */
    public void my_toast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_view, findViewById(R.id.custom_toast));
        Toast toast = new Toast(getApplicationContext());

        TextView toast_txt = layout.findViewById(R.id.toast_txt);
        toast_txt.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Maps SOMA 1–5 to a theme and matching date-picker style, and anything else, including the
     * default 0, to the land pair; each branch also lets the window draw the system bar
     * backgrounds.
     */
    public void updateTheme() {
        if (SOMA==THEME_SEA) {
            setTheme(R.style.AppTheme_sea);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            date_picker_theme = R.style.ThemeDatePicker_sea;
        }
        else if (SOMA==THEME_AIR) {
            setTheme(R.style.AppTheme_air);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            date_picker_theme = R.style.ThemeDatePicker_air;
        }
        else if (SOMA==THEME_POLICE) {
            setTheme(R.style.AppTheme_police);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            date_picker_theme = R.style.ThemeDatePicker_police;
        }
        else if (SOMA==THEME_FIRE) {
            setTheme(R.style.AppTheme_fire);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            date_picker_theme = R.style.ThemeDatePicker_fire;
        }
        else if (SOMA==THEME_LIMENIKO) {
            setTheme(R.style.AppTheme_limeniko);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            date_picker_theme = R.style.ThemeDatePicker_limeniko;
        }
        else {
            setTheme(R.style.AppTheme_land);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            date_picker_theme = R.style.ThemeDatePicker_land;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and MainActivity is then started explicitly so back leads
        // there.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
