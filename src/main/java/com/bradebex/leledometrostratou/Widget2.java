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
public class Widget2 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            UpdateWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * This is the text-only variant. Here ipiro only detects a period that has not started; it is
     * not clamped and is not shown.
     */
    public void UpdateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId){
        SharedPreferences sharedPreferences = context.getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        int YEAR_START = sharedPreferences.getInt("YEAR_START", 2021);
        int MONTH_START = sharedPreferences.getInt("MONTH_START", 0);
        int DAY_START = sharedPreferences.getInt("DAY_START", 1);

        int YEAR_END = sharedPreferences.getInt("YEAR_END", 2025);
        int MONTH_END = sharedPreferences.getInt("MONTH_END", 0);
        int DAY_END = sharedPreferences.getInt("DAY_END", 1);

        Calendar xronos = Calendar.getInstance();
        int year = xronos.get(Calendar.YEAR);
        int month = xronos.get(Calendar.MONTH);
        int day = xronos.get(Calendar.DATE);


        long poses = calculate_days(YEAR_START, MONTH_START, DAY_START, YEAR_END, MONTH_END, DAY_END);
        // Days strictly between today and the end. On the end date this is -1, which the check
        // below turns into 0.
        long stratologo = calculate_days(year, month, day, YEAR_END, MONTH_END, DAY_END)-1;
        long ipiro = calculate_days(YEAR_START, MONTH_START, DAY_START, year, month, day);

        // Service not started yet
        if (ipiro<0)
            stratologo = poses;

        // This also catches an end date before the start, where poses is negative and may have
        // been copied in above.
        if(stratologo<0)
            stratologo = 0;

        String widget_apomenoun2;
        widget_apomenoun2 = String.format(Locale.getDefault(), "%d", stratologo);

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget2);
        views.setTextViewText(R.id.widget_apomenoun2, widget_apomenoun2);

        // Intent for MainActivity, started by a tap on the widget
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        views.setOnClickPendingIntent(R.id.widget_apomenoun2,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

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

        long MILLIS_PER_DAY = 24 * 3600 * 1000;
        return Math.round((t2 - t1) / (double) MILLIS_PER_DAY);
    }
}
