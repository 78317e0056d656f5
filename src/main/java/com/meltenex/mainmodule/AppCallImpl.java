/*
 * Answers the push receiver's two calls. receiveNotification reloads the unread totals from
 * NoticeRepository and posts them over RxBus. updateIsRead marks one notice read.
 */
package com.meltenex.mainmodule;

import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.TagEvent;
import com.meltenex.basemodule.http.function.ResultUnwrapper;
import com.meltenex.basemodule.model.app_model.StatisticalHeadModel;
import com.meltenex.mainmodule.notice.NoticeRepository;
import com.meltenex.routermodule.AppCall;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The app module's side of the push receiver (found by name through ReflectUtils.getModuleCall).
 */
public class AppCallImpl implements AppCall {

    /**
     * A new notice: reloads the unread totals and posts them as TagEvent "refresh" (MineFragment's badge).
     */
    @Override
    public void receiveNotification(String noticeId) {
        // ResultUnwrapper turns the response into its StatisticalHeadModel. The request runs on an
        // IO thread, and the result is delivered on the main thread so that subscribers which
        // update views get it there.
        NoticeRepository.getInstance().getStatisticalHead()
                .map(new ResultUnwrapper<StatisticalHeadModel>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StatisticalHeadModel>() {
                    @Override
                    public void accept(StatisticalHeadModel model) {
                        // Same tag and payload that NewMainActivity.showStatistics posts, so
                        // MineFragment handles both paths alike.
                        RxBus.getInstance().post(new TagEvent("refresh", model));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // A failure is only logged, and the badge keeps its last counts.
                        Logger.e(e.toString());
                    }
                });
    }

    @Override
    public void updateIsRead(String noticeId) {
        NoticeRepository.getInstance().markNoticeRead(noticeId);
    }
}
