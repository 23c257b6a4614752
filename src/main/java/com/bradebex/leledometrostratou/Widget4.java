/*
 * Renders a compact widget showing the days left until the end date stored in the "my_pref" shared
 * preferences, with a branch logo and a background colour chosen by the SOMA value. onUpdate
 * passes each widget id to UpdateWidget. UpdateWidget counts days through calculate_days, clamps
 * the remaining count, picks the logo and colour, and sends one RemoteViews to the
 * AppWidgetManager. The two fields carry the switch result to the view-building step and are
 * rewritten on every call.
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

import java.util.Calendar;
import java.util.Locale;

/**
 * Implementation of App Widget Theme functionality.
 */
public class Widget4 extends AppWidgetProvider {
    /**
     * Dark branch colour, applied as the background of the whole layout.
     */
    private int widget_xroma_dark;
    /**
     * Branch logo for the image view; like widget_xroma_dark, it is assigned by every arm of the
     * switch.
     */
    private Bitmap widget_icon_logo;

    /**
     * Every widget id gets the same values, since all of them come from the same stored dates and
     * branch.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            UpdateWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public void UpdateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId){
        SharedPreferences sharedPreferences = context.getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        int YEAR_START = sharedPreferences.getInt("YEAR_START", 2021);
        int MONTH_START = sharedPreferences.getInt("MONTH_START", 0);
        int DAY_START = sharedPreferences.getInt("DAY_START", 1);

        int YEAR_END = sharedPreferences.getInt("YEAR_END", 2025);
        int MONTH_END = sharedPreferences.getInt("MONTH_END", 0);
        int DAY_END = sharedPreferences.getInt("DAY_END", 1);

        // Values 1 to 5 pick a branch; anything else, including the fallback 0, takes the default
        // arm.
        int soma = sharedPreferences.getInt("SOMA", 0);
        Calendar xronos = Calendar.getInstance();
        int year = xronos.get(Calendar.YEAR);
        int month = xronos.get(Calendar.MONTH);
        int day = xronos.get(Calendar.DATE);

        long poses = calculate_days(YEAR_START, MONTH_START, DAY_START, YEAR_END, MONTH_END, DAY_END);
        // Today is not counted: with the end 5 days away the widget shows 4.
        long stratologo = calculate_days(year, month, day, YEAR_END, MONTH_END, DAY_END)-1;
        // Only the sign of this count is used, to detect a start date still ahead.
        long ipiro = calculate_days(YEAR_START, MONTH_START, DAY_START, year, month, day);

        // Service not started yet
        if (ipiro<0)
            stratologo = poses;

        // Past the end the raw count goes negative and is shown as 0. This also catches a span
        // that has not started and whose end lies before its start.
        if(stratologo<0)
            stratologo = 0;

        String widget_apomenoun4;
        // %d with the device locale, so the digits follow the user's settings.
        widget_apomenoun4 = String.format(Locale.getDefault(), "%d", stratologo);

        switch (soma) {
            case 1: //Θάλασσα
                widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_sea);
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_sea);
                break;

            case 2: //Αεροπορία
                widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_air);
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_air);
                break;

            case 3: //ΕΛ.ΑΣ
                widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_police);
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_police);
                break;

            case 4: //Πυροσβεστική
                widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_fire);
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_fire);
                break;

            case 5: //Λιμενικό
                widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_limeniko);
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_limeniko);
                break;

            default: //Στρατός
                widget_xroma_dark = ContextCompat.getColor(context, R.color.dark_main_color_land);
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_land);
        }

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget4);
        views.setTextViewText(R.id.widget_apomenoun4, widget_apomenoun4);
        views.setImageViewBitmap(R.id.widget_icon_logo, widget_icon_logo);
        // The background is set through a method-name string, so the widget_layout4 view must
        // support setBackgroundColor(int).
        views.setInt(R.id.widget_layout4, "setBackgroundColor", widget_xroma_dark);
        // Intent for MainActivity, started by a tap on the widget
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // A tap anywhere on the layout opens MainActivity; FLAG_IMMUTABLE gives the explicit
        // mutability flag that newer Android releases require.
        views.setOnClickPendingIntent(R.id.widget_layout4,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Same whole-day count as in Widget1. set() keeps the time of day from getInstance, and the
     * division rounds, so a daylight-saving day does not make a span one day short.
     */
    public long calculate_days(int year1, int month1, int day1, int year2, int month2, int day2){
        // For example, dates two days apart with no clock change give 172,800,000 ms, which
        // divides to exactly 2; the result is negative when the second date is earlier.
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        // Set the date to the 1st calendar:
        cal1.set(year1,month1,day1);

        // Set the date to the 2nd calendar:
        cal2.set(year2,month2,day2);

        // Get the time stamps
        long t1 = cal1.getTimeInMillis();
        long t2 = cal2.getTimeInMillis();

        // 86,400,000 fits in an int, so the multiplication does not overflow before the value is
        // widened to long.
        long MILLIS_PER_DAY = 24 * 3600 * 1000;
        return Math.round((t2 - t1) / (double) MILLIS_PER_DAY);
    }
}
