package com.bradebex.leledometrostratou;

/**
 * Βαθμοί του Πυροσβεστικού Σώματος: fire_1..fire_14 with the names of R.array.bathmoi_fire.
 */
public class BathmoiFireFragment extends BathmoiSomatosFragment {

    //Constructor για το fragment
    public BathmoiFireFragment() {
        super("fire_", R.array.bathmoi_fire);
    }
}
