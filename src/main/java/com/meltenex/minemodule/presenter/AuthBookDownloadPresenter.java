/*
 * Downloads a file from a URL, writes it to storage as an image and asks the media scanner to
 * index it, then shows a success or failure message through the view. The map step does both the
 * network read and the disk write on the IO scheduler, because subscribeOn applies to everything
 * upstream of it. The result message is delivered on the main thread. Its Disposable is handed to
 * addDisposable as soon as subscription starts.
 */
package com.meltenex.minemodule.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.AuthBookDownloadContract.AuthBookDownloadPresenterBase;
import com.meltenex.minemodule.contract.AuthBookDownloadContract.AuthBookDownloadView;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class AuthBookDownloadPresenter extends AuthBookDownloadPresenterBase {
    public AuthBookDownloadPresenter(AuthBookDownloadView view) {
        super(view);
    }

    @Override
    public void downloadAuthBook(String fileUrl) {
        // The chain is subscribed directly instead of through execute(...), so its Disposable is
        // registered by hand below.
        MineApi.getInstance().downloadFile(fileUrl)
                .map(new Function() {
                    // The mapped value is the Boolean from saveAuthBookFile, which passes
                    // unchanged to onNext.
                    @Override
                    public Object apply(Object o) throws Exception {
                        ResponseBody responseBody = (ResponseBody) o;
                        return saveAuthBookFile(responseBody);
                    }

                    // The name is a fixed prefix plus the current time in milliseconds, so
                    // downloads made in different milliseconds get different file names.
                    public Boolean saveAuthBookFile(ResponseBody responseBody) {
                        String fileName = "sampleAuthBook" + System.currentTimeMillis();
                        String path = FileUtils.writeToFile(fileName, responseBody, FileUtils.TYPE_IMAGE);

                        // An empty or null path from writeToFile counts as failure; no broadcast
                        // is sent and false is returned.
                        if (!TextUtils.isEmpty(path)) {
                            // let the media scanner pick up the saved file so it shows in the gallery
                            Uri uri = Uri.fromFile(new File(path));
                            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                            // This broadcast is sent from the IO thread, not the main thread.
                            view.getContext().sendBroadcast(localIntent);
                            return true;
                        }

                        return false;
                    }
                }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The Disposable arrives here when subscription starts, before the
                        // download yields anything.
                        Disposable disposable = (Disposable) o;
                        handleDisposable(disposable);
                    }

                    public void handleDisposable(Disposable disposable) {
                        addDisposable(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver(view.getContext()) {
                    @Override
                    public void onNext(Object o) {
                        Boolean result = (Boolean) o;
                        handleDownloadResult(result);
                    }

                    public void handleDownloadResult(Boolean result) {
                        // A false result means the file could not be written; network failures go
                        // to onError instead.
                        if (result) {
                            view.showMessage("授权书已下载,可在相册查看");
                        } else {
                            view.showMessage("授权书下载失败，请重新尝试");
                        }
                    }

                    // Network and mapping errors both arrive here, and their message is shown as
                    // is.
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable throwable) {
                        view.showMessage(throwable.message);
                    }
                });
    }

}
