/*
 * Draws a pie chart that splits the total service period into days left, days served and leave
 * days. The day counts come from extras on the intent that started the hosting activity. They are
 * clamped when the period has not yet begun or is already over, and the leave count is the number
 * of leave records in the database. Each positive share becomes a slice, and the colour list is
 * built in the same order the slices were added. Slice values are shown as percentages, and the
 * legend, not the slices, carries the labels.
 */
package com.bradebex.leledometrostratou;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatistikaPieChartFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(
            R.layout.statistika_pie_chart_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    PieChart chart = view.findViewById(R.id.chart2);

    long total_days,days_passed,days_left,days;

    Intent caller = requireActivity().getIntent();
    // getExtras() must return a bundle, otherwise this throws NullPointerException. Missing keys
    // fall back to 1, 1 and 0.
    total_days = caller.getExtras().getLong("total_days",1);
    days_left = caller.getExtras().getLong("days_left",1);
    days_passed = caller.getExtras().getLong("days_pass",0);

    // A negative days passed means the period has not started, so everything counts as remaining.
    if(days_passed<0) {
      days_left = total_days;
      days_passed = 0;
    }
    // A negative days left means the period is over, so everything counts as served and nothing
    // remains.
    if(days_left<0) {
      days = 0;
      days_passed = total_days;
    }
    else {
      days = days_left;
    }

    dbtools db = new dbtools(getActivity());
    ArrayList<HashMap<String, String>> adeies = db.get_all_adeies();

    double percent_left = days/(double)total_days*100;
    // Each leave record counts as one day and is taken out of the served share. Example: total
    // 270, passed 100, left 170 and 10 leave records give 62.96, 33.33 and 3.70 percent.
    double percent_passed = (days_passed-adeies.size())/(double)total_days*100;
    double percent_adeies = adeies.size()/(double)total_days*100;

    // storing the entries that will be shown on the chart
    List<PieEntry> entries = new ArrayList<>();
    // Zero or negative shares get no slice. For example, having more leave records than days
    // passed makes the served share negative, and that slice is dropped.
    if (percent_left>0){
      entries.add(new PieEntry((float) percent_left, "Απομένουν"));
    }
    if (percent_passed>0){
      entries.add(new PieEntry((float) percent_passed,"Υπηρετήθηκαν"));
    }
    if (percent_adeies>0){
      entries.add(new PieEntry((float) percent_adeies,"Άδειες"));
    }

    TypedValue typedValue1 = new TypedValue();
    TypedValue typedValue2 = new TypedValue();
    requireActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue1, true);
    requireActivity().getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue2, true);
    @ColorInt int colorPrimary = typedValue1.data;
    @ColorInt int colorPrimaryDark = typedValue2.data;

    // creating a data set and giving it a type
    PieDataSet pieDataSet = new PieDataSet(entries, "");
    // Colours are matched to slices by position, so each branch lists them in slice order and
    // skips the colours of omitted slices. The order is calendar_ipiresies for remaining,
    // colorPrimary for served, and calendar_adeies for leave.
    if (percent_left>0){
      if (percent_passed>0){
        if (percent_adeies>0) {
          pieDataSet.setColors(ContextCompat.getColor(requireActivity(), R.color.calendar_ipiresies), colorPrimary, ContextCompat.getColor(requireActivity(), R.color.calendar_adeies));
        }
        else{
          pieDataSet.setColors(ContextCompat.getColor(requireActivity(), R.color.calendar_ipiresies), colorPrimary);
        }
      }
      else {
        if (percent_adeies>0) {
          pieDataSet.setColors(ContextCompat.getColor(requireActivity(), R.color.calendar_ipiresies), ContextCompat.getColor(requireActivity(), R.color.calendar_adeies));
        }
        else{
          pieDataSet.setColors(ContextCompat.getColor(requireActivity(), R.color.calendar_ipiresies));
        }
      }
    }
    else{
      if (percent_passed>0){
        if (percent_adeies>0){
          pieDataSet.setColors(colorPrimary, ContextCompat.getColor(requireActivity(), R.color.calendar_adeies));
        }
        else{
          pieDataSet.setColors(colorPrimary);
        }
      }
      else{
        if (percent_adeies>0){
          pieDataSet.setColors(ContextCompat.getColor(requireActivity(), R.color.calendar_adeies));
        }
        else{
          // No slice exists in this case, but a single colour is still set on the empty data set.
          pieDataSet.setColors(colorPrimary);
        }
      }
    }

    pieDataSet.setValueTextColor(ContextCompat.getColor(requireActivity(), R.color.text_color_light));
    pieDataSet.setValueTextSize(12f);
    pieDataSet.setSliceSpace(3);

    // grouping the dataset into pie data
    PieData pieData = new PieData(pieDataSet);
    // Appends a percent sign to each slice value.
    pieData.setValueFormatter(new PercentFormatter());

    Legend legend = chart.getLegend();
    legend.setEnabled(true);
    legend.setTextSize(12f);
    legend.setXEntrySpace(5);
    legend.setYEntrySpace(5);
    legend.setOrientation(Legend.LegendOrientation.VERTICAL);
    legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
    legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
    legend.setWordWrapEnabled(false);
    legend.setTextColor(colorPrimaryDark);


    chart.setData(pieData);
    // The chart redraws each slice as its share of the slice sum, so the shown values still total
    // 100 percent after a slice is dropped.
    chart.setUsePercentValues(true);

    chart.setDrawHoleEnabled(true);
    chart.setHoleColor(Color.TRANSPARENT);
    chart.setHoleRadius(30f);// hole circle of radius 30 in the center
    // Hole and translucent ring radii are percentages of the pie radius.
    chart.setTransparentCircleRadius(40f);
    chart.setRotationAngle(0);
    chart.setRotationEnabled(true);

    chart.animateY(3000);

    chart.setHighlightPerTapEnabled(false);
    // Slice names are kept off the pie and appear only in the legend configured above.
    chart.setDrawEntryLabels(false);
    chart.setDescription(null);
    chart.invalidate();

  }

}
