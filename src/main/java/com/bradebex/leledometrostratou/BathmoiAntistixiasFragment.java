package com.bradebex.leledometrostratou;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Holds only the inflated layout. The empty public constructor lets the framework recreate the
 * fragment.
 */
public class BathmoiAntistixiasFragment extends Fragment {

    //Constructor για το fragment
    public BathmoiAntistixiasFragment() {
    }

    //Μέθοδος που καλείται όταν δημιουργείται το view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.antistoixies_layout, container, false);

    }
}
