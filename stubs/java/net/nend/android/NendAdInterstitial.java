// Stand-in for net.nend.android.NendAdInterstitial (nend interstitial ads). No ad is loaded or
// shown: loadAd does nothing and showAd answers that no ad has been loaded.
package net.nend.android;

import android.app.Activity;
import android.content.Context;

public class NendAdInterstitial {

    public enum NendAdInterstitialStatusCode {
        SUCCESS,
        INVALID_RESPONSE_TYPE,
        FAILED_AD_REQUEST,
        FAILED_AD_INCOMPLETE,
        FAILED_AD_DOWNLOAD
    }

    public enum NendAdInterstitialShowResult {
        AD_SHOW_SUCCESS,
        AD_LOAD_INCOMPLETE,
        AD_REQUEST_INCOMPLETE,
        AD_DOWNLOAD_INCOMPLETE,
        AD_FREQUENCY_NOT_RECHABLE,
        AD_SHOW_ALREADY
    }

    public interface OnCompletionListener {
        void onCompletion(NendAdInterstitialStatusCode code);
    }

    private NendAdInterstitial() {
    }

    public static void loadAd(Context context, String apiKey, int spotId) {
    }

    /**
     * The listener is dropped, so onCompletion never runs; the SDK calls it when a load ends.
     */
    public static void setListener(OnCompletionListener listener) {
    }

    public static NendAdInterstitialShowResult showAd(Activity activity) {
        return NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
    }
}
