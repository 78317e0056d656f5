/*
 * Backs the line list: paged loading, search with a caller-built request, and bulk delete.
 * loadLineList builds its own LineRequest with page size 15 and, on success, stores the total in
 * the user manager before updating the view. searchLines sends the caller's request unchanged and
 * always reports page 1. Both list paths hide the refresh indicator on success and on error.
 */
package com.meltenex.minemodule.presenter;

import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.LineListModel;
import com.meltenex.basemodule.model.mine_model.LineModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.LineContract.BaseLinePresenter;
import com.meltenex.minemodule.contract.LineContract.LineView;
import com.meltenex.minemodule.model.LineRequest;

import java.util.ArrayList;
import java.util.List;

public class LineListPresenter extends BaseLinePresenter {
    public LineListPresenter(LineView view) {
        super(view);
    }

    @Override
    public void loadLineList(final int page) {
        LineRequest request = new LineRequest();
        // Page and size are set as strings; page 3 becomes "3" with size "15".
        request.setPageIndex(page + "");
        request.setPageSize("15");
        execute(MineApi.getInstance().getLineList(request),new CommonObserver<LineListModel>(view.getContext(), false) {
            @Override
            public void onNext(LineListModel model) {
                showLineList(model);
            }

            public void showLineList(LineListModel model) {
                // The line total from the reply is saved in the app-wide user manager on each
                // successful load, before the view sees the list.
                TankerApp.getInstance().getUserManager().updateLines(model.getTotal());
                view.hideRefreshing();
                view.showLineList(page, model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.hideRefreshing();
                view.showMessage(responseThrowable.message);
            }
        });
    }

    @Override
    public void searchLines(LineRequest request) {
        execute(MineApi.getInstance().getLineList(request),new CommonObserver<LineListModel>(view.getContext()) {
            @Override
            public void onNext(LineListModel model) {
                showSearchResult(model);
            }

            public void showSearchResult(LineListModel model) {
                view.hideRefreshing();
                view.showLineList(1, model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                // Any other error message is not shown here: only the empty-search text brings up
                // the tip, and refreshing stops in both cases.
                if ("搜索内容为空".equals(responseThrowable.message)) {
                    view.showNoSearchDataImgTip();
                }
                view.hideRefreshing();
            }
        });
    }

    @Override
    public void deleteLines(List<LineModel> lines) {
        // Ids keep the order of the given lines. An empty list still sends a request, with an
        // empty id list.
        List<String> ids = new ArrayList<>();
        for (LineModel line : lines) {
            ids.add(line.getLineId());
        }
        execute(MineApi.getInstance().deleteLines(ids),new CommonObserver<String>(view.getContext()) {
            @Override
            public void onNext(String result) {
                onLinesDeleted(result);
            }

            public void onLinesDeleted(String result) {
                // After a delete the view drops the deleted lines from its list.
                view.onDeleteSuccess();
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }
}
