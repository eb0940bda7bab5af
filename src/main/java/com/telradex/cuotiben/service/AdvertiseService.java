/*
 * Refreshes one school's advertisement in the background using two files under
 * Event.ADVERTISE_PATH: a serialized AdvertiseData object named "advertisement" and the image
 * "advertise.jpg". onHandleIntent reads the cached object and passes it, possibly null, to
 * requestAdvertise, which sends the cache's update time to the server. A usable answer replaces
 * the cached object and downloads the image again through refreshAdvertiseImage and downloadImage.
 * A failed request re-saves the old object with a fresh lastShowTime and downloads the image only
 * when isImageInvalid finds the existing file unusable. Both network steps are RxJava chains whose
 * outcomes end in logging, so nothing is returned to the caller.
 */
package com.telradex.cuotiben.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.AdvertiseData;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.FileUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 广告服务
 * 1.加载本地缓存数据，学校不一致时删除缓存。
 * 2.携带缓存的更新时间请求网络，成功后保存数据并重新下载图片。
 * 3.网络失败时，若有缓存且本地图片无效，则重新下载图片
 **/

public class AdvertiseService extends IntentService {
    /**
     * Passes the school id as an extra; IntentService queues each start and handles them one at a
     * time on its worker thread.
     */
    public static void start(Context context, int schoolId) {
        Intent intent = new Intent(context, AdvertiseService.class);
        intent.putExtra("schoolId", schoolId);
        context.startService(intent);
    }

    public AdvertiseService() {
        super("AdvertiseService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        int schoolId= intent.getIntExtra("schoolId",0);
        Log.debug("---------schoolId = "+schoolId);
        // 0 is also what a missing extra reads as, so an intent without a school id does nothing.
        if(schoolId==0){
            return;
        }
        File cacheFile=new File(Event.ADVERTISE_PATH+"advertisement");
        AdvertiseData cacheAdvertiseData=(AdvertiseData) FileUtils.readObject(cacheFile);
        if(cacheAdvertiseData!=null&&schoolId != cacheAdvertiseData.getSchoolId()){  //如果缓存的学校id与当前的学校id不一致，则删除缓存
            if(cacheFile.exists()){
                cacheFile.delete();
            }
            // Dropping the mismatched cache here also makes requestAdvertise send update time 0,
            // the same as when nothing was cached.
            cacheAdvertiseData=null;
        }
        requestAdvertise(schoolId, cacheAdvertiseData, cacheFile);

    }

    private void requestAdvertise(int schoolId, final AdvertiseData cacheAdvertiseData, final File cacheFile) {
        // A matching cache sends its stored update time to the server; no cache sends 0.
        long updateTime=cacheAdvertiseData==null?0:cacheAdvertiseData.getUpdateTime();

        ApiClient.getInstance().getAdvertise(schoolId, updateTime)
                .map(new Function<ResultBeanInfo<AdvertiseData>,AdvertiseData >() {
                    @Override
                    public AdvertiseData apply(@NonNull ResultBeanInfo<AdvertiseData> advertiseDataResultBeanInfo) throws Exception {
                        // A non-zero flag maps to null. RxJava 2 does not let map emit null and
                        // signals a NullPointerException instead, so that case ends in the error
                        // consumer below, not in accept.
                        return advertiseDataResultBeanInfo.getFlag()==0?advertiseDataResultBeanInfo.getData():null;
                    }
                })
                .subscribe(new Consumer<AdvertiseData>() {
                    @Override
                    public void accept(@NonNull AdvertiseData advertiseData) throws Exception {
                        // Data with an id of 0 or less leaves the cached object and the image as
                        // they were.
                        if(advertiseData!=null&&advertiseData.getId()>0){
                            Log.debug("-------advertiseData = "+advertiseData.toString());
                            // Fresh data starts with lastShowTime 0 and is saved before the image
                            // download begins, so the object is stored even if the download later
                            // fails.
                            advertiseData.setLastShowTime(0);
                            FileUtils.saveObject(advertiseData, cacheFile.getPath());
                            refreshAdvertiseImage(advertiseData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.debug("-----getAdvertiseData---error = "+throwable.getMessage());
                        // Without cached data for this school there is nothing to fall back on, so
                        // the error is only logged.
                        if(cacheAdvertiseData!=null){
                            // The kept cache is re-saved with the current time as lastShowTime,
                            // unlike the 0 written for fresh data.
                            cacheAdvertiseData.setLastShowTime(System.currentTimeMillis());
                            FileUtils.saveObject(cacheAdvertiseData, cacheFile.getPath());
                            File cacheImageFile=new File(Event.ADVERTISE_PATH + "advertise.jpg");
                            // The old image is downloaded again only when it is missing or cannot
                            // be decoded.
                            if(isImageInvalid(cacheImageFile)){
                                String url=cacheAdvertiseData.getAdvImgUrl();
                                downloadImage(url,cacheImageFile);
                            }
                        }

                    }
                });

    }

    private void refreshAdvertiseImage(AdvertiseData advertiseData){
        String url=advertiseData.getAdvImgUrl();
        File imageFile=new File(Event.ADVERTISE_PATH + "advertise.jpg");
        // The old image is removed before the download, so if the download fails no earlier
        // picture remains under this name.
        if(imageFile.exists()){
            imageFile.delete();
        }
        downloadImage(url,imageFile);
    }

    /**
     * Decoding with inJustDecodeBounds reads only the image header and allocates no pixels; a
     * missing file, or one whose width or height does not come out positive, counts as invalid.
     */
    private boolean isImageInvalid(File imageFile){
        boolean isInvalid=true;
        if(imageFile.exists()){
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inJustDecodeBounds=true;
            BitmapFactory.decodeFile(imageFile.getPath(),options);
            if(options.outWidth>0&&options.outHeight>0){
                isInvalid=false;
            }
        }
        return isInvalid;
    }


    /**
     * The body is written unchanged by writeToFile, and success or failure only reaches the log.
     */
    private void downloadImage(String url, final File outputFile) {
        ApiClient.getInstance().getUploadedFile(url)
                .map(new Function<ResponseBody,Boolean >() {
                    @Override
                    public Boolean apply(@NonNull ResponseBody responseBody) throws Exception {
                        return writeToFile(responseBody, outputFile);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        Log.debug("--------aBoolean = "+aBoolean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.debug("--------error = "+throwable.getMessage());
                    }
                });

    }

    private boolean compressAndSave(ResponseBody response, File file){
        InputStream is = null;
        InputStream isCompress=null;
        OutputStream os = null;
        ByteArrayOutputStream baos=null;
        is = response.byteStream();
        BitmapFactory.Options options=new BitmapFactory.Options();
        Bitmap bitmap= BitmapFactory.decodeStream(is);
        baos=new ByteArrayOutputStream();
        int quality=100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        Log.debug("-----advertise---length = "+baos.toByteArray().length/1024);
        while((baos.toByteArray().length / 1024)>1024) {  //图片大于1M时,降低质量重新压缩
            baos.reset();//重置baos即清空baos
            quality-=5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//按quality压缩，把压缩后的数据存放到baos中
        }

        isCompress = new ByteArrayInputStream(baos.toByteArray());
        Log.debug("----------quality = "+quality);
        try {
            os = new FileOutputStream(file);
            byte[] fileReader = new byte[4096];
            int read;
            while ((read= isCompress.read(fileReader)) != -1) {
                os.write(fileReader, 0, read);
            }
            os.flush();
            Log.debug("----------file.Length = "+file.length()/1024);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(baos!=null){
                    baos.close();
                }

                if (isCompress != null) {
                    isCompress.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Copies the body stream to the file in 4096-byte chunks and returns true once flushed, or
     * false when opening or writing fails; both streams are closed in the finally block either
     * way.
     */
    private boolean writeToFile(ResponseBody response, File file){
        InputStream is = null;
        OutputStream os = null;

        is = response.byteStream();
        try {
            os = new FileOutputStream(file);
            byte[] fileReader = new byte[4096];
            int read;
            while ((read= is.read(fileReader)) != -1) {
                os.write(fileReader, 0, read);
            }
            os.flush();
            Log.debug("----------file.Length = "+file.length()/1024);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private AdvertiseData readCachedAdvertise(int schoolId, long updateTime, File cacheFile){
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.debug("----AdvertiseService-----"+"onDestroy()");
    }

}
