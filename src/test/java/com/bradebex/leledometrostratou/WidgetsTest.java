/*
 * Robolectric tests that place one of each of the five home-screen widget providers on the shadow
 * widget host and read back the views the host inflates. Each test stores a profile through
 * AppSteps before placing, because placing runs the provider's update, which renders from that
 * stored profile. The tests then check the days-left text, the database counts, colours, pictures,
 * the refresh broadcasts MainActivity sends, and that a tap opens MainActivity. The helpers at the
 * end share the host field, so views are only read after the widgets are placed on it.
 */
package com.bradebex.leledometrostratou;

import static com.bradebex.leledometrostratou.AppSteps.days;
import static com.bradebex.leledometrostratou.AppSteps.offset;
import static com.bradebex.leledometrostratou.AppSteps.storeProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.bradebex.leledometrostratou.AppSteps.text;
import static com.bradebex.leledometrostratou.AppSteps.withSpanOverSpringClockChange;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's AppWidgetManager; placeAll creates widgets through it and getViewFor
     * returns the views it rendered for an id.
     */
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));

    /** Job 4: the five widgets placed on the host show the stored profile; Widget1 adds the database counts. */
    @Test
    public void placedWidgetsShowStoredProfile() {
        // Start in the past and end in the future, so the widgets are in the counting-down case
        // rather than either clamped case.
        Calendar start = offset(-120), end = offset(240);
        storeProfile(start, end, 1);
        // Two duty rows and one leave row are inserted, which Widget1 is expected to report as "2
        // υπηρεσίες - 1 άδειες".
        dbtools db = new dbtools(app);
        for (String name : new String[]{"Σκοπιά", "Θαλαμοφύλακας"}) {
            HashMap<String, String> duty = new HashMap<>();
            duty.put("onoma", name);
            db.eisagogi_eggrafis(duty);
        }
        HashMap<String, String> leave = new HashMap<>();
        leave.put("onoma_adeias", "Κανονική");
        db.eisagogi_adeias(leave);

        View[] w = placeAllViews();
        // The widgets are expected to show one day fewer than the helper's days count from now to
        // the end.
        String left = String.valueOf(days(Calendar.getInstance(), end) - 1);
        assertEquals(left, text(w[0], R.id.widget_apomenoun));
        assertEquals("2 υπηρεσίες - 1 άδειες", text(w[0], R.id.widget_ipiresies));
        assertEquals(left, text(w[1], R.id.widget_apomenoun2));
        // Widget3 alone appends a newline and "ΚΣ" after the number.
        assertEquals(left + "\nΚΣ", text(w[2], R.id.widget_apomenoun3));
        assertEquals(left, text(w[3], R.id.widget_apomenoun4));
        assertEquals(left, text(w[4], R.id.widget_apomenoun5));

        // Corps value 1 is expected to give the sea colours and sea pictures.
        assertColours(w, R.color.main_color_sea, R.color.dark_main_color_sea, R.drawable.widget_circle_sea);
        long served = days(start, Calendar.getInstance()), total = days(start, end);
        // The fraction served times 24, rounded, picks the picture frame; the *100/100.0 leaves
        // the fraction unchanged. For example, 120 served of 360 total gives 0.333 × 24 = 8, so
        // the resource "sea_8".
        int frame = (int) Math.round(((double) served / total * 100 / 100.0) * 24);
        assertSameBitmap(app.getResources().getIdentifier("sea_" + frame, "drawable", app.getPackageName()),
                (ImageView) w[0].findViewById(R.id.widget_eikona));
        assertSameBitmap(R.drawable.logo_sea, (ImageView) w[4].findViewById(R.id.widget_icon_logo));
    }

    /** Job 4: before the start the widgets show the whole span, past the end 0; an unknown corps gets land's colours. */
    @Test
    public void widgetsClampDaysAndFallBackToLand() {
        // Both dates lie ahead, and corps value 9 is expected to match no named corps, so land is
        // used.
        storeProfile(offset(30), offset(400), 9);
        View[] w = placeAllViews();
        // Before the start, the whole span is shown with no one-day subtraction.
        String total = String.valueOf(days(offset(30), offset(400)));
        assertEquals(total, text(w[0], R.id.widget_apomenoun));
        assertEquals(total, text(w[1], R.id.widget_apomenoun2));
        assertEquals(total + "\nΚΣ", text(w[2], R.id.widget_apomenoun3));
        assertEquals(total, text(w[3], R.id.widget_apomenoun4));
        assertEquals(total, text(w[4], R.id.widget_apomenoun5));
        assertColours(w, R.color.main_color_land, R.color.dark_main_color_land, R.drawable.widget_circle_land);
        // Here Widget1 is expected to show a fixed land picture, not a frame of the progress
        // series.
        assertSameBitmap(R.drawable.psari_land, (ImageView) w[0].findViewById(R.id.widget_eikona));

        // Both dates lie in the past, so every widget is expected to clamp to 0; corps value 4
        // gives the fire colours.
        storeProfile(offset(-400), offset(-3), 4);
        w = placeAllViews();
        assertEquals("0", text(w[0], R.id.widget_apomenoun));
        assertEquals("0", text(w[1], R.id.widget_apomenoun2));
        assertEquals("0\nΚΣ", text(w[2], R.id.widget_apomenoun3));
        assertEquals("0", text(w[3], R.id.widget_apomenoun4));
        assertEquals("0", text(w[4], R.id.widget_apomenoun5));
        assertColours(w, R.color.main_color_fire, R.color.dark_main_color_fire, R.drawable.widget_circle_fire);
        assertSameBitmap(R.drawable.lele_fire, (ImageView) w[0].findViewById(R.id.widget_eikona));
    }

    /** Job 4: a span over the spring clock change loses no day; 1 March to 1 April is 31 in each widget. */
    @Test
    public void daysAcrossTheSpringClockChangeAreWhole() {
        withSpanOverSpringClockChange(() -> {
            View[] w = placeAllViews();
            int[] shown = {R.id.widget_apomenoun, R.id.widget_apomenoun2, R.id.widget_apomenoun3,
                    R.id.widget_apomenoun4, R.id.widget_apomenoun5};
            for (int i = 0; i < 5; i++) {
                // The message names the widget that failed; Widget3 again carries the "ΚΣ" suffix.
                assertEquals("Widget" + (i + 1), i == 2 ? "31\nΚΣ" : "31", text(w[i], shown[i]));
            }
        });
    }

    /** Job 4: after the profile changes, MainActivity's update_widgets refreshes placed widgets 1, 2, 4 and 5. */
    @Test
    public void mainActivityRefreshesPlacedWidgetsAfterProfileChange() throws Exception {
        storeProfile(offset(-100), offset(300), 0);
        int[] ids = placeAll();
        // This confirms the widgets first show the old end date, so the later checks can only pass
        // after a real refresh.
        assertEquals(String.valueOf(days(Calendar.getInstance(), offset(300)) - 1), text(host.getViewFor(ids[1]), R.id.widget_apomenoun2));

        Calendar end = offset(150);
        // The stored profile changes, but the placed widgets keep their old views until something
        // updates them.
        storeProfile(offset(-100), end, 5);
        // Running the activity through setup is what is expected to send the widget update
        // broadcasts.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Tasks posted to the main looper are run here, so broadcasts queued during setup are
        // actually sent.
        shadowOf(Looper.getMainLooper()).idle();

        // Android hands an explicit broadcast to the named receiver alone; the host also offers it to
        // every receiver whose filter matches, so each broadcast is handed on here to its named widget.
        List<String> refreshed = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Every recorded broadcast is assumed to be explicit; one without a component would
            // fail here with a NullPointerException.
            Class<?> provider = Class.forName(sent.getComponent().getClassName());
            ((AppWidgetProvider) provider.getDeclaredConstructor().newInstance()).onReceive(app, sent);
            refreshed.add(provider.getSimpleName());
        }
        // Widget3 is not among the refreshed widgets, so its view is not checked below.
        assertEquals(Arrays.asList("Widget1", "Widget2", "Widget4", "Widget5"), refreshed);

        String left = String.valueOf(days(Calendar.getInstance(), end) - 1);
        assertEquals(left, text(host.getViewFor(ids[0]), R.id.widget_apomenoun));
        assertEquals(left, text(host.getViewFor(ids[1]), R.id.widget_apomenoun2));
        assertEquals(left, text(host.getViewFor(ids[3]), R.id.widget_apomenoun4));
        assertEquals(left, text(host.getViewFor(ids[4]), R.id.widget_apomenoun5));
        // Corps value 5 is expected to give the limeniko dark colour on Widget1's background.
        assertEquals(ContextCompat.getColor(app, R.color.dark_main_color_limeniko),
                ((ColorDrawable) host.getViewFor(ids[0]).findViewById(R.id.widget_layout1).getBackground()).getColor());
    }

    /** Job 4: a tap on each placed widget opens MainActivity. */
    @Test
    public void tapOnPlacedWidgetOpensMainActivity() {
        storeProfile(offset(-100), offset(300), 0);
        // The view that carries the click handler differs by layout, so each widget has its own
        // tap target.
        int[] tapped = {R.id.widget_layout1, R.id.widget_apomenoun2, R.id.widget_circle3,
                R.id.widget_layout4, R.id.widget_apomenoun5};
        View[] w = placeAllViews();
        for (int i = 0; i < 5; i++) {
            // performClick returns true only when a click listener was attached to that view.
            assertTrue(w[i].findViewById(tapped[i]).performClick());
            // Reading the next started activity takes it off the queue, so each turn of the loop
            // sees only its own widget's launch.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("Widget" + (i + 1), MainActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    // ---- helpers ----

    /** Places one of each widget on the host, which runs its provider's update. */
    private int[] placeAll() {
        // Java cannot create a generic array, so a raw Class array is cast, and the warning is
        // suppressed.
        @SuppressWarnings("unchecked")
        Class<? extends AppWidgetProvider>[] providers = new Class[]{
                Widget1.class, Widget2.class, Widget3.class, Widget4.class, Widget5.class};
        int[] layouts = {R.layout.widget1, R.layout.widget2, R.layout.widget3, R.layout.widget4, R.layout.widget5};
        int[] ids = new int[5];
        // createWidget inflates the layout and runs the provider's update for the new id;
        // providers and layouts are paired by index.
        for (int i = 0; i < 5; i++) ids[i] = host.createWidget(providers[i], layouts[i]);
        return ids;
    }

    /**
     * The views are read straight after placing, so they show the profile stored before the call.
     */
    private View[] placeAllViews() {
        int[] ids = placeAll();
        View[] views = new View[5];
        for (int i = 0; i < 5; i++) views[i] = host.getViewFor(ids[i]);
        return views;
    }

    /**
     * Only Widget1 and Widget4 are checked: the dark colour on their backgrounds, the main colour
     * on the bar, and the circle by the resource it was built from.
     */
    private void assertColours(View[] w, int main, int dark, int circle) {
        assertEquals(ContextCompat.getColor(app, dark),
                ((ColorDrawable) w[0].findViewById(R.id.widget_layout1).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(app, main),
                ((ColorDrawable) w[0].findViewById(R.id.widget_bar).getBackground()).getColor());
        assertEquals(circle, shadowOf(w[0].findViewById(R.id.widget_circle).getBackground()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(app, dark),
                ((ColorDrawable) w[3].findViewById(R.id.widget_layout4).getBackground()).getColor());
    }

    /**
     * The decoded resource and the shown bitmap are compared pixel by pixel, since the drawable
     * records no resource id.
     */
    private void assertSameBitmap(int resId, ImageView shown) {
        assertTrue(BitmapFactory.decodeResource(app.getResources(), resId)
                .sameAs(((BitmapDrawable) shown.getDrawable()).getBitmap()));
    }
}
