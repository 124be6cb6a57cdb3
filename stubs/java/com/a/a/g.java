// Stand-in for the image loader's load request ("com.a.a.g", obfuscated names). The placeholder
// is set at once; the URL is fetched on a background thread through the registered HTTP client,
// decoded with BitmapFactory and set on the main thread; on failure the error image is set.
package com.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

public class g {
    // The last load started for each view; a recycled row's view drops the result of an older one.
    private static final Map<ImageView, g> targets = new WeakHashMap<ImageView, g>();

    private final n loader;
    private final String url;
    private final Integer resourceId;
    private int placeholderId;
    private int errorId;

    g(n loader, String url, Integer resourceId) {
        this.loader = loader;
        this.url = url;
        this.resourceId = resourceId;
    }

    /** The image shown while the load runs. */
    public g a(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    /** The image shown when the load fails. */
    public g b(int errorId) {
        this.errorId = errorId;
        return this;
    }

    /** A display option the stand-in does not apply; the decoded bitmap is set as it is. */
    public g a() {
        return this;
    }

    /** The cache strategy; this loader keeps no cache. */
    public g a(com.a.a.e.b.e strategy) {
        return this;
    }

    /** Starts the load into the view. Call on the main thread. */
    public void a(final ImageView view) {
        synchronized (targets) {
            targets.put(view, this);
        }
        if (resourceId != null) {
            view.setImageResource(resourceId);
            return;
        }
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        loader.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] bytes = loader.get(url);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    Log.w("ImageLoader", "load failed: " + url, e);
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (targets) {
                            if (targets.get(view) != g.this) {
                                return;
                            }
                            targets.remove(view);
                        }
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else if (errorId != 0) {
                            view.setImageResource(errorId);
                        }
                    }
                });
            }
        });
    }
}
