/*
 * Turns a list of strings into ListView rows, one lexiko_list_item per string with its text in
 * txt_lexiko. It keeps the caller's list reference, so the row count and the text follow whatever
 * that list holds when the ListView asks; Lexiko passes either its full term list or its filtered
 * one.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LexikoAdapter extends BaseAdapter{
    Context context;
    ArrayList<String> name;
    private LayoutInflater inflter;
    LexikoAdapter(Context applicationContext, ArrayList<String> name) {
        this.context = applicationContext;
        this.name = name;
        inflter = (LayoutInflater.from(applicationContext));
    }
    @Override
    public int getCount() {
        return name.size();
    }
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.lexiko_list_item, null);
        TextView txt = view.findViewById(R.id.txt_lexiko);
        txt.setText(name.get(i));
        return view;
    }
}
