package com.meltenex.basemodule.http.api;

import com.meltenex.basemodule.model.mine_model.CarInfoModel;
import com.meltenex.basemodule.model.mine_model.CarListModel;
import com.meltenex.basemodule.model.mine_model.CarrierListModel;
import com.meltenex.basemodule.model.mine_model.DriverInfoModel;
import com.meltenex.basemodule.model.mine_model.DriverListModel;
import com.meltenex.basemodule.model.mine_model.FollowedCities;
import com.meltenex.basemodule.model.mine_model.LineListModel;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.basemodule.model.mine_model.UserInfoModel;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * “我的”模块接口：用户、资质、车辆、线路、司机、承运商、文件
 */
public interface ApiService {

    /**
     * 获取用户信息 {role}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getUserInfo")
    Observable<HttpResult<UserInfoModel>> getUserInfo(@Body Map<String, String> params);

    /**
     * 绑定手机号 {mobilePhone}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/bindMobilePhone")
    Observable<HttpResult<String>> bindMobilePhone(@Body Map<String, String> params);

    /**
     * 获取资质信息 {}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getQualificationInfo")
    Observable<HttpResult<QualificationInfoModel>> getQualificationInfo(@Body Map<String, String> params);

    /**
     * 更新资质（基础认证），返回授权书样本文件路径
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/updateQualification")
    Observable<HttpResult<String>> updateQualification(@Body Map<String, String> params);

    /**
     * 上传公司授权文件 {companyAuthorizationFile}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/uploadCompanyAuthorization")
    Observable<HttpResult<String>> uploadCompanyAuthorization(@Body Map<String, String> params);

    /**
     * 提交资质（驳回后重新提交）
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/submitQualification")
    Observable<HttpResult<String>> submitQualification(@Body Map<String, String> params);

    /**
     * 检查资质状态 {}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getQualificationStatus")
    Observable<HttpResult<String>> getQualificationStatus(@Body Map<String, String> params);

    /**
     * 获取车辆信息 {vehicleId}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getCarInfo")
    Observable<HttpResult<CarInfoModel>> getCarInfo(@Body Map<String, String> params);

    /**
     * 获取车辆列表 {page, rows, vehicleNumber}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getCarList")
    Observable<HttpResult<CarListModel>> getCarList(@Body Map<String, String> params);

    /**
     * 添加或修改车辆（CarInfoModel 的字段）
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/saveCarInfo")
    Observable<HttpResult<CarInfoModel>> saveCarInfo(@Body Map<String, String> params);

    /**
     * 删除车辆 {vehicleId: [id]}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/deleteCars")
    Observable<HttpResult<String>> deleteCars(@Body Map<String, Object> params);

    /**
     * 发送短信验证码 {mobilePhone, platform, smsTemplateType}; the same endpoint as LoginService.sendSmsCode
     */
    @Headers("Content-Type: application/json")
    @POST("/user/sendSmsCode")
    Observable<HttpResult<String>> sendSmsCode(@Body Map<String, String> params);

    /**
     * 校验短信验证码 {mobilePhone, verifyType, verifyCode}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/verifySmsCode")
    Observable<HttpResult<String>> verifySmsCode(@Body Map<String, String> params);

    /**
     * 校验身份证号 {identityCard}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/checkIdentityCard")
    Observable<HttpResult<String>> checkIdentityCard(@Body Map<String, String> params);

    /**
     * 修改手机号 {newMobilePhone, oldMobilePhone, verifyCode}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/changeMobilePhone")
    Observable<HttpResult<String>> changeMobilePhone(@Body Map<String, String> params);

    /**
     * 获取常跑路线 {page, rows, startCityName, endCityName}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getLineList")
    Observable<HttpResult<LineListModel>> getLineList(@Body Map<String, String> params);

    /**
     * 保存常跑路线 {lineType, lines: [LineModel]}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/saveLines")
    Observable<HttpResult<String>> saveLines(@Body Map<String, Object> params);

    /**
     * 删除常跑路线 {lineId: [id]}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/deleteLines")
    Observable<HttpResult<String>> deleteLines(@Body Map<String, Object> params);

    /**
     * 已关注的城市 {type, provinceId, startCityId}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getFollowedCities")
    Observable<HttpResult<FollowedCities>> getFollowedCities(@Body Map<String, String> params);

    /**
     * 获取司机列表 {page, rows, keyword}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getDriverList")
    Observable<HttpResult<DriverListModel>> getDriverList(@Body Map<String, String> params);

    /**
     * 按类型获取司机列表 {page, rows, type[, keyWord]}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getDriverListByType")
    Observable<HttpResult<DriverListModel>> getDriverListByType(@Body Map<String, String> params);

    /**
     * 邀请司机 {driverId: [id]}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/deleteDriver")
    Observable<HttpResult<String>> deleteDriver(@Body Map<String, Object> params);

    /**
     * 上传图片（表单）：platform, userCode, app, type 和文件 file
     */
    @Multipart
    @POST("/common/uploadImage")
    Observable<HttpResult<String>> uploadImage(@Part("platform") RequestBody platform,
                                               @Part("userCode") RequestBody userCode,
                                               @Part("app") RequestBody app,
                                               @Part("type") RequestBody type,
                                               @Part MultipartBody.Part file);

    /**
     * 以Base64上传文件 {userCode, file, fileType}，返回文件地址; the same endpoint as OrderService.uploadFile
     */
    @Headers("Content-Type: application/json")
    @POST("/common/uploadFile")
    Observable<HttpResult<String>> uploadFile(@Body Map<String, String> params);

    /**
     * 批量更新司机状态 {driverId: [id], valid, enabled}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/setDriverStatus")
    Observable<HttpResult<String>> setDriverStatus(@Body Map<String, Object> params);

    /**
     * 更新司机类型 {driverIds: [id], type}: "1" 禁用, "2" 启用, "3" 删除
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/updateDriverType")
    Observable<HttpResult<String>> updateDriverType(@Body Map<String, Object> params);

    /**
     * 获取司机信息 {driverId}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getDriverInfo")
    Observable<HttpResult<DriverInfoModel>> getDriverInfo(@Body Map<String, String> params);

    /**
     * 添加或修改司机（DriverInfoModel 的字段）
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/saveDriverInfo")
    Observable<HttpResult<DriverInfoModel>> saveDriverInfo(@Body Map<String, String> params);

    /**
     * 下载文件（完整地址）
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * 获取承运商列表 {page, rows}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getCarrierList")
    Observable<HttpResult<CarrierListModel>> getCarrierList(@Body Map<String, String> params);

    /**
     * 添加承运商角色 {carrierCompanyName}，返回提示信息
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/searchCarrier")
    Observable<HttpResult<String>> searchCarrier(@Body Map<String, String> params);

    /**
     * 上传道路运输许可证 {roadTransportCertificateImage}
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/uploadRoadTransportCertificate")
    Observable<HttpResult<String>> uploadRoadTransportCertificate(@Body Map<String, String> params);
}
