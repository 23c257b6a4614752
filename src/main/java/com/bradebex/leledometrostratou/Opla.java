/*
 * Shows the opla layout under the theme saved in preferences and with a custom default font, and
 * offers five handlers that each open a dialog listing one weapon's specifications from a string
 * array resource. onCreate reads the theme and calls updateTheme before setContentView, so the
 * layout is inflated with that theme. The five gun methods share one pattern: a title, the
 * resource array shown as list items with no click listener, an OK button that cancels the dialog,
 * and the button text colour set after the dialog is shown.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class Opla extends AppCompatActivity {

    // selected theme
    private int SOMA;
    private static final int THEME_SEA = 1;
    private static final int THEME_AIR= 2;
    private static final int THEME_POLICE= 3;
    private static final int THEME_FIRE= 4;
    private static final int THEME_LIMENIKO= 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application of calligraphy
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("grammatoseira.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        //to get saved instance of theme
        SharedPreferences preferences = getSharedPreferences("my_pref", MODE_PRIVATE);
        // Defaults to 0 when no theme was ever saved, so updateTheme falls through to the land
        // theme.
        SOMA = preferences.getInt("SOMA",0);
        updateTheme();
        setContentView(R.layout.opla);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The navigation icon closes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The public void name(View) signature is the form Android accepts for an android:onClick
     * handler in a layout; v is not read. Shows the R.array.specs_g3 lines as dialog items.
     */
    public void gunG3(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Αυτόματο όπλο G3A3 - G3A4");
        // A null listener means tapping a specification line runs no code of this class, so the
        // list is only for reading.
        builder.setItems(R.array.specs_g3,null);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel() closes the dialog just as a back press or an outside tap does,
                        // which setCancelable(true) also allows.
                        dialog.cancel();

                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
        // getButton is used only after show(), because the dialog creates its buttons when it is
        // first shown.
        Button pbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.text_color_dark));

    }

    /**
     * Same dialog pattern as gunG3, with the R.array.specs_hk11 items.
     */
    public void gunHK11(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Οπλοπολυβόλο HK11");
        builder.setItems(R.array.specs_hk11,null);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
        Button pbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.text_color_dark));

    }

    /**
     * Same dialog pattern as gunG3, with the R.array.specs_mg3 items.
     */
    public void gunMG3(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Πολυβόλο MG3");
        builder.setItems(R.array.specs_mg3,null);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
        Button pbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.text_color_dark));

    }


    /**
     * Same dialog pattern as gunG3, with the R.array.specs_m1911 items.
     */
    public void gunM1911(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Πιστόλι 0,45 M1911");
        builder.setItems(R.array.specs_m1911,null);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
        Button pbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.text_color_dark));

    }

    /**
     * Same dialog pattern as gunG3, with the R.array.specs_m79 items.
     */
    public void gunM79(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Βομβιδοβόλο 40χιλ M79");
        builder.setItems(R.array.specs_m79,null);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
        Button pbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.text_color_dark));

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context lets the Calligraphy interceptor from onCreate apply
        // grammatoseira.ttf as the default font to this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * SOMA values 1 to 5 select the sea, air, police, fire and limeniko styles, and any other
     * value the land style; every branch also sets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS so the window
     * draws its own status and navigation bar backgrounds.
     */
    public void updateTheme() {
        if (SOMA == THEME_SEA) {
            setTheme(R.style.AppTheme_sea);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (SOMA == THEME_AIR) {
            setTheme(R.style.AppTheme_air);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if (SOMA == THEME_POLICE) {
            setTheme(R.style.AppTheme_police);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if (SOMA == THEME_FIRE) {
            setTheme(R.style.AppTheme_fire);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if (SOMA == THEME_LIMENIKO) {
            setTheme(R.style.AppTheme_limeniko);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            setTheme(R.style.AppTheme_land);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

}
