/*
 * Screen with two swipeable tabs, duties and leaves, each one a fragment. onCreate sets up the
 * font interceptor, reads "SOMA" from my_pref, applies the theme and inflates the layout. It then
 * makes the toolbar's navigation button close the screen, connects a ViewPager to
 * SectionsPagerAdapter and links the TabLayout to the pager. The adapter creates the fragments and
 * the tab labels by position, and attachBaseContext wraps the context so that ViewPump can restyle
 * fonts.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Hosts the stored duties and leaves in two tabs. The theme is picked from the stored "SOMA" value
 * before any view is inflated.
 */
public class Ipiresies extends FragmentActivity {

    /**
     * Corps value from my_pref, set in onCreate before updateTheme reads it.
     */
    private int SOMA;
    private static final int THEME_SEA = 1;
    private static final int THEME_AIR = 2;
    private static final int THEME_POLICE = 3;
    private static final int THEME_FIRE = 4;
    private static final int THEME_LIMENIKO = 5;

    /**
     * getItem and getPageTitle must stay in step: duties first, then leaves.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // ViewPager asks only for positions below getCount, which is 2, so positions 0 and 1
            // are the ones used.
            switch (position) {
                case 0:
                    return new IpiresiesFragment();
                case 1:
                    return new AdeiesFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Changing the page count needs matching cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // setupWithViewPager turns these strings into the tab labels.
                    return "Υπηρεσίες";
                case 1:
                    return "Άδειες";
            }
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default font grammatoseira.ttf for the views inflated through ViewPump; a fontPath
        // attribute on a view overrides it.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("grammatoseira.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        SharedPreferences settings = getSharedPreferences("my_pref", MODE_PRIVATE);
        // Gives 0 when the key was never stored.
        SOMA = settings.getInt("SOMA", 0);
        // Must run before setContentView, because setTheme does not restyle views already inflated.
        updateTheme();
        setContentView(R.layout.ipiresies);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager mViewPager = findViewById(R.id.container);
        // The pager gets the activity's fragment manager, which holds the two tab fragments.
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Creates one tab per page, labelled by getPageTitle, and keeps the selected tab and the
        // current page in step both ways.
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Values 1 to 5 select the THEME_ constants; anything else, including the default 0, falls back
     * to the land theme.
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
        // Lets the window draw the system bar backgrounds in the theme's colours.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that inflation passes through the ViewPump interceptor set up
        // in onCreate.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
