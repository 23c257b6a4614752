/*
 * Feeds a list or grid with one bathmoi_item row per rank name, pairing names2[i] with the image
 * resource icons2[i] at the same index.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class BathmoiAdapter extends BaseAdapter {
    Context context;
    private int[] icons2;
    private String[] names2;
    private LayoutInflater inflter;

    BathmoiAdapter(Context applicationContext, int[] eikona, String[] bathmos) {
        this.context = applicationContext;
        this.icons2 = eikona;
        this.names2 = bathmos;
        inflter = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        // The row count follows the names array, so the icons array must be at least as long.
        return names2.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and fills it from the two arrays at index i.
        view = inflter.inflate(R.layout.bathmoi_item, null);
        ImageView icon = view.findViewById(R.id.eikona);
        TextView names = view.findViewById(R.id.bathmos);
        icon.setImageResource(icons2[i]);
        names.setText(names2[i]);
        return view;
    }
}
