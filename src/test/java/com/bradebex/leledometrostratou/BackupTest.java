/*
 * Robolectric tests for the XML and Excel backup jobs that the drawer's nav_import entry offers.
 * seed stores a profile, one duty, one leave, one event and the notes through the app's
 * preferences and database helpers. runJob opens MainActivity, picks a job row in the dialog and
 * answers the file picker with a temporary file, whose stream it supplies to the content resolver.
 * Each test then checks the toast and either the written file or the restored data; the export
 * tests also check that the app closed the file, and the failing import checks what survives a
 * read that fails.
 */
package com.bradebex.leledometrostratou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import jxl.Sheet;
import jxl.Workbook;

/** The backup jobs of the drawer's export/import dialog, each answered with a file of a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * A new folder for each test, deleted afterwards, so files from one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * runJob's stream adds its file here when it closes, so a check against List.of(file) means
     * exactly one close, of exactly that file.
     */
    private final List<File> closed = new ArrayList<>(); // files whose output stream the app closed

    /** Stores a profile, one duty, leave and event and the notes through the app's own storage. */
    private void seed() {
        // Months are stored zero-based as in Calendar: MONTH_START 2 is March, which the Excel
        // sheet shows as "5-3-2024", while the XML keeps the raw 2.
        app.getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
                .putString("ONOMA", "Νίκος").putInt("YEAR_START", 2024).putInt("MONTH_START", 2)
                .putInt("DAY_START", 5).putInt("YEAR_END", 2025).putInt("MONTH_END", 11)
                .putInt("DAY_END", 4).putInt("SOMA", 2).putInt("OPLO", 3).putString("SEIRA", "Γ")
                .putString("ESSO", "2024 Α").putInt("FIL", 7).putInt("SEX", 2)
                .putString("SIMIOSEIS", "σκοπιά 3").putString("AR_OPLOU", "123")
                .putString("AR_THESIS", "45").putString("AR_KLEISTROU", "67")
                .putString("AR_LOGXHS", "89").putString("ASM", "555").commit();
        HashMap<String, String> duty = new HashMap<>();
        // Month "3" becomes April in Excel, "10-4-2024".
        duty.put("onoma", "Σκοπός"); duty.put("year", "2024"); duty.put("month", "3");
        duty.put("day", "10"); duty.put("noumero", "2");
        new dbtools(app).eisagogi_eggrafis(duty);
        HashMap<String, String> leave = new HashMap<>();
        // Month "0" is January, so Excel shows "20-1-2024".
        leave.put("onoma_adeias", "Τιμητική"); leave.put("year_adeias", "2024");
        leave.put("month_adeias", "0"); leave.put("day_adeias", "20");
        new dbtools(app).eisagogi_adeias(leave);
        HashMap<String, String> event = new HashMap<>();
        event.put("note_poreias", "Ορκωμοσία"); event.put("year_poreias", "2024");
        event.put("month_poreias", "11"); event.put("day_poreias", "1");
        // Events go through dbtools2, while duties and leaves go through dbtools.
        new dbtools2(app).eisagogi_poreias(event);
    }

    /**
     * Opens MainActivity, picks the dialog row and answers the picker with file. The file's output
     * stream is handed out as a plain FileOutputStream: closing Robolectric's own ParcelFileDescriptor
     * stream needs java.io opened to it, which this build's JVM options do not do.
     */
    private void runJob(int row, File file) {
        // From here on, opening an output stream for this Uri through the app's content resolver
        // returns the stream made below.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(Uri.fromFile(file), () -> {
            try {
                return new FileOutputStream(file) {
                    @Override
                    public void close() throws IOException {
                        super.close();
                        closed.add(file);
                    }
                };
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so a missing file fails the test
                // as an AssertionError.
                throw new AssertionError(e);
            }
        });
        // setup() takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_import));
        // Runs the posted work so that the export/import dialog is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // row is the view id of the job; these tests use exp_xml, imp_xml and exp_excel.
        dialog.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Replays the picker's answer as a successful result that carries the file's Uri; the
        // picker intent itself is not checked.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Lets the job finish its queued work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Element parent, String tag) {
        // Takes the first element with that tag anywhere under parent; if the tag is missing,
        // item(0) is null and the call throws.
        return parent.getElementsByTagName(tag).item(0).getTextContent();
    }

    @Test
    public void xmlExportWritesEverySectionInReadXmlTags() throws Exception {
        seed();
        File file = folder.newFile("backup.xml");
        runJob(R.id.exp_xml, file);

        assertEquals("Επιτυχής αποθήκευση των αρχείων δεδομένων", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(file), closed);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        Element profile = (Element) doc.getElementsByTagName("stoixeia").item(0);
        assertEquals("Νίκος", text(profile, "name"));
        // month_s holds the stored zero-based 2, not 3.
        assertEquals("2", text(profile, "month_s"));
        assertEquals("2025", text(profile, "year_e"));
        assertEquals("3", text(profile, "oplo"));
        assertEquals("2024 Α", text(profile, "esso"));
        assertEquals("2", text(profile, "sex"));
        // The duty's month "3" is also written unchanged.
        Element duty = (Element) doc.getElementsByTagName("ipiresia").item(0);
        assertEquals("Σκοπός", text(duty, "name"));
        assertEquals("3", text(duty, "month"));
        assertEquals("2", text(duty, "noumero"));
        Element leave = (Element) doc.getElementsByTagName("adeia").item(0);
        assertEquals("Τιμητική", text(leave, "name"));
        assertEquals("20", text(leave, "day"));
        Element event = (Element) doc.getElementsByTagName("poreia").item(0);
        assertEquals("Ορκωμοσία", text(event, "name"));
        assertEquals("11", text(event, "month"));
        // The notes section keeps the numbers under short tags: AR_OPLOU under oplo, AR_LOGXHS
        // under logxi.
        Element notes = (Element) doc.getElementsByTagName("simioseis").item(0);
        assertEquals("σκοπιά 3", text(notes, "notes"));
        assertEquals("123", text(notes, "oplo"));
        assertEquals("89", text(notes, "logxi"));
        assertEquals("555", text(notes, "asm"));
    }

    @Test
    public void xmlImportRestoresTheExportedDocumentIntoAnEmptiedApp() throws Exception {
        seed();
        File file = folder.newFile("backup.xml");
        runJob(R.id.exp_xml, file);
        SharedPreferences prefs = app.getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        // Empties the preferences and the three tables, so every value asserted below must come
        // from the file.
        prefs.edit().clear().commit();
        new dbtools(app).diagrafi_olon_ipiresies();
        new dbtools(app).diagrafi_olon_adeies();
        new dbtools2(app).diagrafi_olon_poreia();

        runJob(R.id.imp_xml, file);
        // The toast is checked only by its prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Επιτυχές διάβασμα των αρχείων δεδομένων"));
        assertEquals("Νίκος", prefs.getString("ONOMA", null));
        assertEquals(2024, prefs.getInt("YEAR_START", -1));
        assertEquals(2, prefs.getInt("MONTH_START", -1));
        assertEquals(4, prefs.getInt("DAY_END", -1));
        assertEquals(2, prefs.getInt("SOMA", -1));
        assertEquals(3, prefs.getInt("OPLO", -1));
        assertEquals("Γ", prefs.getString("SEIRA", null));
        assertEquals(7, prefs.getInt("FIL", -1));
        assertEquals("σκοπιά 3", prefs.getString("SIMIOSEIS", null));
        assertEquals("45", prefs.getString("AR_THESIS", null));
        assertEquals("555", prefs.getString("ASM", null));
        HashMap<String, String> duty = new dbtools(app).get_all_eggrafes().get(0);
        // Compares the five duty fields as one string; month "3" comes back unchanged.
        assertEquals("Σκοπός 2024 3 10 2", duty.get("onoma") + " " + duty.get("year") + " "
                + duty.get("month") + " " + duty.get("day") + " " + duty.get("noumero"));
        HashMap<String, String> leave = new dbtools(app).get_all_adeies().get(0);
        assertEquals("Τιμητική 2024 0 20", leave.get("onoma_adeias") + " " + leave.get("year_adeias") + " "
                + leave.get("month_adeias") + " " + leave.get("day_adeias"));
        ArrayList<HashMap<String, String>> events = new dbtools2(app).get_all_poreies();
        // Exactly one event, the exported one, since the table was emptied first.
        assertEquals(1, events.size());
        assertEquals("Ορκωμοσία 2024 11 1", events.get(0).get("note_poreias") + " " + events.get(0).get("year_poreias")
                + " " + events.get(0).get("month_poreias") + " " + events.get(0).get("day_poreias"));
    }

    @Test
    public void xmlImportOfAFileThatIsNoBackupShowsTheErrorToast() throws Exception {
        // A plain text file is not XML, so the parse fails.
        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "απλό κείμενο, όχι XML".getBytes(StandardCharsets.UTF_8));
        runJob(R.id.imp_xml, text);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Σφάλμα στο διάβασμα των αρχείων δεδομένων"));

        File partial = folder.newFile("partial.xml");
        // A profile with only name and year_s is rejected as a whole.
        Files.write(partial.toPath(), "<root><stoixeia><name>Χ</name><year_s>2024</year_s></stoixeia></root>"
                .getBytes(StandardCharsets.UTF_8));
        runJob(R.id.imp_xml, partial);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Σφάλμα στο διάβασμα των αρχείων δεδομένων"));
        // Not even the name from the partial profile was stored.
        assertFalse(app.getSharedPreferences("my_pref", Context.MODE_PRIVATE).contains("ONOMA"));

        // An event without its temp1 fails the import after the tables were emptied: the stored
        // records come back.
        seed();
        File broken = folder.newFile("broken.xml");
        Files.write(broken.toPath(), ("<root><ipiresia><name>Θαλαμοφύλακας</name><year>2025</year><month>1</month>"
                + "<day>2</day><noumero>1</noumero><temp1/><temp2/></ipiresia><poreia><name>Άσκηση</name>"
                + "<year>2025</year><month>1</month><day>3</day></poreia></root>").getBytes(StandardCharsets.UTF_8));
        runJob(R.id.imp_xml, broken);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Σφάλμα στο διάβασμα των αρχείων δεδομένων"));
        // Only the seeded duty Σκοπός remains, not the file's Θαλαμοφύλακας, and the seeded leave
        // and event are back even though the file had no leave.
        ArrayList<HashMap<String, String>> duties = new dbtools(app).get_all_eggrafes();
        assertEquals(1, duties.size());
        assertEquals("Σκοπός", duties.get(0).get("onoma"));
        assertEquals(1, new dbtools(app).get_all_adeies().size());
        assertEquals("Ορκωμοσία", new dbtools2(app).get_all_poreies().get(0).get("note_poreias"));
    }

    @Test
    public void excelExportWritesFiveSheetsWithMonthsFromOne() throws Exception {
        seed();
        File file = folder.newFile("backup.xls");
        runJob(R.id.exp_excel, file);

        assertEquals("Επιτυχής αποθήκευση του αρχείου Excel", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(file), closed); // a document provider keeps the file only once it is closed
        Workbook book = Workbook.getWorkbook(file);
        // Sheets in order: profile, duties, leaves, events, notes, as the checks below read them.
        assertEquals(5, book.getNumberOfSheets());
        Sheet profile = book.getSheet(0);
        // jxl's getCell takes the column first, then the row: column 1 of the profile sheet holds
        // the values, and rows 0 to 2 hold the name, the start and the end.
        assertEquals("Νίκος", profile.getCell(1, 0).getContents());
        // DAY 5, MONTH 2 and YEAR 2024 are written with the month plus one: "5-3-2024".
        assertEquals("5-3-2024", profile.getCell(1, 1).getContents());
        assertEquals("4-12-2025", profile.getCell(1, 2).getContents());
        // Row 0 of the duty, leave and event sheets is left out of these checks; the first record
        // is read from row 1.
        assertEquals("10-4-2024", book.getSheet(1).getCell(0, 1).getContents());
        assertEquals("Σκοπός", book.getSheet(1).getCell(1, 1).getContents());
        assertEquals("20-1-2024", book.getSheet(2).getCell(0, 1).getContents());
        assertEquals("1-12-2024", book.getSheet(3).getCell(0, 1).getContents());
        // Notes sheet: ASM in row 0 and SIMIOSEIS in row 5, both in column 1.
        assertEquals("555", book.getSheet(4).getCell(1, 0).getContents());
        assertEquals("σκοπιά 3", book.getSheet(4).getCell(1, 5).getContents());
        // Releases the workbook's file.
        book.close();
    }
}
