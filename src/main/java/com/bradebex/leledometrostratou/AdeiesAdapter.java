/*
 * Renders leave entries into the three TextViews of adeies_list_item, one row per string, where
 * each string packs an id, a formatted date and a name separated by '@'.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

public class AdeiesAdapter extends ArrayAdapter<String> {
    public AdeiesAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    AdeiesAdapter(Context context, int textViewResourceId, List<String> items) {
        super(context, textViewResourceId, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as is; its three texts are overwritten below, so no earlier
        // values remain.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.adeies_list_item, null);
        }
        String p = getItem(position);
        if (p != null) {
            // Παίρνω το κείμενο και το σπάω σε κομμάτια με βάση το @
            int pos_date = p.indexOf("@");
            int pos_onoma = p.indexOf("@", pos_date + 1);
            String kodikos_adeias = p.substring(0, pos_date);
            String pos_date_final = p.substring(pos_date + 1, pos_onoma );
            String onoma_adeias = p.substring(pos_onoma + 1);

            TextView tt1 = v.findViewById(R.id.kodikos_adeies);
            TextView tt2 = v.findViewById(R.id.txt_adeies_date);
            TextView tt3 = v.findViewById(R.id.txt_adeies_onoma);

            tt1.setText(kodikos_adeias);
            tt2.setText(pos_date_final);
            tt3.setText(onoma_adeias);
        }
        return v;
    }
}
