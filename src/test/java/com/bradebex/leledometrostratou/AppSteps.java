package com.bradebex.leledometrostratou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/** Steps the tests share: a stored service span, day counts as the app makes them, the drawer and shown text. */
final class AppSteps {
    private AppSteps() {
    }

    /** Stores the service span and the corps in my_pref; the returned editor may add more. */
    static SharedPreferences.Editor storeProfile(Calendar start, Calendar end, int soma) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
                .putInt("YEAR_START", start.get(Calendar.YEAR)).putInt("MONTH_START", start.get(Calendar.MONTH))
                .putInt("DAY_START", start.get(Calendar.DAY_OF_MONTH))
                .putInt("YEAR_END", end.get(Calendar.YEAR)).putInt("MONTH_END", end.get(Calendar.MONTH))
                .putInt("DAY_END", end.get(Calendar.DAY_OF_MONTH))
                .putInt("SOMA", soma);
        editor.commit();
        return editor;
    }

    /** Today moved by the given number of days. */
    static Calendar offset(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** Whole days from a to b, counted as the app counts them. */
    static long days(Calendar a, Calendar b) {
        Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();
        c1.set(a.get(Calendar.YEAR), a.get(Calendar.MONTH), a.get(Calendar.DAY_OF_MONTH));
        c2.set(b.get(Calendar.YEAR), b.get(Calendar.MONTH), b.get(Calendar.DAY_OF_MONTH));
        return Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * In Europe/Athens, stores a span of 31 days, 1 March to 1 April of next year, over the spring
     * clock change, runs check and restores the time zone.
     */
    static void withSpanOverSpringClockChange(Runnable check) {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Athens"));
        try {
            Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
            start.set(start.get(Calendar.YEAR) + 1, Calendar.MARCH, 1);
            end.set(end.get(Calendar.YEAR) + 1, Calendar.APRIL, 1);
            storeProfile(start, end, 0);
            check.run();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The intent that MainActivity's drawer entry starts, checked to name the expected screen. */
    static Intent drawerIntent(MainActivity main, int item, Class<? extends Activity> type) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts MainActivity, picks the drawer entry and starts the activity it asks for. */
    static <T extends Activity> T openFromDrawer(int item, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        T activity = Robolectric.buildActivity(type, drawerIntent(main, item, type)).setup().get();
        idle();
        return activity;
    }

    /** Runs what the main looper has queued. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView with this id below root. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on the activity's screen. */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}
