// Part of the HMS Ads SDK stand-ins, not of the SDK: how every stand-in answers a loadAd. The
// network is checked when the request is made, and the answer arrives later on the main looper,
// as the SDK's callbacks do.
package com.huawei.hms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public abstract class LoadAnswer implements Runnable {

    public static final int NETWORK_ERROR = 2;

    private boolean online;

    public void post(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        if (online) {
            onLoaded();
        } else {
            onFailed(NETWORK_ERROR);
        }
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(int errorCode);
}
