/*
 * Robolectric tests for MainActivity's countdown screen, the profile editor PersonInfo and the
 * navigation drawer. Each test writes a profile into my_pref, through store() or the editor
 * screen, builds the activity, and compares what it shows with values worked out from the same
 * dates by days() and rankIndex. Remaining days are days(today, end) minus one, served days are
 * days(start, today) with a floor of zero, and the rank index rounds the served share across the
 * rank array. Navigation is checked through drawer menu actions and the intents they start, and
 * choices through ShadowDialog's latest dialog.
 */
package com.bradebex.leledometrostratou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bradebex.leledometrostratou.AppSteps.days;
import static com.bradebex.leledometrostratou.AppSteps.idle;
import static com.bradebex.leledometrostratou.AppSteps.offset;
import static com.bradebex.leledometrostratou.AppSteps.storeProfile;
import static com.bradebex.leledometrostratou.AppSteps.text;
import static com.bradebex.leledometrostratou.AppSteps.withSpanOverSpringClockChange;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application context; prefs() and the resource lookups go through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The manifest's launcher entry opens MainActivity on the stored profile. */
    @Test
    public void launcherShowsStoredProfile() throws Exception {
        Calendar start = Calendar.getInstance();
        // Start is 1 March last year and end is 1 March next year, so the total is about two years
        // and today is always inside the span.
        start.set(start.get(Calendar.YEAR) - 1, Calendar.MARCH, 1);
        Calendar end = Calendar.getInstance();
        end.set(end.get(Calendar.YEAR) + 1, Calendar.MARCH, 1);
        store(start, end, 0, 2);

        // The launcher activity is resolved from the manifest and loaded by name, so the check
        // follows whichever activity the manifest marks as launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity a = Robolectric.buildActivity(type, launcher).setup().get();

        Calendar today = Calendar.getInstance();
        // The screen shows one day fewer than days(today, end): with 400 days to go it must read
        // 399.
        long total = days(start, end), left = days(today, end) - 1, served = days(start, today);
        assertEquals("Απομένουν\n" + left + " ΚΣ", text(a, R.id.txt_apomenoun));
        assertEquals(String.valueOf(left), text(a, R.id.txt_apomenoun_big));
        assertEquals("Υπηρετήθηκαν\n" + served, text(a, R.id.txt_perasan));
        assertEquals("Συνολικές\n" + total, text(a, R.id.txt_synolika));
        String[] ranks = a.getResources().getStringArray(R.array.bathmoi_tethorakismenon);
        // Arm index 2 selects the bathmoi_tethorakismenon ranks, as in the first row of the case
        // table below.
        assertEquals(ranks[rankIndex(ranks.length, served, total)], text(a, R.id.txt_bathmos));
        assertEquals("Όνομα Επώνυμο", text(header(a), R.id.header_text1));
    }

    /** Job 1: a span over the spring clock change loses no day; 1 March to 1 April is 31 days. */
    @Test
    public void daysAcrossTheSpringClockChangeAreWhole() {
        // Both counts must be 31. A count made by dividing a millisecond difference by a fixed day
        // length would lose a day across the one-hour shift.
        withSpanOverSpringClockChange(() -> {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("Συνολικές\n31", text(a, R.id.txt_synolika));
            assertEquals("Απομένουν\n31 ΚΣ", text(a, R.id.txt_apomenoun));
        });
    }

    /** Job 1: rank array, image, corps look, arm, dates before the start and past the end, quotes. */
    @Test
    public void countdownFollowsCorpsArmAndDates() {
        String[] soma = app.getResources().getStringArray(R.array.soma);
        String[] oplo = app.getResources().getStringArray(R.array.oplo);
        // {SOMA, OPLO, start offset, end offset, rank array, logo, header}
        Object[][] cases = {
                {0, 2, -650, 350, R.array.bathmoi_tethorakismenon, R.drawable.logo_land, R.drawable.header_land},
                {0, 10, -650, 350, R.array.bathmoi_ygeionomikou, R.drawable.logo_land, R.drawable.header_land},
                {0, 0, -650, 350, R.array.bathmoi_land, R.drawable.logo_land, R.drawable.header_land},
                {2, 0, -300, 50, R.array.bathmoi_air, R.drawable.logo_air, R.drawable.header_air},
                {0, 3, 10, 400, R.array.bathmoi_land, R.drawable.logo_land, R.drawable.header_land},
        };
        // Each case lists the corps index, arm index, start and end offsets in days from today,
        // then the expected rank array, logo and header drawables. Arms 2 and 10 have their own
        // rank arrays, corps 2 uses the air set, and the last case starts ten days ahead.
        for (Object[] c : cases) {
            int s = (int) c[0], o = (int) c[1];
            Calendar start = offset((int) c[2]), end = offset((int) c[3]);
            store(start, end, s, o);
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            String tag = Arrays.toString(c);

            Calendar today = Calendar.getInstance();
            long total = days(start, end);
            // Before the start, served is clamped to 0 and left is the whole span. For the case
            // starting in 10 days and ending in 400, that gives the total rather than days(today,
            // end) - 1.
            long served = Math.max(0, days(start, today));
            long left = served == 0 ? total : days(today, end) - 1;
            // For the -300/+50 case, 300/350 gives 85.714..., shown as "85.7%" by "#.#", while the
            // bar gets 85 from the int cast; 650/1000 gives "65%" with no trailing zero.
            double percent = (double) served / total * 100;
            assertEquals(tag, "Απομένουν\n" + left + " ΚΣ", text(a, R.id.txt_apomenoun));
            assertEquals(tag, "Υπηρετήθηκαν\n" + served, text(a, R.id.txt_perasan));
            assertEquals(tag, new DecimalFormat("#.#").format(percent) + "%", text(a, R.id.txt_pososto));
            assertEquals(tag, (int) percent, ((ProgressBar) a.findViewById(R.id.pososto_mpara)).getProgress());

            String[] ranks = a.getResources().getStringArray((int) c[4]);
            int idx = rankIndex(ranks.length, served, total);
            assertEquals(tag, ranks[idx], text(a, R.id.txt_bathmos));
            // Index 0 uses the psari image of the corps. Other indexes look up a drawable named by
            // prefix and index, e.g. land_3, and its bitmap is compared pixel by pixel.
            String prefix = s == 2 ? "air_" : "land_";
            int img = idx == 0 ? (s == 2 ? R.drawable.psari_air : R.drawable.psari_land)
                    : a.getResources().getIdentifier(prefix + idx, "drawable", a.getPackageName());
            assertSameBitmap(tag, img, ((ImageView) a.findViewById(R.id.img_bathmos)).getDrawable());

            assertEquals(tag, soma[s], text(a, R.id.txt_soma));
            // Corps 2 shows no arm text.
            assertEquals(tag, s == 2 ? "" : oplo[o], text(a, R.id.txt_oplo));
            assertEquals(tag, (int) c[5], resId(((ImageView) a.findViewById(R.id.img_somatos)).getDrawable()));
            assertEquals(tag, (int) c[6], resId(header(a).getBackground()));
            assertEquals(tag, (int) c[5], resId(((ImageView) header(a).findViewById(R.id.header_logo)).getDrawable()));
            assertEquals(tag, "ΕΣΣΟ1 ΕΣΣΟ - Σειρά: 5", text(header(a), R.id.header_text2));

            // Fewer than 99 days left switches the quote pool to stixakia_lele; the air case with
            // about 49 days left draws from it.
            int quotes = left < 99 ? R.array.stixakia_lele : R.array.stixakia;
            assertTrue(tag, Arrays.asList(a.getResources().getStringArray(quotes)).contains(text(a, R.id.txt_stixaki)));
        }

        // Past the end: the corps' lele image, the farewell text and 100%.
        store(offset(-500), offset(-10), 5, 0);
        // The end lies ten days in the past, so left must read 0, served the whole span and
        // progress 100. Corps index 5 must show its own lele image and top background.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Απομένουν\n0 ΚΣ", text(a, R.id.txt_apomenoun));
        assertEquals("Υπηρετήθηκαν\n" + days(offset(-500), offset(-10)), text(a, R.id.txt_perasan));
        assertEquals("Απολύομαι Ψαρούκλες", text(a, R.id.txt_bathmos));
        assertEquals("100%", text(a, R.id.txt_pososto));
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.pososto_mpara)).getProgress());
        assertEquals(R.drawable.lele_limeniko, resId(((ImageView) a.findViewById(R.id.img_bathmos)).getDrawable()));
        assertEquals(R.drawable.screen_up_limeniko, resId(a.findViewById(R.id.img_up1).getBackground()));
        assertTrue(Arrays.asList(a.getResources().getStringArray(R.array.stixakia_lele)).contains(text(a, R.id.txt_stixaki)));
    }

    /** Job 2: each counter label opens a 0..90 list; the choice is shown and kept across a restart. */
    @Test
    public void countersStoreTheChoiceAndKeepItAfterRestart() {
        store(offset(-100), offset(200), 0, 0);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 7 and 90 are picked; 90 is the last of the list's 91 entries.
        pickFromList(a.findViewById(R.id.txt_filakes), 7);
        pickFromList(a.findViewById(R.id.txt_sex), 90);
        assertEquals("7 Φ.", text(a, R.id.txt_filakes));
        assertEquals("90 Σ.ΕΞ.", text(a, R.id.txt_sex));
        // Each choice is stored at once as an int under FIL and SEX; -1 as the default makes a
        // missing key fail.
        assertEquals(7, prefs().getInt("FIL", -1));
        assertEquals(90, prefs().getInt("SEX", -1));

        // A second activity built from scratch must show the stored choices.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("7 Φ.", text(again, R.id.txt_filakes));
        assertEquals("90 Σ.ΕΞ.", text(again, R.id.txt_sex));
    }

    /** Job 3: drawer → profile, fill it in with the pickers and spinners, save, and MainActivity shows it. */
    @Test
    public void profileSavedFromDrawerReopensMainWithNewDaysAndCorps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Choosing the profile entry finishes MainActivity and starts PersonInfo with the intent
        // checked below.
        navigate(main, R.id.nav_person);
        assertTrue(main.isFinishing());
        Intent toProfile = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonInfo.class.getName(), toProfile.getComponent().getClassName());
        PersonInfo p = Robolectric.buildActivity(PersonInfo.class, toProfile).setup().get();

        ((EditText) p.findViewById(R.id.edit_onoma)).setText("Γιάννης Παπάς");
        ((EditText) p.findViewById(R.id.edit_seira)).setText("3");
        ((EditText) p.findViewById(R.id.edit_esso)).setText("2024 Β");
        // 200 days back and 165 ahead, so the saved span holds 365 days of offsets.
        Calendar start = offset(-200), end = offset(165);
        pickDate(p.findViewById(R.id.edit_start_date), start);
        pickDate(p.findViewById(R.id.edit_end_date), end);
        Spinner oploSpinner = p.findViewById(R.id.oplo_spinner);
        oploSpinner.setSelection(4);
        idle();
        // The arm choice is written to prefs on selection, before any save.
        assertEquals(4, prefs().getInt("OPLO", -1));
        ((Spinner) p.findViewById(R.id.soma_spinner)).setSelection(1);
        idle();
        // the arm is for land only: another corps resets it and locks its spinner
        assertFalse(oploSpinner.isEnabled());
        assertEquals(0, prefs().getInt("OPLO", -1));

        // Save finishes PersonInfo and then starts MainActivity, whose intent is read below.
        saveButton(p).performClick();
        idle();
        assertTrue(p.isFinishing());
        SharedPreferences sp = prefs();
        assertEquals("Γιάννης Παπάς", sp.getString("ONOMA", null));
        assertEquals(start.get(Calendar.YEAR), sp.getInt("YEAR_START", 0));
        assertEquals(end.get(Calendar.MONTH), sp.getInt("MONTH_END", -1));
        assertEquals(end.get(Calendar.DAY_OF_MONTH), sp.getInt("DAY_END", 0));

        Intent back = shadowOf(p).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // Remaining days come from the newly saved end date, one less than days(today, end).
        assertEquals("Απομένουν\n" + (days(Calendar.getInstance(), end) - 1) + " ΚΣ", text(shown, R.id.txt_apomenoun));
        assertEquals(app.getResources().getStringArray(R.array.soma)[1], text(shown, R.id.txt_soma));
        // Corps 1 must switch the logo to logo_sea and the toolbar colour to main_color_sea.
        assertEquals(R.drawable.logo_sea, resId(((ImageView) shown.findViewById(R.id.img_somatos)).getDrawable()));
        assertEquals(ContextCompat.getColor(app, R.color.main_color_sea),
                ((ColorDrawable) ((Toolbar) shown.findViewById(R.id.toolbar)).getBackground()).getColor());
        assertEquals("Γιάννης Παπάς", text(header(shown), R.id.header_text1));
        assertEquals("2024 Β ΕΣΣΟ - Σειρά: 3", text(header(shown), R.id.header_text2));
    }

    /** Job 3: an empty or blank name, series or ESSO shows that field's error and stores nothing. */
    @Test
    public void profileSaveRefusesEmptyOrBlankFields() {
        // Each pair is a field and the error text that an invalid value in it must show.
        int[][] fields = {
                {R.id.edit_onoma, R.string.sfalma_eisagogi_onomatos},
                {R.id.edit_seira, R.string.sfalma_eisagogi_seiras},
                {R.id.edit_esso, R.string.sfalma_eisagogi_esso},
        };
        for (int[] f : fields) {
            // Both an empty value and one of spaces only must be refused, giving six attempts in
            // all.
            for (String bad : new String[]{"", "   "}) {
                PersonInfo p = Robolectric.buildActivity(PersonInfo.class).setup().get();
                ((EditText) p.findViewById(R.id.edit_onoma)).setText("Νίκος");
                ((EditText) p.findViewById(R.id.edit_seira)).setText("2");
                ((EditText) p.findViewById(R.id.edit_esso)).setText("2023 Α");
                ((EditText) p.findViewById(f[0])).setText(bad);
                saveButton(p).performClick();
                idle();
                // String.valueOf turns a missing error into the text "null", so the equality check
                // fails.
                assertEquals(app.getString(f[1]), String.valueOf(((EditText) p.findViewById(f[0])).getError()));
                assertFalse(p.isFinishing());
                assertNull(shadowOf(p).getNextStartedActivity());
                // A fresh activity is built for each attempt, but prefs persist through the test,
                // so nothing may be saved by any of the six.
                assertFalse(prefs().contains("ONOMA"));
                assertFalse(prefs().contains("YEAR_START"));
            }
        }
    }

    /** Job 5: with or without a network, the ads show nothing and every drawer entry opens its screen. */
    @Test
    public void drawerEntriesOpenTheirScreensWithoutAnAd() {
        // entries and screens are parallel: drawer entry i must start activity class i, and both
        // hold ten entries.
        int[] entries = {R.id.nav_ipiresies, R.id.nav_poreia, R.id.nav_simioseis, R.id.nav_pixida,
                R.id.nav_bathmoi, R.id.nav_opla, R.id.nav_lexiko, R.id.nav_biblia, R.id.nav_statistika, R.id.nav_info};
        Class<?>[] screens = {Ipiresies.class, Poreia.class, Simioseis.class, Pixida.class, Bathmoi.class,
                Opla.class, Lexiko.class, Biblia.class, Statistika.class, Info.class};
        store(offset(-100), offset(200), 0, 0);
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                // With no active network the connectivity manager reports offline for the second
                // pass.
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNotNull(a.findViewById(R.id.banner1));
            for (int i = 0; i < entries.length; i++) {
                navigate(a, entries[i]);
                Intent started = shadowOf(a).getNextStartedActivity();
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
                // A second started intent must not exist, so each entry starts exactly one
                // activity and no ad screen.
                assertNull("no ad screen after " + screens[i], shadowOf(a).getNextStartedActivity());
                // Screens are built only in the online pass; the offline pass checks just the
                // intents.
                if (online) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) screens[i];
                    assertNotNull(Robolectric.buildActivity(type, started).setup().get());
                }
                if (screens[i] == Statistika.class) {
                    // Statistika receives total_days and days_pass, which must equal the counts
                    // worked out from the stored offsets; -1 as the default makes a missing extra
                    // fail.
                    assertEquals(days(offset(-100), offset(200)), started.getLongExtra("total_days", -1));
                    assertEquals(days(offset(-100), Calendar.getInstance()), started.getLongExtra("days_pass", -1));
                }
            }
            // The import entry must show a dialog, start nothing and keep MainActivity open.
            navigate(a, R.id.nav_import);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(a.isFinishing());
        }
    }

    /** Job 6: Back with the drawer open closes the drawer and leaves the screen open. */
    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        Toolbar bar = a.findViewById(R.id.toolbar);
        // The toolbar's navigation button is found as an ImageButton child and clicked, which
        // opens the drawer.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick(); // ☰
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START)); // never press Back with it closed
        a.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertFalse(a.isFinishing());
    }

    // ---- helpers ----

    private void store(Calendar start, Calendar end, int soma, int oplo) {
        // Adds the arm, name, ESSO and series to the profile that storeProfile starts, and commits
        // them at once before an activity reads them.
        storeProfile(start, end, soma).putInt("OPLO", oplo)
                .putString("ONOMA", "Όνομα Επώνυμο").putString("ESSO", "ΕΣΣΟ1").putString("SEIRA", "5")
                .commit();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("my_pref", Context.MODE_PRIVATE);
    }

    /**
     * Rounds the served share across the array's indexes. With 10 ranks and 650 of 1000 days, 9 *
     * 65 / 100 = 5.85 gives index 6; nothing served gives 0, and a full span gives the last index.
     */
    private static int rankIndex(int length, long served, long total) {
        return (int) Math.round((length - 1) * ((double) served / total * 100) / 100);
    }

    /** Lets the drawer's slide finish: the host draws no frames, so its scroll is stepped here. */
    private static void settle(DrawerLayout drawer) {
        // Advancing the main looper by one second lets the drawer's timed callbacks run before its
        // scroll is stepped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
    }

    private static View header(Activity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /**
     * Robolectric's drawable shadow reports the resource id the drawable was loaded from.
     */
    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * Decodes the expected resource and compares pixels; the shown drawable must be a
     * BitmapDrawable or the cast fails.
     */
    private void assertSameBitmap(String tag, int resId, Drawable shown) {
        Bitmap expected = BitmapFactory.decodeResource(app.getResources(), resId);
        assertTrue(tag, expected.sameAs(((BitmapDrawable) shown).getBitmap()));
    }

    /**
     * Returns the first view whose text contains the save string; get(0) throws if none is found.
     */
    private static View saveButton(Activity a) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.save), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * performIdentifierAction runs the menu item's selection handling as a tap in the drawer
     * would.
     */
    private static void navigate(Activity a, int entry) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        idle();
    }

    /**
     * The list must hold 91 entries, 0 to 90, with position n showing n. The click passes a null
     * view, and the dialog must close after it.
     */
    private static void pickFromList(View label, int value) {
        label.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(91, list.getAdapter().getCount());
        assertEquals(String.valueOf(value), list.getAdapter().getItem(value).toString());
        list.performItemClick(null, value, value);
        idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * The field is tapped to open its DatePickerDialog, the date is set, and the positive button
     * delivers it to the screen.
     */
    private static void pickDate(View field, Calendar date) {
        field.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
