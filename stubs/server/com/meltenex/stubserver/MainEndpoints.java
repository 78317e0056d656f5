package com.meltenex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meltenex.basemodule.model.app_model.SplashPicModel;
import com.meltenex.basemodule.model.app_model.StatisticalHeadModel;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.model.login_model.UserInfo;

import java.nio.charset.StandardCharsets;

/**
 * Start-up config and splash picture (from seed.json "config" and the optional "splash"), the unread-notice
 * statistics and notice read/delete (MainApi, CommonApi), and the invoice and address pages the app's web view opens.
 */
public class MainEndpoints implements Endpoints {

    @Override
    public void register(Routes routes, State state, JsonObject seed) {
        Gson gson = new Gson();
        state.config = gson.fromJson(seed.get("config"), ConfigInfo.class);
        if (seed.has("splash")) {
            state.splash = gson.fromJson(seed.get("splash"), SplashPicModel.class);
        }

        routes.post("/app/getConfigInfo", req -> state.config);
        routes.post("/common/getConfig", req -> state.config);
        routes.post("/app/getSplashPic", req -> state.splash);

        routes.post("/app/getStatisticalHead", req -> {
            StatisticalHeadModel model = new StatisticalHeadModel();
            model.setAllTotal(String.valueOf(state.unreadNotices(req.user().id(), req.str("role"))));
            return model;
        });
        routes.post("/app/getStatisticalText", req ->
                "未读消息" + state.unreadNotices(req.user().id(), req.str("role")) + "条");

        routes.post("/notice/markNotificationRead", req -> markRead(req, req.need("notificationOwnerRelationId")));
        routes.post("/notice/markNoticeRead", req -> markRead(req, req.need("noticeId")));
        routes.post("/notice/deleteNotice", req -> {
            if (!state.deleteNotice(req.user().id(), req.need("noticeId"))) {
                throw new Fail("消息不存在");
            }
            return "ok";
        });

        routes.get("/h5/invoice", req -> page("发票信息", req.user().info));
        routes.get("/h5/address", req -> page("地址信息", req.user().info));
    }

    /** A plain page with what the account holds. */
    private static Routes.Raw page(String title, UserInfo user) {
        JsonObject info = new Gson().toJsonTree(user).getAsJsonObject();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3>");
        for (String key : new String[]{"companyName", "userName", "mobilePhone"}) {
            html.append("<p>").append(info.has(key) ? info.get(key).getAsString() : "").append("</p>");
        }
        html.append("</body></html>");
        return new Routes.Raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Object markRead(Request req, String noticeId) throws Fail {
        State.Notice notice = req.state.notice(req.user().id(), noticeId);
        if (notice == null) {
            throw new Fail("消息不存在");
        }
        notice.read = true;
        return "ok";
    }
}
