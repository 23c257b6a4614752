/*
 * Robolectric tests that open each reference screen through AppSteps.openFromDrawer and check what
 * it shows. The compass test registers shadow accelerometer and magnetometer sensors, pushes
 * readings through the shadow sensor manager, and reads back the smoothed heading, its mils text,
 * the rotation animation and the accuracy label; the static smoothing step is also checked on its
 * own. The ranks test walks the ViewPager page by page and compares list rows with string arrays
 * and drawables found by name. The weapon test clicks rows and inspects the dialogs, the
 * dictionary test drives the toolbar SearchView, and the last test reads the books list and the
 * about window. The helpers rows, pageAt and allText read adapters, pager fragments and view trees
 * for these checks.
 */
package com.bradebex.leledometrostratou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bradebex.leledometrostratou.AppSteps.openFromDrawer;
import static com.bradebex.leledometrostratou.AppSteps.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The reference screens opened from MainActivity's drawer: compass, ranks, weapons, dictionary, books, about. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {

    /**
     * Inflates every adapter row with no view to recycle, attaches it under parent, and reads the
     * TextView with textId. The result follows adapter order, so a filtered adapter yields only
     * the rows it keeps, and an empty adapter gives an empty list.
     */
    private static List<String> rows(ListAdapter adapter, ViewGroup parent, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, parent).findViewById(textId)).getText().toString());
        }
        return out;
    }

    @Test
    public void compassTurnsSensorEventsIntoSmoothedHeadingAndAccuracyText() {
        Context app = RuntimeEnvironment.getApplication();
        // The feature flag is set before the screen opens; compassWithoutTheFeatureSaysSo shows
        // that without it the screen only reports that there is no compass sensor.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager ssm = shadowOf(sm);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before the screen opens so that it can find them and listen to
        // them; sendSensorEventToListeners then reaches whatever listeners the screen registered.
        ssm.addSensor(acc);
        ssm.addSensor(mag);
        Pixida pixida = openFromDrawer(R.id.nav_pixida, Pixida.class);

        // Lying flat with the top towards the west: azimuth -90°, i.e. 270°. Without a field
        // reading yet, the shown heading stays 0.
        ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0f, 0f, 9.81f}).build());
        assertEquals("0°", text(pixida, R.id.heading));
        // The gravity vector (0, 0, 9.81) together with this field reading gives the west-facing
        // azimuth described above, so only now does the heading move.
        ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[]{20f, 0f, -40f}).build());
        // From 0 towards 270 the short way is across 0/360: 0 - 2% of 90 = 358.2.
        assertEquals("358.2°", text(pixida, R.id.heading));
        // 358.2° × 6400 / 360 = 6368.0 mils.
        assertEquals("6368 mils", text(pixida, R.id.heading_mils));
        // The image turns the short way, from -360 (the shown 0) to -358.2, so halfway it stands at 0.9°.
        Animation turn = pixida.findViewById(R.id.compass).getAnimation();
        // An animation must be initialized before getTransformation is called. With its start time
        // set to 0, the call at 100 samples it 100 ms in, which this check treats as halfway.
        turn.initialize(100, 100, 100, 100);
        turn.setStartTime(0);
        Transformation halfway = new Transformation();
        turn.getTransformation(100, halfway);
        float[] m = new float[9];
        halfway.getMatrix().getValues(m);
        // For a pure rotation by θ, MSCALE_X is cos θ and MSKEW_Y is sin θ, so atan2 returns θ. A
        // turn that went the long way would read far from 0.9°.
        assertEquals(0.9, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.01);
        // The next step starts from the shown 358.2: 358.2 - 2% of 88.2 = 356.436.
        ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[]{20f, 0f, -40f}).build());
        assertEquals("356.4°", text(pixida, R.id.heading));
        // The mils value is rounded, not cut off: 356.436 × 6400 / 360 = 6336.64, which shows as
        // 6337.
        assertEquals("6337 mils", text(pixida, R.id.heading_mils));

        // The four accuracy constants and the four texts pair up by index.
        int[] accuracies = {SensorManager.SENSOR_STATUS_ACCURACY_HIGH, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM,
                SensorManager.SENSOR_STATUS_ACCURACY_LOW, SensorManager.SENSOR_STATUS_UNRELIABLE};
        String[] texts = {"Υψηλή", "Μέτρια", "Χαμηλή", "Αναξιόπιστη"};
        for (int i = 0; i < accuracies.length; i++) {
            pixida.onAccuracyChanged(mag, accuracies[i]);
            assertEquals(texts[i], text(pixida, R.id.compass_strength_text));
        }
        pixida.onAccuracyChanged(mag, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // The value 42 matches none of the accuracy constants, and the label keeps the text set by
        // the previous call.
        pixida.onAccuracyChanged(mag, 42);
        assertEquals("Υψηλή", text(pixida, R.id.compass_strength_text));
    }

    /**
     * Pixida.smooth_emfanisi is called as (target, shown) and returns the next shown heading. The
     * 1e-3 tolerance absorbs float rounding.
     */
    @Test
    public void smoothingAcrossZeroStepsTheShortWayAndStaysWithinTheCircle() {
        // Target 10, shown 350: forward across 360, 2% of the 20° gap.
        assertEquals(350.4f, Pixida.smooth_emfanisi(10f, 350f), 1e-3);
        // Target 10, shown 359.9: the step passes 360 and comes back to the start of the circle.
        assertEquals(0.102f, Pixida.smooth_emfanisi(10f, 359.9f), 1e-3);
        // Target 350, shown 0.1: the step passes 0 and is kept within 0..360.
        assertEquals(359.898f, Pixida.smooth_emfanisi(350f, 0.1f), 1e-3);
    }

    @Test
    public void compassWithoutTheFeatureSaysSo() {
        // No compass feature is set in this test; Robolectric starts each test from a fresh
        // environment, so the flag set in the compass test does not carry over.
        Pixida pixida = openFromDrawer(R.id.nav_pixida, Pixida.class);
        assertEquals("Η συσκευή σας δεν διαθέτει αισθητήρα πυξίδας.", text(pixida, R.id.compass_strength_text));
    }

    @Test
    public void ranksShowSevenTabsWithEachCorpsRanksAndTheCorrespondences() {
        Bathmoi bathmoi = openFromDrawer(R.id.nav_bathmoi, Bathmoi.class);
        TabLayout tabs = bathmoi.findViewById(R.id.tabs);
        ViewPager pager = bathmoi.findViewById(R.id.container);
        // There are six corps tabs with logos, and a seventh tab for the correspondences.
        assertEquals(7, tabs.getTabCount());
        int[] logos = {R.drawable.logo_land, R.drawable.logo_sea, R.drawable.logo_air,
                R.drawable.logo_police, R.drawable.logo_fire, R.drawable.logo_limeniko};
        String[] prefixes = {"land_", "navy_", "air_", "police_", "fire_", "limeniko_"};
        int[] arrays = {R.array.bathmoi_land, R.array.bathmoi_navy, R.array.bathmoi_air,
                R.array.bathmoi_police, R.array.bathmoi_fire, R.array.bathmoi_limeniko};
        for (int p = 0; p < 6; p++) {
            assertEquals(logos[p], shadowOf(tabs.getTabAt(p).getIcon()).getCreatedFromResId());
            // Changing the page and then idling the main looper lets the pager commit the fragment
            // for that page, so pageAt can find it.
            pager.setCurrentItem(p);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = pageAt(bathmoi, p);
            // Only the second page is checked for its own fragment class; every page is checked
            // through the same list id.
            if (p == 1) assertTrue(page instanceof BathmoiNavyFragment);
            ListView list = page.requireView().findViewById(R.id.list_view_bathmoi);
            String[] names = bathmoi.getResources().getStringArray(arrays[p]);
            // The first name of each array is left out; row i pairs name i+1 with image prefix(i+1).
            assertEquals(Arrays.asList(names).subList(1, names.length), rows(list.getAdapter(), list, R.id.bathmos));
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                ImageView img = list.getAdapter().getView(i, null, list).findViewById(R.id.eikona);
                // getIdentifier returns 0 when no drawable has that name, so the next line proves
                // that the named image exists before comparing it with the one shown.
                int expected = bathmoi.getResources().getIdentifier(prefixes[p] + (i + 1), "drawable", bathmoi.getPackageName());
                assertTrue(expected != 0);
                assertEquals(expected, shadowOf(img.getDrawable()).getCreatedFromResId());
            }
        }
        // The last tab has a text title and no icon.
        assertNull(tabs.getTabAt(6).getIcon());
        assertEquals("Αντιστοιχίες", tabs.getTabAt(6).getText().toString());
        pager.setCurrentItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        View last = pageAt(bathmoi, 6).requireView();
        // allText joins texts with line breaks, so this row must sit inside a single TextView to
        // match.
        assertTrue(allText(last).contains("Λοχαγός — Υποπλοίαρχος — Σμηναγός"));
    }

    /**
     * FragmentPagerAdapter tags each page fragment as "android:switcher:<container
     * id>:<position>". The lookup fails the test if that page has not been created yet.
     */
    private static Fragment pageAt(FragmentActivity a, int position) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        assertNotNull(f);
        return f;
    }

    /**
     * Walks the tree depth first. A TextView, which includes EditText and Button, returns its own
     * text and is not searched further. Each child of a ViewGroup adds its text plus a line break,
     * and any other view adds nothing.
     */
    private static String allText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(allText(((ViewGroup) v).getChildAt(i))).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void eachWeaponRowOpensItsDialogWithItsData() {
        Opla opla = openFromDrawer(R.id.nav_opla, Opla.class);
        // Row ids and spec arrays pair up by index.
        int[] rowIds = {R.id.gunG3, R.id.gunHK11, R.id.gunMG3, R.id.gunM1911, R.id.gunM79};
        int[] specs = {R.array.specs_g3, R.array.specs_hk11, R.array.specs_mg3, R.array.specs_m1911, R.array.specs_m79};
        for (int i = 0; i < rowIds.length; i++) {
            TextView row = opla.findViewById(rowIds[i]);
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog from the previous row was dismissed at the end of the last pass, so the
            // latest dialog is the one this click opened.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The appcompat alert dialog puts its title in a TextView with id alertTitle.
            assertEquals(row.getText().toString(), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            ListView items = dialog.getListView();
            List<String> shown = new ArrayList<>();
            // The specs come from the dialog's list items, in adapter order.
            for (int k = 0; k < items.getAdapter().getCount(); k++) shown.add(items.getAdapter().getItem(k).toString());
            assertEquals(Arrays.asList(opla.getResources().getStringArray(specs[i])), shown);
            // Pressing the positive button must close the dialog before the next row is clicked.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void dictionarySearchKeepsMatchingTermsAndEmptyShowsAll() {
        Lexiko lexiko = openFromDrawer(R.id.nav_lexiko, Lexiko.class);
        ListView list = lexiko.findViewById(R.id.list_lexikou);
        List<String> all = Arrays.asList(lexiko.getResources().getStringArray(R.array.oroi_lexikou));
        // With no query, the list shows every term in the order of the array.
        assertEquals(all, rows(list.getAdapter(), list, R.id.txt_lexiko));

        // The toolbar is the action bar, so the options menu with the search item lives on it.
        Toolbar toolbar = lexiko.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // Passing false for submit means the filter has to react to the text change alone, not to
        // a submitted search.
        search.setQuery("p", false);
        List<String> lower = rows(list.getAdapter(), list, R.id.txt_lexiko);
        // Only these two terms contain a "p" when case is ignored.
        assertEquals(Arrays.asList("GPS - δορυφορικό σύστημα εντοπισμού θέσης", "MP - Στρατονομία (Military Police)"), lower);
        search.setQuery("P", false);
        assertEquals(lower, rows(list.getAdapter(), list, R.id.txt_lexiko));
        // Greek letters fold case too: lowercase finds the capitalised term.
        search.setQuery("αρβ", false);
        assertEquals(Arrays.asList("Αρβύλα - η στρατιωτική μπότα"), rows(list.getAdapter(), list, R.id.txt_lexiko));
        search.setQuery("", false);
        // Clearing the query brings back the full list in its original order.
        assertEquals(all, rows(list.getAdapter(), list, R.id.txt_lexiko));
    }

    @Test
    public void booksAndAboutPageShowTheirContent() {
        Biblia biblia = openFromDrawer(R.id.nav_biblia, Biblia.class);
        ListView books = biblia.findViewById(R.id.list_biblia);
        assertEquals(Arrays.asList(biblia.getResources().getStringArray(R.array.biblia)),
                rows(books.getAdapter(), books, R.id.txt_lexiko));

        Info info = openFromDrawer(R.id.nav_info, Info.class);
        // The text is gathered from the whole window, so it does not matter which view holds the
        // name or the info text.
        String shown = allText(info.getWindow().getDecorView());
        assertTrue(shown.contains(info.getString(R.string.app_name)));
        assertTrue(shown.contains(info.getString(R.string.info_text)));
    }
}
