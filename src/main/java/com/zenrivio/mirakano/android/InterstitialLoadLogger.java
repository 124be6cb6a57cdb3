/*
 * Completion listener for nend interstitial loads. It only writes a debug log line naming the
 * returned status, changes no state and never reads the activity it holds.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import net.nend.android.NendAdInterstitial.NendAdInterstitialStatusCode;
import net.nend.android.NendAdInterstitial.OnCompletionListener;

class InterstitialLoadLogger implements OnCompletionListener {
    final MainActivity activity;

    InterstitialLoadLogger(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onCompletion(NendAdInterstitialStatusCode code) {
        // Status codes not listed here match no case and log nothing. A null code makes the enum
        // switch throw a NullPointerException.
        switch (code) {
            case SUCCESS:
                Log.d("NEND", "LOAD_AD : SUCCESS");
                break;
            case INVALID_RESPONSE_TYPE:
                Log.d("NEND", "LOAD_AD : INVALID_RESPONSE_TYPE");
                break;
            case FAILED_AD_REQUEST:
                Log.d("NEND", "LOAD_AD : FAILED_AD_REQUEST");
                break;
            case FAILED_AD_INCOMPLETE:
                Log.d("NEND", "LOAD_AD : FAILED_AD_INCOMPLETE");
                break;
            case FAILED_AD_DOWNLOAD:
                Log.d("NEND", "LOAD_AD : FAILED_AD_DOWNLOAD");
                break;
        }
    }
}
