/*
 * Lets the user edit seven text fields and keeps them in the my_pref shared preferences under
 * fixed keys. onCreate reads SOMA and applies the style before setContentView, then loads each
 * stored string, or an empty one when absent, into its EditText. save copies every field back to
 * its key in one editor, applies it, shows a toast and closes the screen. Leaving by the
 * navigation icon instead keeps the earlier stored values. lele_ad opens the link held in a string
 * resource with whatever app handles ACTION_VIEW.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class Simioseis extends AppCompatActivity
{
    /**
     * Same SOMA codes as in Poreia; any other value selects the land style.
     */
    private final static int THEME_SEA=1;
    private final static int THEME_AIR=2;
    private final static int THEME_POLICE=3;
    private final static int THEME_FIRE=4;
    private final static int THEME_LIMENIKO=5;

    private int SOMA;

    /**
     * Opened in onCreate and reused by save, so both read and write the same file.
     */
    private SharedPreferences sharedpreferences;

    private EditText edit_sim,edit_oplo,edit_thesi,edit_kleistro,edit_logxh,edit_asm,edit_kranos;

    /**
     * Each string mirrors the preference key with the same name.
     */
    private String SIMIOSEIS,AR_OPLOU,AR_THESIS,AR_KLEISTROU,AR_LOGXHS,ASM,AR_KRANOUS;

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



        // load saved data
        sharedpreferences = getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        // A default of 0 selects the land style in updateTheme.
        SOMA = sharedpreferences.getInt("SOMA", 0);

        // An empty default means the fields start blank on first use.
        SIMIOSEIS = sharedpreferences.getString("SIMIOSEIS","");
        AR_OPLOU = sharedpreferences.getString("AR_OPLOU","");
        AR_THESIS = sharedpreferences.getString("AR_THESIS","");
        AR_KLEISTROU = sharedpreferences.getString("AR_KLEISTROU","");
        AR_LOGXHS = sharedpreferences.getString("AR_LOGXHS","");
        ASM = sharedpreferences.getString("ASM","");
        AR_KRANOUS = sharedpreferences.getString("AR_KRANOUS","");

        // Must come before setContentView, so the chosen style applies to the inflated layout.
        updateTheme();

        setContentView(R.layout.simioseis);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        edit_sim = findViewById(R.id.edit_sim);
        edit_oplo = findViewById(R.id.edit_oplo);
        edit_thesi = findViewById(R.id.edit_thesi);
        edit_kleistro = findViewById(R.id.edit_kleistro);
        edit_logxh = findViewById(R.id.edit_logxh);
        edit_asm = findViewById(R.id.edit_asm);
        edit_kranos= findViewById(R.id.edit_kranos);


        // Fills each field with its stored value; nothing is written back until save runs.
        edit_sim.setText(SIMIOSEIS);
        edit_oplo.setText(AR_OPLOU);
        edit_thesi.setText(AR_THESIS);
        edit_kleistro.setText(AR_KLEISTROU);
        edit_logxh.setText(AR_LOGXHS);
        edit_asm.setText(ASM);
        edit_kranos.setText(AR_KRANOUS);

    }

    /**
     * Takes a View so it can act as a click handler. All seven keys are written, including empty
     * strings, which overwrite any earlier values.
     */
    public void save(View v){

        SIMIOSEIS = edit_sim.getText().toString();
        AR_OPLOU = edit_oplo.getText().toString();
        AR_THESIS = edit_thesi.getText().toString();
        AR_KLEISTROU = edit_kleistro.getText().toString();
        AR_LOGXHS = edit_logxh.getText().toString();
        ASM = edit_asm.getText().toString();
        AR_KRANOUS = edit_kranos.getText().toString();

        SharedPreferences.Editor prefsEditor = sharedpreferences.edit();
        prefsEditor.putString("SIMIOSEIS", SIMIOSEIS);
        prefsEditor.putString("AR_OPLOU", AR_OPLOU);
        prefsEditor.putString("AR_THESIS", AR_THESIS);
        prefsEditor.putString("AR_KLEISTROU", AR_KLEISTROU);
        prefsEditor.putString("AR_LOGXHS", AR_LOGXHS);
        prefsEditor.putString("ASM", ASM);
        prefsEditor.putString("AR_KRANOUS", AR_KRANOUS);


        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // reopening the screen shows the new values.
        prefsEditor.apply();
        my_toast(getString(R.string.notes_saved));
        // Closing after the toast still shows it, because my_toast uses the application context.
        finish();
    }

    public void lele_ad(View v){
        // If no app can handle the link, startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.lele_link))));
    }

    // for custom toast
    public void my_toast(String text_to_show){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_view,  findViewById(R.id.custom_toast));

        Toast toast = new Toast(getApplicationContext());

        TextView textView = layout.findViewById(R.id.toast_txt);
        textView.setText(text_to_show);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void updateTheme()
    {
        // Same mapping as in Poreia, minus the date picker style, since this screen has no picker.
        if (SOMA==THEME_SEA){
            setTheme(R.style.AppTheme_sea);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if (SOMA==THEME_AIR) {
            setTheme(R.style.AppTheme_air);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if (SOMA==THEME_POLICE) {
            setTheme(R.style.AppTheme_police);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if (SOMA==THEME_FIRE) {
            setTheme(R.style.AppTheme_fire);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if (SOMA==THEME_LIMENIKO) {
            setTheme(R.style.AppTheme_limeniko);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else{
            setTheme(R.style.AppTheme_land);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets the ViewPump font interceptor set up in onCreate style this screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
