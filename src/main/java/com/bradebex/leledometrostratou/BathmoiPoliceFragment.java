package com.bradebex.leledometrostratou;

/**
 * Βαθμοί της Ελληνικής Αστυνομίας: police_1..police_15 with the names of R.array.bathmoi_police.
 */
public class BathmoiPoliceFragment extends BathmoiSomatosFragment {

    //Constructor για το fragment
    public BathmoiPoliceFragment() {
        super("police_", R.array.bathmoi_police);
    }
}
