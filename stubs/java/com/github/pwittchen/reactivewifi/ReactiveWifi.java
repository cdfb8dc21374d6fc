// Stand-in for pwittchen's ReactiveWifi library (reactivewifi-rx2), which no registry serves:
// only the member the app calls, observeWifiAccessPoints, built on WifiManager and the
// SCAN_RESULTS_AVAILABLE_ACTION broadcast.
package com.github.pwittchen.reactivewifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import io.reactivex.Observable;

import java.util.List;

public class ReactiveWifi {

    /**
     * Emits the access points the phone knows now, then again after each finished scan, until
     * disposed. Starting a scan is left to the caller.
     */
    public static Observable<List<ScanResult>> observeWifiAccessPoints(final Context context) {
        final Context appContext = context.getApplicationContext();
        final WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        return Observable.create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    emitter.onNext(wifiManager.getScanResults());
                }
            };
            appContext.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            emitter.setCancellable(() -> appContext.unregisterReceiver(receiver));
            emitter.onNext(wifiManager.getScanResults());
        });
    }
}
