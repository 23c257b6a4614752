/*
 * Draws a bar chart that counts the stored entries per calendar month across the year span saved
 * in "my_pref". It builds twelve Greek month labels for each year from YEAR_START to YEAR_END. It
 * then tallies each database record into the slot for its year and month and turns each slot into
 * a bar at the matching x index. Bar, axis and value colours come from the hosting activity's
 * theme attributes, so they follow the theme Statistika applied. The chart can be dragged and
 * scaled horizontally only, and its bars animate upward when shown.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;

public class StatistikaBarChartFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(
        R.layout.statistika_bar_chart_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    BarChart chart = view.findViewById(R.id.chart1);
    SharedPreferences settings2 = requireActivity().getSharedPreferences("my_pref", Context.MODE_PRIVATE);
    // The defaults apply when the keys were never saved. If YEAR_END is below YEAR_START, no
    // labels or slots are created and the chart has no bars.
    int ETOS_YEAR_START = settings2.getInt("YEAR_START",2020);
    int ETOS_YEAR_END =  settings2.getInt("YEAR_END",2030);
    // Each record is a map whose "month" and "year" values must be numeric strings, since
    // Integer.parseInt below throws NumberFormatException for anything else.
    ArrayList<HashMap<String, String>> eggrafes = new dbtools(getActivity()).get_all_eggrafes();

    ArrayList<String> xAxisLabel = new ArrayList<>();

    // A label's index is 12 times the year offset plus the zero-based month; for example, with
    // start 2020, index 14 is "ΜΑΡ 2021".
    for (int y=ETOS_YEAR_START ; y<=ETOS_YEAR_END ; y++){
      xAxisLabel.add("ΙΑΝ "+y);
      xAxisLabel.add("ΦΕΒ "+y);
      xAxisLabel.add("ΜΑΡ "+y);
      xAxisLabel.add("ΑΠΡ "+y);
      xAxisLabel.add("ΜΑΙ "+y);
      xAxisLabel.add("ΙΟΥΝ "+y);
      xAxisLabel.add("ΙΟΥΛ "+y);
      xAxisLabel.add("ΑΥΓ "+y);
      xAxisLabel.add("ΣΕΠ "+y);
      xAxisLabel.add("ΟΚΤ "+y);
      xAxisLabel.add("ΝΟΕ "+y);
      xAxisLabel.add("ΔΕΚ "+y);
    }
    // count the entries per month, one slot for each month of each year
    int[] valList = new int[xAxisLabel.size()];
    for (int j=0;j<eggrafes.size();j++){
      // For each year, yearcount grows by 11 and i covers 12 slots, so x always runs 0 to 11 and i
      // equals 12*(y - start) + x. Example: with start 2020, a record with year 2021 and month 2
      // matches at y=2021 and x=2, so slot 14 is incremented. Months are compared zero-based, so
      // only month values 0 to 11 in years inside the span are counted.
      int yearcount = -11;
      for (int y=ETOS_YEAR_START ; y<=ETOS_YEAR_END ; y++){
        yearcount=yearcount+11;
        for (int i = y-ETOS_YEAR_START +yearcount ; i<= y-ETOS_YEAR_START +11+yearcount ; i++ ) {
          int x = i-yearcount-y+ETOS_YEAR_START;
          if (x== Integer.parseInt(eggrafes.get(j).get("month")) && (y== Integer.parseInt(eggrafes.get(j).get("year")))) {
            valList[i]=valList[i]+1;
          }
        }
      }
    }


    // storing the entries that will be shown on the chart
    ArrayList<BarEntry> entries = new ArrayList<>();

    // The x value is the slot index, which IndexAxisValueFormatter maps back to the label at that
    // position.
    for (int k=0;k<xAxisLabel.size();k++) {
      entries.add(new BarEntry(k, valList[k]));
    }

    TypedValue typedValue1 = new TypedValue();
    TypedValue typedValue2 = new TypedValue();
    // With resolveRefs true, references are followed to the final colour, which data then holds as
    // an ARGB int.
    requireActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue1, true);
    requireActivity().getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue2, true);
    @ColorInt int colorPrimary = typedValue1.data;
    @ColorInt int colorPrimaryDark = typedValue2.data;

    // creating a dataset and giving it a type
    BarDataSet barDataSet = new BarDataSet(entries, "");
    barDataSet.setColor(colorPrimary);
    barDataSet.setValueTextColor(colorPrimaryDark);
    barDataSet.setValueTextSize(10f);

    // grouping the dataset into bar data
    BarData barData = new BarData(barDataSet);
    barData.setBarWidth(0.7f);
    barData.setHighlightEnabled(false);
    barData.setValueTextColor(colorPrimaryDark);
    barData.setValueTextSize(10f);
    barData.setDrawValues(true);
    // Counts are whole numbers, so values are printed with zero decimal places.
    barData.setValueFormatter(new DefaultValueFormatter(0));

    XAxis xAxis = chart.getXAxis();
    xAxis.setEnabled(true);
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setTextSize(10f);
    xAxis.setTextColor(colorPrimaryDark);
    xAxis.setDrawLabels(true);
    xAxis.setCenterAxisLabels(false);
    // Granularity 1 stops zooming from producing fractional x positions that would have no label.
    xAxis.setGranularity(1f);
    xAxis.setDrawAxisLine(true);
    xAxis.setDrawGridLines(false);
    xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));

    YAxis yAxisLeft = chart.getAxisLeft();
    yAxisLeft.setEnabled(true);
    yAxisLeft.setTextSize(10f);
    yAxisLeft.setTextColor(colorPrimaryDark);
    yAxisLeft.setDrawLabels(true);
    yAxisLeft.setCenterAxisLabels(true);
    // Fixing the minimum at zero keeps bar heights proportional to the counts even when every
    // month is non-zero.
    yAxisLeft.setAxisMinimum(0);
    yAxisLeft.setGranularity(1f);
    yAxisLeft.setDrawAxisLine(true);
    yAxisLeft.setDrawGridLines(true);

    Legend legend = chart.getLegend();
    legend.setEnabled(false);


    chart.setData(barData);
    chart.setDescription(null);
    chart.getAxisRight().setEnabled(false);

    chart.setTouchEnabled(true);
    chart.setDragEnabled(true);
    // Only horizontal drag and X scaling are allowed, so a long span of months can be scrolled
    // while the count axis stays fixed.
    chart.setScaleXEnabled(true);
    chart.setScaleYEnabled(false);
    chart.setPinchZoom(false);

    chart.animateY(3000);
    chart.setDoubleTapToZoomEnabled(false);
    chart.setAutoScaleMinMaxEnabled(true);

    // Pads the x range by half a bar width on each side so the first and last bars are not
    // clipped; invalidate then redraws with the new data.
    chart.setFitBars(true);
    chart.invalidate();

  }


}
