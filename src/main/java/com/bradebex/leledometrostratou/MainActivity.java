/*
 * Main screen of the app: it reads the saved service span and choices from the "my_pref"
 * preferences, counts total, served and remaining days, and shows a progress bar, a percentage, a
 * rank image and a rank text for the chosen SOMA. onCreate loads the preferences first, because
 * updateTheme picks the style from SOMA and must run before setContentView. It then fills the
 * views, sends an update to the home-screen widgets and asks for a banner ad. The navigation
 * drawer opens other screens, most of them after requesting an interstitial ad, and offers XML
 * export, XML import and XLS export through system document pickers whose results go to
 * ExportImport. Two list dialogs change FIL and SEX and write them back to the same preferences.
 */
package com.bradebex.leledometrostratou;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

/**
 * The activity is also the drawer's item listener, registered in onCreate through
 * setNavigationItemSelectedListener(this).
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Opened once in onCreate. The FIL and SEX dialogs write back through it, so every value shown
     * here comes from this one preferences file.
     */
    private SharedPreferences sharedpreferences;
    /**
     * All of these are loaded from preferences in onCreate, and the months are 0-based as in
     * Calendar. SOMA picks the theme, images and rank arrays: 1 to 5 match the THEME constants,
     * and any other value gets the land styling. SOMA is also used directly as an index into the
     * soma string array. OPLO indexes both the oplo array and the oplo drawable list. FIL and SEX
     * each hold a count from 0 to 90, picked in the dialogs.
     */
    private int YEAR_START, MONTH_START, DAY_START, YEAR_END, MONTH_END, DAY_END,
            SOMA, OPLO, FIL, SEX;
    /**
     * Set once in onCreate, after the clamping there. They are then shown on screen and passed to
     * Statistika as extras.
     */
    private long total_days, days_left, days_pass;
    private String ONOMA, SEIRA, ESSO;
    /**
     * Kept as fields because show_percent_items and the dialog callbacks change them after
     * onCreate has returned.
     */
    private TextView txt_bathmos, txt_filakes, txt_sex, txt_pososto;
    /**
     * Holds the last interstitial that loaded. A failed load sets it back to null.
     */
    private InterstitialAd fullAd;
    private NetCheck net;
    /**
     * SOMA values that have their own styling. 0 and every other value use the land resources
     * through the default branches.
     */
    private static final int THEME_SEA = 1;
    private static final int THEME_AIR = 2;
    private static final int THEME_POLICE = 3;
    private static final int THEME_FIRE = 4;
    private static final int THEME_LIMENIKO = 5;

    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as registerForActivityResult requires. It receives the location the user chose in the
     * create-document picker opened by ExpImpOptions and hands it to ExportImport.writeXML. A
     * cancelled picker returns a result other than RESULT_OK, and then nothing is written.
     */
    ActivityResultLauncher<Intent> exp_xml_launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            Uri uri = result.getData().getData();
                            ExportImport eximp = new ExportImport(MainActivity.this);
                            // requireNonNull throws if the returned Intent carries no URI, rather
                            // than passing null on to ExportImport.
                            eximp.writeXML(Objects.requireNonNull(uri));
                        }
                    }
                }
            });

    /**
     * Same pattern as the XML export, but it is fed by the open-document picker and reads the
     * chosen file with readXML.
     */
    ActivityResultLauncher<Intent> imp_xml_launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            Uri uri = result.getData().getData();
                            ExportImport eximp = new ExportImport(MainActivity.this);
                            eximp.readXML(Objects.requireNonNull(uri));
                        }
                    }
                }
            });

    /**
     * Same pattern again for the spreadsheet export, writing to the chosen location with writeXLS.
     */
    ActivityResultLauncher<Intent> exp_xls_launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            Uri uri = result.getData().getData();
                            ExportImport eximp = new ExportImport(MainActivity.this);
                            eximp.writeXLS(Objects.requireNonNull(uri));
                        }
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewPump font interceptor is installed before setContentView, so the layout inflated
        // below uses the default font file. attachBaseContext supplies the wrapped context that
        // this interception needs.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("grammatoseira.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // A missing key falls back to the default given in each call. On a first run this means a
        // span of two whole years, SOMA and OPLO at 0, zero counts and empty texts.
        sharedpreferences = getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        ONOMA = sharedpreferences.getString("ONOMA", "");
        YEAR_START = sharedpreferences.getInt("YEAR_START", 2023);
        MONTH_START = sharedpreferences.getInt("MONTH_START", 0);
        DAY_START = sharedpreferences.getInt("DAY_START", 1);
        YEAR_END = sharedpreferences.getInt("YEAR_END", 2025);
        MONTH_END = sharedpreferences.getInt("MONTH_END", 0);
        DAY_END = sharedpreferences.getInt("DAY_END", 1);
        SOMA = sharedpreferences.getInt("SOMA", 0);
        OPLO = sharedpreferences.getInt("OPLO", 0);
        SEIRA = sharedpreferences.getString("SEIRA", "");
        ESSO = sharedpreferences.getString("ESSO", "");
        FIL = sharedpreferences.getInt("FIL", 0);
        SEX = sharedpreferences.getInt("SEX", 0);

        // This must come after SOMA is read and before setContentView, because setTheme only
        // affects views inflated after it.
        updateTheme();
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer. syncState then draws the
        // indicator that matches the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.open, R.string.close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the drawer icons in their own colors instead of the default tint.
        navigationView.setItemIconTintList(null);

        ImageView img_somatos = findViewById(R.id.img_somatos);
        ImageView img_oplou = findViewById(R.id.img_oplou);
        RelativeLayout img_up = findViewById(R.id.img_up1);
        ImageView img_bottom = findViewById(R.id.img_bott);

        TextView txt_apomenoun = findViewById(R.id.txt_apomenoun);
        TextView txt_apomenoun_big = findViewById(R.id.txt_apomenoun_big);
        TextView txt_perasan = findViewById(R.id.txt_perasan);
        TextView txt_synolika = findViewById(R.id.txt_synolika);
        txt_bathmos = findViewById(R.id.txt_bathmos);
        txt_filakes = findViewById(R.id.txt_filakes);
        txt_sex = findViewById(R.id.txt_sex);
        TextView txt_soma = findViewById(R.id.txt_soma);
        TextView txt_oplo = findViewById(R.id.txt_oplo);
        txt_pososto = findViewById(R.id.txt_pososto);

        // ημερομηνία σήμερα
        final Calendar c = Calendar.getInstance();
        // Only the date parts are taken here. calculate_days sets them again on Calendars that
        // carry the current time of day.
        int today_year = c.get(Calendar.YEAR);
        int today_month = c.get(Calendar.MONTH);
        int today_day = c.get(Calendar.DAY_OF_MONTH);

        // ΜΕΤΡΗΣΗ συνολικών ημερών ΔΑΝΕΙΟΥ
        total_days = calculate_days(YEAR_START, MONTH_START, DAY_START, YEAR_END, MONTH_END, DAY_END);
        // ΥΠΟΛΟΓΙΣΜΟΣ ΑΠΟΜΕΝΕΙ
        days_left = calculate_days(today_year, today_month, today_day, YEAR_END, MONTH_END, DAY_END)-1;
        // ΥΠΟΛΟΓΙΣΜΟΣ ΥΠΗΡΕΤΗΘΗΚΕ
        days_pass = calculate_days(YEAR_START, MONTH_START, DAY_START, today_year, today_month, today_day);
        // αποτρέπει τις αρνητικές τιμές
        if (days_pass<0){ days_pass=0; days_left = total_days;}
        // The first clamp covers a day before the start: nothing has been served yet and the whole
        // span remains. The second covers the last day and after. On the last day, today to the
        // end counts 0, and the -1 above makes it -1, so days_left becomes 0 and days_pass becomes
        // total_days.
        if (days_left<0){ days_left=0; days_pass = total_days;}
        // ΣΧΕΔΙΑΣΗ ΕΙΚΟΝΙΔΙΟΥ ΚΑΙ ΠΟΣΟΣΤΟΥ
        show_percent_items(total_days, days_pass);

        // Πίνακας string array για ΣΩΜΑΤΑ - αυτή είναι η κανονική σειρά πίνακα
        String[] soma_array = getResources().getStringArray(R.array.soma);
        // Πίνακας string array για ΟΠΛΑ
        String[] oplo_array = getResources().getStringArray(R.array.oplo);

        // Πίνακας για drawable ids για ΟΠΛΑ
        int[] drawable_id_oplo = new int[oplo_array.length];
        // getIdentifier returns 0 when no drawable has the built name, so the oplo images must
        // follow the oplo array one to one. Element i holds oplo_(i+1), so OPLO 0 shows oplo_1.
        for(int i=0; i< drawable_id_oplo.length; i++) {
            drawable_id_oplo[i] = getResources().getIdentifier("oplo_" + (i + 1), "drawable", getPackageName());
        }

        // "σύνδεση" με το κεφάλαιο (header της Drawer) για την φωτο και τα κείμενα
        View headerView = navigationView.getHeaderView(0);
        // These are looked up on the header view, not on the activity, because the drawer header
        // is a separate view returned by getHeaderView(0).
        TextView header_txt1 = headerView.findViewById(R.id.header_text1);
        TextView header_txt2 = headerView.findViewById(R.id.header_text2);
        ImageView header_img = headerView.findViewById(R.id.header_logo);

        // αρχικοποίηση ώστε να δείχνει σύμφωνα το saved θέμα
        txt_soma.setText(soma_array[SOMA]);
        // add_fil and add_sex later rewrite these two labels in the same format, so a change to
        // the suffix has to be made in all three places.
        txt_filakes.setText(String.format("%s Φ.", FIL));
        txt_sex.setText(String.format("%s Σ.ΕΞ.", SEX));
        // Locale.getDefault() formats the day counts with the device locale's digits.
        txt_apomenoun.setText(String.format(Locale.getDefault(), "Απομένουν\n%d ΚΣ", days_left));
        txt_apomenoun_big.setText(String.format(Locale.getDefault(), "%d", days_left));
        txt_perasan.setText(String.format(Locale.getDefault(), "Υπηρετήθηκαν\n%d", days_pass));
        txt_synolika.setText(String.format(Locale.getDefault(), "Συνολικές\n%d", total_days));
        header_txt1.setText(ONOMA);
        header_txt2.setText(String.format("%s ΕΣΣΟ - Σειρά: %s", ESSO, SEIRA));

        // Each of the five named cases shows the SOMA logo in the weapon image and clears the
        // weapon text. Only the default case reads OPLO, so OPLO affects this screen only when
        // SOMA is outside 1 to 5.
        switch (SOMA) {
            case THEME_AIR:
                img_somatos.setImageResource(R.drawable.logo_air);
                img_up.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_up_air, null));
                img_bottom.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_bottom_air, null));
                img_oplou.setImageResource(R.drawable.logo_air);
                txt_oplo.setText("");
                headerView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.header_air, null));
                header_img.setImageResource(R.drawable.logo_air);
                break;
            case THEME_SEA:
                img_somatos.setImageResource(R.drawable.logo_sea);
                img_up.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_up_sea, null));
                img_bottom.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_bottom_sea, null));
                img_oplou.setImageResource(R.drawable.logo_sea);
                txt_oplo.setText("");
                headerView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.header_sea, null));
                header_img.setImageResource(R.drawable.logo_sea);
                break;
            case THEME_POLICE:
                img_somatos.setImageResource(R.drawable.logo_police);
                img_up.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_up_police, null));
                img_bottom.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_bottom_police, null));
                img_oplou.setImageResource(R.drawable.logo_police);
                txt_oplo.setText("");
                headerView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.header_police, null));
                header_img.setImageResource(R.drawable.logo_police);
                break;
            case THEME_FIRE:
                img_somatos.setImageResource(R.drawable.logo_fire);
                img_up.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_up_fire, null));
                img_bottom.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_bottom_fire, null));
                img_oplou.setImageResource(R.drawable.logo_fire);
                txt_oplo.setText("");
                headerView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.header_fire, null));
                header_img.setImageResource(R.drawable.logo_fire);
                break;
            case THEME_LIMENIKO:
                img_somatos.setImageResource(R.drawable.logo_limeniko);
                img_up.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_up_limeniko, null));
                img_bottom.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_bottom_limeniko, null));
                img_oplou.setImageResource(R.drawable.logo_limeniko);
                txt_oplo.setText("");
                headerView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.header_limeniko, null));
                header_img.setImageResource(R.drawable.logo_limeniko);
                break;
            default:
                img_somatos.setImageResource(R.drawable.logo_land);
                img_up.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_up_land, null));
                img_bottom.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.screen_bottom_land, null));
                // OPLO must be a valid index for both oplo_array and drawable_id_oplo, which have
                // the same length.
                img_oplou.setImageResource(drawable_id_oplo[OPLO]);
                txt_oplo.setText(oplo_array[OPLO]);
                headerView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.header_land, null));
                header_img.setImageResource(R.drawable.logo_land);
                break;
        }

        // ενημέρωση widgets
        update_widgets();

        // Εμφανίζει stixaki
        if (days_left<99) show_stixaki_lele();
        else show_stixaki();
        // adMob_banner_show replaces net again before checking the connection.
        net = new NetCheck(this);
        adMob_banner_show();
    }


    /**
     * Puts one random entry of the stixakia array into txt_stixaki. nextInt(length) can pick any
     * index from 0 to length-1 and throws if the array is empty.
     */
    public void show_stixaki() {
        TextView txt_stixaki = findViewById(R.id.txt_stixaki);
        String[] stixakia = getResources().getStringArray(R.array.stixakia);
        Random random = new Random();
        txt_stixaki.setText(stixakia[random.nextInt(stixakia.length)]);
    }

    /**
     * onCreate calls this instead of show_stixaki when fewer than 99 days remain. It picks at
     * random in the same way, but from a different array.
     */
    public void show_stixaki_lele() {
        TextView txt_stixaki = findViewById(R.id.txt_stixaki);
        String[] stixakia = getResources().getStringArray(R.array.stixakia_lele);
        Random random = new Random();
        txt_stixaki.setText(stixakia[random.nextInt(stixakia.length)]);
    }


    /**
     * Offers the numbers 0 to 90 as a list. Item i has the text i, so the clicked position which
     * is the chosen count itself. The value is stored with apply, which writes in the background,
     * and the label is refreshed at once. Nothing else on the screen, and no widget, is
     * recomputed.
     */
    public void add_fil(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.dialog_filakes_title);

        String[] uses = new String[91];
        for (int i=0; i<91; i++) uses[i]= String.valueOf(i);

        dialog.setItems(uses,
                (dialog12, which) -> {
                    FIL = which;
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putInt("FIL", FIL);
                    editor.apply();
                    dialog12.dismiss();
                    txt_filakes.setText(String.format("%s Φ.", FIL));
                });
        dialog.show();
    }

    /**
     * Same picker as add_fil, but the choice is stored under SEX and shown in txt_sex.
     */
    public void add_sex(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.dialog_sterisi_title);

        String[] uses = new String[91];
        for (int i=0; i<91; i++) uses[i]= String.valueOf(i);

        dialog.setItems(uses,
                (dialog1, which) -> {
                    SEX = which;
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putInt("SEX", SEX);
                    editor.apply();
                    dialog1.dismiss();
                    txt_sex.setText(String.format("%s Σ.ΕΞ.", SEX));
                });
        dialog.show();
    }

    /**
     * Counts whole days between two dates. Months are 0-based, as in Calendar, so 0 is January.
     * Both calendars keep the current time of day from getInstance() and only have their date
     * fields replaced. The millisecond difference is rounded to whole days, so an hour lost or
     * gained at a clock change costs no day. Example: (2023, 0, 1) to (2025, 0, 1) is 365 + 366 =
     * 731. If the second date is earlier, the result is negative.
     */
    public long calculate_days(int y1, int m1, int d1, int y2, int m2, int d2) {
        // first day
        final Calendar cal1 = Calendar.getInstance();
        // last day
        final Calendar cal2 = Calendar.getInstance();

        // set replaces only the year, month and day. Calendar is lenient by default, so a day past
        // the end of its month rolls over into the next month.
        cal1.set(y1, m1, d1);
        cal2.set(y2, m2, d2);

        long milis1 = cal1.getTimeInMillis();
        long milis2 = cal2.getTimeInMillis();
        // cal1 and cal2 come from two separate getInstance calls, so their times of day can differ
        // by a few milliseconds. The rounding below absorbs this difference too.
        long diff = milis2 - milis1;
        return Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    /**
     * Once days_pass reaches total_days, this shows the final image, text and 100%. Otherwise it
     * turns the served share into a percentage and picks a rank by scaling that share onto the
     * rank array of the SOMA. With a total_days of 0 and the non-negative days_pass from onCreate,
     * the first branch is taken, so the division below never divides by zero.
     */
    public void show_percent_items(long total_days, long days_pass) {
        ImageView img_bathmos = findViewById(R.id.img_bathmos);
        ProgressBar pb = findViewById(R.id.pososto_mpara);

        // ΠΕΡΑΣΟΥΝ ΟΛΕΣ ΟΙ ΜΕΡΕΣ ΤΟΥ ΔΑΝΕΙΟΥ
        if(days_pass >= total_days) {
            // In the finished state only the image depends on SOMA. The text, the percentage and
            // the bar are the same for every SOMA.
            switch (SOMA) {
                case THEME_AIR:
                    img_bathmos.setImageResource(R.drawable.lele_air);
                    break;
                case THEME_SEA:
                    img_bathmos.setImageResource(R.drawable.lele_sea);
                    break;
                case THEME_POLICE:
                    img_bathmos.setImageResource(R.drawable.lele_police);
                    break;
                case THEME_FIRE:
                    img_bathmos.setImageResource(R.drawable.lele_fire);
                    break;
                case THEME_LIMENIKO:
                    img_bathmos.setImageResource(R.drawable.lele_limeniko);
                    break;
                default:
                    img_bathmos.setImageResource(R.drawable.lele_land);
                    break;
            }

            // εμφανίζει μόνο κάποια items
            txt_bathmos.setText("Απολύομαι Ψαρούκλες");
            txt_pososto.setText("100%");
            pb.setProgress(100);
        }

        // ΔΕΝ ΕΧΟΥΝ ΠΕΡΑΣΕΙ ΟΛΕΣ ΟΙ ΜΕΡΕΣ ΤΟΥ ΔΑΝΕΙΟΥ
        else {
            // ΥΠΟΛΟΓΙΣΜΟΣ ΑΠΟΜΕΝΟΥΣΩΝ - ΠΕΡΑΣΜΕΝΩΝ ΗΜΕΡΩΝ
            DecimalFormat df = new DecimalFormat("#.#");
            // passed days percentage
            double rem_per = ((double) days_pass / (double) total_days) * 100;
            // Example: 365 of 731 days gives 49.93. The "#.#" format keeps at most one decimal, so
            // the label reads 49.9%, and the cast truncates the bar to 49. Any value outside 0 to
            // 100 is shown as 0.
            if (rem_per < 0 || 100 < rem_per) rem_per = 0;
            txt_pososto.setText(String.format("%s%%", df.format(rem_per)));
            pb.setProgress((int) rem_per);

            // Each case decodes its whole image set. Index 0 is the psari_ drawable, and 1 to N-1
            // are the numbered drawables found by name. The percentage is then mapped onto the
            // rank array as idx = round(maxIdx * percent / 100), and the same idx selects both the
            // image and the text. A rank array must not have more entries than its image count,
            // because idx can reach length-1.
            String[] soma_bathmoi_stratos;
            switch (SOMA) {
                case THEME_AIR:
                    // ΔΗΜΙΟΥΡΓΙΑ ΕΙΚΟΝΩΝ ΣΤΡΑΤΟΥ air ΜΕ ΤΕΧΝΙΚΗ ΤΗΣ ΠΡΟΟΔΟΥ
                    int air_img_total = 21; //number of PNG files
                    Bitmap[] drawables_air = new Bitmap[air_img_total];

                    drawables_air[0] = BitmapFactory.decodeResource(
                            getResources(), R.drawable.psari_air);
                    // The names air_1 to air_20 are looked up as strings at run time, so each one
                    // must exist as a drawable in the package.
                    for (int x = 1; x < air_img_total; x++) {
                        int id_air = getResources().getIdentifier("air_" + x, "drawable", getPackageName());
                        drawables_air[x] = BitmapFactory.decodeResource(getResources(), id_air);
                    }
                    // Πίνακας string array για βάθμους
                    soma_bathmoi_stratos = getResources().getStringArray(R.array.bathmoi_air);
                    int max_idx_air = soma_bathmoi_stratos.length - 1;  // τα indexes ξεκινάνε απο 0
                    // Example: a rank array of 21 entries and a percentage of 49.93 give idx =
                    // round(20 * 49.93 / 100) = round(9.986) = 10, which picks the eleventh image
                    // and rank.
                    int idx_air = (int) Math.round( ((double)max_idx_air * rem_per) / 100);

                    img_bathmos.setImageBitmap(drawables_air[idx_air]);
                    txt_bathmos.setText(String.valueOf(soma_bathmoi_stratos[idx_air]));
                    break;
                // Same mapping as the air case, over 25 images named sea_1 to sea_24 after the
                // psari_ one.
                case THEME_SEA:
                    // ΔΗΜΙΟΥΡΓΙΑ ΕΙΚΟΝΩΝ ΣΤΡΑΤΟΥ ΘΑΛΑΣΣΑΣ ΜΕ ΤΕΧΝΙΚΗ ΤΗΣ ΠΡΟΟΔΟΥ
                    int sea_img_total = 25; //number of PNG files
                    Bitmap[] drawables_sea = new Bitmap[sea_img_total];

                    drawables_sea[0] = BitmapFactory.decodeResource(
                            getResources(), R.drawable.psari_sea);
                    for (int x = 1; x < sea_img_total; x++) {
                        int id_sea = getResources().getIdentifier("sea_" + x, "drawable", getPackageName());
                        drawables_sea[x] = BitmapFactory.decodeResource(getResources(), id_sea);
                    }
                    // Πίνακας string array για Θαλασσα
                    soma_bathmoi_stratos = getResources().getStringArray(R.array.bathmoi_sea);
                    int max_idx_sea = soma_bathmoi_stratos.length - 1; // τα indexes ξεκινάνε απο 0
                    int idx_sea = (int) Math.round( ((double)max_idx_sea * rem_per) / 100);

                    img_bathmos.setImageBitmap(drawables_sea[idx_sea]);
                    txt_bathmos.setText(String.valueOf(soma_bathmoi_stratos[idx_sea]));
                    break;
                // Same mapping over 16 images, from police_1 to police_15.
                case THEME_POLICE:
                    // ΔΗΜΙΟΥΡΓΙΑ ΕΙΚΟΝΩΝ ΣΤΡΑΤΟΥ ΑΣΤΥΝΟΜΙΑΣ ΜΕ ΤΕΧΝΙΚΗ ΤΗΣ ΠΡΟΟΔΟΥ
                    int police_img_total = 16; //number of PNG files
                    Bitmap[] drawables_police = new Bitmap[police_img_total];

                    drawables_police[0] = BitmapFactory.decodeResource(
                            getResources(), R.drawable.psari_police);
                    for (int x = 1; x < police_img_total; x++) {
                        int id_police = getResources().getIdentifier("police_" + x, "drawable", getPackageName());
                        drawables_police[x] = BitmapFactory.decodeResource(getResources(), id_police);
                    }
                    // Πίνακας string array για Αστυνομία
                    soma_bathmoi_stratos = getResources().getStringArray(R.array.bathmoi_police);
                    int max_idx_police = soma_bathmoi_stratos.length - 1; // τα indexes ξεκινάνε απο 0
                    int idx_police = (int) Math.round( ((double)max_idx_police * rem_per) / 100);

                    img_bathmos.setImageBitmap(drawables_police[idx_police]);
                    txt_bathmos.setText(String.valueOf(soma_bathmoi_stratos[idx_police]));
                    break;
                // Same mapping over 15 images, from fire_1 to fire_14.
                case THEME_FIRE:
                    // ΔΗΜΙΟΥΡΓΙΑ ΕΙΚΟΝΩΝ ΣΤΡΑΤΟΥ ΠΥΡΟΣΒΕΣΤΙΚΗΣ ΜΕ ΤΕΧΝΙΚΗ ΤΗΣ ΠΡΟΟΔΟΥ
                    int fire_img_total = 15; //number of PNG files
                    Bitmap[] drawables_fire = new Bitmap[fire_img_total];

                    drawables_fire[0] = BitmapFactory.decodeResource(
                            getResources(), R.drawable.psari_fire);
                    for (int x = 1; x < fire_img_total; x++) {
                        int id_fire = getResources().getIdentifier("fire_" + x, "drawable", getPackageName());
                        drawables_fire[x] = BitmapFactory.decodeResource(getResources(), id_fire);
                    }
                    // Πίνακας string array για Πυροσβεστική
                    soma_bathmoi_stratos = getResources().getStringArray(R.array.bathmoi_fire);
                    int max_idx_fire = soma_bathmoi_stratos.length - 1; // τα indexes ξεκινάνε απο 0
                    int idx_fire = (int) Math.round( ((double)max_idx_fire * rem_per) / 100);

                    img_bathmos.setImageBitmap(drawables_fire[idx_fire]);
                    txt_bathmos.setText(String.valueOf(soma_bathmoi_stratos[idx_fire]));
                    break;
                // Same mapping over 15 images, from limeniko_1 to limeniko_14.
                case THEME_LIMENIKO:
                    // ΔΗΜΙΟΥΡΓΙΑ ΕΙΚΟΝΩΝ ΛΙΜΕΝΙΚΟΥ ΣΩΜΑΤΟΣ ΜΕ ΤΕΧΝΙΚΗ ΤΗΣ ΠΡΟΟΔΟΥ
                    int limeniko_img_total = 15; //number of PNG files
                    Bitmap[] drawables_limeniko = new Bitmap[limeniko_img_total];

                    drawables_limeniko[0] = BitmapFactory.decodeResource(
                            getResources(), R.drawable.psari_limeniko);
                    for (int x = 1; x < limeniko_img_total; x++) {
                        int id_limeniko = getResources().getIdentifier("limeniko_" + x, "drawable", getPackageName());
                        drawables_limeniko[x] = BitmapFactory.decodeResource(getResources(), id_limeniko);
                    }
                    // Πίνακας string array για Λ.Σ.
                    soma_bathmoi_stratos = getResources().getStringArray(R.array.bathmoi_limeniko);
                    int max_idx_limeniko = soma_bathmoi_stratos.length - 1; // τα indexes ξεκινάνε απο 0
                    int idx_limeniko = (int) Math.round( ((double)max_idx_limeniko * rem_per) / 100);

                    img_bathmos.setImageBitmap(drawables_limeniko[idx_limeniko]);
                    txt_bathmos.setText(String.valueOf(soma_bathmoi_stratos[idx_limeniko]));
                    break;
                // Land also covers every SOMA value outside 1 to 5. It uses 22 images, from land_1
                // to land_21.
                default: //LAND
                    // ΔΗΜΙΟΥΡΓΙΑ ΕΙΚΟΝΩΝ ΣΤΡΑΤΟΥ ΞΗΡΑΣ ΜΕ ΤΕΧΝΙΚΗ ΤΗΣ ΠΡΟΟΔΟΥ
                    int land_img_total = 22; //number of PNG files
                    Bitmap[] drawables_land = new Bitmap[land_img_total];

                    drawables_land[0] = BitmapFactory.decodeResource(
                            getResources(), R.drawable.psari_land);
                    for (int x = 1; x < land_img_total; x++) {
                        int id_land = getResources().getIdentifier("land_" + x, "drawable", getPackageName());
                        drawables_land[x] = BitmapFactory.decodeResource(getResources(), id_land);
                    }
                    // Πίνακας string array για Ξηρά
                    if (OPLO == 10)
                        soma_bathmoi_stratos = getResources().getStringArray(R.array.bathmoi_ygeionomikou);
                    else if (OPLO == 2)
                        soma_bathmoi_stratos = getResources().getStringArray(R.array.bathmoi_tethorakismenon);
                    else soma_bathmoi_stratos = getResources().getStringArray(R.array.bathmoi_land);

                    // For land, OPLO 10 and OPLO 2 switch to their own rank arrays but keep the
                    // land image set. Those arrays must therefore also fit within the 22 images,
                    // or idx can run past drawables_land.
                    int max_idx_land = soma_bathmoi_stratos.length - 1; // τα indexes ξεκινάνε απο 0
                    int idx_land = (int) Math.round( ((double)(max_idx_land) * rem_per) / 100);

                    img_bathmos.setImageBitmap(drawables_land[idx_land]);
                    txt_bathmos.setText(String.valueOf(soma_bathmoi_stratos[idx_land]));
                    break;
            }
        }
    }


    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to each of the four providers, carrying
     * the ids of that provider's placed widgets, so they can redraw. A provider with no placed
     * widgets gets an empty id array.
     */
    public void update_widgets() {
        // widget1
        Intent appIntent = new Intent(MainActivity.this, Widget1.class);
        appIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), Widget1.class));
        appIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(appIntent);
        // widget2
        Intent intent2 = new Intent(MainActivity.this, Widget2.class);
        intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids2 = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), Widget2.class));
        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
        sendBroadcast(intent2);
        // widget4
        Intent intent4 = new Intent(MainActivity.this, Widget4.class);
        intent4.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids4 = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), Widget4.class));
        intent4.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids4);
        sendBroadcast(intent4);
        // widget5
        Intent intent5 = new Intent(MainActivity.this, Widget5.class);
        intent5.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids5 = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), Widget5.class));
        intent5.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids5);
        sendBroadcast(intent5);
    }

    /**
     * A banner is requested only when NetCheck reports a connection. loadAd runs inside the
     * initialization callback, so the SDK has finished initializing before the request goes out.
     */
    public void adMob_banner_show() {
        net = new NetCheck(this);
        if (net.isNetActive()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    AdView mAdView = findViewById(R.id.banner1);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            });
        }
    }

    /**
     * Each call initializes the SDK and loads a new interstitial, then shows it from onAdLoaded as
     * soon as it arrives. Loading is asynchronous, so the caller carries on, and starts its next
     * screen, before the ad is shown. A failed load only clears fullAd.
     */
    public void adMob_fullAd_show() {
        net = new NetCheck(this);
        if (net.isNetActive()) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // fullAd show
                    InterstitialAd.load(MainActivity.this, getResources()
                                    .getString(R.string.fullAd_admob_key), adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    fullAd = interstitialAd;
                                    fullAd.show(MainActivity.this);
                                }
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    fullAd = null;
                                }
                            });
                }
            });
        }
    }


    /**
     * Returning true makes the inflated options menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflater για τον εμφανιζόμενο πάνω-δεξια κεφαλίδα μενού
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    /**
     * The two menu ids open AddAdeia and AddIpiresia without requesting an ad. Any other id goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_adeies:
                Intent i = new Intent(getApplicationContext(), AddAdeia.class);
                startActivity(i);
                return true;
            case R.id.menu_ipiresies:
                Intent j = new Intent(getApplicationContext(), AddIpiresia.class);
                startActivity(j);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Every item except import requests an interstitial before it starts its screen. The drawer is
     * closed afterwards for every item, and returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_person) {
            adMob_fullAd_show();
            Intent intent = new Intent(getApplicationContext(), PersonInfo.class);
            startActivity(intent);
            // This activity finishes after opening PersonInfo. When it is next created, onCreate
            // reads every value from preferences again.
            finish();
        } else if (id == R.id.nav_ipiresies) {
            adMob_fullAd_show();
            Intent intent = new Intent(getApplicationContext(), Ipiresies.class);
            startActivity(intent);
        } else if (id == R.id.nav_poreia) {
            adMob_fullAd_show();
            Intent intent = new Intent(getApplicationContext(), Poreia.class);
            startActivity(intent);
        } else if (id == R.id.nav_simioseis) {
            adMob_fullAd_show();
            Intent intent = new Intent(getApplicationContext(), Simioseis.class);
            startActivity(intent);
        } else if (id == R.id.nav_pixida) {
            adMob_fullAd_show();
            Intent intent = new Intent(getApplicationContext(), Pixida.class);
            startActivity(intent);
        } else if (id == R.id.nav_bathmoi) {
            adMob_fullAd_show();
            Intent intent = new Intent(getApplicationContext(), Bathmoi.class);
            startActivity(intent);
        } else if (id == R.id.nav_opla) {
            adMob_fullAd_show();
            Intent intent = new Intent(getApplicationContext(), Opla.class);
            startActivity(intent);
        } else if (id == R.id.nav_lexiko) {
            adMob_fullAd_show();
            Intent intent = new Intent(getApplicationContext(), Lexiko.class);
            startActivity(intent);
        } else if (id == R.id.nav_biblia) {
            adMob_fullAd_show();
            Intent intent = new Intent(getApplicationContext(), Biblia.class);
            startActivity(intent);
        } else if (id == R.id.nav_statistika) {
            adMob_fullAd_show();
            Intent intent = new Intent(getApplicationContext(), Statistika.class);
            // perni sto "statistika" tis plirofories gia days left/pass/total
            intent.putExtra("total_days", total_days);
            // The three counts go as long extras, with the clamping from onCreate already applied.
            intent.putExtra("days_left", days_left);
            intent.putExtra("days_pass", days_pass);
            startActivity(intent);
        }  else if (id == R.id.nav_info) {
            adMob_fullAd_show();
            Intent intent = new Intent(getApplicationContext(), Info.class);
            startActivity(intent);
        } else if (id == R.id.nav_import) {
            // Import and export open their dialog without requesting an ad.
            ExpImpOptions();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Builds a dialog with three choices. Each choice opens a system document picker, and its
     * result reaches the matching launcher field declared above. setCancelable(true) lets the back
     * key close the dialog without a choice.
     */
    public void ExpImpOptions() {
        // Xτίζει το custom dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exp_imp, null);
        builder.setView(view);
        builder.setCancelable(true);

        // εξαγωγή dhmioyrgei ανεξάρτητο αρχείο
        view.findViewById(R.id.exp_xml).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CREATE_DOCUMENT lets the user pick where the file is created. EXTRA_TITLE
                // is only the suggested file name.
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("text/xml");
                intent.putExtra(Intent.EXTRA_TITLE, "leledometro_backup.xml");
                exp_xml_launcher.launch(intent);
            }
        });
        // εισαγωγή (διαβάζει/ανακαταφορά αρχείο)
        view.findViewById(R.id.imp_xml).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_OPEN_DOCUMENT limited to openable documents of type text/xml. No
                // suggested name is needed, because an existing file is chosen.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("text/xml");
                imp_xml_launcher.launch(intent);
            }
        });
        // εξαγωγή excel
        view.findViewById(R.id.exp_excel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // This MIME type goes with the .xls suggested name below.
                intent.setType("application/vnd.ms-excel");
                intent.putExtra(Intent.EXTRA_TITLE, "leledometro_EXCEL.xls");
                exp_xls_launcher.launch(intent);
            }
        });

        // δημιουργεί το dialog τώρα
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * While the drawer is open, the back press only closes it. Otherwise the activity finishes,
     * and System.exit(0) then ends the app's process.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            finish();
            System.exit(0);
        }
    }


    /**
     * Picks the style by SOMA with the same mapping as the rest of the screen, and 0 or any other
     * value gets the land style. Every branch also adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so the
     * window draws the system bar backgrounds in the colors its style gives.
     */
    public void updateTheme() {
        if (SOMA==THEME_SEA) {
            setTheme(R.style.AppTheme_sea);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (SOMA==THEME_AIR) {
            setTheme(R.style.AppTheme_air);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (SOMA==THEME_POLICE) {
            setTheme(R.style.AppTheme_police);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (SOMA==THEME_FIRE) {
            setTheme(R.style.AppTheme_fire);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (SOMA==THEME_LIMENIKO) {
            setTheme(R.style.AppTheme_limeniko);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            setTheme(R.style.AppTheme_land);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Wrapping the base context sends view inflation through the ViewPump set up in onCreate, so
     * the font interceptor can act on the inflated views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
