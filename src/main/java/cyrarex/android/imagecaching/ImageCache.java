/*
 * Fetches remote images, decodes them with optional downsampling and keeps them in a byte-bounded
 * LRU memory cache and, unless MEMORY is asked, in a file named after the url's MD5 hash.
 * obtainBitmapByUrl answers at once from memory or queues retrieve on a three-thread pool;
 * retrieve reads the file or downloads, decodes and stores in memory, and the bitmap is then
 * posted to the feeder on the main looper.
 */
package cyrarex.android.imagecaching;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cyrarex.android.FeatureSettings;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;

/**
 * Remote images kept in memory (LRU) and on disk in the external storage's
 * FeatureSettings.ImageCache_PhysicalStorage. Retrieval runs on a worker thread; the feeder is fed
 * on the UI thread.
 */
public class ImageCache
{

    /**
     * Bound to the main looper, so feed always runs on the UI thread whichever worker retrieved
     * the image.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three retrievals run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Capacity is in bytes because sizeOf returns each bitmap's byte count; with a 64 MB heap
     * limit the cache holds about 8 MB of bitmaps.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8))
    {
        @Override
        protected int sizeOf(String key, Bitmap value)
        {
            return value.getByteCount();
        }
    };

    /**
     * Returns a bitmap already held (and marks the feeder directly returned); otherwise returns
     * null and feeds the feeder later. baseAllowedEdge, when given, bounds the decoded size.
     */
    public Bitmap obtainBitmapByUrl(IAutoDisposeHost host, final String url, final Integer baseAllowedEdge,
            final CacheType cacheType, final ImageFeederBase feeder, final boolean forceReRetrieve)
    {
        // The memory lookup below keeps the asked key recently used, so registerHost is not needed here.
        final String key = baseAllowedEdge == null ? url : url + "@" + baseAllowedEdge;
        // Memory keys include the edge limit, so "u" with edge 200 is stored under "u@200", apart
        // from the unbounded "u"; forceReRetrieve skips this lookup entirely.
        if (!forceReRetrieve)
        {
            Bitmap bm = memory.get(key);
            // A recycled bitmap counts as a miss and is fetched again, replacing the entry.
            if (bm != null && !bm.isRecycled())
            {
                feeder.directlyReturned = true;
                return bm;
            }
        }
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final Bitmap bm = retrieve(url, key, baseAllowedEdge, cacheType, feeder, forceReRetrieve);
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        feeder.feed(url, bm);
                    }
                });
            }
        });
        return null;
    }

    /**
     * A host showing the url again keeps its bitmap recently used.
     */
    public void registerHost(IAutoDisposeHost host, String url)
    {
        // Iterates a snapshot copy because get reorders the live map; it matches the plain url and
        // every edge-limited variant, so "u" touches "u" and "u@200" but not "u2".
        for (String key : memory.snapshot().keySet())
            if (key.equals(url) || key.startsWith(url + "@"))
                memory.get(key);
    }

    private Bitmap retrieve(String url, String key, Integer baseAllowedEdge, CacheType cacheType,
            ImageFeederBase feeder, boolean forceReRetrieve)
    {
        try
        {
            File file = null;
            // A null cacheType also takes this branch, so it behaves like PHYSICAL.
            if (cacheType != CacheType.MEMORY)
            {
                File dir = new File(Environment.getExternalStorageDirectory(), FeatureSettings.value().ImageCache_PhysicalStorage);
                dir.mkdirs();
                // The disk file is named by url only, so every edge limit shares one downloaded
                // file and decodes it separately.
                file = new File(dir, fileNameOf(url));
            }
            byte[] data;
            // forceReRetrieve ignores an existing file, downloads again and overwrites it.
            if (file != null && file.exists() && !forceReRetrieve)
            {
                data = readAll(new FileInputStream(file), feeder);
            }
            else
            {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try
                {
                    data = readAll(conn.getInputStream(), feeder);
                }
                finally
                {
                    conn.disconnect();
                }
                if (file != null)
                {
                    FileOutputStream out = new FileOutputStream(file);
                    try
                    {
                        out.write(data);
                    }
                    finally
                    {
                        out.close();
                    }
                }
            }
            Bitmap bm = decode(data, baseAllowedEdge);
            // A failed decode returns null and stores nothing, so the next request retries.
            if (bm != null) memory.put(key, bm);
            return bm;
        }
        catch (IOException ex)
        {
            // Only IOException becomes a null result, which the worker then passes to feed.
            ExceptionUtil.swallowThrowable(ex);
            return null;
        }
    }

    private static byte[] readAll(InputStream in, ImageFeederBase feeder) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            long total = 0;
            // Set to 0 before the first read so getHasRetrievedSize turns non-null once retrieval
            // starts, then grows after every chunk of up to 8 KB.
            feeder.hasRetrievedSize = total;
            for (int n; (n = in.read(buf)) != -1;)
            {
                out.write(buf, 0, n);
                feeder.hasRetrievedSize = total += n;
            }
            return out.toByteArray();
        }
        finally
        {
            // Closes the stream even on failure, so callers hand over streams they no longer need.
            in.close();
        }
    }

    /**
     * Halves the size until the longer edge fits within baseAllowedEdge.
     */
    private static Bitmap decode(byte[] data, Integer baseAllowedEdge)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (baseAllowedEdge != null && baseAllowedEdge > 0)
        {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int longer = Math.max(opts.outWidth, opts.outHeight);
            // Example: a 1000x600 image with edge 300 tries 1000 > 300, then 500 > 300, then 250,
            // ending at sample 4 and a 250x150 bitmap.
            int sample = 1;
            while (longer / sample > baseAllowedEdge) sample *= 2;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private static String fileNameOf(String url) throws IOException
    {
        try
        {
            // Hex of the MD5 digest read as a positive number; leading zero digits are dropped,
            // which still gives the same name for the same url.
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new IOException(ex);
        }
    }
}
