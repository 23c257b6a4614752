package com.bradebex.leledometrostratou;

/**
 * Βαθμοί του Λιμενικού Σώματος: limeniko_1..limeniko_14 with the names of R.array.bathmoi_limeniko.
 */
public class BathmoiLimenikoFragment extends BathmoiSomatosFragment {

    //Constructor για το fragment
    public BathmoiLimenikoFragment() {
        super("limeniko_", R.array.bathmoi_limeniko);
    }
}
