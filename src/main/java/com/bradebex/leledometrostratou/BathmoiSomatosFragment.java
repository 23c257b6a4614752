package com.bradebex.leledometrostratou;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * A corps' rank page in the shape of BathmoiNavyFragment: image prefix_(i+1) pairs with name
 * temp[i+1] of the rank array, whose index 0 (the recruit) is skipped, so there is one image less
 * than the array has names.
 */
public class BathmoiSomatosFragment extends Fragment {

    private final String prefix;
    private final int bathmoi_array;

    BathmoiSomatosFragment(String prefix, int bathmoi_array) {
        this.prefix = prefix;
        this.bathmoi_array = bathmoi_array;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bathmoi_fragment, container, false);

        //Αρχικοποίηση πίνακα από το res/values/arrays.xml που περιέχει τα ονόματα των εικόνων
        String[] temp = getResources().getStringArray(bathmoi_array);
        int[] batmoi = new int[temp.length - 1];
        String[] onoma = new String[temp.length - 1];
        for (int i = 0; i < batmoi.length; i++) {
            batmoi[i] = getResources().getIdentifier(prefix + (i + 1), "drawable", "com.bradebex.leledometrostratou");
            onoma[i] = temp[i + 1];
        }

        ListView listView = rootView.findViewById(R.id.list_view_bathmoi);
        listView.setAdapter(new BathmoiAdapter(getContext(), batmoi, onoma));
        return rootView;
    }
}
