/*
 * Shows the book titles of R.array.biblia in a list, styled by the corps stored under "SOMA" in
 * my_pref. onCreate installs the Calligraphy font interceptor in ViewPump, reads SOMA and applies
 * the theme, and only then inflates the layout, so the order of those steps matters.
 * attachBaseContext wraps the base context so that the interceptor reaches the inflation. The
 * toolbar's navigation button only closes the screen.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Books page: lists the titles of R.array.biblia.
 */
public class Biblia extends AppCompatActivity {

    /**
     * Corps value from my_pref. onCreate sets it before updateTheme reads it, and the five
     * constants are the stored values that pick a theme other than land.
     */
    private int SOMA;
    private static final int THEME_SEA = 1;
    private static final int THEME_AIR = 2;
    private static final int THEME_POLICE = 3;
    private static final int THEME_FIRE = 4;
    private static final int THEME_LIMENIKO = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs grammatoseira.ttf as the default font for every view that ViewPump inflates; a
        // view can name another font through the fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("grammatoseira.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // A missing "SOMA" key reads as 0.
        SOMA = getSharedPreferences("my_pref", MODE_PRIVATE).getInt("SOMA", 0);
        // Must run before setContentView so the layout inflates with the chosen theme.
        updateTheme();
        setContentView(R.layout.biblia);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Οι τίτλοι των βιβλίων, με τον ίδιο adapter που δείχνει τους όρους του λεξικού
        ArrayList<String> titloi = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.biblia)));
        ListView list = findViewById(R.id.list_biblia);
        list.setAdapter(new LexikoAdapter(this, titloi));
    }

    /**
     * Maps SOMA 1 to 5 to their themes. Any other value, including the default 0, gets the land
     * theme.
     */
    public void updateTheme() {
        if (SOMA == THEME_SEA) {
            setTheme(R.style.AppTheme_sea);
        } else if (SOMA == THEME_AIR) {
            setTheme(R.style.AppTheme_air);
        } else if (SOMA == THEME_POLICE) {
            setTheme(R.style.AppTheme_police);
        } else if (SOMA == THEME_FIRE) {
            setTheme(R.style.AppTheme_fire);
        } else if (SOMA == THEME_LIMENIKO) {
            setTheme(R.style.AppTheme_limeniko);
        } else {
            setTheme(R.style.AppTheme_land);
        }
        // Lets the window draw the system bar backgrounds, so the bar colours of the chosen theme
        // are used.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Routes this activity's inflation through ViewPump; without the wrapper, the interceptor
        // set up in onCreate would not change any fonts.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
