/*
 * Moves the app's saved data between a file picked by Uri and local storage. That data is a
 * profile block and a notes block kept in SharedPreferences, plus three record tables reached
 * through dbtools and dbtools2. writeXML writes all of it as one XML document: a root holding
 * stoixeia, one ipiresia, adeia or poreia element per record, then simioseis. readXML parses that
 * same layout back, replacing each table's rows and overwriting the preference keys. writeXLS
 * writes the same data as a five-sheet spreadsheet, with months shown one higher than stored. Each
 * of the three transfer methods catches its own exceptions and reports the outcome through a
 * toast.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Xml;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Extends ContextWrapper so it can reach the content resolver, the preferences and toasts through
 * the wrapped context, and can hand itself to the database helpers as their context.
 */
public class ExportImport extends ContextWrapper {

    /**
     * Reads, empties and refills the ipiresia and adeia tables. Field initializers run after
     * super(base) has attached the base context, so this is already a usable context when it is
     * passed in.
     */
    private final dbtools mydbtools = new dbtools(this);
    /**
     * Handles the poreia table only, kept apart from mydbtools in every read, delete and insert
     * below.
     */
    private final dbtools2 mydbtools2 = new dbtools2(this);
    /**
     * Preferences file my_pref holds the profile keys (ONOMA, YEAR_START and so on) and the notes
     * keys (SIMIOSEIS, AR_OPLOU and so on) that readXML writes and the two export methods read.
     * Like the helpers above, it depends on the base context being attached before fields are
     * initialized.
     */
    private final SharedPreferences sharedpreferences = getSharedPreferences("my_pref", Context.MODE_PRIVATE);

    /**
     * The field initializers run right after this super call and already call through the wrapped
     * context, so base must be a live context.
     */
    public ExportImport(Context base) {
        super(base);
    }

    /**
     * Replaces the app's data with an XML file in the layout writeXML produces. Preferences are
     * written as each stoixeia or simioseis element is met, and each table is emptied just before
     * its own elements are inserted, so the import is not one atomic step. A file with no
     * ipiresia, adeia or poreia elements leaves that table empty. A file with no stoixeia or
     * simioseis element leaves those preference keys as they were.
     */
    public void readXML(Uri fileUri) {
        // The stored records, put back below if the import fails once their tables are emptied.
        ArrayList<HashMap<String, String>> list_of_eggrafes = mydbtools.get_all_eggrafes();
        // The copies are taken before the stream is opened, so a failure at any point of the try,
        // even in opening the file, has them to restore.
        ArrayList<HashMap<String, String>> list_of_adeies = mydbtools.get_all_adeies();
        ArrayList<HashMap<String, String>> list_of_poreies = mydbtools2.get_all_poreies();
        // The stream is closed however the try ends.
        try (InputStream inputStream = this.getContentResolver().openInputStream(fileUri)) {

            // A fresh factory is made on each call. The settings below go on it before
            // newDocumentBuilder, because the builder takes them from the factory when it is
            // created.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // refuse DOCTYPE declarations so an imported file cannot pull in external entities
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // the parser does not support this feature
            }
            // Keeps entity references as EntityReference nodes instead of inlining their
            // replacement text.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Parses the whole stream into memory. Malformed XML, or a DOCTYPE when the feature
            // above took effect, throws here and lands in the catch before any preference or table
            // has changed.
            Document doc = db.parse(inputStream);

            // Merges adjacent text nodes, so getNode's single first child holds an element's whole
            // text rather than a fragment of it.
            doc.getDocumentElement().normalize();

            //save stoixeia
            NodeList node = doc.getElementsByTagName("stoixeia");
            // getElementsByTagName searches the whole document, so each stoixeia element found is
            // applied in turn and the last one's values win. With none, the profile keys stay
            // unchanged.
            for (int i = 0; i < node.getLength(); i++) {
                Node nNode = node.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element ntraElement = (Element) nNode;
                    // Each lookup throws NullPointerException, handled by the catch, if the tag is
                    // missing from this element. A tag present but empty gives an empty string.
                    String t_onoma = (getNode("name", ntraElement));
                    String t_YEAR_START = getNode("year_s", ntraElement);
                    String t_MONTH_START = getNode("month_s", ntraElement);
                    String t_DAY_START = getNode("day_s", ntraElement);
                    String t_YEAR_END = getNode("year_e", ntraElement);
                    String t_MONTH_END = getNode("month_e", ntraElement);
                    String t_DAY_END = getNode("day_e", ntraElement);
                    String t_SOMA = getNode("soma", ntraElement);
                    String t_OPLO = getNode("oplo", ntraElement);
                    String t_SEIRA = getNode("seira", ntraElement);
                    String t_ESSO = getNode("esso", ntraElement);
                    String t_FIL = getNode("fil", ntraElement);
                    String t_SEX = getNode("sex", ntraElement);

                    // An empty or non-numeric value throws NumberFormatException here, before this
                    // element's editor is opened, so a bad stoixeia element changes no preference
                    // of its own. The values keep the stored numbering: a month exported as 0
                    // comes back as 0, not as the 1 the spreadsheet shows.
                    int YEAR_START = Integer.parseInt(t_YEAR_START);
                    int MONTH_START = Integer.parseInt(t_MONTH_START);
                    int DAY_START = Integer.parseInt(t_DAY_START);
                    int YEAR_END = Integer.parseInt(t_YEAR_END);
                    int MONTH_END = Integer.parseInt(t_MONTH_END);
                    int DAY_END = Integer.parseInt(t_DAY_END);
                    int SOMA = Integer.parseInt(t_SOMA);
                    int OPLO = Integer.parseInt(t_OPLO);
                    int FIL = Integer.parseInt(t_FIL);
                    int SEX = Integer.parseInt(t_SEX);

                    //set preferences
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // SEIRA and ESSO stay strings while the other profile fields are ints,
                    // matching the getters writeXML uses. SharedPreferences throws
                    // ClassCastException when a key is read back with the other type.
                    editor.putString("ONOMA", t_onoma);
                    editor.putInt("YEAR_START", YEAR_START);
                    editor.putInt("MONTH_START", MONTH_START);
                    editor.putInt("DAY_START", DAY_START);
                    editor.putInt("YEAR_END", YEAR_END);
                    editor.putInt("MONTH_END", MONTH_END);
                    editor.putInt("DAY_END", DAY_END);
                    editor.putInt("SOMA", SOMA);
                    editor.putInt("OPLO", OPLO);
                    editor.putString("SEIRA", t_SEIRA);
                    editor.putString("ESSO", t_ESSO);
                    editor.putInt("FIL", FIL);
                    editor.putInt("SEX", SEX);
                    // apply() updates the in-memory preferences at once and saves to disk in the
                    // background, so later reads in this process see the new values straight away.
                    editor.apply();
                }
            }

            // From here each table is emptied and refilled in file order. An exception part way
            // through leaves a table partly filled until the catch puts the saved copy back.
            node = doc.getElementsByTagName("ipiresia");
            //delete existing record in database
            mydbtools.diagrafi_olon_ipiresies();
            for (int i = 0; i < node.getLength(); i++) {
                Node nNode = node.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element ntraElement = (Element) nNode;

                    // Values are stored as text with no parsing, so a non-numeric month is
                    // accepted here and is only rejected later, when writeXLS parses it.
                    String t_onoma_eggrafis = getNode("name", ntraElement);
                    String t_year = getNode("year", ntraElement);
                    String t_month = getNode("month", ntraElement);
                    String t_day = getNode("day", ntraElement);
                    String t_noumero = getNode("noumero", ntraElement);
                    String t_temp_1 = getNode("temp1", ntraElement);
                    String t_temp_2 = getNode("temp2", ntraElement);

                    //insert
                    HashMap<String, String> hmap = new HashMap<>();
                    hmap.put("onoma", t_onoma_eggrafis);
                    hmap.put("year", t_year);
                    hmap.put("month", t_month);
                    hmap.put("day", t_day);
                    hmap.put("noumero", t_noumero);
                    hmap.put("temp_1", t_temp_1);
                    hmap.put("temp_2", t_temp_2);

                    // The map uses the same keys as the records from get_all_eggrafes, the shape
                    // the catch reinserts from its copy.
                    mydbtools.eisagogi_eggrafis(hmap);
                }
            }

            // adeia uses the same child tags as ipiresia except noumero, but stores them under
            // keys with the _adeias suffix.
            node = doc.getElementsByTagName("adeia");

            //delete existing record in database
            mydbtools.diagrafi_olon_adeies();
            for (int i = 0; i < node.getLength(); i++) {
                Node nNode = node.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element ntraElement = (Element) nNode;

                    String t_note_eggrafis_adeias = getNode("name", ntraElement);
                    String t_year_adeias = getNode("year", ntraElement);
                    String t_month_adeias = getNode("month", ntraElement);
                    String t_day_adeias = getNode("day", ntraElement);
                    String t_temp_adeias_1 = getNode("temp1", ntraElement);
                    String t_temp_adeias_2 = getNode("temp2", ntraElement);

                    //insert
                    HashMap<String, String> hmap = new HashMap<>();
                    hmap.put("onoma_adeias", t_note_eggrafis_adeias);
                    hmap.put("year_adeias", t_year_adeias);
                    hmap.put("month_adeias", t_month_adeias);
                    hmap.put("day_adeias", t_day_adeias);
                    hmap.put("temp_adeias_1", t_temp_adeias_1);
                    hmap.put("temp_adeias_2", t_temp_adeias_2);

                    mydbtools.eisagogi_adeias(hmap);
                }
            }

            // poreia records go through mydbtools2, and their name tag is stored under
            // note_poreias rather than an onoma key.
            node = doc.getElementsByTagName("poreia");

            //delete existing record in database
            mydbtools2.diagrafi_olon_poreia();
            for (int i = 0; i < node.getLength(); i++) {
                Node nNode = node.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element ntraElement = (Element) nNode;

                    String t_note_eggrafis_poreias = getNode("name", ntraElement);
                    String t_year_poreias = getNode("year", ntraElement);
                    String t_month_poreias = getNode("month", ntraElement);
                    String t_day_poreias = getNode("day", ntraElement);
                    String t_temp_poreias_1 = getNode("temp1", ntraElement);
                    String t_temp_poreias_2 = getNode("temp2", ntraElement);

                    //insert
                    HashMap<String, String> hmap = new HashMap<>();
                    hmap.put("note_poreias", t_note_eggrafis_poreias);
                    hmap.put("year_poreias", t_year_poreias);
                    hmap.put("month_poreias", t_month_poreias);
                    hmap.put("day_poreias", t_day_poreias);
                    hmap.put("temp_poreias_1", t_temp_poreias_1);
                    hmap.put("temp_poreias_2", t_temp_poreias_2);

                    mydbtools2.eisagogi_poreias(hmap);
                }
            }

            // simioseis is read last, after every table has been refilled. Its oplo is a separate
            // string field from the int oplo in stoixeia, and the two never mix because getNode
            // only searches inside the element it is given.
            node = doc.getElementsByTagName("simioseis");
            for (int i = 0; i < node.getLength(); i++) {
                Node nNode = node.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element ntraElement = (Element) nNode;

                    String t_simioseis = getNode("notes", ntraElement);
                    String t_arithmos_oplou = getNode("oplo", ntraElement);
                    String t_arithmos_thesis = getNode("thesi", ntraElement);
                    String t_arithmos_kleistrou = getNode("kleistro", ntraElement);
                    String t_arithmos_logxis = getNode("logxi", ntraElement);
                    String t_asm = getNode("asm", ntraElement);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("SIMIOSEIS", t_simioseis);
                    editor.putString("AR_OPLOU", t_arithmos_oplou);
                    editor.putString("AR_THESIS", t_arithmos_thesis);
                    editor.putString("AR_KLEISTROU", t_arithmos_kleistrou);
                    editor.putString("AR_LOGXHS", t_arithmos_logxis);
                    editor.putString("ASM", t_asm);
                    editor.apply();
                }
            }

            // Reached only after every section has been applied.
            my_toast_long("Επιτυχές διάβασμα των αρχείων δεδομένων\nΚάντε επανεκκίνηση για εφαρμογή των αλλαγών");
        }catch (Exception e) {
            // Any failure lands here: a parse error, a non-numeric number, or a missing tag.
            // The profile and notes already read stay applied; the three tables get their stored
            // records back.
            mydbtools.diagrafi_olon_ipiresies();
            // Each table is emptied before its copy goes back, because the failure may have come
            // after some file rows were inserted. A table the import never reached is simply
            // rewritten with its own rows.
            for (HashMap<String, String> eggrafi : list_of_eggrafes) mydbtools.eisagogi_eggrafis(eggrafi);
            mydbtools.diagrafi_olon_adeies();
            for (HashMap<String, String> adeia : list_of_adeies) mydbtools.eisagogi_adeias(adeia);
            mydbtools2.diagrafi_olon_poreia();
            for (HashMap<String, String> poreia : list_of_poreies) mydbtools2.eisagogi_poreias(poreia);
            // The exception's toString, with its class and message, follows a blank line so the
            // cause shows in the toast.
            my_toast_long("Σφάλμα στο διάβασμα των αρχείων δεδομένων\n\n" + e);
        }
    }

    /**
     * Returns the text of the first descendant named sTag inside eElement, or "" when that element
     * has no children. A missing tag makes item(0) null, so the chained call throws
     * NullPointerException, which readXML's catch turns into a failed import. Only the first child
     * is read: for <name>abc</name> it returns "abc", while an element whose first child is
     * another element gives null, the DOM node value of an element.
     */
    private static String getNode(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
        Node nValue = nlList.item(0);
        if (nValue != null) {
            return nValue.getNodeValue();
        }else{
            return "";
        }
    }

    /**
     * Builds the whole XML text in a StringWriter before anything reaches the file, then writes it
     * in one call. The tag names and nesting here are exactly what readXML looks up, so a new
     * field has to be added to both methods. Int preferences go out through String.valueOf so that
     * readXML can parse them back.
     */
    public void writeXML(Uri fileUri) {
        // The records are read before the try, and each field is later fetched by the keys these
        // helpers return.
        ArrayList<HashMap<String, String>> list_of_eggrafes = mydbtools.get_all_eggrafes();
        ArrayList<HashMap<String, String>> list_of_adeies = mydbtools.get_all_adeies();
        ArrayList<HashMap<String, String>> list_of_poreies = mydbtools2.get_all_poreies();
        try {
            String str_onoma = sharedpreferences.getString("ONOMA", "");
            // Defaults apply to keys never set: a start of year 2021, month 0, day 1 and an end of
            // year 2025, month 0, day 1. Once exported and imported, these defaults become real
            // stored values.
            String str_year_start = String.valueOf(sharedpreferences.getInt("YEAR_START", 2021));
            String str_month_start = String.valueOf(sharedpreferences.getInt("MONTH_START", 0));
            String str_day_start = String.valueOf(sharedpreferences.getInt("DAY_START", 1));
            String str_year_end = String.valueOf(sharedpreferences.getInt("YEAR_END", 2025));
            String str_month_end = String.valueOf(sharedpreferences.getInt("MONTH_END", 0));
            String str_day_end = String.valueOf(sharedpreferences.getInt("DAY_END", 1));
            String str_soma = String.valueOf(sharedpreferences.getInt("SOMA", 0));
            String str_oplo = String.valueOf(sharedpreferences.getInt("OPLO", 0));
            String str_seira = sharedpreferences.getString("SEIRA", "");
            String str_esso = sharedpreferences.getString("ESSO", "");
            String str_fil = String.valueOf(sharedpreferences.getInt("FIL", 0));
            String str_sex = String.valueOf(sharedpreferences.getInt("SEX", 0));

            // The file is opened before the XML is built, so an unusable Uri fails before any
            // building work.
            OutputStream outputStream = this.getContentResolver().openOutputStream(fileUri);
            // OutputStreamWriter without a charset uses the platform default, which on Android is
            // UTF-8, the encoding declared in startDocument.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outputStream));

            // XmlSerializer.text escapes characters such as < and & in values, so notes containing
            // them parse back unchanged.
            XmlSerializer writer = Xml.newSerializer();
            StringWriter writer_xml = new StringWriter();
            writer.setOutput(writer_xml);

            // The declaration names UTF-8 and marks the document standalone.
            writer.startDocument("UTF-8", true);
            writer.startTag(null, "root");

            // stoixeia holds one child per profile key, all written as text; readXML parses ten of
            // them back to ints and keeps name, seira and esso as strings.
            writer.startTag(null, "stoixeia");

            writer.startTag(null, "name");
            writer.text(str_onoma);
            writer.endTag(null, "name");

            writer.startTag(null, "year_s");
            writer.text(str_year_start);
            writer.endTag(null, "year_s");

            writer.startTag(null, "month_s");
            writer.text(str_month_start);
            writer.endTag(null, "month_s");

            writer.startTag(null, "day_s");
            writer.text(str_day_start);
            writer.endTag(null, "day_s");

            writer.startTag(null, "year_e");
            writer.text(str_year_end);
            writer.endTag(null, "year_e");

            writer.startTag(null, "month_e");
            writer.text(str_month_end);
            writer.endTag(null, "month_e");

            writer.startTag(null, "day_e");
            writer.text(str_day_end);
            writer.endTag(null, "day_e");

            writer.startTag(null, "soma");
            writer.text(str_soma);
            writer.endTag(null, "soma");

            writer.startTag(null, "oplo");
            writer.text(str_oplo);
            writer.endTag(null, "oplo");

            writer.startTag(null, "seira");
            writer.text(str_seira);
            writer.endTag(null, "seira");

            writer.startTag(null, "esso");
            writer.text(str_esso);
            writer.endTag(null, "esso");

            writer.startTag(null, "fil");
            writer.text(str_fil);
            writer.endTag(null, "fil");

            writer.startTag(null, "sex");
            writer.text(str_sex);
            writer.endTag(null, "sex");

            writer.endTag(null, "stoixeia");

            //write ypiresies
            for (int i = 0; i < list_of_eggrafes.size(); i++) {
                // One ipiresia element is written per stored record, in list order, and readXML
                // inserts them in that same order.
                if (!list_of_eggrafes.isEmpty()) {
                    String onoma = list_of_eggrafes.get(i).get("onoma");
                    String year  = list_of_eggrafes.get(i).get("year");
                    String month = list_of_eggrafes.get(i).get("month");
                    String day   = list_of_eggrafes.get(i).get("day");
                    String noumero = list_of_eggrafes.get(i).get("noumero");

                    // noumero is exported only for these records; adeia and poreia carry no such
                    // field in either direction.
                    writer.startTag(null, "ipiresia");

                    writer.startTag(null, "name");
                    writer.text(onoma);
                    writer.endTag(null, "name");

                    writer.startTag(null, "year");
                    writer.text(year);
                    writer.endTag(null, "year");

                    writer.startTag(null, "month");
                    writer.text(month);
                    writer.endTag(null, "month");

                    writer.startTag(null, "day");
                    writer.text(day);
                    writer.endTag(null, "day");

                    writer.startTag(null, "noumero");
                    writer.text(noumero);
                    writer.endTag(null, "noumero");

                    // temp1 and temp2 are always written as a single space, so the stored temp
                    // values are not carried over. After an import they hold " ".
                    writer.startTag(null, "temp1");
                    writer.text(" ");
                    writer.endTag(null, "temp1");

                    writer.startTag(null, "temp2");
                    writer.text(" ");
                    writer.endTag(null, "temp2");

                    writer.endTag(null, "ipiresia");
                }
            }

            //write adeies
            for (int i = 0; i < list_of_adeies.size(); i++) {
                // adeia records map their _adeias keys back to the plain tag names readXML
                // expects.
                if (!list_of_adeies.isEmpty()) {
                    String onoma_adeias  = list_of_adeies.get(i).get("onoma_adeias");
                    String year_adeias   = list_of_adeies.get(i).get("year_adeias");
                    String month_adeias  = list_of_adeies.get(i).get("month_adeias");
                    String day_adeias    = list_of_adeies.get(i).get("day_adeias");

                    writer.startTag(null, "adeia");

                    writer.startTag(null, "name");
                    writer.text(onoma_adeias);
                    writer.endTag(null, "name");

                    writer.startTag(null, "year");
                    writer.text(year_adeias);
                    writer.endTag(null, "year");

                    writer.startTag(null, "month");
                    writer.text(month_adeias);
                    writer.endTag(null, "month");

                    writer.startTag(null, "day");
                    writer.text(day_adeias);
                    writer.endTag(null, "day");

                    writer.startTag(null, "temp1");
                    writer.text(" ");
                    writer.endTag(null, "temp1");

                    writer.startTag(null, "temp2");
                    writer.text(" ");
                    writer.endTag(null, "temp2");

                    writer.endTag(null, "adeia");
                }
            }

            //write poreies
            for (int i = 0; i < list_of_poreies.size(); i++) {
                // poreia records write note_poreias under the name tag, the tag readXML maps back
                // to it.
                if (!list_of_poreies.isEmpty()) {
                    String onoma_poreias  = list_of_poreies.get(i).get("note_poreias");
                    String year_poreias   = list_of_poreies.get(i).get("year_poreias");
                    String month_poreias  = list_of_poreies.get(i).get("month_poreias");
                    String day_poreias    = list_of_poreies.get(i).get("day_poreias");

                    writer.startTag(null, "poreia");

                    writer.startTag(null, "name");
                    writer.text(onoma_poreias);
                    writer.endTag(null, "name");

                    writer.startTag(null, "year");
                    writer.text(year_poreias);
                    writer.endTag(null, "year");

                    writer.startTag(null, "month");
                    writer.text(month_poreias);
                    writer.endTag(null, "month");

                    writer.startTag(null, "day");
                    writer.text(day_poreias);
                    writer.endTag(null, "day");

                    writer.startTag(null, "temp1");
                    writer.text(" ");
                    writer.endTag(null, "temp1");

                    writer.startTag(null, "temp2");
                    writer.text(" ");
                    writer.endTag(null, "temp2");

                    writer.endTag(null, "poreia");
                }
            }

            // The notes keys are all strings, so no numeric conversion happens in either
            // direction.
            String simioseis = sharedpreferences.getString("SIMIOSEIS", "");
            String arithmos_oplou = sharedpreferences.getString("AR_OPLOU", "");
            String arithmos_thesis = sharedpreferences.getString("AR_THESIS", "");
            String arithmos_kleistrou = sharedpreferences.getString("AR_KLEISTROU", "");
            String arithmos_logxis = sharedpreferences.getString("AR_LOGXHS", "");
            String asm = sharedpreferences.getString("ASM", "");

            // simioseis is written once, after all the records, and readXML applies it last.
            writer.startTag(null, "simioseis");

            writer.startTag(null, "notes");
            writer.text(simioseis);
            writer.endTag(null, "notes");

            writer.startTag(null, "oplo");
            writer.text(arithmos_oplou);
            writer.endTag(null, "oplo");

            writer.startTag(null, "thesi");
            writer.text(arithmos_thesis);
            writer.endTag(null, "thesi");

            writer.startTag(null, "kleistro");
            writer.text(arithmos_kleistrou);
            writer.endTag(null, "kleistro");

            writer.startTag(null, "logxi");
            writer.text(arithmos_logxis);
            writer.endTag(null, "logxi");

            writer.startTag(null, "asm");
            writer.text(asm);
            writer.endTag(null, "asm");

            writer.endTag(null, "simioseis");

            // Closing root completes the document. endDocument then flushes the serializer, and
            // flush makes sure writer_xml holds every byte before toString reads it.
            writer.endTag(null, "root");
            writer.endDocument();
            writer.flush();
            String dataWrite = writer_xml.toString();
            // Only here does anything reach the file; an exception while building the XML leaves
            // nothing written by this method.
            bw.write(dataWrite);

            // Closing the BufferedWriter also closes the OutputStreamWriter and the stream beneath
            // it.
            bw.flush();
            bw.close();
            my_toast("Επιτυχής αποθήκευση των αρχείων δεδομένων");
        } catch (Exception e) {
            // Failures in opening, building or writing all end here, with the exception text
            // shown.
            my_toast_long("Σφάλμα στην αποθήκευση των αρχείων δεδομένων\n\n" + e);
        }
    }

    /**
     * Writes a spreadsheet from the same data. Sheet 0 lists the profile as heading and value
     * pairs down two columns. Sheets 1 to 3 list the three tables under a heading row, one row per
     * record, and sheet 4 lists the notes. Dates are joined as day-month-year with the stored
     * month plus one, so a record with day 5, month 11 and year 2022 shows as 5-12-2022.
     */
    public void writeXLS(Uri fileUri) {
        ArrayList<HashMap<String, String>> list_of_eggrafes = mydbtools.get_all_eggrafes();
        ArrayList<HashMap<String, String>> list_of_adeies = mydbtools.get_all_adeies();
        ArrayList<HashMap<String, String>> list_of_poreies = mydbtools2.get_all_poreies();
        // The stream is closed however the try ends.
        try (OutputStream outputStream = this.getContentResolver().openOutputStream(fileUri)) {

            // The Greek locale is set before createWorkbook, which receives the settings when the
            // workbook is made.
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("el", "GR"));
            // Sheets are created with the explicit indices 0 to 4 in order, which fixes their tab
            // order.
            WritableWorkbook workbook = Workbook.createWorkbook(outputStream, ws);

            /** Create a Excel sheet **/
            WritableSheet sheet = workbook.createSheet("Στοιχεία", 0);
            //Create the headings for the columns

            String str_onoma = sharedpreferences.getString("ONOMA", "");
            String str_year_start = String.valueOf(sharedpreferences.getInt("YEAR_START", 2021));
            // One is added to each stored month before display, so a stored 0 shows as 1. With
            // every default in place, the start date reads 1-1-2021.
            String str_month_start = String.valueOf(sharedpreferences.getInt("MONTH_START", 0) + 1);
            String str_day_start = String.valueOf(sharedpreferences.getInt("DAY_START", 1));
            String str_year_end = String.valueOf(sharedpreferences.getInt("YEAR_END", 2025));
            String str_month_end = String.valueOf(sharedpreferences.getInt("MONTH_END", 0) + 1);
            String str_day_end = String.valueOf(sharedpreferences.getInt("DAY_END", 1));
            String str_soma = String.valueOf(sharedpreferences.getInt("SOMA", 0));
            String str_oplo = String.valueOf(sharedpreferences.getInt("OPLO", 0));
            String str_seira = sharedpreferences.getString("SEIRA", "");
            String str_esso = sharedpreferences.getString("ESSO", "");
            String str_fil = String.valueOf(sharedpreferences.getInt("FIL", 0));
            String str_sex = String.valueOf(sharedpreferences.getInt("SEX", 0));

            // Label takes the column first and the row second, so this sheet runs downward:
            // headings in column 0, rows 0 to 8, and each value beside its heading in column 1.
            sheet.addCell(new Label(0, 0, "ΟΝΟΜΑ"));
            sheet.addCell(new Label(0, 1, "ΗΜΕΡΟΜΗΝΙΑ ΕΙΣΑΓΩΓΗΣ"));
            sheet.addCell(new Label(0, 2, "ΗΜΕΡΟΜΗΝΙΑ ΑΠΟΛΥΣΗΣ"));
            sheet.addCell(new Label(0, 3, "ΣΩΜΑ"));
            sheet.addCell(new Label(0, 4, "ΟΠΛΟ"));
            sheet.addCell(new Label(0, 5, "ΣΕΙΡΑ"));
            sheet.addCell(new Label(0, 6, "ΕΣΣΟ"));
            sheet.addCell(new Label(0, 7, "ΦΥΛΑΚΕΣ"));
            sheet.addCell(new Label(0, 8, "ΣΤΕΡΗΣΕΙΣ ΕΞΟΔΟΥ"));

            //write what to put where
            sheet.addCell(new Label(1, 0, str_onoma));
            // For example, DAY_START 15, MONTH_START 8 and YEAR_START 2022 give 15-9-2022.
            sheet.addCell(new Label(1, 1, str_day_start + "-" + str_month_start + "-" + str_year_start));
            sheet.addCell(new Label(1, 2, str_day_end + "-" + str_month_end + "-" + str_year_end));
            sheet.addCell(new Label(1, 3, str_soma));
            sheet.addCell(new Label(1, 4, str_oplo));
            sheet.addCell(new Label(1, 5, str_seira));
            sheet.addCell(new Label(1, 6, str_esso));
            sheet.addCell(new Label(1, 7, str_fil));
            sheet.addCell(new Label(1, 8, str_sex));

            /** Create a Excel sheet **/
            WritableSheet sheet1 = workbook.createSheet("Υπηρεσίες", 1);
            //Create the headings for the columns
            sheet1.addCell(new Label(0, 0, "ΗΜΕΡΟΜΗΝΙΑ"));
            // Row 0 carries the headings for date, service name and noumero, so the data starts at
            // row 1.
            sheet1.addCell(new Label(1, 0, "ΥΠΗΡΕΣΙΑ"));
            sheet1.addCell(new Label(2, 0, "ΝΟΥΜΕΡΟ"));

            int i = 0;
            for (; i < list_of_eggrafes.size(); i++) {
                if (!list_of_eggrafes.isEmpty()) {
                    String onoma_mitoua = list_of_eggrafes.get(i).get("onoma");
                    String year_hmer    = list_of_eggrafes.get(i).get("year");
                    // The month is parsed so one can be added: a stored "0" becomes "1". A missing
                    // or non-numeric month throws here, so workbook.write() is never reached and
                    // the catch reports the error.
                    String month_hmer   = String.valueOf(Integer.parseInt(list_of_eggrafes.get(i).get("month")) + 1);
                    String day_hmer     = list_of_eggrafes.get(i).get("day");
                    String noumero      = list_of_eggrafes.get(i).get("noumero");

                    //write
                    sheet1.addCell(new Label(0, i + 1, day_hmer + "-" + month_hmer + "-" + year_hmer));
                    // Record i goes to row i + 1, below the heading row, so list order is kept.
                    sheet1.addCell(new Label(1, i + 1, onoma_mitoua));
                    sheet1.addCell(new Label(2, i + 1, noumero));
                }
            }

            /** Create a Excel sheet **/
            WritableSheet sheet2 = workbook.createSheet("Άδειες", 2);
            //Create the headings for the columns
            sheet2.addCell(new Label(0, 0, "ΗΜΕΡΟΜΗΝΙΑ"));
            // This sheet has only date and name columns, with the same row offset and month shift
            // as the service sheet.
            sheet2.addCell(new Label(1, 0, "ΑΔΕΙΑ"));

            int j = 0;
            for (; j < list_of_adeies.size(); j++) {
                if (!list_of_adeies.isEmpty()) {
                    String onoma_mitoua = list_of_adeies.get(j).get("onoma_adeias");
                    String year_hmer    = list_of_adeies.get(j).get("year_adeias");
                    String month_hmer   = String.valueOf(Integer.parseInt(list_of_adeies.get(j).get("month_adeias")) + 1);
                    String day_hmer     = list_of_adeies.get(j).get("day_adeias");

                    //write
                    sheet2.addCell(new Label(0, j + 1, day_hmer + "-" + month_hmer + "-" +  year_hmer));
                    sheet2.addCell(new Label(1, j + 1, onoma_mitoua));
                }
            }

            /** Create a Excel sheet **/
            WritableSheet sheet3 = workbook.createSheet("Γεγονότα", 3);
            //Create the headings for the columns
            sheet3.addCell(new Label(0, 0, "ΗΜΕΡΟΜΗΝΙΑ"));
            // The events sheet is built the same way from mydbtools2's records, with note_poreias
            // as its second column.
            sheet3.addCell(new Label(1, 0, "ΓΕΓΟΝΟΣ"));

            int k = 0;
            for (; k < list_of_poreies.size(); k++) {
                if (!list_of_poreies.isEmpty()) {
                    String onoma_mitoua = list_of_poreies.get(k).get("note_poreias");
                    String year_hmer    = list_of_poreies.get(k).get("year_poreias");
                    String month_hmer   = String.valueOf(Integer.parseInt(list_of_poreies.get(k).get("month_poreias")) + 1);
                    String day_hmer     = list_of_poreies.get(k).get("day_poreias");

                    //write
                    sheet3.addCell(new Label(0, k + 1, day_hmer + "-" + month_hmer + "-" +  year_hmer));
                    sheet3.addCell(new Label(1, k + 1, onoma_mitoua));
                }
            }

            /** Create a Excel sheet **/
            WritableSheet sheet4 = workbook.createSheet("Σημειώσεις", 4);

            String simioseis = sharedpreferences.getString("SIMIOSEIS", "");
            String arithmos_oplou = sharedpreferences.getString("AR_OPLOU", "");
            String arithmos_thesis = sharedpreferences.getString("AR_THESIS", "");
            String arithmos_kleistrou = sharedpreferences.getString("AR_KLEISTROU", "");
            String arithmos_logxis = sharedpreferences.getString("AR_LOGXHS", "");
            String asm = sharedpreferences.getString("ASM", "");

            //Create the headings for the columns
            sheet4.addCell(new Label(0, 0, "ΑΣΜ"));
            // Headings sit in column 0 with each value beside it; ASM comes first here, though it
            // is written last in the XML.
            sheet4.addCell(new Label(0, 1, "ΑΡΙΘΜΟΣ ΟΠΛΟΥ"));
            sheet4.addCell(new Label(0, 2, "ΑΡΙΘΜΟΣ ΘΕΣΗΣ ΟΠΛΟΥ"));
            sheet4.addCell(new Label(0, 3, "ΑΡΙΘΜΟΣ ΚΛΕΙΣΤΡΟΥ"));
            sheet4.addCell(new Label(0, 4, "ΑΡΙΘΜΟΣ ΛΟΓΧΗΣ"));
            sheet4.addCell(new Label(0, 5, "ΣΗΜΕΙΩΣΕΙΣ"));

            //write
            sheet4.addCell(new Label(1, 0, asm));
            sheet4.addCell(new Label(1, 1, arithmos_oplou));
            sheet4.addCell(new Label(1, 2, arithmos_thesis));
            sheet4.addCell(new Label(1, 3, arithmos_kleistrou));
            sheet4.addCell(new Label(1, 4, arithmos_logxis));
            sheet4.addCell(new Label(1, 5, simioseis));

            // jxl writes the cells to the stream only in write(). close() then finishes the file,
            // but leaves a stream it was given open; the try closes it.
            workbook.write();
            workbook.close();
            // Shown only after write and close have both succeeded.
            my_toast("Επιτυχής αποθήκευση του αρχείου Excel");

        }catch (Exception e) {
            // Errors from opening the stream, adding cells, parsing months or writing the file all
            // end here.
            my_toast_long("Σφάλμα στην αποθήκευση του αρχείου Excel\n\n" + e);
        }
    }

    /**
     * Shows a short toast on this wrapper's context. Toast.makeText needs a thread with a Looper,
     * such as the main thread, so the transfer methods, which all end with a toast, must run on
     * one.
     */
    public void my_toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Long variant, used for the import result and for every error message, which may carry the
     * exception's text.
     */
    public void my_toast_long(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
