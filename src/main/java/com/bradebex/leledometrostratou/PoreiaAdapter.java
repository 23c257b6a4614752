/*
 * Turns three parallel string lists into rows of the poreia_list_item layout, one row per entry in
 * codes. Each row shows the id, the formatted date and the note. Poreia later reads the id back
 * from the row's code view to delete an entry. Row views are recycled through convertView with a
 * ViewHolder tag, so findViewById runs only when a row is first inflated.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

// this class is used to display items in listview
public class PoreiaAdapter extends BaseAdapter {

    private Context context;
    /**
     * The lists are held by reference. getCount uses codes, so dates and notes must be at least as
     * long.
     */
    private List<String> codes,dates,notes;

    PoreiaAdapter(Context context, List<String> codes, List<String> dates, List<String> notes){
        this.context = context;
        this.codes = codes;
        this.dates = dates;
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; Poreia's listeners use the row view instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get id, date , note per item
        String code = codes.get(position);
        String date = dates.get(position);
        String note = notes.get(position);

        ViewHolder viewHolder ;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
        {
            // Passing the parent with false gives the row layout params from the list without
            // attaching it, which ListView does itself.
            convertView = Objects.requireNonNull(layoutInflater).inflate(R.layout.poreia_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.poreia_code = convertView.findViewById(R.id.poreia_txt_code);
            viewHolder.poreia_date = convertView.findViewById(R.id.poreia_txt_date);
            viewHolder.poreia_note = convertView.findViewById(R.id.poreia_txt_notes);
            convertView.setTag(viewHolder);
        } else
        {
            // A recycled row already carries its holder, so no lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three texts are set on every call, because a recycled row still shows the previous
        // row's values.
        viewHolder.poreia_code.setText(code);
        viewHolder.poreia_date.setText(date);
        viewHolder.poreia_note.setText(note);

        return convertView;
    }

    // used to define items
    private class ViewHolder {
        private TextView poreia_code,poreia_date,poreia_note;
    }
}
