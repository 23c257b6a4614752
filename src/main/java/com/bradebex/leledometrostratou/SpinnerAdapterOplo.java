/*
 * Supplies spinner rows that pair an icon with a name, inflating spinner_oplo_item for each
 * position and filling it from both arrays at the same index. The row count comes from names, so
 * icons needs at least as many entries.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinnerAdapterOplo extends BaseAdapter
{
    Context context;
    private int[] icons;
    private String[] names;
    private LayoutInflater inflter;

    SpinnerAdapterOplo(Context applicationContext, int[] icons, String[] names ) {
        this.context = applicationContext;
        this.icons = icons;
        this.names = names;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated with no parent on every call; the passed-in view is replaced.
        view = inflter.inflate(R.layout.spinner_oplo_item, null);
        ImageView icon = view.findViewById(R.id.spinner_icon2);
        TextView names = view.findViewById(R.id.spinner_title2);
        // icons[i] must be a drawable resource id.
        icon.setImageResource(icons[i]);
        names.setText(this.names[i]);
        return view;
    }
}
