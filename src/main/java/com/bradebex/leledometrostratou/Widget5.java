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

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the days left and the logo of the selected branch, with no background colour or progress
 * picture.
 */
public class Widget5 extends AppWidgetProvider {
    /**
     * This is set on every path by the switch, because its default covers SOMA 0 and any value
     * above 5.
     */
    private Bitmap widget_icon_logo;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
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

        int soma = sharedPreferences.getInt("SOMA", 0);
        Calendar xronos = Calendar.getInstance();
        int year = xronos.get(Calendar.YEAR);
        int month = xronos.get(Calendar.MONTH);
        int day = xronos.get(Calendar.DATE);

        long poses = calculate_days(YEAR_START, MONTH_START, DAY_START, YEAR_END, MONTH_END, DAY_END);
        // Days strictly between today and the end. With the end two days away this gives 1, and on
        // the end date it gives -1, clamped to 0 below.
        long stratologo = calculate_days(year, month, day, YEAR_END, MONTH_END, DAY_END)-1;
        long ipiro = calculate_days(YEAR_START, MONTH_START, DAY_START, year, month, day);

        // Service not started yet
        if (ipiro<0) {
            stratologo = poses;
        }
        if(stratologo<0)
            stratologo = 0;

        String widget_apomenoun5;

        widget_apomenoun5 = String.format(Locale.getDefault(), "%d", stratologo);

        // Pick the logo of the selected branch
        switch (soma) {
            case 1: //Θάλασσα
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_sea);
                break;

            case 2: //Αεροπορία
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_air);
                break;

            case 3: //ΕΛ.ΑΣ
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_police);
                break;

            case 4: //Πυροσβεστική
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_fire);
                break;

            case 5: //Λιμενικό
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_limeniko);
                break;

            default: //Στρατός
                widget_icon_logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_land);
        }

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget5);
        views.setTextViewText(R.id.widget_apomenoun5, widget_apomenoun5);
        views.setImageViewBitmap(R.id.widget_icon_logo, widget_icon_logo);

        // Intent for MainActivity, started by a tap on the widget
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        views.setOnClickPendingIntent(R.id.widget_apomenoun5,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Whole days between two dates, with zero-based months. set() keeps the time of day from
     * getInstance, and the division rounds to whole days, so a daylight-saving day does not make
     * a span one day short.
     */
    public long calculate_days(int year1, int month1, int day1, int year2, int month2, int day2){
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
