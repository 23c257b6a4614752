package com.bradebex.leledometrostratou;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * Βαθμοί του Λιμενικού Σώματος. Both fields hold 14 entries and must stay index-aligned:
 * entry i pairs image limeniko_(i+1) with name temp[i+1].
 */
public class BathmoiLimenikoFragment extends Fragment {

    //Δημιουργία πίνακα που θα περιέχει τα ids των drawables των εικόνων
    private int[] batmoi = new int[14];
    //Δημιουργία πίνακα που θα περιέχει τα ονόματα
    private String[] onoma = new String[14];

    //Constructor για το fragment
    public BathmoiLimenikoFragment() {
    }

    //Μέθοδος που καλείται όταν δημιουργείται το view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are refilled on every onCreateView, so recreating the view gives the same
        // content.
        View rootView = inflater.inflate(R.layout.bathmoi_fragment, container, false);

        //Προσθήκη των ids των drawables στον πίνακα batmoi
        for (int i = 0; i < batmoi.length; i++) {
            Resources resources = getResources();
            // getIdentifier returns 0 when no drawable has that name. The package string must
            // match the package that owns the resources.
            batmoi[i] = resources.getIdentifier("limeniko_" + (i + 1), "drawable", "com.bradebex.leledometrostratou");
        }

        //Αρχικοποίηση πίνακα από το res/values/strings.xml που περιέχει τα ονόματα των εικόνων
        String[] temp = getResources().getStringArray(R.array.bathmoi_limeniko);
        //Προσθήκη των ονομάτων, παραλείποντας το πρώτο στοιχείο
        for (int i = 0; i < onoma.length; i++) {
            // Index 0 of the string array is skipped, so the array needs at least 15 entries or
            // this throws ArrayIndexOutOfBoundsException.
            onoma[i] = temp[i + 1];
        }

        //Το ListView του συγκεκριμένου fragment
        ListView listView = rootView.findViewById(R.id.list_view_bathmoi);
        //Δημιουργία instance του adapter
        BathmoiAdapter bathmoiAdapter = new BathmoiAdapter(getContext(), batmoi, onoma);
        //Προσαρμογή του adapter στο listview
        listView.setAdapter(bathmoiAdapter);
        return rootView;
    }
}
