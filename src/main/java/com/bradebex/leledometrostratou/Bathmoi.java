/*
 * Shows a seven-page tab view of rank fragments, one page per service plus a page of
 * correspondences, under a theme picked from the stored SOMA preference. onCreate applies the
 * theme before inflating the layout. It then wires SectionsPagerAdapter to the ViewPager and lets
 * TabLayout build one tab per page. The first six tabs carry only logo icons, since getPageTitle
 * gives them no title; the seventh shows text.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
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

import java.util.Objects;

public class Bathmoi extends FragmentActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Logos for tabs 0 to 5, in the same order as the fragments getItem returns for those
     * positions.
     */
    final int[] ICONS = new int[] {R.drawable.logo_land, R.drawable.logo_sea,
                                   R.drawable.logo_air, R.drawable.logo_police,
                                   R.drawable.logo_fire, R.drawable.logo_limeniko};
    /**
     * SOMA values that select a theme; anything else, including 0 when nothing is stored, gets the
     * land theme.
     */
    private static final int THEME_SEA = 1;
    private static final int THEME_AIR = 2;
    private static final int THEME_POLICE = 3;
    private static final int THEME_FIRE = 4;
    private static final int THEME_LIMENIKO = 5;
    private int SOMA;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Font interceptor set up before setContentView so the inflated layout uses
        // grammatoseira.ttf by default.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("grammatoseira.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        SharedPreferences preferences = getSharedPreferences("my_pref", MODE_PRIVATE);
        SOMA = preferences.getInt("SOMA", 0);

        // Must precede setContentView, since setTheme only affects views inflated afterwards.
        updateTheme();
        setContentView(R.layout.bathmoi);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Creates one tab per adapter page, seven in all, titled by getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        // Eikones logo
        Objects.requireNonNull(tabLayout.getTabAt(0)).setIcon(ICONS[0]);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setIcon(ICONS[1]);
        Objects.requireNonNull(tabLayout.getTabAt(2)).setIcon(ICONS[2]);
        Objects.requireNonNull(tabLayout.getTabAt(3)).setIcon(ICONS[3]);
        Objects.requireNonNull(tabLayout.getTabAt(4)).setIcon(ICONS[4]);
        Objects.requireNonNull(tabLayout.getTabAt(5)).setIcon(ICONS[5]);
    }

    /**
     * Supplies a new fragment for each page position; FragmentPagerAdapter keeps created fragments
     * in the fragment manager, so getItem is not called again for a page it has already made.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Επιστρέφω το fragment που αντιστοιχεί στη θέση position [0-6]
            switch(position){
                case 0:
                    return new BathmoiKsirasFragment();
                case 1:
                    return new BathmoiNavyFragment();
                case 2:
                    return new BathmoiAeraFragment();
                case 3:
                    return new BathmoiPoliceFragment();
                case 4:
                    return new BathmoiFireFragment();
                case 5:
                    return new BathmoiLimenikoFragment();
                case 6:
                    return new BathmoiAntistixiasFragment();
            }
            // Not reached for positions 0 to 6, the only ones getCount allows.
            return null;
        }

        @Override
        public int getCount() {
            // Show 7 total pages.
            return 7;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Only the last page has a title; the others return null, so their tabs show just the
            // icons set in onCreate.
            if(position == 6) {
                return "Αντιστοιχίες";
            } else {
                return null;
            }
        }
    }

    /**
     * Chooses one of six themes from SOMA and sets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS in every
     * branch.
     */
    public void updateTheme() {
        if(SOMA == THEME_SEA) {
            setTheme(R.style.AppTheme_sea);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            if(SOMA == THEME_AIR) {
                setTheme(R.style.AppTheme_air);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                if(SOMA == THEME_POLICE) {
                    setTheme(R.style.AppTheme_police);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else {
                    if(SOMA == THEME_FIRE) {
                        setTheme(R.style.AppTheme_fire);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    } else {
                        if(SOMA == THEME_LIMENIKO) {
                            setTheme(R.style.AppTheme_limeniko);
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        } else {
                            // Default theme (land)
                            setTheme(R.style.AppTheme_land);
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets ViewPump intercept inflation for this activity's context, which the Calligraphy
        // font depends on.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
