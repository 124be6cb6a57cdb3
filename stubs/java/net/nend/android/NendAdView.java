// Stand-in for net.nend.android.NendAdView (nend ad banner). No ad is loaded or shown: the view
// stays empty and takes no height unless a layout gives it one.
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdView extends View {

    /**
     * spotId, apiKey and adjustSize are ignored; the SDK uses them.
     */
    public NendAdView(Context context, int spotId, String apiKey, boolean adjustSize) {
        super(context);
    }

    public void loadAd() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
