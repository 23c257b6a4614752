/*
 * Fills the app database with a land service profile, leaves and duties through
 * AppSteps.storeProfile and dbtools. It then opens MainActivity, takes the intent its drawer
 * builds for Statistika, and checks that the main screen's day counters match the extras.
 * Statistika is started from that intent, and the tests read the pie chart on pager page 0 and the
 * bar chart on page 1. The expected pie is worked out from the same extras, and bar entries are
 * indexed by month counted from January of the year the service starts.
 */
package com.bradebex.leledometrostratou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.bradebex.leledometrostratou.AppSteps.drawerIntent;
import static com.bradebex.leledometrostratou.AppSteps.offset;
import static com.bradebex.leledometrostratou.AppSteps.storeProfile;
import static com.bradebex.leledometrostratou.AppSteps.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/** Drawer → Statistika: the service pie and the duties-per-month bars. */
@RunWith(RobolectricTestRunner.class)
public class StatistikaTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a land profile whose service runs from today+fromDays to today+toDays. */
    private static Calendar[] profile(int fromDays, int toDays) {
        Calendar start = offset(fromDays), end = offset(toDays);
        // The profile's start and end are returned so that tests can work out the service years.
        storeProfile(start, end, 0);
        return new Calendar[]{start, end};
    }

    /**
     * Adds count leave entries on consecutive days of one fixed month. The pie checks below count
     * all of them, even though that date need not fall within the profile's span.
     */
    private static void leaves(int count) {
        for (int i = 0; i < count; i++) {
            HashMap<String, String> m = new HashMap<>();
            m.put("onoma_adeias", "Κανονική");
            m.put("year_adeias", "2024");
            m.put("month_adeias", "0");
            m.put("day_adeias", String.valueOf(i + 1));
            new dbtools(app()).eisagogi_adeias(m);
        }
    }

    /**
     * Each call adds a separate entry, so two calls for the same month count as two duties. The
     * month uses Calendar's 0-based numbering.
     */
    private static void duty(int year, int month) {
        HashMap<String, String> m = new HashMap<>();
        m.put("onoma", "Σκοπιά");
        m.put("year", String.valueOf(year));
        m.put("month", String.valueOf(month));
        m.put("day", "10");
        m.put("noumero", "1ο νούμερο");
        new dbtools(app()).eisagogi_eggrafis(m);
    }

    /** Opens MainActivity, checks that the drawer passes the days it shows, and opens Statistika. */
    private static Statistika open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = drawerIntent(main, R.id.nav_statistika, Statistika.class);
        // The extras are checked against the main screen before Statistika opens, so the pie and
        // the counters are known to share the same figures.
        assertEquals("Συνολικές\n" + intent.getLongExtra("total_days", -1), text(main, R.id.txt_synolika));
        assertEquals(String.valueOf(intent.getLongExtra("days_left", -1)), text(main, R.id.txt_apomenoun_big));
        assertEquals("Υπηρετήθηκαν\n" + intent.getLongExtra("days_pass", -1), text(main, R.id.txt_perasan));
        Statistika stats = Robolectric.buildActivity(Statistika.class, intent).setup().get();
        // Idling lets the pager create its first pages before the tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return stats;
    }

    private static Fragment page(Statistika stats, int position) {
        // The lookup uses the same FragmentPagerAdapter tag scheme as the ranks test, here with
        // container4.
        Fragment f = stats.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container4 + ":" + position);
        assertNotNull(f);
        return f;
    }

    private static PieDataSet pie(Statistika stats) {
        PieChart chart = page(stats, 0).requireView().findViewById(R.id.chart2);
        return chart.getData().getDataSet();
    }

    /**
     * Writes each slice as its label and its value to three decimals, ending with ";". The ROOT
     * locale keeps the decimal point a "." whatever the default locale is.
     */
    private static String slices(PieDataSet set) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            sb.append(set.getEntryForIndex(i).getLabel()).append(String.format(java.util.Locale.ROOT, " %.3f;", set.getEntryForIndex(i).getValue()));
        }
        return sb.toString();
    }

    private static int colorPrimary(Statistika stats) {
        TypedValue v = new TypedValue();
        // resolveRefs is true, so a colour given by reference is followed through to its colour
        // value in data.
        stats.getTheme().resolveAttribute(R.attr.colorPrimary, v, true);
        return v.data;
    }

    @Test
    public void statisticsShowServiceSharesAndDutiesPerMonth() {
        Calendar[] span = profile(-300, 300);
        leaves(10);
        // The span of 600 days always reaches into the year after the start year. With March, that
        // puts the duty at bar index 12 + 2 = 14.
        int year2 = span[0].get(Calendar.YEAR) + 1;
        duty(year2, Calendar.MARCH);
        Statistika stats = open();
        Intent intent = stats.getIntent();
        double total = intent.getLongExtra("total_days", 0);
        long left = intent.getLongExtra("days_left", 0), pass = intent.getLongExtra("days_pass", 0);
        // Leave days are taken out of the served share: the slices are left/total, (pass −
        // 10)/total and 10/total, each times 100. The float casts round the same way the chart's
        // float entries do.
        assertEquals(String.format(java.util.Locale.ROOT, "Απομένουν %.3f;Υπηρετήθηκαν %.3f;Άδειες %.3f;",
                (float) (left / total * 100), (float) ((pass - 10) / total * 100), (float) (10 / total * 100)), slices(pie(stats)));
        // The colours follow the slice order: remaining, served (the theme's primary colour), then
        // leave.
        assertEquals(Arrays.asList(ContextCompat.getColor(stats, R.color.calendar_ipiresies), colorPrimary(stats),
                ContextCompat.getColor(stats, R.color.calendar_adeies)), pie(stats).getColors());

        TabLayout tabs = stats.findViewById(R.id.tabs4);
        assertEquals("Θητεία", tabs.getTabAt(0).getText().toString());
        assertEquals("Υπηρεσίες", tabs.getTabAt(1).getText().toString());
        // Selecting the tab and idling makes sure the bar page exists before it is looked up.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        BarChart bars = page(stats, 1).requireView().findViewById(R.id.chart1);
        BarDataSet set = bars.getData().getDataSet();
        assertEquals(1f, set.getEntryForIndex(14).getY(), 0);
        assertEquals(14f, set.getEntryForIndex(14).getX(), 0);
        assertEquals("ΜΑΡ " + year2, bars.getXAxis().getValueFormatter().getFormattedValue(14));
    }

    @Test
    public void pieLeavesOutSharesThatAreZero() {
        // Service over, no leave: only the served share, in the served colour.
        profile(-400, -30);
        Statistika stats = open();
        assertEquals("Υπηρετήθηκαν 100.000;", slices(pie(stats)));
        assertEquals(Arrays.asList(colorPrimary(stats)), pie(stats).getColors());

        // Service not started, with leaves: nothing served, so remaining and leave shares only.
        profile(30, 300);
        leaves(3);
        stats = open();
        double total = stats.getIntent().getLongExtra("total_days", 0);
        assertEquals(String.format(java.util.Locale.ROOT, "Απομένουν 100.000;Άδειες %.3f;", (float) (3 / total * 100)), slices(pie(stats)));
        assertEquals(Arrays.asList(ContextCompat.getColor(stats, R.color.calendar_ipiresies),
                ContextCompat.getColor(stats, R.color.calendar_adeies)), pie(stats).getColors());
    }

    @Test
    public void barsCountDutiesPerMonthOnlyWithinTheServiceYears() {
        Calendar[] span = profile(-300, 300);
        int first = span[0].get(Calendar.YEAR), last = span[1].get(Calendar.YEAR);
        duty(first, Calendar.JANUARY);
        duty(first + 1, Calendar.MARCH);
        duty(first + 1, Calendar.MARCH);
        duty(last, Calendar.DECEMBER);
        // This duty and the next one fall outside the service years, so no bar counts them.
        duty(first - 1, Calendar.DECEMBER);
        duty(last + 1, Calendar.JANUARY);
        Statistika stats = open();
        BarChart bars = page(stats, 1).requireView().findViewById(R.id.chart1);
        BarDataSet set = bars.getData().getDataSet();
        // There is one bar for each month of each calendar year from the start year to the end
        // year. For example, a span over two calendar years gives 24 bars.
        int n = 12 * (last - first + 1);
        assertEquals(n, set.getEntryCount());
        float[] counts = new float[n];
        for (int i = 0; i < n; i++) counts[i] = set.getEntryForIndex(i).getY();
        float[] expected = new float[n];
        expected[0] = 1;
        // Both March duties of the second year land on index 12 + 2 = 14.
        expected[14] = 2;
        // The December duty of the end year lands on the last bar.
        expected[n - 1] += 1;
        assertEquals(Arrays.toString(expected), Arrays.toString(counts));
        assertEquals("ΙΑΝ " + first, bars.getXAxis().getValueFormatter().getFormattedValue(0));
        assertEquals("ΔΕΚ " + last, bars.getXAxis().getValueFormatter().getFormattedValue(n - 1));
    }
}
