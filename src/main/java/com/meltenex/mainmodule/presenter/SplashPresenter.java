/*
 * Runs the startup sequence behind the launch screen by fetching the remote config, caching it
 * with Hawk and then fetching the splash picture. The second request starts only after the config
 * call ends, whether it succeeded or failed, so routing never waits on a stale config write.
 * Routing checks three cases in order: first launch goes to the guide, a non-empty picture source
 * goes to the splash screen, and otherwise the user goes to login or home. Every branch finishes
 * the hosting activity after navigating.
 */
package com.meltenex.mainmodule.presenter;

import android.text.TextUtils;

import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.app_model.SplashPicModel;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.mainmodule.notice.NoticeRepository;
import com.orhanobut.hawk.Hawk;
import com.meltenex.mainmodule.statistics.ReportContract;
import com.meltenex.mainmodule.view.GuideActivity;
import com.meltenex.mainmodule.view.SplashActivity;
import com.meltenex.routermodule.ReflectUtils;

public class SplashPresenter extends ReportContract.ReportPresenter {

    public SplashPresenter(ReportContract.ReportView view) {
        super(view);
    }

    @Override
    public void loadData() {
        execute(NoticeRepository.getInstance().getConfigInfo(), new CommonObserver<ConfigInfo>(view.getContext(), false) {
            @Override
            public void onNext(ConfigInfo model) {
                // Mark the config for update when the server version is newer than the cached one
                ConfigInfo previous = Hawk.get("HAWK_CONFIG_KEY");
                // A flag is set only when a cached config exists and its version is lower, e.g.
                // cached 3 and server 5 gives needUpdate true; with no cached config the new model
                // is stored without the flag.
                if (previous != null && Integer.valueOf(previous.getAppJsonVersion()) < Integer.valueOf(model.getAppJsonVersion())) {
                    model.setNeedUpdate(true);
                } else {
                    if (previous != null) {
                        previous.setNeedUpdate(false);
                    }
                }
                // Stored on every success, so the next launch compares against this version.
                Hawk.put("HAWK_CONFIG_KEY", model);
                refresh();
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // A failed config fetch still continues to the splash-picture step.
                refresh();
            }
        });
    }

    @Override
    public void refresh() {
        execute(NoticeRepository.getInstance().getSplashPic(),
                new CommonObserver<SplashPicModel>(view.getContext(), false) {
                    @Override
                    public void onNext(SplashPicModel model) {
                        // Cached under the "SplashImage" key before any navigation decision.
                        Hawk.put("SplashImage", model);
                        // A missing key defaults to true, so the guide shows on the very first
                        // launch and the flag is then cleared so it shows only once.
                        if (Hawk.get("isFirstIn", true)) {
                            Hawk.put("isFirstIn", false);
                            view.navigationTo(GuideActivity.class);
                            view.getContext().finish();
                        } else if (model != null && !TextUtils.isEmpty(model.getPictureSrc())) {
                            view.navigationTo(SplashActivity.class);
                            view.getContext().finish();
                        } else {
                            navigateToNextPage();
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable e) {
                        // Without a picture result there is no splash-screen branch, so the choice
                        // is between the guide and the next page.
                        if (Hawk.get("isFirstIn", true)) {
                            Hawk.put("isFirstIn", false);
                            view.navigationTo(GuideActivity.class);
                            view.getContext().finish();
                        } else {
                            navigateToNextPage();
                        }
                    }
                });
    }

    /**
     * A missing user or missing user id counts as logged out and opens login by class name through
     * reflection; otherwise home opens with argument 0.
     */
    private void navigateToNextPage() {
        if (TankerApp.getInstance().getUserManager().getUser() == null ||
                TankerApp.getInstance().getUserManager().getUser().getUserId() == null) {
            ReflectUtils.startActivityWithName(view.getContext(), "com.meltenex.loginmodule.view.TankerLoginActivity");
        } else {
            ReflectUtils.navigationToHome(view.getContext(), 0);
        }
        view.getContext().finish();
    }
}
