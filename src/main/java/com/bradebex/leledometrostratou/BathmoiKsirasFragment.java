package com.bradebex.leledometrostratou;

/**
 * Βαθμοί του Στρατού Ξηράς: land_1..land_21 with the names of R.array.bathmoi_land.
 */
public class BathmoiKsirasFragment extends BathmoiSomatosFragment {

    //Constructor για το fragment
    public BathmoiKsirasFragment() {
        super("land_", R.array.bathmoi_land);
    }
}
