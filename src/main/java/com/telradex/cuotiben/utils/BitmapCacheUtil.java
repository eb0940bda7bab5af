/*
 * Caches bitmaps in two memory tiers and on disk, and loads network images into views
 * asynchronously. Lookups go through getCachedBitmap: first a 10-entry access-ordered LRU map,
 * then a map of soft references that receives whatever the LRU evicts, then a JPEG file under
 * cacheDir named by the MD5 of the key or by the key itself. On a miss, displayImage puts a
 * placeholder drawable into the ImageView that weakly points at its download task. When the task
 * finishes, it caches the result and applies it only if the view still shows that same
 * placeholder. The static helpers copy, move and delete files.
 */
package com.telradex.cuotiben.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 缓存图片管理
 * 
 */
public class BitmapCacheUtil {
    /**
     * buildImageSpans puts an image span over every match of this literal in the text.
     */
    private Pattern placeholderPattern = Pattern.compile("ABABABAB");
    /**
     * Read only in getCachedBitmap, where it gates the disk lookup that follows a miss in both
     * memory tiers.
     */
    private boolean diskCacheEnabled = true;
    /**
     * Base directory for every disk read and write here; it stays null until setCacheDir is
     * called.
     */
    private String cacheDir;
    /**
     * Capacity of memoryCache; the eleventh distinct entry pushes the least recently used one out
     * to softCache.
     */
    private static final int CACHE_SIZE = 10;
    /**
     * 软引用缓存
     */
    private ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    /**
     * LRU缓存方式
     */
    private LinkedHashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(
            CACHE_SIZE, 0.75f, true) {

        // The map is built in access order, so each get moves its entry to the tail and the eldest
        // entry is the least recently used. Each put calls this method. Once size reaches 11, the
        // eldest bitmap is wrapped in a SoftReference in softCache instead of being dropped, so it
        // can still be found until the collector clears it.
        @Override
        protected boolean removeEldestEntry(
                Map.Entry<String, Bitmap> eldest) {
            if (size() > CACHE_SIZE) {
                softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest
                        .getValue()));
                return true;
            }
            return false;
        }
    };

    /**
     * The context is kept for ImageSpan creation in buildImageSpans and for the decode call in
     * downloadBitmap.
     */
    public BitmapCacheUtil(Context context) {
        this.context = context;
    }

    /**
     * Counts only the LRU tier; bitmaps demoted to softCache are not included.
     */
    public int getMemoryCacheSize() {
        return memoryCache.size();
    }

    /**
     * Recycles every bitmap in the LRU tier before clearing it. A recycled bitmap can no longer be
     * drawn, so views still showing one must get a new image. Entries in softCache are left as
     * they are.
     */
    public void clearMemoryCache() {
        for (Map.Entry<String, Bitmap> entry : memoryCache.entrySet()) {
            entry.getValue().recycle();
        }
        System.gc();
        memoryCache.clear();
    }

    /**
     * Recycles the bitmap and removes it from the LRU tier only; softCache and the disk file are
     * untouched, so a later getCachedBitmap can still return the image from there.
     */
    public void removeFromMemoryCache(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            bitmap.recycle();
        }
        memoryCache.remove(url);
    }

    public void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * The file name is the MD5 hex of the key, the same name that hasDiskCache and the first
     * lookup in loadBitmapFromDisk use. Any failure is printed and swallowed, so the caller is
     * never told the write failed.
     */
    public void saveBitmapToFile(String key, Bitmap mBitmap) {
        try {
            String fileName = toMd5(key);
            File dir = new File(this.cacheDir);
            if (!dir.exists())
                dir.mkdirs();

            String file = this.cacheDir + "/" + fileName;
            FileOutputStream fos = new FileOutputStream(file);
            // The image is re-encoded as JPEG at quality 100, so any transparency is lost on disk.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With isSave true, the file gets the MD5 name as in the two-argument overload; with false,
     * the key itself is the file name, which loadBitmapFromDisk reaches through its fallback path.
     */
    public void saveBitmapToFile(String key, Bitmap mBitmap, boolean isSave) {
        try {
            String fileName = key;
            if (isSave) {
                fileName = toMd5(key);
            }
            File dir = new File(this.cacheDir);
            if (!dir.exists())
                dir.mkdirs();

            String file = this.cacheDir + "/" + fileName;
            FileOutputStream fos = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursively copies the contents of oldPath into newPath, creating newPath first. If oldPath
     * cannot be listed, list() returns null and the resulting exception lands in the catch, so
     * nothing is copied. The first error stops the whole copy.
     */
    public static void copyFolder(String oldPath, String newPath) {
        try {
            (new File(newPath)).mkdirs();
            File oldFolder = new File(oldPath);
            String[] file = oldFolder.list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                // The separator is added only when oldPath lacks a trailing one, so a child file
                // does not get a doubled separator.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(newPath + "/"
                            + (temp.getName()).toString());
                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                if (temp.isDirectory()) { // 如果是子文件夹
                    // Subdirectories recurse with "/" joins and get the same treatment as the top
                    // level.
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }
        } catch (Exception e) {
            System.out.println("复制整个文件夹内容操作");
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when the source is missing. The target is to_path + to_name joined without a
     * separator, so to_path must end with one; the source uses File(parent, child), which inserts
     * it.
     */
    public static void copyFile(String from_path, String to_path,
            String from_name, String to_name) {
        File from = new File(from_path, from_name);
        if (from.exists()) {
            File to = new File(to_path);
            if (!to.exists()) {
                to.mkdirs();
            }
            try {
                FileInputStream input = new FileInputStream(from);
                FileOutputStream output = new FileOutputStream(to_path + to_name);
                byte[] b = new byte[1024 * 5];
                int len;
                while ((len = input.read(b)) != -1) {
                    output.write(b, 0, len);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 32 lowercase hex characters of the MD5 of the string's UTF-8 bytes. It returns null
     * for null or empty input and when the digest cannot be set up. This class and ConfigCacheUtil
     * use the result as a cache file name.
     */
    public static String toMd5(String string) {
		String resultString = null;
		if (!TextUtils.isEmpty(string)) {
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("MD5");
				md.reset();
				md.update(string.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				System.out.println("NoSuchAlgorithmException caught!");
				return resultString;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return resultString;
			}
			//MD5的计算结果是一个128位的长整数，
			//用字节表示就是16个字节    这样我们就得到了一个字符串长度不超过32位的字符串
			byte[] bytes = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// toHexString drops leading zeros: byte 0x0A gives "a", which is padded to "0a".
				// Every byte therefore yields two characters, 32 in total.
				if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
					sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
				} else {
					sb.append(Integer.toHexString(0xFF & bytes[i]));
				}
			}
			resultString = sb.toString();
		}
		return resultString;
	}

    /**
     * 本地缓存图片加载
     * 
     * @param url
     * @param imageView
     * @return
     */
    public boolean showCachedScaled(String url, ImageView imageView) {
        // Only the cached bitmap is used; nothing is downloaded. scaleHeight works out to
        // scaleWidth, so the aspect ratio is kept. Example: if dip2px returns 800, a 200x300
        // bitmap is scaled by 4 to 800x1200. The scaled copy is shown but not cached. Returns
        // false when no cached bitmap exists.
        Bitmap Bitmap = getCachedBitmap(url);
        if (Bitmap != null) {
            Matrix matrix = new Matrix();
            int newWidth = Utility.dip2px(400);
            int bmpWidth = Bitmap.getWidth();
            int bmpHeight = Bitmap.getHeight();
            float scaleWidth = ((float) newWidth / bmpWidth);
            float scaleHeight = (scaleWidth * bmpHeight) / bmpHeight;
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap = Bitmap.createBitmap(Bitmap, 0, 0, bmpWidth, bmpHeight,
                    matrix, true);
            imageView.setImageBitmap(Bitmap);
            return true;
        }
        return false;
    }

    /**
     * 首先判断网络图片是否已经被缓存，有的话直接读取。没有的话，则开启一个线程下载
     * 
     * @param url
     * @param imageView
     */
    public void displayImage(String url, ImageView imageView, Context context) {
        // On a miss, shouldDownload returns false when the view's placeholder task already has
        // this url, which avoids a duplicate request; otherwise it cancels the old task. The new
        // placeholder is set before execute so that applyBitmap's identity check recognises this
        // task. A task's url is filled in only on its background thread, so a repeat call made
        // before then cancels and restarts it.
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            shouldDownload(url, imageView);
        } else if (shouldDownload(url, imageView)) {
            ImageDownloadTask task = new ImageDownloadTask(imageView);
            Zhanwei_Image yellowDownloadedDrawable = new Zhanwei_Image(task);
            imageView.setImageDrawable(yellowDownloadedDrawable);
            task.execute(url);
        }
    }

    /**
     * A download starts on every call, hit or miss. When it finishes, its result replaces the text
     * again. Text size 14 is applied only on the cache-hit path.
     */
    public void displayTextImage(Context context, TextView content, String url,
            String text) {
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap != null) {
            SpannableStringBuilder ssb = buildImageSpans(text, bitmap);
            content.setTextSize(14);
            content.setText(ssb);
        }
        BitmapDownloadTask task = new BitmapDownloadTask(content, text);
        task.execute(url);
    }

    /**
     * Returns false only when the view shows a placeholder whose task already targets this exact
     * url. A task for a different url is cancelled, and true is returned.
     */
    private boolean shouldDownload(String url, ImageView imageView) {
        boolean result = true;
        ImageDownloadTask downloadTask = getDownloadTask(imageView);
        if (downloadTask != null) {
            String url2 = downloadTask.url;
            if ((url2 != null) && url2.equals(url)) {
                result = false;
            } else {
                downloadTask.cancel(true);
            }
        }
        return result;
    }

    // ////////////////////////////////////////统一缓存位置/////////////////////////////////////////////////
    /**
	 * 优先找内存缓存，找不到则找本地磁盘缓存
	 * 已知存在bug：当从内存缓存找时，不会去判断磁盘图片是否是最新的版本，如出现情况：
	 * 先使用已有内存缓存，执行displayImage，后才下载新版本图片，则此时内存还是旧图片。                               
	 * 
	 * @param url
	 * @return
	 */
    public Bitmap getCachedBitmap(String url) {
        // Removing and re-putting a hit places it at the most-recent end of the LRU tier.
        synchronized (memoryCache) {
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                memoryCache.remove(url);
                memoryCache.put(url, bitmap);
                System.out.println(" 在缓中找图片=" + url);
                return bitmap;
            }
        }

        // A soft-cache hit is returned without moving it back into memoryCache.
        SoftReference<Bitmap> reference = softCache.get(url);
        if (reference != null) {
            Bitmap bitmap = reference.get();
            if (bitmap != null) {
                System.out.println(" 在缓中找图片=" + url);
                return bitmap;
            }
        } else {
            softCache.remove(url);
        }

        // A disk hit is promoted into the LRU tier, which can push that tier's eldest entry into
        // softCache.
        if (diskCacheEnabled) {
            Bitmap bitmap = loadBitmapFromDisk(url);
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
                return bitmap;
            }
        }
        return null;
    }

    /**
	 * 从磁盘缓存里取bitmap
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap loadBitmapFromDisk(String url) {
		// First looks for the MD5-named file through File(cacheDir, name), which inserts a
		// separator. The read path is plain concatenation, so cacheDir must end with a separator
		// for both checks to name the same file. If no MD5 file exists, it reads cacheDir + url,
		// the raw-name files written by cacheBitmap. It returns null for an empty url, a missing
		// file, an undecodable file or out-of-memory.
		Bitmap bitmap = null;
		String fileName = toMd5(url);
		Log.d("jiangbiao", "------------fileName:" + fileName);
		if (fileName != null) {
			String file = cacheDir + fileName;
			File cacheFile = new File(cacheDir, fileName);
			if (!cacheFile.exists()) {
				file = cacheDir + url;
				Log.d("info", "-------------filePath = " + file);
			}
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(fis);
				Log.d("jiangbiao", "在本地缓存中找到图片===" + file);
			} catch (FileNotFoundException e) {
				Log.d("jiangbiao", "getBitmapFromFile===" + e.toString());
				e.printStackTrace();
				bitmap = null;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Checks only for the MD5-named file under cacheDir + "/", not for a raw-name file.
	 */
	public boolean hasDiskCache(String url) {
		String fileName = toMd5(url);
		boolean hasCache = false;
		if (fileName != null) {
			String file = cacheDir + "/" + fileName;
			File fFile = new File(file);
			if (fFile != null && fFile.isFile() && fFile.exists()) {
				hasCache = true;
			}
		}
		return hasCache;
	}
	
    /**
     * 把图片储存到两个地方，一个是内存缓存，然后是本地磁盘
     * 
     * @param url
     * @param bitmap
     */
    public void putBitmap(String url, Bitmap bitmap) {
        // Stores in the LRU tier and writes the MD5-named file. The disk write happens while
        // holding the memoryCache lock, so concurrent lookups wait for it.
        if (bitmap != null) {
            synchronized (memoryCache) {
                memoryCache.put(url, bitmap);
                saveBitmapToFile(url, bitmap);
            }
        }
    }

    /**
     * @param url
     * @param bitmap
     * @param isUrl
     *            是否保存为md5的名字
     */
    public void putBitmap(String url, Bitmap bitmap, boolean isUrl) {
        // isUrl true gives the MD5 file name; false stores the file under the url string itself.
        if (bitmap != null) {
            synchronized (memoryCache) {
                memoryCache.put(url, bitmap);
                saveBitmapToFile(url, bitmap, isUrl);
            }
        }
    }


    /**
     * 把图片缓存到内存和本地
     * 
     * @param url
     * @param bitmap
     */
    public void cacheBitmap(String url, Bitmap bitmap) {
        // Stores the file under the raw url as its name. The url must therefore be a valid
        // relative file name inside cacheDir, or the write fails silently.
        if (bitmap != null) {
            synchronized (memoryCache) {
                memoryCache.put(url, bitmap);
                writeBitmapFile(url, bitmap);
            }
        }
    }

    /**
     * Same output as saveBitmapToFile(url, bitmap, false): the file is named by the url itself and
     * written as JPEG at quality 100, with failures swallowed.
     */
    private void writeBitmapFile(String url, Bitmap bitmap) {
        try {
            String fileName = url;
            File dir = new File(this.cacheDir);
            if (!dir.exists())
                dir.mkdirs();

            String file = this.cacheDir + "/" + fileName;
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除此目录下的所有文件
     * 
     * @param path
     *            :缓存文件的路径
     */
    public static boolean deleteFilesInDir(String path) {
        File f = new File(path);
        File[] files = f.listFiles();
        if (files == null || files.length == 0)
            return true;
        for (File file : files)
        {
            Log.d("jiangbiao", "-----------1111:" + file.getAbsolutePath());
            if (file.isFile())
            {
              file.delete();
            }
        }
        return true;
    }

    /**
     * 删除的缓存文件
     * 
     * @param fileName
     */
    public void deleteCacheFile(String fileName) {
        // Takes the file name as it is stored on disk (an MD5 hex name or a raw name), not the
        // url.
        String file = this.cacheDir + "/" + fileName;
        File cacheFile = new File(file);
        try {
            if (cacheFile.isFile() && cacheFile.exists()) {
                Log.d("jiangbiao", "----------delete item:" + cacheFile.getAbsolutePath());
                cacheFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class FileLastModifiedSort implements java.util.Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            File lhs = (File) o1;
            File rhs = (File) o2;
            return compareModified(lhs, rhs);
        }

        /**
         * Returns 1 when lhs was modified later, so a sort with this comparator puts the oldest
         * files first.
         */
        public int compareModified(File lhs, File rhs) {
            if (lhs.lastModified() > rhs.lastModified()) {
                return 1;
            } else if (lhs.lastModified() == rhs.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }


    // ////////////////////////////////////////异步下载图片/////////////////////////////////////////////////
    private Context context;

    /**
     * A solid blue placeholder that holds its download task only weakly, so the view can find the
     * task that owns it without keeping it alive. Once the task is collected, getDownloadTask
     * returns null.
     */
    class Zhanwei_Image extends ColorDrawable {
        private final WeakReference<ImageDownloadTask> taskRef;

        public Zhanwei_Image(ImageDownloadTask task) {
            super(Color.BLUE);
            taskRef = new WeakReference<ImageDownloadTask>(task);
        }

        public ImageDownloadTask getDownloadTask() {
            return taskRef.get();
        }
    }

    private Handler handler;

    class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        private String url;
        private WeakReference<ImageView> imageViewRef;

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            applyBitmap(result);
        }

        public ImageDownloadTask(ImageView imageView) {
            imageViewRef = new WeakReference<ImageView>(imageView);
        }

        protected Bitmap loadBitmap(String... params) {
            url = params[0];
            return downloadBitmap(url);
        }
        
        /**
         * Runs on the UI thread after the download. A cancelled task discards its result.
         * Otherwise the bitmap is cached in any case, but it is shown only if the view still holds
         * this task's placeholder. A view that moved on to another url, or that has been collected
         * (null gives no task), keeps its current image.
         */
        protected void applyBitmap(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
            if (bitmap != null) {
                putBitmap(url, bitmap);
                final ImageView imageView = imageViewRef.get();
                ImageDownloadTask bitmapDownloaderTask = getDownloadTask(imageView);
                if (this == bitmapDownloaderTask) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Returns null for a null view, for a drawable that is not a placeholder, or when the
     * placeholder's task has been collected.
     */
    private ImageDownloadTask getDownloadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof Zhanwei_Image) {
                Zhanwei_Image downloadedDrawable = (Zhanwei_Image) drawable;
                return downloadedDrawable.getDownloadTask();
            }
        }
        return null;

    }

    /**
     * Blocking network fetch, called from the tasks' background threads. Each call creates and
     * closes its own client. A status other than 200 returns null, and so does any exception,
     * which also aborts the request. The whole body is read into memory before decoding.
     */
    public Bitmap downloadBitmap(String url) {
        final HttpClient client = AndroidHttpClient
                .newInstance("Android");
        final HttpGet getRequest = new HttpGet(
                url);
        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("ImageDownloader", "Error " + statusCode
                        + " while retrieving bitmap from " + url);
                return null;
            }
            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    byte[] bs = StreamTool.readAllBytes(inputStream);
                    // With factor 0.3 the target is 162x285. Example: a 1080x1920 image gives
                    // ratios round(6.67)=7 and round(6.74)=7, so inSampleSize is 7. BitmapFactory
                    // rounds that down to 4, which decodes to 270x480 in RGB_565.
                    Bitmap bitmap = BitmapManager.decodeSampledBitmap(context, bs, 0.3f);
                    return bitmap;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // consumeContent releases the connection even if reading or decoding throws.
                    entity.consumeContent();
                }
            }
        } catch (IOException e) {
            getRequest.abort();
        } catch (IllegalStateException e) {
            getRequest.abort();
        } catch (Exception e) {
            getRequest.abort();
        } finally {
            if ((client instanceof AndroidHttpClient)) {
                ((AndroidHttpClient) client).close();
            }
        }
        return null;
    }


    /**
     * Downloads one bitmap and puts it inline into a TextView's text. Several tasks can target the
     * same view with nothing to cancel them, so whichever finishes last sets the text.
     */
    class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
        private String url;
        private WeakReference<TextView> textViewRef;
        private String text;
        private TextView textView;

        /**
         * Writes through the strong textView field. The text passed to the constructor is rebuilt
         * with image spans, so any change made to the view meanwhile is overwritten.
         */
        protected void applyBitmap(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
            Log.v("Bill", "onPostExecute hahaha" + text);
            if (bitmap != null) {
                putBitmap(url, bitmap);
                Log.v("Bill", "keykey hahaha");
                SpannableStringBuilder ssb = buildImageSpans(text, bitmap);
                textView.setText(ssb);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            applyBitmap(result);
        }

        public BitmapDownloadTask(TextView content, String text) {
            textViewRef = new WeakReference<TextView>(content);
            this.text = text;
            textView = content;
        }

        protected Bitmap loadBitmap(String... params) {
            url = params[0];
            Log.v("Bill", "Bitmap doInBackground " + url);
            return downloadBitmap(url);
        }

    }

    /**
     * Scales the bitmap by 2.5 on both axes (40x20 becomes 100x50) and puts one ImageSpan over
     * each placeholder match; all spans share that one scaled bitmap. If nothing matches, the text
     * comes back without spans.
     */
    private SpannableStringBuilder buildImageSpans(String text, Bitmap bitmap) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Matcher matcher = placeholderPattern.matcher(text);

        Matrix matrix = new Matrix();
        matrix.postScale(2.5f, 2.5f);
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        while (matcher.find()) {
            ImageSpan span = new ImageSpan(context, scaleBitmap);
            ssb.setSpan(span, matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Both paths are joined to name without a separator, so each must end with one. Both
     * directories are created if missing. Nothing happens for an empty name or a missing source.
     * If renameTo fails, which can happen across file systems, the file stays where it is.
     */
    public void moveFile(String oldPath, String newPath, String name) {
        if (!TextUtils.isEmpty(name)) {
            File folder = new File(oldPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            folder = new File(newPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File oldFile = new File(oldPath + name);
            if (oldFile.exists()) {
                if (oldFile.renameTo(new File(newPath + name))) {
                    oldFile.delete();
                }
            }
        }
    }
}
