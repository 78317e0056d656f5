package com.meltenex.stubserver;

import com.meltenex.basemodule.model.app_model.SplashPicModel;
import com.meltenex.basemodule.model.login_model.ConfigInfo;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The server's data, in memory, shared by every area. Requests are handled one at a time under this object's lock;
 * a test that reaches in from its own thread calls these synchronized methods (or synchronizes on the state).
 * An area keeps its own data in a class of its own, reached with {@link #area(Class)}.
 */
public class State {

    public ConfigInfo config;
    public SplashPicModel splash = new SplashPicModel();

    private int lastId = 1000;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();

    public static class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static class Notice {
        public String noticeId;
        public String userId;
        public String role;
        public String title;
        public String description;
        public String webUrl;
        public boolean read;
    }

    /**
     * A new id, unique across everything this server makes.
     */
    public synchronized String newId() {
        return String.valueOf(++lastId);
    }

    /**
     * The data object of an area's own class, made with its no-arg constructor on first use.
     */
    public synchronized <T> T area(Class<T> type) {
        Object data = areas.get(type);
        if (data == null) {
            try {
                data = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            areas.put(type, data);
        }
        return type.cast(data);
    }

    // ----- accounts -----

    /**
     * A new account with one role, which is also its current role.
     */
    public synchronized Account addAccount(String mobilePhone, String password, String role) {
        Account account = new Account();
        account.info.setUserId(newId());
        account.info.setMobilePhone(mobilePhone);
        account.info.setCarrierRoleStatus("0");
        account.info.setDriverRoleStatus("0");
        account.info.setLinesCount("0");
        account.info.setAuditStatus("0");
        account.addRole(role);
        account.info.setRole(role);
        account.password = password;
        accounts.put(account.id(), account);
        return account;
    }

    public synchronized Account account(String userId) {
        return userId == null ? null : accounts.get(userId);
    }

    public synchronized Account accountByPhone(String mobilePhone) {
        for (Account account : accounts.values()) {
            if (account.info.getMobilePhone().equals(mobilePhone)) {
                return account;
            }
        }
        return null;
    }

    // ----- SMS codes -----

    /**
     * Makes a 6-digit code for the phone (replacing an earlier one), logs it and keeps it.
     */
    public synchronized String sendSmsCode(String mobilePhone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobilePhone, code);
        System.out.println("[stubserver] SMS code for " + mobilePhone + ": " + code);
        return code;
    }

    /**
     * The last code sent to the phone, or null.
     */
    public synchronized String lastSmsCode(String mobilePhone) {
        return smsCodes.get(mobilePhone);
    }

    public synchronized boolean checkSmsCode(String mobilePhone, String code) {
        return code != null && code.equals(smsCodes.get(mobilePhone));
    }

    // ----- files -----

    /**
     * Keeps the bytes and returns the name they are served under: GET /files/{name}.
     */
    public synchronized String storeFile(String originalName, byte[] data) {
        String ext = originalName == null || originalName.lastIndexOf('.') < 0 ? ""
                : originalName.substring(originalName.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
        String name = "f" + newId() + ext;
        String contentType = URLConnection.guessContentTypeFromName(name);
        files.put(name, new StoredFile(contentType == null ? "application/octet-stream" : contentType, data));
        return name;
    }

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    // ----- notices -----

    public synchronized Notice addNotice(String userId, String role, String title, String description, String webUrl) {
        Notice notice = new Notice();
        notice.noticeId = newId();
        notice.userId = userId;
        notice.role = role;
        notice.title = title;
        notice.description = description;
        notice.webUrl = webUrl;
        notices.add(notice);
        return notice;
    }

    public synchronized Notice notice(String userId, String noticeId) {
        for (Notice notice : notices) {
            if (notice.userId.equals(userId) && notice.noticeId.equals(noticeId)) {
                return notice;
            }
        }
        return null;
    }

    /**
     * Unread notices of the user for the role (all roles when role is null or empty).
     */
    public synchronized int unreadNotices(String userId, String role) {
        int count = 0;
        for (Notice notice : notices) {
            boolean roleMatches = role == null || role.isEmpty() || role.equals(notice.role);
            if (notice.userId.equals(userId) && !notice.read && roleMatches) {
                count++;
            }
        }
        return count;
    }

    public synchronized boolean deleteNotice(String userId, String noticeId) {
        return notices.remove(notice(userId, noticeId));
    }
}
