package com.bradebex.leledometrostratou;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Shows one row per SkuDetails. Tapping a row starts the purchase flow for that product on the
 * Billing activity.
 */
public class BillingRecyclerAdapter extends RecyclerView.Adapter<BillingRecyclerAdapter.MyViewHolder> {

    //Δημιουργία instance τις Billing activity
    private Billing billing;
    //Η Λίστα με τα SKU details
    private List<SkuDetails> skuDetailsList;
    //Δημιουργία instance του BillingClient
    private BillingClient billingClient;

    //Constructor του adapter με τρία ορίσματα: το Billing activity, τα SKU Details και τον BillingClient
    BillingRecyclerAdapter(Billing billing, List<SkuDetails> skuDetails, BillingClient billingClient) {
        this.billing = billing;
        // The list is kept by reference, so getItemCount and binding always read its current
        // contents.
        this.skuDetailsList = skuDetails;
        this.billingClient = billingClient;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Δημιουργία ενός inflater από το activity Context
        LayoutInflater inflater = LayoutInflater.from(billing.getBaseContext());

        //Ως γονέας ορίζεται το parent χωρίς να γίνει attach
        View rootView = inflater.inflate(R.layout.billing_rv_item, parent, false);

        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final BillingRecyclerAdapter.MyViewHolder holder, final int position) {

        //Εμφάνιση των τίτλων των προιόντων
        holder.billing_item.setText(skuDetailsList.get(position).getTitle());

        // Holders are recycled, so the listener is replaced on every bind. It buys the SKU at the
        // position captured here, not the clickedPosition argument.
        holder.setProductClickListener(new ProductClickListener() {
            @Override
            public void onProductClickListener(View view, int clickedPosition) {
                //Δημιουργεία των παραμέτρων που απαιτούνται για την πραγματοποίηση της συναλαγής
                BillingFlowParams params = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetailsList.get(position))
                        .build();
                //Έναρξη της διαδικασίας αγοράς
                billingClient.launchBillingFlow(billing, params);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must equal the list size so that every bound position is a valid index.
        return skuDetailsList.size();
    }

    //Κλάση που στην ουσία είναι σαν ένα custom adapter που κάνει inflate το layout και δέχεται το event κάποιου κλικ πάνω στην προβολή
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Stays null until onBindViewHolder sets it. onClick calls it without a null check.
         */
        ProductClickListener productClickListener;
        TextView billing_item;

        //Μέθοδος για να αποθηκεύεται το αντικέιμενο
        void setProductClickListener(ProductClickListener productClickListener) {
            this.productClickListener = productClickListener;
        }

        //Constructor που περνάει ως όρισμα το inflated layout αρχείο που δημιουργήθηκε στη μέθοδο "onCreateViewHolder"
        MyViewHolder(View v) {
            /* Το όρισμα να σταλεί στον επίσημο constructor της κλάσης RecyclerView*/
            super(v);
            //Αρχικοποίηση του id
            billing_item = v.findViewById(R.id.billing_item);
            //setOnClickListener
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout update is
            // pending.
            productClickListener.onProductClickListener(v, getAdapterPosition());
        }
    }
}
