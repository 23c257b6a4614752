package com.bradebex.leledometrostratou;

/**
 * Βαθμοί της Πολεμικής Αεροπορίας: air_1..air_20 with the names of R.array.bathmoi_air.
 */
public class BathmoiAeraFragment extends BathmoiSomatosFragment {

    //Constructor για το fragment
    public BathmoiAeraFragment() {
        super("air_", R.array.bathmoi_air);
    }
}
