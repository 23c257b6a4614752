/*
 * Shows a two-tab statistics screen: the first tab is a service-time pie chart and the second is a
 * monthly bar chart of recorded entries. onCreate reads the saved theme number from the "my_pref"
 * preferences and applies the matching style. It then inflates the layout, makes the toolbar's
 * back icon close the screen, and attaches the tab strip to a pager fed by SectionsPagerAdapter.
 * The chart fragments resolve their colours from the theme set here, so the theme must be in place
 * before they draw. Fonts are replaced through ViewPump, using the interceptor installed on
 * creation and the base context wrapped in attachBaseContext.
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

public class Statistika extends FragmentActivity {

    /**
     * Theme number read from preferences. Values 1 to 5 select the named themes, and any other
     * value, including the default 0, selects the land theme.
     */
    private int SOMA;
    private static final int THEME_SEA = 1;
    private static final int THEME_AIR = 2;
    private static final int THEME_POLICE = 3;
    private static final int THEME_FIRE = 4;
    private static final int THEME_LIMENIKO = 5;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Builds pages on demand for the pager. getItem, getCount and getPageTitle must agree on
     * positions 0 and 1, with the pie chart first and the bar chart second.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            switch (position) {
                case 0: {
                    return new StatistikaPieChartFragment();
                }
                case 1:{
                    return new StatistikaBarChartFragment();
                }
                default: return null;
            }
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Θητεία";
                case 1:
                    return "Υπηρεσίες";
            }
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Installs a font interceptor so that views inflated through the wrapped context get the
        // default font file, unless a view's fontPath attribute names another font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("grammatoseira.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // The bar chart fragment reads the same "my_pref" file.
        SharedPreferences settings = getSharedPreferences("my_pref", MODE_PRIVATE);
        SOMA = settings.getInt("SOMA",0);
        // The theme has to be set before setContentView so that the layout, and the colorPrimary
        // and colorPrimaryDark values the charts resolve, come from it.
        updateTheme();

        setContentView(R.layout.statistika);

        Toolbar myToolbar = this.findViewById(R.id.toolbar);
        // Tapping the toolbar navigation icon finishes this activity.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Create the adapter that will return a fragment for each section
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container4);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs4);
        // Creates one tab per adapter page, titled from getPageTitle, and keeps tab selection and
        // page swipes in step.
        tabLayout.setupWithViewPager(mViewPager);


    }

    /**
     * Maps SOMA to a style with setTheme and, in every branch, lets the window draw the system bar
     * backgrounds. The style only affects views inflated after this call.
     */
    public void updateTheme() {
        if (SOMA==THEME_SEA){
            this.setTheme(R.style.AppTheme_sea);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        else if (SOMA==THEME_AIR) {
            this.setTheme(R.style.AppTheme_air);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        else if (SOMA==THEME_POLICE) {
            this.setTheme(R.style.AppTheme_police);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        else if (SOMA==THEME_FIRE) {
            this.setTheme(R.style.AppTheme_fire);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        else if (SOMA==THEME_LIMENIKO) {
            this.setTheme(R.style.AppTheme_limeniko);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        else {
            this.setTheme(R.style.AppTheme_land);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets the ViewPump interceptor rewrite the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
