package com.bradebex.leledometrostratou;

import android.view.View;

/**
 * Carries a row click from a view holder to its adapter with the view and position.
 */
public interface ProductClickListener {
    //Interface που θα υλοποιηθεί στον adapter για να είναι εφικτό να αποστέλεται το event του κλικ
    void onProductClickListener(View view, int position);
}
