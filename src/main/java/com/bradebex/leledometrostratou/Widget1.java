/*
 * Renders a home-screen widget showing the days left until an end date stored in the "my_pref"
 * shared preferences, the sizes of two database lists, and a picture and colours chosen by the
 * stored SOMA value. onUpdate hands each widget id to UpdateWidget. UpdateWidget reads the dates,
 * counts days through calculate_days, clamps the counts to the service span, picks the image and
 * colours, and pushes one RemoteViews to the AppWidgetManager. While the span is running, the
 * picture is one frame of a per-branch sequence chosen by the share of days served; once the span
 * is over, a fixed picture is used. The four fields carry the switch result to the view-building
 * code and are rewritten on every call.
 */
package com.bradebex.leledometrostratou;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class Widget1 extends AppWidgetProvider {
    /**
     * Bitmap for the image view; every switch arm in UpdateWidget assigns it before the views read
     * it.
     */
    private Bitmap widget_eikona;
    /**
     * Main colour (bar background), dark colour (layout background) and the drawable resource id
     * for the circle view, all assigned together with widget_eikona for the chosen branch.
     */
    private int widget_xroma, widget_xroma_dark, widget_circle;

    /**
     * Each id gets its own RemoteViews, built from the same stored dates, so all instances show
     * the same values.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            UpdateWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Preferences are read on each call, so a change of dates or branch appears at the next
     * update. Months are zero-based as in Calendar, so a stored month of 0 is January.
     */
    public void UpdateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId){
        SharedPreferences sharedPreferences = context.getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        // The fallback values apply only when a key was never written; the start and end fallbacks
        // lie four years apart.
        int YEAR_START = sharedPreferences.getInt("YEAR_START", 2021);
        int MONTH_START = sharedPreferences.getInt("MONTH_START", 0);
        int DAY_START = sharedPreferences.getInt("DAY_START", 1);

        int YEAR_END = sharedPreferences.getInt("YEAR_END", 2025);
        int MONTH_END = sharedPreferences.getInt("MONTH_END", 0);
        int DAY_END = sharedPreferences.getInt("DAY_END", 1);

        // SOMA selects the branch: values 1 to 5 pick a specific set of images and colours, and
        // any other value, including the fallback 0, uses the default arm.
        int soma = sharedPreferences.getInt("SOMA", 0);

        // Only the year, month and date of now are taken, so each count below is in whole calendar
        // days.
        Calendar xronos = Calendar.getInstance();
        int year = xronos.get(Calendar.YEAR);
        int month = xronos.get(Calendar.MONTH);
        int day = xronos.get(Calendar.DATE);


        // poses is the total length of the span in days, from start to end.
        long poses = calculate_days(YEAR_START, MONTH_START, DAY_START, YEAR_END, MONTH_END, DAY_END);
        // Days from today to the end, minus one: with the end ten days away the widget shows 9,
        // and with it tomorrow it shows 0.
        long stratologo = calculate_days(year, month, day, YEAR_END, MONTH_END, DAY_END)-1;
        // Days served so far; this is negative while today is before the start date.
        long ipiro = calculate_days(YEAR_START, MONTH_START, DAY_START, year, month, day);


        // Service not started yet
        if (ipiro<0) {
            // Before the start nothing has been served and the whole span remains; clamping ipiro
            // to 0 also keeps the progress fraction below from going negative.
            ipiro = 0;
            stratologo = poses;
        }
        // Service already over
        if(stratologo<0) {
            // After the end, the full span counts as served, which routes control to the fixed
            // final picture. This also runs after the first clamp when the end lies before the
            // start, since stratologo then holds a negative poses.
            ipiro = poses;
            stratologo = 0;
        }

        String widget_apomenoun;
        // %d with the device locale, so the digits follow the user's locale settings.
        widget_apomenoun = String.format(Locale.getDefault(), "%d", stratologo);

        String widget_ipiresies;
        // A dbtools instance is built per update, and only the sizes of its two lists feed the
        // caption.
        dbtools db = new dbtools(context);
        ArrayList<HashMap<String, String>> myList = db.get_all_eggrafes();
        ArrayList<HashMap<String, String>> adeiaList = db.get_all_adeies();
        int ipiresies = myList.size();
        int ades = adeiaList.size();
        // Caption built from the two counts; for example, 12 and 3 give "12 υπηρεσίες - 3 άδειες".
        widget_ipiresies = String.format(Locale.getDefault(), "%d υπηρεσίες - %d άδειες", ipiresies, ades);


        // Span finished or empty. After the clamps ipiro is at least 0, so a poses of 0 or below
        // always lands here, and the division in the else branch never gets a zero divisor.
        if(ipiro>=poses){
            switch (soma) {
                case 1: //Θάλασσα
                    widget_eikona = BitmapFactory.decodeResource(context.getResources(), R.drawable.lele_sea);
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_sea);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_sea);
                    widget_circle = R.drawable.widget_circle_sea;
                    break;

                case 2: //Αεροπορία
                    widget_eikona = BitmapFactory.decodeResource(context.getResources(), R.drawable.lele_air);
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_air);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_air);
                    widget_circle = R.drawable.widget_circle_air;
                    break;

                case 3: //ΕΛ.ΑΣ
                    widget_eikona = BitmapFactory.decodeResource(context.getResources(), R.drawable.lele_police);
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_police);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_police);
                    widget_circle = R.drawable.widget_circle_police;
                    break;

                case 4: //Πυροσβεστική
                    widget_eikona = BitmapFactory.decodeResource(context.getResources(), R.drawable.lele_fire);
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_fire);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_fire);
                    widget_circle = R.drawable.widget_circle_fire;
                    break;

                case 5: //Λιμενικό
                    widget_eikona = BitmapFactory.decodeResource(context.getResources(), R.drawable.lele_limeniko);
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_limeniko);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_limeniko);
                    widget_circle = R.drawable.widget_circle_limeniko;
                    break;

                default: //Στρατός
                    widget_eikona = BitmapFactory.decodeResource(context.getResources(), R.drawable.lele_land);
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_land);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_land);
                    widget_circle = R.drawable.widget_circle_land;
            }
        }
        else{
            // Here 0 <= ipiro < poses, so progress lies in [0, 100); for example, 300 of 600 days
            // gives 50.
            double progress = ((double) ipiro/poses) * 100;
            if(progress<0 || 100<progress)
                progress=0;
            switch (soma) {
                case 1: //Θάλασσα (24 στάδια)
                    // Frame 0 is the starting picture, and frames 1 to 24 are looked up by the
                    // names sea_1 to sea_24. The array length is therefore one more than the last
                    // frame number.
                    final Bitmap[] lele_eikona_sea = new Bitmap[25];
                    lele_eikona_sea[0] = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.psari_sea);
                    for (int i = 1; i < 25; i++) {
                        lele_eikona_sea[i] = BitmapFactory.decodeResource(context.getResources(),
                                context.getResources().getIdentifier("sea_" + i, "drawable", context.getPackageName()));
                    }
                    // Maps progress onto 0..24: 50 gives 12, and 99 gives round(23.76) = 24, the
                    // last frame, so the index stays inside the 25 slots.
                    int frame_eikona_sea = (int) Math.round((progress/ 100.0) * 24);
                    widget_eikona = lele_eikona_sea[frame_eikona_sea];
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_sea);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_sea);
                    widget_circle = R.drawable.widget_circle_sea;
                    break;

                case 2: //Αεροπορία (20 στάδια)
                    // Same frame scheme with 20 named frames; halfway through, the index is 10.
                    final Bitmap[] lele_eikona_air = new Bitmap[21];
                    lele_eikona_air[0] = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.psari_air);
                    for (int i = 1; i < 21; i++) {
                        lele_eikona_air[i] = BitmapFactory.decodeResource(context.getResources(),
                                context.getResources().getIdentifier("air_"+i, "drawable", context.getPackageName()));
                    }
                    int frame_eikona_air = (int) Math.round((progress/ 100.0) * 20);
                    widget_eikona = lele_eikona_air[frame_eikona_air];
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_air);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_air);
                    widget_circle = R.drawable.widget_circle_air;
                    break;

                case 3: //ΕΛ.ΑΣ (15 στάδια)
                    // Fifteen named frames; halfway through, round(7.5) = 8.
                    final Bitmap[] lele_eikona_police = new Bitmap[16];
                    lele_eikona_police[0] = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.psari_police);
                    for (int i = 1; i < 16; i++) {
                        lele_eikona_police[i] = BitmapFactory.decodeResource(context.getResources(),
                                context.getResources().getIdentifier("police_" + i, "drawable", context.getPackageName()));
                    }
                    int frame_eikona_police = (int) Math.round((progress/ 100.0) * 15);
                    widget_eikona = lele_eikona_police[frame_eikona_police];
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_police);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_police);
                    widget_circle = R.drawable.widget_circle_police;
                    break;

                case 4: //Πυροσβεστική (14 στάδια)
                    // Fourteen named frames; halfway through, the index is 7.
                    final Bitmap[] lele_eikona_fire = new Bitmap[15];
                    lele_eikona_fire[0] = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.psari_fire);
                    for (int i = 1; i < 15; i++) {
                        lele_eikona_fire[i] = BitmapFactory.decodeResource(context.getResources(),
                                context.getResources().getIdentifier("fire_" + i, "drawable", context.getPackageName()));
                    }
                    int frame_eikona_fire = (int) Math.round((progress/ 100.0) * 14);
                    widget_eikona = lele_eikona_fire[frame_eikona_fire];
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_fire);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_fire);
                    widget_circle = R.drawable.widget_circle_fire;
                    break;

                case 5: //Λιμενικό (14 στάδια)
                    // Fourteen named frames, as in the previous arm, but with their own names and
                    // colours.
                    final Bitmap[] lele_eikona_limeniko = new Bitmap[15];
                    lele_eikona_limeniko[0] = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.psari_limeniko);
                    for (int i = 1; i < 15; i++) {
                        lele_eikona_limeniko[i] = BitmapFactory.decodeResource(context.getResources(),
                                context.getResources().getIdentifier("limeniko_" + i, "drawable", context.getPackageName()));
                    }
                    int frame_eikona_limeniko = (int) Math.round((progress/ 100.0) * 14);
                    widget_eikona = lele_eikona_limeniko[frame_eikona_limeniko];
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_limeniko);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_limeniko);
                    widget_circle = R.drawable.widget_circle_limeniko;
                    break;

                default: //Στρατός (21 στάδια)
                    // Twenty-one named frames, used for any SOMA value other than 1 to 5.
                    final Bitmap[] lele_eikona_land = new Bitmap[22];
                    lele_eikona_land[0] = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.psari_land);
                    for (int i = 1; i < 22; i++) {
                        lele_eikona_land[i] = BitmapFactory.decodeResource(context.getResources(),
                                context.getResources().getIdentifier("land_" + i, "drawable", context.getPackageName()));
                    }
                    // Halfway through, round(10.5) = 11; at 99 percent, round(20.79) = 21, the
                    // last slot.
                    int frame_eikona = (int) Math.round((progress/ 100.0) * 21);
                    widget_eikona = lele_eikona_land[frame_eikona];
                    widget_xroma = ContextCompat.getColor(context, R.color.main_color_land);
                    widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_land);
                    widget_circle = R.drawable.widget_circle_land;
            }
        }

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget1);
        // Each view id set here must exist in the widget1 layout, or the host cannot apply the
        // action.
        views.setImageViewBitmap(R.id.widget_eikona, widget_eikona);
        views.setTextViewText(R.id.widget_apomenoun, widget_apomenoun);
        views.setTextViewText(R.id.widget_ipiresies, widget_ipiresies);
        // setInt names the view method by string, so the layout and bar views must offer
        // setBackgroundColor(int). The dark shade goes to the whole layout and the main shade to
        // the bar.
        views.setInt(R.id.widget_layout1, "setBackgroundColor", widget_xroma_dark);
        views.setInt(R.id.widget_bar, "setBackgroundColor", widget_xroma);
        // setBackgroundResource takes the drawable id itself, not a decoded bitmap.
        views.setInt(R.id.widget_circle, "setBackgroundResource", widget_circle);


        // Intent for MainActivity, started by a tap on the widget
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The whole layout is the tap target. Request code 0 with an equal intent yields the same
        // PendingIntent for every widget id, and FLAG_IMMUTABLE gives the explicit mutability flag
        // that newer Android releases require.
        views.setOnClickPendingIntent(R.id.widget_layout1,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Signed whole-day difference from the first date to the second, with zero-based months; a
     * result of -3 means the second date is three days earlier. Both calendars take their time of
     * day from the moment of the call, so it cancels out of the difference.
     */
    public long calculate_days(int year1,int month1,int day1,int year2,int month2,int day2){
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        // Set the date to the 1st calendar:
        cal1.set(year1,month1,day1);

        // Set the date to the 2nd calendar:
        cal2.set(year2,month2,day2);

        // Get the time stamps
        long t1 = cal1.getTimeInMillis();
        long t2 = cal2.getTimeInMillis();

        // 24 * 3600 * 1000 = 86,400,000 fits in an int, so the product does not overflow before it
        // is widened to long.
        long MILLIS_PER_DAY = 24 * 3600 * 1000;
        // Rounded to whole days, so a 23- or 25-hour day at a clock change costs no day, and a few
        // milliseconds of negative difference becomes 0.
        return Math.round((t2 - t1) / (double) MILLIS_PER_DAY);
    }
}
