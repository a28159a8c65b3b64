/*
 * Callback base for one image request; ImageCache writes its package-private volatile fields from
 * worker threads so the UI thread can read progress and the immediate-hit flag.
 */
package cyrarex.android.imagecaching;

import android.graphics.Bitmap;

/**
 * Receives the bitmap of one request from the image cache (null when it failed).
 */
public abstract class ImageFeederBase
{

    volatile boolean directlyReturned;
    volatile Long hasRetrievedSize;

    public abstract void feed(String url, Bitmap bm);

    /**
     * True when obtainBitmapByUrl returned the bitmap at once; feed is then not called.
     */
    public boolean isDirectlyReturned()
    {
        return directlyReturned;
    }

    /**
     * Bytes retrieved so far; null until the retrieval has started.
     */
    public Long getHasRetrievedSize()
    {
        return hasRetrievedSize;
    }
}
