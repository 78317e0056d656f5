/*
 * Gives access to the main module's notice and statistics endpoints through one shared instance.
 * The query methods build their parameters and return an Observable for the caller to subscribe
 * to, schedule and handle. The mark-read and delete methods subscribe themselves: they run on the
 * io scheduler, deliver on the main thread, drop the result and only log errors. Role-based
 * requests read RoleChecker.getRole() at call time, so the role used is whatever is current when
 * the call happens.
 */
package com.meltenex.mainmodule.notice;

import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.basemodule.http.HttpParams;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.ApiFactory;
import com.meltenex.basemodule.http.api.MainApi;
import com.meltenex.basemodule.http.HttpRequest;
import com.meltenex.basemodule.model.app_model.SplashPicModel;
import com.meltenex.basemodule.model.app_model.StatisticalHeadModel;
import com.meltenex.basemodule.model.login_model.ConfigInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class NoticeRepository {

    /**
     * Created eagerly when the class loads; every caller gets this same object.
     */
    private static NoticeRepository instance = new NoticeRepository();
    /**
     * The API proxy is built once and reused by every request.
     */
    private final MainApi api = ApiFactory.create(MainApi.class);

    public static NoticeRepository getInstance() {
        return instance;
    }

    public Observable<HttpResult<ConfigInfo>> getConfigInfo() {
        // Config and splash requests send the same fixed platform value and are built with
        // create(true), unlike the statistics queries.
        HashMap<String, String> params = HttpParams.create(true)
                .put("platform", "2")
                .build();
        // Not subscribed here; threading and error handling are the caller's job.
        return api.getConfigInfo(params);
    }

    public Observable<HttpResult<SplashPicModel>> getSplashPic() {
        HashMap<String, String> params = HttpParams.create(true)
                .put("platform", "2")
                .build();
        return api.getSplashPic(params);
    }

    /**
     * Fire-and-forget: the caller gets no result or error back, and a failure only reaches the
     * log.
     */
    public void markNotificationRead(String nofitacationId) {
        HashMap<String, Object> params = HttpRequest.create()
                .put("notificationOwnerRelationId", nofitacationId)
                .put("role", RoleChecker.getRole())
                .build();
        // subscribeOn(io) keeps the network call off the calling thread.
        api.markNotificationRead(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { }, error -> Logger.e(error.toString()));
    }

    public Observable<HttpResult<StatisticalHeadModel>> getStatisticalHead() {
        // The role is read on each call.
        HashMap<String, String> params = HttpParams.create()
                .put("role", RoleChecker.getRole())
                .build();
        return api.getStatisticalHead(params);
    }

    public Observable<HttpResult<String>> getStatisticalText() {
        HashMap<String, String> params = HttpParams.create()
                .put("role", RoleChecker.getRole())
                .build();
        return api.getStatisticalText(params);
    }

    public void markNoticeRead(String noticeId) {
        HashMap<String, Object> params = HttpRequest.create()
                .put("noticeId", noticeId)
                .put("role", RoleChecker.getRole())
                .build();
        // Same fire-and-forget pattern as markNotificationRead.
        api.markNoticeRead(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { }, error -> Logger.e(error.toString()));
    }

    public void deleteNotice(String noticeId) {
        HashMap<String, Object> params = HttpRequest.create()
                .put("noticeId", noticeId)
                .put("role", RoleChecker.getRole())
                .build();
        // A failed delete is only logged; the caller cannot tell that it failed.
        api.deleteNotice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { }, error -> Logger.e(error.toString()));
    }

}
