/*
 * Builds multipart form requests for MultipartService: uploading one image file, sending an
 * objection with the ids of uploaded pictures, and sending density and temperature after loading
 * or unloading. Each method adds the current user or role where it is needed and turns string
 * fields into form parts. It returns the Retrofit Observable unsubscribed, so nothing is sent
 * until the caller subscribes. The single instance is created eagerly and builds its service once
 * through ApiFactory.createMultipart.
 */
package com.meltenex.ordersmodule.api;

import android.text.TextUtils;

import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.http.api.ApiFactory;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.ImageInfoRequest;
import com.meltenex.basemodule.model.UploadImageBean;
import com.meltenex.basemodule.role.RoleChecker;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * desc   : 图片及表单上传的请求仓库
 */

public class ImageRepository {
    private static ImageRepository instance = new ImageRepository();
    private final MultipartService multipartService;

    public static ImageRepository getInstance() {
        return instance;
    }

    private ImageRepository() {
        multipartService = ApiFactory.createMultipart(MultipartService.class);
    }

    /**
     * 上传图片
     */
    public Observable<HttpResult<List<UploadImageBean>>> uploadImage(String carrierOrderId,String imgFilePath) {
        // The parts go in the order createdBy, carrierOrderId, file, matching the parameters of
        // uploadImages. OkHttp reads the file when the request is written, not here.
        String userId = TankerApp.getInstance().getUserManager().getUserId();

        File imgFile = new File(imgFilePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", imgFile.getName(), fileBody);
        MultipartBody.Part createdByPart = MultipartBody.Part.createFormData("createdBy", userId);
        MultipartBody.Part carrierOrderIdPart = MultipartBody.Part.createFormData("carrierOrderId", carrierOrderId);

        return multipartService.uploadImages(createdByPart, carrierOrderIdPart, filePart);
    }

    /**
     * 构建图片请求路径
     */
    public String buildImageUrl(String fileName) {
        // fileName is appended as is; for "a.jpg" the result is BASE_URL +
        // "/zyw/images?fileName=a.jpg".
        return ApiFactory.BASE_URL + "/zyw/images?fileName=" + fileName;
    }

    /**
     * 上传理由带图
     */
    public Observable<HttpResult<String>> submitObjectionWithImages(String carrierOrderId,
                                                                 final List<String> objectionType, String descriptions,
                                                                 List<ImageInfoRequest> imageInfoList) {
        String userId = TankerApp.getInstance().getUserManager().getUserId();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("carrierOrderId", carrierOrderId);
        // eventTime is the time of this call in milliseconds since the epoch, written as a decimal
        // string.
        hashMap.put("eventTime", String.valueOf(System.currentTimeMillis()));
        hashMap.put("userId", userId);//用户Id
        hashMap.put("role", RoleChecker.getRole());
        StringBuilder sb = new StringBuilder();
        // Non-empty picIds are joined with commas and empty ones are skipped; ids "p1", "", "p2"
        // give "p1,p2". When none remain, the images field is left out. imageInfoList must not be
        // null.
        for (ImageInfoRequest imageInfoRequest : imageInfoList) {
            String picId = imageInfoRequest.getPicId();
            if (!TextUtils.isEmpty(picId)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(picId);
            }
        }
        if (sb.length() > 0) {
            hashMap.put("images", sb.toString());
        }
        hashMap.put("descriptions", descriptions);
        // Only the first objection type is sent, and an empty list throws
        // IndexOutOfBoundsException.
        hashMap.put("objectionType", objectionType.get(0));

        HashMap<String, RequestBody> multipartMap = toMultipartMap(hashMap);
        return multipartService.submitObjection(multipartMap);
    }

    /**
     * Wraps each string value as a form part named by its key. A null value becomes an empty
     * string, so the field is still sent.
     */
    private HashMap<String,RequestBody> toMultipartMap(HashMap<String, String> map) {
        HashMap<String, RequestBody> multipartMap = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), value == null ? "" : value);
            multipartMap.put(key, requestBody);
        }

        return multipartMap;
    }

    /**
     * 提交补录装车信息(密度，温度)
     */
    public Observable<HttpResult<String>> submitLoadingInfo(String carrierOrderId,
                                                                 String density, String temperature) {
        // All three fields are always sent; a null density or temperature goes as an empty part.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("carrierOrderId", carrierOrderId);
        hashMap.put("density", density);
        hashMap.put("temperature",temperature);
        HashMap<String, RequestBody> multipartMap = toMultipartMap(hashMap);
        return multipartService.submitLoadingInfo(multipartMap);
    }

    /**
     * 提交补录卸车信息(密度，温度)
     */
    public Observable<HttpResult<String>> submitUnloadingInfo(String carrierOrderId,
                                                                 String density, String temperature) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("carrierOrderId", carrierOrderId);
        hashMap.put("density", density);
        hashMap.put("temperature",temperature);
        HashMap<String, RequestBody> multipartMap = toMultipartMap(hashMap);
        return multipartService.submitUnloadingInfo(multipartMap);
    }
}
