/*
 * Declares Retrofit calls that post files as multipart requests to two upload endpoints, and one
 * call that fetches any URL as a raw body.
 */
package com.telradex.cuotiben.api;

import com.telradex.cuotiben.common.FileUploadInfo;
import com.telradex.cuotiben.common.ResultBeanInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * 文件上传api接口
 */

public interface UploadServer {
    /**
     * Each map key becomes the name of one part, with its RequestBody as the content, so the
     * caller picks the part names and content types.
     */
    @Multipart
    @POST("/LoginServer/servlet/FileUpload")
    Observable<ResultBeanInfo<Integer>> uploadFiles(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("/LoginServer/servlet/FileUpload")
    Observable<ResultBeanInfo<Integer>> uploadServletFile(@Part MultipartBody.Part files);

    /**
     * This targets the same servlet as uploadServletFile, but returns the raw ResponseBody for the
     * caller to read and close.
     */
    @Multipart
    @POST("/LoginServer/servlet/FileUpload")
    Observable<ResponseBody> uploadFileRaw(@Part MultipartBody.Part files);


    /**
     * Here type is a multipart part of its own, not a query parameter. This absolute path and the
     * relative one in uploadTypedFile reach the same URL only when the base URL has no path.
     */
    @Multipart
    @POST("/LoginServer/px/file/upload.json")
    Observable<ResultBeanInfo<FileUploadInfo>> uploadFileWithType(@Part MultipartBody.Part imgFile,
                                                          @Part("type") RequestBody type);

    @Multipart
    @POST("LoginServer/px/file/upload.json")
    Observable<ResultBeanInfo<FileUploadInfo>> uploadTypedFile(@Part MultipartBody.Part imgFile,
                                           @Part("type") RequestBody type);

    @GET
    Observable<ResponseBody> downloadUrl(@Url String url);
}
