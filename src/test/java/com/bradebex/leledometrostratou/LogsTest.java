/*
 * Robolectric tests that drive the record screens end to end: they start activities, press menu,
 * drawer and list items, answer date pickers and confirmation dialogs, then read the results back
 * through dbtools and dbtools2, the my_pref preferences, the latest toast's text and laid-out list
 * rows. Rows come either from the screens themselves or from the duty, leave and event helpers,
 * which write straight to storage before the screen under test is built. Most steps follow one
 * order: act on a view, call idle(), then take the latest dialog or toast from Robolectric's
 * shadows. Each step therefore needs the dialog it expects to be the most recent one shown.
 */
package com.bradebex.leledometrostratou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bradebex.leledometrostratou.AppSteps.idle;
import static com.bradebex.leledometrostratou.AppSteps.openFromDrawer;
import static com.bradebex.leledometrostratou.AppSteps.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Robolectric gives each test a fresh application, so each test starts with empty storage; the
 * exact row counts below depend on that.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

    // Job 1: options menu -> AddIpiresia, kind, number and a picked date -> one row and its toast.
    @Test
    public void addDutyFromOptionsMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow fires the options item as a tap would, and the intent MainActivity started is
        // handed to buildActivity, so AddIpiresia receives exactly what was sent.
        shadowOf(main).clickMenuItem(R.id.menu_ipiresies);
        AddIpiresia add = Robolectric.buildActivity(AddIpiresia.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((Spinner) add.findViewById(R.id.ipiresies_spinner)).setSelection(2);
        ((Spinner) add.findViewById(R.id.noumero_spinner)).setSelection(3);
        // idle() runs between the spinner selections and the date step, so anything the selections
        // posted is handled before the picker opens.
        idle();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls month and year as needed; in a non-leap year, 10 March minus 40 days
        // gives 29 January, and the stored fields must show the rolled values.
        day.add(Calendar.DAY_OF_MONTH, -40);
        add.findViewById(R.id.edit_date_ipir).performClick();
        pick(day);
        save(add);

        ArrayList<HashMap<String, String>> rows = new dbtools(add).get_all_eggrafes();
        assertEquals(1, rows.size());
        // The expected name and number are the array entries at the spinner positions chosen above
        // (2 and 3), so the check follows any change to those arrays.
        String[] kinds = add.getResources().getStringArray(R.array.ipiresies);
        String[] numbers = add.getResources().getStringArray(R.array.noumero_ipiresias);
        assertEquals(kinds[2], rows.get(0).get("onoma"));
        assertEquals(numbers[3], rows.get(0).get("noumero"));
        // Month is compared as the raw Calendar.MONTH value, which is zero-based, so January is
        // stored as "0".
        assertDate(day, rows.get(0).get("year"), rows.get(0).get("month"), rows.get(0).get("day"));
        assertEquals("Η υπηρεσία αποθηκεύτηκε", toast());
        // The screen must close itself after a successful save.
        assertTrue(add.isFinishing());
    }

    // Job 2: options menu -> AddAdeia, a kind and a three-day range -> three rows, one a day.
    @Test
    public void addLeaveFromOptionsMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_adeies);
        AddAdeia add = Robolectric.buildActivity(AddAdeia.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((Spinner) add.findViewById(R.id.adeies_spinner)).setSelection(1);
        idle();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 10);
        Calendar to = (Calendar) from.clone();
        // Both ends of the range count, so ten days ahead through twelve days ahead gives three
        // rows.
        to.add(Calendar.DAY_OF_MONTH, 2);
        add.findViewById(R.id.edit_date_ad_apo).performClick();
        pick(from);
        add.findViewById(R.id.edit_date_ad_mexri).performClick();
        pick(to);
        save(add);

        ArrayList<HashMap<String, String>> rows = new dbtools(add).get_all_adeies();
        assertEquals(3, rows.size());
        // The rows must come back in date order, because the loop moves from forward one day per
        // row and compares each row with it.
        for (HashMap<String, String> row : rows) {
            assertEquals(add.getResources().getStringArray(R.array.adeies)[1], row.get("onoma_adeias"));
            assertDate(from, row.get("year_adeias"), row.get("month_adeias"), row.get("day_adeias"));
            from.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals("Η άδεια αποθηκεύτηκε", toast());
        assertTrue(add.isFinishing());
    }

    // A leave of one day (the dates left as they open, today) is one row; a range across the new
    // year rolls over into January of the next year.
    @Test
    public void leaveRangeOfOneDayAndAcrossNewYear() {
        // An untouched AddAdeia saves both dates as the day it opened, so today is taken before
        // the save and compared afterwards.
        Calendar today = Calendar.getInstance();
        save(Robolectric.buildActivity(AddAdeia.class).setup().get());
        ArrayList<HashMap<String, String>> rows = new dbtools(RuntimeEnvironment.getApplication()).get_all_adeies();
        assertEquals(1, rows.size());
        assertDate(today, rows.get(0).get("year_adeias"), rows.get(0).get("month_adeias"), rows.get(0).get("day_adeias"));

        // Two years back keeps the range in the past, so it sorts before today's row. With today
        // in year Y, it runs from 30 December of Y-2 to 1 January of Y-1.
        int year = today.get(Calendar.YEAR) - 2;
        AddAdeia add = Robolectric.buildActivity(AddAdeia.class).setup().get();
        add.findViewById(R.id.edit_date_ad_apo).performClick();
        pick(date(year, Calendar.DECEMBER, 30));
        add.findViewById(R.id.edit_date_ad_mexri).performClick();
        pick(date(year + 1, Calendar.JANUARY, 1));
        save(add);
        rows = new dbtools(add).get_all_adeies();
        // Four rows: today's row, then 30 and 31 December and 1 January. The expected array puts
        // today last although it was saved first, so rows must be ordered by date, not by
        // insertion.
        assertEquals(4, rows.size());
        Calendar[] expected = {date(year, Calendar.DECEMBER, 30), date(year, Calendar.DECEMBER, 31),
                date(year + 1, Calendar.JANUARY, 1), today};
        for (int i = 0; i < 4; i++) {
            assertDate(expected[i], rows.get(i).get("year_adeias"), rows.get(i).get("month_adeias"), rows.get(i).get("day_adeias"));
        }
    }

    // Job 3: drawer -> Ipiresies; duties grouped under their kind with date, number and total, a
    // long press deletes one after asking; the leaves tab lists by date and deletes the same way.
    @Test
    public void dutiesAndLeavesFromDrawer() {
        String[] kinds = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ipiresies);
        // Last year keeps every seeded row in the past; months are zero-based, so 3 is April and 1
        // is February.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        duty(kinds[0], year, 3, 7, "2ο νούμερο");
        duty(kinds[4], year, 5, 1, "Ολοήμερη");
        duty(kinds[0], year, 1, 9, "1ο νούμερο");
        leave("Τιμητική", year, 10, 5);
        // The leaves are seeded later month first (10, then 9), so the list must sort them for row
        // 0 to be the month-9 leave.
        leave("Κανονική", year, 9, 5);
        Ipiresies screen = openFromDrawer(R.id.nav_ipiresies, Ipiresies.class);
        // Both tab fragments are looked up on the same activity; each must already have a view, or
        // requireView inside fragment() throws.
        View duties = fragment(screen, IpiresiesFragment.class);
        View leaves = fragment(screen, AdeiesFragment.class);

        assertEquals("Σύνολο: 3", text(duties, R.id.sinolo_ipiresion));
        ExpandableListView list = duties.findViewById(R.id.list_view_ipiresies);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Group order is not fixed by the test, so the position of kinds[0] is found by comparing
        // group 0.
        int group = kinds[0].equals(list.getExpandableListAdapter().getGroup(0)) ? 0 : 1;
        list.expandGroup(group);
        // The group is expanded first so that its children are in the flattened list; the packed
        // child position is converted to an index that counts group headers.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        View row = laidOutRow(list, flat);
        // Child 0 is the February duty, although it was seeded after the April one, so children
        // within a group are in date order.
        assertEquals(format(year, 1, 9), text(row, R.id.txt_ipiresies_date));
        assertEquals("1ο νούμερο", text(row, R.id.txt_ipiresies_noumero));
        // The long press opens a confirmation dialog, and answer() presses "yes" on it; the dialog
        // comes before both the toast and the new total.
        longPress(list, flat);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Η υπηρεσία διαγράφηκε", toast());
        assertEquals("Σύνολο: 2", text(duties, R.id.sinolo_ipiresion));
        assertEquals(2, new dbtools(screen).get_all_eggrafes().size());
        // Only the April duty of that kind and the other kind's duty remain; the first row read
        // back must be the April one.
        assertEquals("2ο νούμερο", new dbtools(screen).get_all_eggrafes().get(0).get("noumero"));

        assertEquals("Σύνολο: 2", text(leaves, R.id.sinolo_adeion));
        ListView leaveList = leaves.findViewById(R.id.list_view_adeies);
        // Row 0 is the month-9 leave although it was seeded second.
        row = laidOutRow(leaveList, 0);
        assertEquals(format(year, 9, 5), text(row, R.id.txt_adeies_date));
        assertEquals("Κανονική", text(row, R.id.txt_adeies_onoma));
        longPress(leaveList, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Η άδεια διαγράφηκε", toast());
        assertEquals("Σύνολο: 1", text(leaves, R.id.sinolo_adeion));
        assertEquals("Τιμητική", new dbtools(screen).get_all_adeies().get(0).get("onoma_adeias"));
    }

    // Only kinds of the ipiresies array become groups, each holding its own duties.
    @Test
    public void dutiesGroupOnlyUnderKindsOfTheArray() {
        String kind = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ipiresies)[3];
        duty(kind, 2020, 0, 1, "1ο νούμερο");
        // A kind that is not in the ipiresies array forms no group, so only the two rows of
        // kinds[3] are counted.
        duty("Άγνωστη", 2020, 0, 2, "1ο νούμερο");
        duty(kind, 2020, 0, 3, "3ο νούμερο");
        Ipiresies screen = Robolectric.buildActivity(Ipiresies.class).setup().get();
        ExpandableListView list = fragment(screen, IpiresiesFragment.class).findViewById(R.id.list_view_ipiresies);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(kind, list.getExpandableListAdapter().getGroup(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    // "Delete all" on either tab asks nothing with nothing stored; with rows it asks, "no" keeps
    // them and "yes" empties the list and its total.
    @Test
    public void deleteAllAsksFirstAndOnlyWithRows() {
        Ipiresies screen = Robolectric.buildActivity(Ipiresies.class).setup().get();
        View duties = fragment(screen, IpiresiesFragment.class);
        View leaves = fragment(screen, AdeiesFragment.class);
        // Both delete-all buttons are pressed with empty storage; no dialog may appear, and
        // assertNull relies on none having been shown earlier in this test.
        duties.findViewById(R.id.btn_delete_all_ipiresies).performClick();
        leaves.findViewById(R.id.btn_delete_all_adeies).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Rows are added after the fragments were built, so the checks read the database directly
        // and look at the totals only after a "yes" refreshes them.
        duty("Σκοπιά", 2020, 0, 1, "1ο νούμερο");
        leave("Κανονική", 2020, 0, 1);
        leave("Κανονική", 2020, 0, 2);
        dbtools db = new dbtools(screen);
        duties.findViewById(R.id.btn_delete_all_ipiresies).performClick();
        // "No" must leave the single duty in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, db.get_all_eggrafes().size());
        duties.findViewById(R.id.btn_delete_all_ipiresies).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.get_all_eggrafes().size());
        assertEquals("Σύνολο: 0", text(duties, R.id.sinolo_ipiresion));

        leaves.findViewById(R.id.btn_delete_all_adeies).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.get_all_adeies().size());
        leaves.findViewById(R.id.btn_delete_all_adeies).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.get_all_adeies().size());
        assertEquals("Σύνολο: 0", text(leaves, R.id.sinolo_adeion));
        // After "yes" the leaves list must be empty as well as its total.
        assertEquals(0, ((ListView) leaves.findViewById(R.id.list_view_adeies)).getCount());
    }

    // Job 4: drawer -> Poreia, "+" opens today's date, the picker changes it, a note is stored and
    // listed under its date.
    @Test
    public void addEventFromDrawer() {
        Poreia poreia = openFromDrawer(R.id.nav_poreia, Poreia.class);
        poreia.findViewById(R.id.add_poreia).performClick();
        idle();
        // The "+" dialog must be the latest dialog, and it is kept here because the date picker
        // opened below replaces it as the latest.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText date = dialog.findViewById(R.id.edit_1);
        // The date field opens with today in the "dd MMM yyyy" form, which pads the day, so the
        // 5th shows as "05" (the duty list's format shows "5").
        assertEquals(eventDate(Calendar.getInstance()), date.getText().toString());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        // Tapping the date field opens a DatePickerDialog, which pick() then finds as the latest
        // dialog.
        date.performClick();
        pick(day);
        assertEquals(eventDate(day), date.getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_2)).setText("Ορκωμοσία");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ArrayList<HashMap<String, String>> rows = new dbtools2(poreia).get_all_poreies();
        assertEquals(1, rows.size());
        assertEquals("Ορκωμοσία", rows.get(0).get("note_poreias"));
        // The note must be stored with the picked date, not the date the dialog opened with.
        assertDate(day, rows.get(0).get("year_poreias"), rows.get(0).get("month_poreias"), rows.get(0).get("day_poreias"));
        View row = laidOutRow(poreia.findViewById(R.id.poreia_list), 0);
        assertEquals(eventDate(day), text(row, R.id.poreia_txt_date));
        assertEquals("Ορκωμοσία", text(row, R.id.poreia_txt_notes));
    }

    // Events list in date order (October before November); a blank note shows the error toast and
    // stores nothing.
    @Test
    public void eventsInDateOrderAndBlankNoteRefused() {
        // November (month 10) is seeded before October (month 9), so list row 0 must be October.
        event("Νοέμβριος", 2020, 10, 5);
        event("Οκτώβριος", 2020, 9, 5);
        Poreia poreia = Robolectric.buildActivity(Poreia.class).setup().get();
        ListView list = poreia.findViewById(R.id.poreia_list);
        assertEquals("Οκτώβριος", text(laidOutRow(list, 0), R.id.poreia_txt_notes));
        assertEquals("Νοέμβριος", text(laidOutRow(list, 1), R.id.poreia_txt_notes));

        poreia.findViewById(R.id.add_poreia).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_2)).setText("   ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(poreia.getString(R.string.sfalma_eisagogi_gegonotos), toast());
        // Still only the two seeded rows.
        assertEquals(2, new dbtools2(poreia).get_all_poreies().size());
    }

    // A tap copies the note to the clipboard; a long press asks, "no" keeps it, "yes" deletes it.
    @Test
    public void tapCopiesEventAndLongPressDeletesIt() {
        event("Πρώτη έξοδος", 2020, 2, 14);
        Poreia poreia = Robolectric.buildActivity(Poreia.class).setup().get();
        ListView list = poreia.findViewById(R.id.poreia_list);
        // performItemClick needs the real row view, so the list is laid out first; the id comes
        // from the adapter.
        list.performItemClick(laidOutRow(list, 0), 0, list.getItemIdAtPosition(0));
        idle();
        ClipboardManager clipboard = (ClipboardManager) poreia.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the clipboard's primary clip.
        assertEquals("Πρώτη έξοδος", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(poreia.getString(R.string.gegonos_antigrafike), toast());

        longPress(list, 0);
        // "No" on the long-press dialog keeps the event.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, new dbtools2(poreia).get_all_poreies().size());
        longPress(list, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new dbtools2(poreia).get_all_poreies().size());
        // After "yes" both the stored rows and the visible list are empty.
        assertEquals(0, list.getCount());
        assertEquals(poreia.getString(R.string.gegonos_diagrafike), toast());
    }

    /**
     * NOTE_KEYS and NOTE_FIELDS are parallel: entry i pairs a my_pref key with the EditText that
     * shows it. Both hold seven entries, matching the loop bound below.
     */
    private static final String[] NOTE_KEYS = {"SIMIOSEIS", "AR_OPLOU", "AR_THESIS", "AR_KLEISTROU", "AR_LOGXHS", "ASM", "AR_KRANOUS"};
    private static final int[] NOTE_FIELDS = {R.id.edit_sim, R.id.edit_oplo, R.id.edit_thesi, R.id.edit_kleistro,
            R.id.edit_logxh, R.id.edit_asm, R.id.edit_kranos};

    // Job 5: drawer -> Simioseis, the seven fields load from my_pref and save back under the same
    // keys, closing with the toast.
    @Test
    public void notesLoadAndSaveFromDrawer() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Each key gets a distinct value, so a field wired to the wrong key fails. commit() writes
        // at once, before the activity reads the file.
        for (String key : NOTE_KEYS) editor.putString(key, "old " + key);
        editor.commit();
        Simioseis notes = openFromDrawer(R.id.nav_simioseis, Simioseis.class);
        for (int i = 0; i < 7; i++) {
            EditText field = notes.findViewById(NOTE_FIELDS[i]);
            assertEquals("old " + NOTE_KEYS[i], field.getText().toString());
            field.setText("new " + NOTE_KEYS[i]);
        }
        // save() finds the button by its R.string.save text, then waits; the new values must be in
        // prefs afterwards.
        save(notes);
        for (String key : NOTE_KEYS) assertEquals("new " + key, prefs.getString(key, null));
        assertEquals(notes.getString(R.string.notes_saved), toast());
        assertTrue(notes.isFinishing());
    }

    /**
     * Tapping lele_ad must start an ACTION_VIEW intent whose data is the lele_link string; only
     * the intent is checked, nothing is opened.
     */
    @Test
    public void notesLinkRowOpensLeleLink() {
        Simioseis notes = Robolectric.buildActivity(Simioseis.class).setup().get();
        notes.findViewById(R.id.lele_ad).performClick();
        Intent view = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(notes.getString(R.string.lele_link), view.getDataString());
    }

    /**
     * Only year, month and day are set; the time of day stays at the moment of the call, which the
     * date checks ignore. Month is zero-based, so date(y, 0, 1) is 1 January.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c;
    }

    /**
     * Inserts a duty straight through dbtools, with every value as a string and the month
     * zero-based, matching what the add screen stores (see assertDate).
     */
    private static void duty(String kind, int year, int month, int day, String number) {
        HashMap<String, String> row = new HashMap<>();
        row.put("onoma", kind);
        row.put("year", String.valueOf(year));
        row.put("month", String.valueOf(month));
        row.put("day", String.valueOf(day));
        row.put("noumero", number);
        new dbtools(RuntimeEnvironment.getApplication()).eisagogi_eggrafis(row);
    }

    /**
     * Inserts a leave straight through dbtools, using the leave column keys.
     */
    private static void leave(String kind, int year, int month, int day) {
        HashMap<String, String> row = new HashMap<>();
        row.put("onoma_adeias", kind);
        row.put("year_adeias", String.valueOf(year));
        row.put("month_adeias", String.valueOf(month));
        row.put("day_adeias", String.valueOf(day));
        new dbtools(RuntimeEnvironment.getApplication()).eisagogi_adeias(row);
    }

    /**
     * Inserts an event through dbtools2, keyed like the rows that Poreia reads back.
     */
    private static void event(String note, int year, int month, int day) {
        HashMap<String, String> row = new HashMap<>();
        row.put("note_poreias", note);
        row.put("year_poreias", String.valueOf(year));
        row.put("month_poreias", String.valueOf(month));
        row.put("day_poreias", String.valueOf(day));
        new dbtools2(RuntimeEnvironment.getApplication()).eisagogi_poreias(row);
    }

    /**
     * Zero-padded day with the month abbreviation of the default locale, so expectations follow
     * the locale the run uses.
     */
    private static String eventDate(Calendar day) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(day.getTime());
    }

    /**
     * Returns the root view of the first fragment of the given type in the support fragment
     * manager. If none exists, the test fails with the class name.
     */
    private static View fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.requireView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A ListView creates row views only during layout, so it is measured and laid out at 720x1280
     * px first. Children are indexed from the first visible position, so a position outside the
     * visible window gives null.
     */
    private static View laidOutRow(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Calls the long-click listener directly instead of simulating a touch; assertTrue requires
     * the listener to report the event as consumed.
     */
    private static void longPress(AbsListView list, int position) {
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, laidOutRow(list, position),
                position, list.getItemIdAtPosition(position)));
        idle();
    }

    /**
     * Presses a button of the most recent dialog, which must be an androidx AlertDialog or the
     * cast fails.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * "d MMM yyyy" does not pad the day, e.g. the 5th shows as "5", unlike eventDate.
     */
    private static String format(int year, int month, int day) {
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(date(year, month, day).getTime());
    }

    /**
     * The save control is found by its visible text rather than by an id, so the same helper
     * serves every screen that shows R.string.save.
     */
    private static void save(Activity activity) {
        find(activity, activity.getString(R.string.save)).performClick();
        idle();
    }

    /**
     * updateDate followed by the positive button passes the new date to the dialog's listener; the
     * picker must be the latest dialog.
     */
    private static void pick(Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Compares the string form of each Calendar field, so a stored month of "0" matches January.
     */
    private static void assertDate(Calendar day, String year, String month, String dayOfMonth) {
        assertEquals(String.valueOf(day.get(Calendar.YEAR)), year);
        assertEquals(String.valueOf(day.get(Calendar.MONTH)), month);
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), dayOfMonth);
    }

    /**
     * The app's toasts carry a custom view, and the text is read from its toast_txt child.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString();
    }

    /** The first view under the activity's window whose text is the given one. */
    private static View find(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no view shows " + text);
        return found;
    }

    /**
     * Depth-first search that checks a view before its children, so an outer match wins.
     * contentEquals compares the text content, so styled text matches too; buttons are TextViews
     * and are found this way.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
