/*
 * Builds the request parameters for the mine module's server calls and returns the Observable that
 * ApiService gives back; nothing here subscribes. String-only parameters go through the HttpParams
 * builder. Bodies that hold lists of ids or nested maps go through HttpRequest, which yields
 * Map<String, Object>. Model objects are flattened into key/value maps with JsonUtils.toMap before
 * being sent. Several calls read the logged-in user's phone from TankerApp's user manager, so a
 * user must be loaded before those calls are made.
 */
package com.meltenex.minemodule.api;

import android.text.TextUtils;
import android.util.Base64;

import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.http.HttpParams;
import com.meltenex.basemodule.http.HttpRequest;
import com.meltenex.basemodule.http.api.ApiFactory;
import com.meltenex.basemodule.http.api.ApiService;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.mine_model.CarInfoModel;
import com.meltenex.basemodule.model.mine_model.CarListModel;
import com.meltenex.basemodule.model.mine_model.CarrierListModel;
import com.meltenex.basemodule.model.mine_model.DriverInfoModel;
import com.meltenex.basemodule.model.mine_model.DriverListModel;
import com.meltenex.basemodule.model.mine_model.FollowedCities;
import com.meltenex.basemodule.model.mine_model.LineListModel;
import com.meltenex.basemodule.model.mine_model.LineModel;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.basemodule.model.mine_model.UserInfoModel;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.basemodule.utils.JsonUtils;
import com.meltenex.minemodule.model.LineRequest;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class MineApi {

    /**
     * Created once per instance in the constructor, and every request method below delegates to
     * it.
     */
    private final ApiService apiService;

    /**
     * Built eagerly when the class loads. Because the constructor is public, callers can still
     * create separate instances, each with its own ApiService from ApiFactory.
     */
    private static MineApi INSTANCE = new MineApi();

    public MineApi() {
        apiService = ApiFactory.create(ApiService.class);
    }

    public static MineApi getInstance() {
        return INSTANCE;
    }

    /**
     * 获取用户信息
     */

    public Observable<HttpResult<UserInfoModel>> getUserInfo() {
        // The current role from RoleChecker is read on every call, so after a role switch the next
        // call sends the new value.
        Map<String, String> params = HttpParams.create().put("role", RoleChecker.getRole()).build();
        return apiService.getUserInfo(params);
    }

    /**
     * 绑定手机号
     */
    public Observable<HttpResult<String>> bindMobilePhone() {
        Map<String, String> params = HttpParams.create()
                .build();
        // The phone is put after build(), so this relies on the built map accepting further puts.
        // The number comes from the stored user, not from a caller argument.
        params.put("mobilePhone", TankerApp.getInstance().getUserManager().getPhone());
        return apiService.bindMobilePhone(params);
    }

    /**
     * 获取资质信息
     */
    public Observable<HttpResult<QualificationInfoModel>> getQualificationInfo() {
        Map<String, String> params = HttpParams.create()
                .build();
        return apiService.getQualificationInfo(params);
    }

    /**
     * 更新资质
     */
    public Observable<HttpResult<String>> updateQualification(QualificationInfoModel qualificationInfoModel) {
        // Starts from every field of the model, as flattened by JsonUtils.
        Map<String, String> params = JsonUtils.toMap(qualificationInfoModel);
        // These five keys are dropped before sending, so their values in the model never reach
        // this endpoint, even when they are set.
        params.remove("userId");
        params.remove("auditStatus");
        params.remove("companyAuthorizationFile");
        params.remove("isShowExit");
        params.remove("roadLicenseStatus");
        // The remaining fields are re-wrapped through HttpParams so they pass through the same
        // builder as the other string requests.
        params = HttpParams.create().putAll(params).build();
        return apiService.updateQualification(params);
    }

    /**
     * 上传公司授权文件
     */
    public Observable<HttpResult<String>> uploadCompanyAuthorization(String companyAuthorizationFile) {
        Map<String, String> params = HttpParams.create()
                .put("companyAuthorizationFile", companyAuthorizationFile)
                .build();
        return apiService.uploadCompanyAuthorization(params);
    }

    /**
     * 提交资质
     */
    public Observable<HttpResult<String>> submitQualification(QualificationInfoModel qualificationInfoModel) {
        // Unlike updateQualification, only these seven named fields are sent, whatever else the
        // model holds.
        Map<String, String> params = HttpParams.create()
                .put("carrierCompanyName", qualificationInfoModel.getCarrierCompanyName())
                .put("userName", qualificationInfoModel.getUserName())
                .put("identityFrontFile", qualificationInfoModel.getIdentityFrontFile())
                .put("identityBackFile", qualificationInfoModel.getIdentityBackFile())
                .put("identityNumber", qualificationInfoModel.getIdentityNumber())
                .put("tradingCertificateImage", qualificationInfoModel.getTradingCertificateImage())
                .put("companyAuthorizationFile", qualificationInfoModel.getCompanyAuthorizationFile())
                .build();
        return apiService.submitQualification(params);
    }

    /**
     * 检查资质状态
     */
    public Observable<HttpResult<String>> getQualificationStatus() {
        Map<String, String> params = HttpParams.create()
                .build();
        return apiService.getQualificationStatus(params);
    }

    /**
     * 获取车辆信息
     */
    public Observable<HttpResult<CarInfoModel>> getCarInfo(String vehicleId) {
        Map<String, String> params = HttpParams.create()
                .put("vehicleId", vehicleId)
                .build();
        return apiService.getCarInfo(params);
    }

    /**
     * 获取车辆列表
     */
    public Observable<HttpResult<CarListModel>> getCarList(String page, String rows) {
        // The page size comes from the caller, and an empty vehicleNumber means no plate filter.
        Map<String, String> params = HttpParams.create()
                .put("page", page)
                .put("rows", rows)
                .put("vehicleNumber", "")
                .build();
        return apiService.getCarList(params);
    }

    /**
     * 搜索车辆列表
     */
    public Observable<HttpResult<CarListModel>> searchCarList(String vehicleNumber) {
        // Uses the same endpoint as getCarList but asks for page 1 with 999 rows, so a search
        // comes back as one large page instead of being paged.
        Map<String, String> params = HttpParams.create()
                .put("page", "1")
                .put("rows", "999")
                .put("vehicleNumber", vehicleNumber)
                .build();
        return apiService.getCarList(params);
    }

    /**
     * 添加车辆信息
     */
    public Observable<HttpResult<CarInfoModel>> saveCarInfo(CarInfoModel info) {
        // Every field of the model goes into the request. The endpoint returns a CarInfoModel
        // rather than just a status string.
        Map<String, String> params = HttpParams.create()
                .putAll(JsonUtils.toMap(info))
                .build();
        return apiService.saveCarInfo(params);
    }

    /**
     * 删除车辆信息
     */
    public Observable<HttpResult<String>> deleteCars(List<String> listVehicleId) {
        // HttpRequest is used because the value is a List, which the String-only HttpParams map
        // cannot hold.
        Map<String, Object> params = HttpRequest.create()
                .put("vehicleId", listVehicleId)
                .build();
        return apiService.deleteCars(params);
    }

    /**
     * 发送短信验证码
     */
    public Observable<HttpResult<String>> sendSmsCode(String phone, String smsTemplateType) {
        // This is the only builder in this class created with create(true). Unlike verifySmsCode,
        // the phone is a caller argument rather than the stored user's number.
        Map<String, String> params = HttpParams.create(true)
                .put("mobilePhone", phone)
                .put("platform", "2")
                .put("smsTemplateType", smsTemplateType)
                .build();
        return apiService.sendSmsCode(params);
    }

    /**
     * 校验短信验证码
     */
    public Observable<HttpResult<String>> verifySmsCode(String verifyCode) {
        // The code is checked against the stored user's phone, with a fixed verifyType of "5".
        String phone = TankerApp.getInstance().getUserManager().getPhone();
        Map<String, String> params = HttpParams.create()
                .put("mobilePhone", phone)
                .put("verifyType", "5")
                .put("verifyCode", verifyCode)
                .build();
        return apiService.verifySmsCode(params);
    }

    /**
     * 校验身份证号
     */
    public Observable<HttpResult<String>> checkIdentityCard(String identityCard) {
        Map<String, String> params = HttpParams.create()
                .put("identityCard", identityCard)
                .build();
        return apiService.checkIdentityCard(params);
    }

    /**
     * 修改手机号
     */
    public Observable<HttpResult<String>> changeMobilePhone(String newMobilePhone, String verifyCode) {
        // The old number is always the stored user's phone, so the caller supplies only the new
        // number and its code.
        String oldMobilePhone = TankerApp.getInstance().getUserManager().getPhone();
        Map<String, String> params = HttpParams.create()
                .put("newMobilePhone", newMobilePhone)
                .put("oldMobilePhone", oldMobilePhone)
                .put("verifyCode", verifyCode)
                .build();
        return apiService.changeMobilePhone(params);
    }

    /**
     * 获取常跑路线
     */
    public Observable<HttpResult<LineListModel>> getLineList(LineRequest request) {
        // The whole LineRequest is flattened, so paging and filter keys are whatever fields that
        // model has.
        Map<String, String> params = HttpParams.create()
                .putAll(JsonUtils.toMap(request))
                .build();
        return apiService.getLineList(params);
    }

    /**
     * 保存常跑路线
     */
    public Observable<HttpResult<String>> saveLines(String type, List<LineModel> lines) {
        // Each LineModel becomes its own map. An empty list still sends the request, with an empty
        // "lines" array.
        List<Map<String, String>> list = new ArrayList<>();
        for (LineModel model : lines) {
            list.add(JsonUtils.toMap(model));
        }
        // The nested list of maps needs the Object-valued map from HttpRequest, and lineType is
        // sent alongside the lines.
        Map<String, Object> params = HttpRequest.create()
                .put("lineType", type)
                .put("lines", list)
                .build();
        return apiService.saveLines(params);
    }

    /**
     * 删除常跑路线
     */
    public Observable<HttpResult<String>> deleteLines(List<String> listRunLinesId) {
        // The ids are sent as a list under the singular key "lineId".
        Map<String, Object> params = HttpRequest.create()
                .put("lineId", listRunLinesId)
                .build();
        return apiService.deleteLines(params);
    }

    /**
     * 获取关注的城市
     */
    public Observable<HttpResult<FollowedCities>> getFollowedCities(String provinceId, String startCityId) {
        // The type is fixed at "2". provinceId and startCityId are passed through as given.
        Map<String, String> params = HttpParams.create()
                .put("type", "2")
                .put("provinceId", provinceId)
                .put("startCityId", startCityId)
                .build();
        return apiService.getFollowedCities(params);
    }

    /**
     * 获取司机列表
     */
    public Observable<HttpResult<DriverListModel>> getDriverList(String page) {
        // The page size is fixed at 15, with an empty keyword for no filter; searchDriverList
        // calls the same endpoint.
        Map<String, String> params = HttpParams.create()
                .put("page", page)
                .put("rows", "15")
                .put("keyword", "")
                .build();
        return apiService.getDriverList(params);
    }

    /**
     * 搜索司机列表
     */
    public Observable<HttpResult<DriverListModel>> searchDriverList(String driverInfo) {
        // Page 1 with 999 rows returns the search results in one page, just as searchCarList does.
        Map<String, String> params = HttpParams.create()
                .put("page", "1")
                .put("rows", "999")
                .put("keyword", driverInfo)
                .build();
        return apiService.getDriverList(params);
    }

    /**
     * 按类型获取司机列表
     */
    public Observable<HttpResult<DriverListModel>> getDriverListByType(String type, String driverName, String page) {
        HttpParams httpParams = HttpParams.create();

        // The page size is also 15 here, but type selects which drivers the other endpoint lists.
        httpParams.put("page", page).put("rows", String.valueOf(15)).put("type", type);

        // The filter is added only for a non-empty name, so a null or "" name sends no keyWord key
        // at all. Note the key is spelled keyWord here but keyword in getDriverList.
        if (!TextUtils.isEmpty(driverName)) {
            httpParams.put("keyWord", driverName);
        }

        return apiService.getDriverListByType(httpParams.build());
    }

    /**
     * 删除司机
     */
    public Observable<HttpResult<String>> deleteDriver(String driverId) {
        // A null or empty id returns null instead of an Observable, so callers must check for null
        // before subscribing.
        if (TextUtils.isEmpty(driverId)) {
            return null;
        }
        // The single id is wrapped in a one-element list, because this body carries driverId as a
        // list.
        Map<String, Object> params = HttpRequest.create()
                .put("driverId", Arrays.asList(driverId))
                .build();
        return apiService.deleteDriver(params);
    }

    /**
     * 上传图片
     */
    public Observable<HttpResult<String>> uploadImage(String filePath) {
        // Three plain text parts go with the file part. app is an empty string, and the first
        // three parts are created with no media type.
        RequestBody app = RequestBody.create(null, "");
        RequestBody platform = RequestBody.create(null, "2");
        RequestBody userCode = RequestBody.create(null, "123");
        RequestBody type = RequestBody.create(MediaType.parse("multipart/form-data"), "file");

        File file = new File(filePath);
        // The file is labelled image/jpeg whatever its extension. The part is named "file" and
        // carries the file's own name. The file is not checked here, so a bad path only shows up
        // when OkHttp reads the file to write the body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return apiService.uploadImage(platform, userCode, app, type, part);
    }

    /**
     * 以Base64上传文件
     */
    public Observable<HttpResult<String>> uploadFile(String filePath) {
        File file = new File(filePath);
        // The last dot-separated piece becomes fileType. For "photo.jpg" that is "jpg", for
        // "a.tar.gz" it is "gz", and a name with no dot sends the whole name.
        String[] split = file.getName().split("\\.");

        String base64Str = "";
        try {
            // The whole file is read and encoded before the request is built.
            base64Str = encodeBase64File(file);
        } catch (Exception e) {
            // A read failure is returned as an error Observable, so it arrives in the subscriber's
            // error path instead of being thrown to the caller.
            return Observable.error(e);
        }

        Map<String, String> params = HttpParams.create()
                .put("userCode", "123")
                .put("file", base64Str)
                .put("fileType", split[split.length - 1])
                .build();
        return apiService.uploadFile(params);
    }

    /**
     * 将文件编码成Base64
     */
    public static String encodeBase64File(File file) throws Exception {
        FileInputStream inputFile = new FileInputStream(file);
        // The buffer is sized from file.length(), so the whole file is held in memory at once.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        // Flag 0 is Base64.DEFAULT, which breaks the output into lines with newline characters.
        return Base64.encodeToString(buffer, 0);
    }

    /**
     * 批量更新司机状态(禁用/启用)
     */
    public Observable<HttpResult<String>> setDriverStatus(List<String> driverId, boolean isEnable) {
        Map<String, Object> paramsbody = new HashMap<>();
        paramsbody.put("driverId", driverId);
        paramsbody.put("valid", isEnable ? "0" : "1");

        // An enabled flag maps to valid "0" and a disabled one to valid "1", with enabled sent
        // empty. For example, isEnable=true gives valid="0", enabled="". This call and
        // setDriverEnabled share one endpoint, and each leaves the other's field empty.
        Map<String, Object> params = HttpRequest.create()
                .put("driverId", driverId)
                .put("valid", isEnable ? "0" : "1")
                .put("enabled", "")
                .build();
        return apiService.setDriverStatus(params);
    }

    /**
     * 冻结/解冻 司机状态
     */
    public Observable<HttpResult<String>> setDriverEnabled(String driverId, boolean isEnable) {
        // The single id is wrapped in a list for the shared status endpoint.
        List<String> strings = new ArrayList<>();
        strings.add(driverId);
        // Here true maps to enabled "1" and false to "0", the opposite mapping from valid in
        // setDriverStatus, and valid is sent empty.
        Map<String, Object> params = HttpRequest.create()
                .put("driverId", strings)
                .put("valid", "")
                .put("enabled", isEnable ? "1" : "0")
                .build();
        return apiService.setDriverStatus(params);
    }

    /**
     * 更新司机类型
     */
    public Observable<HttpResult<String>> updateDriverType(String driverId, String type) {
        // This body uses the plural key driverIds, where the other driver calls use driverId.
        Map<String, Object> params = HttpRequest.create()
                .put("driverIds", Arrays.asList(driverId))
                .put("type", type)
                .build();
        return apiService.updateDriverType(params);
    }

    /**
     * 获取司机信息
     */
    public Observable<HttpResult<DriverInfoModel>> getDriverInfo(String driverId) {
        Map<String, String> params = HttpParams.create()
                .put("driverId", driverId)
                .build();
        return apiService.getDriverInfo(params);
    }

    /**
     * 保存司机信息
     */
    public Observable<HttpResult<DriverInfoModel>> saveDriverInfo(DriverInfoModel info) {
        // Every field of the model is sent, and the saved DriverInfoModel comes back.
        Map<String, String> params = HttpParams.create()
                .putAll(JsonUtils.toMap(info))
                .build();
        return apiService.saveDriverInfo(params);
    }

    /**
     * 下载文件
     */
    public Observable<ResponseBody> downloadFile(String fileName) {

        // The file name is passed straight through. The result is a raw ResponseBody rather than
        // an HttpResult.
        return apiService.downloadFile(fileName);
    }

    /**
     * 获取承运商列表
     */
    public Observable<HttpResult<CarrierListModel>> getCarrierList(String page) {
        // Fixed page size of 15, the same as the driver lists.
        Map<String, String> params = HttpParams.create()
                .put("page", page)
                .put("rows", String.valueOf(15))
                .build();
        return apiService.getCarrierList(params);
    }


    /**
     * 搜索承运商
     */
    public Observable<HttpResult<String>> searchCarrier(String info) {
        // The search text is sent as carrierCompanyName, and the result comes back as an unparsed
        // String.
        Map<String, String> params = HttpParams.create()
                .put("carrierCompanyName", info)
                .build();
        return apiService.searchCarrier(params);
    }


    /**
     * 上传公路运输证
     */
    public Observable<HttpResult<String>> uploadRoadTransportCertificate(String imgInfo) {
        // imgInfo is sent as given under roadTransportCertificateImage, for example a value that
        // uploadImage or uploadFile produced earlier.
        Map<String, String> hashMap = HttpParams.create()
                .put("roadTransportCertificateImage", imgInfo)
                .build();
        return apiService.uploadRoadTransportCertificate(hashMap);
    }


}
