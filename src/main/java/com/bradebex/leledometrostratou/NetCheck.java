package com.bradebex.leledometrostratou;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetCheck {

    // Get a reference to the ConnectivityManager to check state of network connectivity
    private ConnectivityManager connMgr;
    private NetworkInfo networkInfo;

    NetCheck(Context context){

        connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Queries the active network on each call. Returns false when there is no active network or it
     * is not connected.
     */
    public boolean isNetActive(){
        networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
