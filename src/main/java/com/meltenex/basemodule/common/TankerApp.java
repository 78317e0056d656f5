package com.meltenex.basemodule.common;

import android.app.Application;

import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.model.mine_model.UserInfoModel;
import com.meltenex.mainmodule.BuildConfig;
import com.orhanobut.hawk.Hawk;

/**
 * The Application. Keeps the logged-in user (Hawk key "HAWK_USER_KEY") and reads the app config that the start-up
 * screen stores (Hawk key "HAWK_CONFIG_KEY").
 */
public class TankerApp extends Application {
    public static final String HAWK_USER_KEY = "HAWK_USER_KEY";
    public static final String HAWK_CONFIG_KEY = "HAWK_CONFIG_KEY";
    /** The mine tab's cached profile (UserInfoPresenter); it belongs to the logged-in user. */
    public static final String HAWK_MINE_INFO_KEY = "mineInfoKey";

    private static TankerApp instance;
    private final UserManager userManager = new UserManager();
    private final ConfigManager configManager = new ConfigManager();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Hawk.init(this).build();
    }

    public static TankerApp getInstance() {
        return instance;
    }

    public String getApplicationID() {
        return BuildConfig.APPLICATION_ID;
    }

    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Ends the session: the logged-in user and the mine tab's cached profile are forgotten.
     */
    public void exit() {
        Hawk.delete(HAWK_USER_KEY);
        Hawk.delete(HAWK_MINE_INFO_KEY);
    }

    /**
     * The logged-in user, stored in Hawk. The update methods change one field of the stored user.
     */
    public static class UserManager {

        public UserInfo getUser() {
            return Hawk.get(HAWK_USER_KEY);
        }

        /**
         * Stores the user who has logged in (or the changed user).
         */
        public void saveUser(UserInfo user) {
            Hawk.put(HAWK_USER_KEY, user);
        }

        public String getUserId() {
            UserInfo user = getUser();
            return user == null ? null : user.getUserId();
        }

        public String getPhone() {
            UserInfo user = getUser();
            return user == null ? null : user.getMobilePhone();
        }

        /**
         * Takes over name, phone, route count and qualification status from the loaded profile.
         */
        public void updateUserInfo(UserInfoModel model) {
            UserInfo user = getUser();
            user.setUserName(model.getUserName());
            user.setMobilePhone(model.getMobilePhone());
            user.setLinesCount(model.getLineTotal());
            user.setAuditStatus(model.getQualification());
            saveUser(user);
        }

        public void updateLines(String linesCount) {
            UserInfo user = getUser();
            user.setLinesCount(linesCount);
            saveUser(user);
        }

        public void updateNewPhone(String phone) {
            UserInfo user = getUser();
            user.setMobilePhone(phone);
            saveUser(user);
        }

        public void updateCompanyName(String companyName) {
            UserInfo user = getUser();
            user.setCompanyName(companyName);
            saveUser(user);
        }

        public void updateUserName(String userName) {
            UserInfo user = getUser();
            user.setUserName(userName);
            saveUser(user);
        }
    }

    /**
     * The app config (service phone, audit time, config version) as last fetched at start-up.
     */
    public static class ConfigManager {

        public ConfigInfo getConfigInfo() {
            return Hawk.get(HAWK_CONFIG_KEY);
        }
    }
}
