/*
 * Home-screen widget showing the days left until a stored end date, on a background picked by a
 * stored setting. onUpdate runs UpdateWidget for every widget id. UpdateWidget reads the dates
 * from the "my_pref" SharedPreferences and gets day differences from calculate_days. It writes the
 * count and circle drawable into RemoteViews and makes the circle open MainActivity.
 */
package com.bradebex.leledometrostratou;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class Widget3 extends AppWidgetProvider {

    private String widget_apomenoun3;
    private int widget_circle3;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            UpdateWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public void UpdateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Μέθοδος για Ανανέωση
        //SharedPreferences
        SharedPreferences sharedPref = context.getSharedPreferences(
                "my_pref", Context.MODE_PRIVATE);
        // Months follow Calendar's zero-based numbering, so the default 0 means January.
        int YEAR_START, MONTH_START, DAY_START, YEAR_END, MONTH_END, DAY_END, soma;

        YEAR_START = sharedPref.getInt("YEAR_START", 2019);
        MONTH_START = sharedPref.getInt("MONTH_START", 0);
        DAY_START = sharedPref.getInt("DAY_START", 1);
        YEAR_END = sharedPref.getInt("YEAR_END", 2021);
        MONTH_END = sharedPref.getInt("MONTH_END", 0);
        DAY_END = sharedPref.getInt("DAY_END", 1);
        soma = sharedPref.getInt("SOMA", 0);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH), day = cal.get(Calendar.DAY_OF_MONTH);

        long days = calculate_days(YEAR_START, MONTH_START, DAY_START, YEAR_END, MONTH_END, DAY_END);
        // Days from today to the end, minus one; for example, today one day before the end gives 1
        // - 1 = 0.
        long stratologo = calculate_days(year, month, day, YEAR_END, MONTH_END, DAY_END) - 1;
        // Negative while today is before the start date, in which case days keeps the full span
        // from start to end.
        long ipiro = calculate_days(YEAR_START, MONTH_START, DAY_START, year, month, day);

        // Αν έχει ξεκινήσει η θητεία, μετράμε τις μέρες που απομένουν από σήμερα
        if (ipiro >= 0) {
            days = stratologo;
        }
        // Past the end date stratologo goes negative, and clamping keeps the widget at 0.
        if (days < 0)
            days = 0;


        // For example, 45 days becomes "45" with "ΚΣ" on a second line.
        widget_apomenoun3 = String.format(Locale.getDefault(), "%d\nΚΣ", days);

        // A soma outside 0–5 leaves widget_circle3 at whatever value the field already holds.
        if(soma==0) widget_circle3=R.drawable.widget_circle_land;
        else if(soma==1) widget_circle3=R.drawable.widget_circle_sea;
        else if(soma==2) widget_circle3=R.drawable.widget_circle_air;
        else if(soma==3) widget_circle3=R.drawable.widget_circle_police;
        else if(soma==4) widget_circle3=R.drawable.widget_circle_fire;
        else if(soma==5) widget_circle3=R.drawable.widget_circle_navy;

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget3);
        views.setTextViewText(R.id.widget_apomenoun3, widget_apomenoun3);
        views.setInt(R.id.widget_circle3, "setBackgroundResource", widget_circle3);

        // Create an Intent to launch MainActivity
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        views.setOnClickPendingIntent(R.id.widget_circle3,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Returns the whole days from the start date to the end date, negative when the end is
     * earlier. Each Calendar keeps the time of day it got from getInstance, and only the date is
     * set. Both therefore carry almost the same clock time, so the difference is close to a whole
     * number of days, apart from clock changes.
     */
    public long calculate_days(int start_year, int start_month, int start_day, int end_year, int end_month, int end_day) {
        long days;
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        start.set(start_year, start_month, start_day);
        end.set(end_year, end_month, end_day);

        long startTime = start.getTimeInMillis();
        long endTime = end.getTimeInMillis();

        long diffTime = endTime - startTime;

        // 1000*60*60*24 = 86,400,000 fits in an int. The division rounds, so a difference an hour
        // short of a full day at a clock change still counts that day.
        days = Math.round(diffTime / (double) (1000 * 60 * 60 * 24));
        return days;
    }
}
