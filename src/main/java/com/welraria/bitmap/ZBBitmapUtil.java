/*
 * Loads bitmaps from local files and http(s) addresses, caches them, and offers rotate, resize and
 * save helpers. A local path is decoded on the calling thread and cached in memory under a key
 * built from the path, modification time and length. A URL is fetched on a pool of three threads;
 * once enableNetImageCache has set a directory, it is cached in memory and on disk under the MD5
 * of the address. Both routes end in deliver on the main thread, which sets the bitmap only if
 * viewRequests still maps the ImageView to the same address. The memory cache is shared, so
 * callers must not recycle cached bitmaps.
 */
package com.welraria.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片读取（本地文件和网络地址）、缓存、旋转、缩放、保存。
 * 网络图片在后台线程下载，结果在主线程交给 ImageView 或回调。
 */
public class ZBBitmapUtil {

    /** 图片取得后的回调，在主线程调用 */
    public interface BitmapGetFinishInterface {
        void onBitmapGetFinish(Bitmap bitmap);
    }

    private static final String TAG = "ZBBitmapUtil";
    /** 内存缓存，最多占可用内存的 1/8 */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /**
     * At most three downloads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService loader = Executors.newFixedThreadPool(3);
    /** 每个 ImageView 最后一次请求的地址，列表复用视图时旧请求的结果不再放进去 */
    private static final Map<ImageView, String> viewRequests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /** 网络图片的磁盘缓存目录，enableNetImageCache 之后才有 */
    private static volatile File netCacheDir;

    /** 打开网络图片的缓存（内存和 cacheDir 下的磁盘缓存） */
    public static void enableNetImageCache(Context context) {
        // The result of mkdirs is ignored here; getUrlImage calls mkdirs again before it writes a
        // cache file.
        File dir = new File(context.getCacheDir(), "zb_net_image");
        dir.mkdirs();
        netCacheDir = dir;
    }

    /** 读取本地图片，按路径（和文件修改时间）缓存；文件不存在或无法解码时返回 null。调用方不要回收返回的图片。 */
    public static Bitmap getLocalImage(String path) {
        File file = new File(path);
        if (!file.isFile()) return null;
        // Modification time and length are part of the key, so an edited file misses its old entry
        // and is decoded again. The stale entry stays until the LRU evicts it.
        String key = "file:" + path + "@" + file.lastModified() + ":" + file.length();
        Bitmap bitmap = memoryCache.get(key);
        // A recycled bitmap in the cache counts as a miss: it is decoded again and the new bitmap
        // replaces the entry.
        if (bitmap != null && !bitmap.isRecycled()) return bitmap;
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) memoryCache.put(key, bitmap);
        return bitmap;
    }

    /** 读取本地图片，不经过缓存；文件不存在或无法解码时返回 null */
    public static Bitmap getLocalImageUnCache(String path) {
        if (path == null || !new File(path).isFile()) return null;
        return BitmapFactory.decodeFile(path);
    }

    /** 同步下载并解码网络图片，不经过缓存，需在工作线程调用；失败时返回 null */
    public static Bitmap getUrlImageUnCache(String url) {
        byte[] data = download(url);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** 把本地文件或网络地址的图片放进 imageView（网络图片异步加载） */
    public static void setBitmapToImageView(String urlOrPath, ImageView imageView) {
        setBitmapToImageView(urlOrPath, imageView, null);
    }

    /**
     * 加载本地文件或网络地址的图片：取得后放进 imageView（可为 null），再在主线程调用 callback（可为 null）。
     * 图片取不到时两者都不动。本地文件直接读取，网络图片在后台线程下载。
     */
    public static void setBitmapToImageView(final String urlOrPath, final ImageView imageView, final BitmapGetFinishInterface callback) {
        if (urlOrPath == null) return;
        // The address is recorded before loading starts, so a later call for the same view
        // supersedes this one when deliver compares them.
        if (imageView != null) viewRequests.put(imageView, urlOrPath);
        if (!isUrl(urlOrPath)) {
            // Local decoding runs synchronously on the calling thread. Only delivery moves to the
            // main thread, and runOnMain runs it at once when the caller is already there.
            final Bitmap bitmap = getLocalImage(urlOrPath);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    deliver(urlOrPath, bitmap, imageView, callback);
                }
            });
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getUrlImage(urlOrPath);
                // Posting to a main-looper Handler is what puts deliver, and with it the ImageView
                // update and the callback, on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(urlOrPath, bitmap, imageView, callback);
                    }
                });
            }
        });
    }

    /** 照片的 EXIF 方向，单位度（0/90/180/270）；读不到时为 0 */
    public static int getBitmapRotate(String path) {
        if (path == null) return 0;
        try {
            // Flipped and transposed orientations are not matched and fall to the default, giving
            // 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read exif of " + path, e);
            return 0;
        }
    }

    /** 顺时针旋转 degree 度，返回新图片（原图不变，由调用方处理） */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Passing true as the filter flag smooths the rotated pixels. newInstance makes sure the
        // caller never gets the source object back, for example when degree is 0 and createBitmap
        // may return the same bitmap.
        return newInstance(bitmap, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** 缩放到 width x height，返回新图片（原图不变，由调用方处理） */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return newInstance(bitmap, Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /** 保存到 path（.png 存 PNG，其他存 JPEG），目录不存在时创建；成功返回 true */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // Only a .png suffix, in any letter case, selects PNG. PNG is lossless and ignores the
        // quality of 90.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "save " + path + " failed", e);
            return false;
        }
    }

    /**
     * Runs on the main thread. A null bitmap skips both the view and the callback. The view is
     * updated only if its latest request is still urlOrPath, but the callback fires either way, so
     * it can receive an image for a view that has since moved on.
     */
    private static void deliver(String urlOrPath, Bitmap bitmap, ImageView imageView, BitmapGetFinishInterface callback) {
        if (bitmap == null) return;
        if (imageView != null && urlOrPath.equals(viewRequests.get(imageView))) imageView.setImageBitmap(bitmap);
        if (callback != null) callback.onBitmapGetFinish(bitmap);
    }

    /** 网络图片；打开缓存后先查内存、再查磁盘，下载成功后存入两者 */
    private static Bitmap getUrlImage(String url) {
        // The directory is read once into a local so a concurrent enableNetImageCache cannot
        // change it midway. While it is null, no caching happens at all.
        File cacheDir = netCacheDir;
        if (cacheDir == null) return getUrlImageUnCache(url);
        String key = "url:" + url;
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) return bitmap;
        File cacheFile = new File(cacheDir, md5(url));
        // A cache file that fails to decode leaves bitmap null. The code then falls through to a
        // fresh download, which overwrites that file.
        if (cacheFile.isFile()) bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
        if (bitmap == null) {
            byte[] data = download(url);
            if (data == null) return null;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) return null;
            // A failed disk write is only logged; the decoded bitmap is still put in the memory
            // cache and returned.
            cacheDir.mkdirs();
            try (OutputStream out = new FileOutputStream(cacheFile)) {
                out.write(data);
            } catch (IOException e) {
                Log.e(TAG, "cannot cache " + url, e);
            }
        }
        memoryCache.put(key, bitmap);
        return bitmap;
    }

    private static byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connection times out after 15 s and each read after 30 s. Any status outside
            // 200..299 is turned into an exception that the catch below logs, so callers only ever
            // see null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                return out.toByteArray();
            }
        } catch (Exception e) {
            Log.e(TAG, "download " + url + " failed", e);
            return null;
        } finally {
            // The disconnect in finally releases the connection on success and on failure alike.
            if (connection != null) connection.disconnect();
        }
    }

    private static boolean isUrl(String urlOrPath) {
        String lower = urlOrPath.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** createBitmap 在尺寸不变时可能返回原图，这里保证返回的是另一个对象 */
    private static Bitmap newInstance(Bitmap source, Bitmap result) {
        return result == source ? source.copy(source.getConfig(), true) : result;
    }

    private static String md5(String text) {
        try {
            // The hex form of the 16-byte digest is a 32-character lowercase file name. %02x keeps
            // leading zeros, so byte 0x0a becomes "0a".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // If MD5 is unavailable the name falls back to the hex hashCode, and then distinct
            // URLs can share one cache file.
            return Integer.toHexString(text.hashCode());
        }
    }
}
