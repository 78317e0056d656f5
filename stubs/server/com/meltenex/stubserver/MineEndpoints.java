package com.meltenex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltenex.basemodule.model.mine_model.CarModel;
import com.meltenex.basemodule.model.mine_model.DriverModel;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The mine tab (basemodule ApiService, "/mine/..."): the profile with its counts, adding the carrier role, changing the
 * bound phone (old phone verified by SMS code or ID number, new phone by its code), a driver's carriers, a carrier's
 * cars, drivers/escorts and routes, and the qualification papers. What an operator does (auditing papers, cars and
 * people) and a carrier's ready-made fleet for tests are the public static methods at the end.
 * Statuses are strings: papers "-1" none, "0" waiting, "1" passed, "2" rejected; cars and people "0", "1", "2".
 */
public class MineEndpoints implements Endpoints {

    private static final Gson GSON = new Gson();
    /** A one-pixel PNG: the sample authorization book the carrier downloads, fills in and photographs. */
    private static final String SAMPLE_BOOK_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private static final String NO_RESULT = "搜索内容为空";

    /** This area's data in the State. */
    public static class Mine {
        final List<Car> cars = new ArrayList<>();
        final List<Person> people = new ArrayList<>();
        final List<Line> lines = new ArrayList<>();
        final Map<String, Papers> papers = new LinkedHashMap<>();
        /** Users whose old phone has been verified (by code or ID number) for one phone change. */
        final Set<String> phoneVerified = new HashSet<>();
        String sampleBook;
    }

    /** A car, person or route, known by its id. */
    interface Record {
        String id();
    }

    /** A car in the shape of CarInfoModel. */
    static class Car implements Record {
        String vehicleId, vehicleNumber, trailerNumber = "", vehicle_type, loadingTonnage;
        String driveCertificateImage = "", roadTransportCertificateImage = "", auditStatus = "0";
        transient String carrierUserId;

        public String id() {
            return vehicleId;
        }
    }

    /** A driver or escort in the shape of DriverInfoModel, with the list's extra fields. */
    static class Person implements Record {
        String driverId, driverName, driverPhone, drivingIdentityNumber, role, auditStatus = "0", enabled = "1";
        String followerEnabled = "1", invitationState = "1", remark = "";
        String drivingIdentityFrontFile = "", drivingIdentityBackFile = "", drivingLicenseImage = "";
        String qualificationCertificateImage = "", followVehiclesImage = "";
        transient String carrierUserId;

        public String id() {
            return driverId;
        }
    }

    /** A followed route in the shape of LineModel. */
    static class Line implements Record {
        String lineId, startProvinceId, startProvinceName, startCityId, startCityName;
        String endProvinceId, endProvinceName, endCityId, endCityName;
        transient String carrierUserId;

        public String id() {
            return lineId;
        }
    }

    /** A carrier's qualification papers in the shape of QualificationInfoModel. */
    static class Papers {
        String userId, carrierCompanyName = "", userName = "", identityNumber = "", identityFrontFile = "";
        String identityBackFile = "", tradingCertificateImage = "", companyAuthorizationFile = "";
        String roadTransportCertificateImage = "", auditStatus = "-1", roadLicenseStatus = "-1";
        boolean isShowExit;
    }

    @Override
    public void register(Routes routes, State state, JsonObject seed) {
        Mine mine = state.area(Mine.class);
        mine.sampleBook = state.storeFile("authbook.png", Base64.getDecoder().decode(SAMPLE_BOOK_PNG));

        // ----- profile, roles, phone -----

        routes.post("/mine/getUserInfo", req -> {
            Account user = req.user();
            Papers papers = papers(state, user);
            String phone = user.info.getMobilePhone();
            Map<String, String> info = new LinkedHashMap<>();
            info.put("userName", info(user, "userName"));
            info.put("mobilePhone", phone);
            info.put("avatorsrc", "");
            info.put("qualification", papers.auditStatus);
            info.put("roadLicenseStatus", papers.roadLicenseStatus);
            // a carrier's counts, then a driver's
            int orders = 0;
            for (OrderEndpoints.Order order : state.area(OrderEndpoints.Orders.class).list) {
                orders += user.id().equals(order.carrierUserId) ? 1 : 0;
            }
            info.put("orderTotal", String.valueOf(orders));
            info.put("lineTotal", String.valueOf(linesOf(mine, user.id()).size()));
            info.put("vehicleTotal", String.valueOf(carsOf(mine, user.id()).size()));
            info.put("driverTotal", String.valueOf(peopleOf(mine, user.id()).size()));
            info.put("carrierOrderCount", String.valueOf(driverOrders(state, phone, null)));
            info.put("carrierUserCount", String.valueOf(carriersOf(mine, phone).size()));
            return info;
        });

        // a driver adds the carrier role under a company name
        routes.post("/mine/searchCarrier", req -> {
            Account user = req.user();
            String company = req.need("carrierCompanyName").trim();
            if (company.length() < 4 || company.length() > 50) {
                throw new Fail("公司名称应为4-50个字");
            }
            if (user.hasRole(Account.CARRIER)) {
                throw new Fail("您已是承运商");
            }
            for (Papers other : mine.papers.values()) {
                if (company.equals(other.carrierCompanyName) && !other.userId.equals(user.id())) {
                    throw new Fail("该公司已有承运商账号");
                }
            }
            user.addRole(Account.CARRIER);
            user.info.setCompanyName(company);
            papers(state, user).carrierCompanyName = company;
            return "承运商角色添加成功，请完成资质认证";
        });

        routes.post("/mine/verifySmsCode", req -> {
            Account user = req.user();
            if (!user.info.getMobilePhone().equals(req.need("mobilePhone"))) {
                throw new Fail("手机号与账号不符");
            }
            if (!state.checkSmsCode(user.info.getMobilePhone(), req.need("verifyCode"))) {
                throw new Fail("验证码错误");
            }
            mine.phoneVerified.add(user.id());
            return "验证通过";
        });

        routes.post("/mine/checkIdentityCard", req -> {
            Account user = req.user();
            String idNumber = req.need("identityCard");
            boolean known = idNumber.equalsIgnoreCase(papers(state, user).identityNumber);
            for (Person person : mine.people) {
                known |= person.driverPhone.equals(user.info.getMobilePhone())
                        && idNumber.equalsIgnoreCase(person.drivingIdentityNumber);
            }
            if (!known) {
                throw new Fail("身份证号与账号登记的不符");
            }
            mine.phoneVerified.add(user.id());
            return "验证通过";
        });

        routes.post("/mine/changeMobilePhone", req -> {
            Account user = req.user();
            String oldPhone = user.info.getMobilePhone();
            String newPhone = req.need("newMobilePhone");
            if (!mine.phoneVerified.contains(user.id()) || !oldPhone.equals(req.need("oldMobilePhone"))) {
                throw new Fail("请先验证原手机号");
            }
            if (!newPhone.matches("1[3-9]\\d{9}")) {
                throw new Fail("手机号格式不正确");
            }
            if (state.accountByPhone(newPhone) != null) {
                throw new Fail("该手机号已注册");
            }
            if (!state.checkSmsCode(newPhone, req.need("verifyCode"))) {
                throw new Fail("验证码错误");
            }
            user.info.setMobilePhone(newPhone);
            for (Person person : mine.people) {
                if (person.driverPhone.equals(oldPhone)) {
                    person.driverPhone = newPhone;
                }
            }
            // the account's carrier orders, kept under its phone, stay with the account
            for (OrderEndpoints.Order order : state.area(OrderEndpoints.Orders.class).list) {
                order.driverAccount = oldPhone.equals(order.driverAccount) ? newPhone : order.driverAccount;
                order.followVehiclesAccount = oldPhone.equals(order.followVehiclesAccount) ? newPhone : order.followVehiclesAccount;
                order.carrierInfo.carrierMobile = oldPhone.equals(order.carrierInfo.carrierMobile) ? newPhone : order.carrierInfo.carrierMobile;
            }
            mine.phoneVerified.remove(user.id());
            return "手机号已更换";
        });

        // ----- a driver's carriers -----

        routes.post("/mine/getCarrierList", req -> {
            String phone = req.user().info.getMobilePhone();
            List<Map<String, String>> carriers = new ArrayList<>();
            for (Person person : carriersOf(mine, phone)) {
                Account carrier = state.account(person.carrierUserId);
                Map<String, String> bean = new LinkedHashMap<>();
                bean.put("carrierUserId", carrier.id());
                bean.put("carrierCompanyName", info(carrier, "companyName"));
                bean.put("mobilePhone", carrier.info.getMobilePhone());
                bean.put("carrierOrderCount", String.valueOf(driverOrders(state, phone, carrier.id())));
                bean.put("valid", person.enabled);
                bean.put("ifDriver", "2".equals(person.role) ? "0" : "1");
                carriers.add(bean);
            }
            return page(req, carriers, "carrierInfoList");
        });

        // ----- cars -----

        routes.post("/mine/getCarList", req -> {
            String userId = req.user().id();
            String plate = text(req.str("vehicleNumber")).toUpperCase();
            List<JsonObject> rows = new ArrayList<>();
            for (Car car : carsOf(mine, userId)) {
                if (car.vehicleNumber.contains(plate)) {
                    rows.add(carRow(state, car));
                }
            }
            if (rows.isEmpty() && !plate.isEmpty()) {
                throw new Fail(NO_RESULT);
            }
            return page(req, rows, "vehicleDtoList");
        });

        routes.post("/mine/getCarInfo", req -> carInfo(state, myCar(mine, req)));

        routes.post("/mine/saveCarInfo", req -> {
            Account user = req.user();
            String id = text(req.str("vehicleId"));
            Car car = id.isEmpty() ? new Car() : myCar(mine, req);
            String type = req.need("vehicle_type");
            String plate = req.need("vehicleNumber").toUpperCase();
            String trailer = text(req.str("trailerNumber")).toUpperCase();
            if (!"1".equals(type) && !"2".equals(type)) {
                throw new Fail("请选择车辆类型");
            }
            if (!plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
                throw new Fail("车牌号格式不正确");
            }
            if ("1".equals(type) && trailer.isEmpty()) {
                throw new Fail("请填写挂车号");
            }
            checkTonnage(req.need("loadingTonnage"));
            if (!id.isEmpty() && !allowUpdate(state, car) && (!plate.equals(car.vehicleNumber)
                    || !type.equals(car.vehicle_type) || !trailer.equals(car.trailerNumber))) {
                throw new Fail("该车辆已承运过运单，车牌号和车辆类型不能修改");
            }
            for (Car other : carsOf(mine, user.id())) {
                if (other != car && other.vehicleNumber.equals(plate)) {
                    throw new Fail("车牌号" + plate + "已添加");
                }
            }
            car.vehicle_type = type;
            car.vehicleNumber = plate;
            car.trailerNumber = "1".equals(type) ? trailer : "";
            car.loadingTonnage = req.need("loadingTonnage");
            car.driveCertificateImage = file(state, req.str("driveCertificateImage"));
            car.roadTransportCertificateImage = file(state, req.str("roadTransportCertificateImage"));
            car.auditStatus = "0";
            if (id.isEmpty()) {
                car.vehicleId = state.newId();
                car.carrierUserId = user.id();
                mine.cars.add(car);
            }
            return carInfo(state, car);
        });

        routes.post("/mine/deleteCars", req -> {
            String userId = req.user().id();
            List<Car> doomed = new ArrayList<>();
            for (String id : ids(req, "vehicleId")) {
                Car car = existing(carsOf(mine, userId), id);
                if (!allowDelete(state, car.vehicleNumber, null)) {
                    throw new Fail("车辆" + car.vehicleNumber + "有未完成的运单，不能删除");
                }
                doomed.add(car);
            }
            mine.cars.removeAll(doomed);
            return "删除成功";
        });

        // ----- drivers and escorts -----

        routes.post("/mine/getDriverList", req -> people(req, mine, "3", req.str("keyword")));
        routes.post("/mine/getDriverListByType", req -> people(req, mine, req.need("type"), req.str("keyWord")));

        routes.post("/mine/getDriverInfo", req -> personInfo(state, myPerson(mine, req, req.need("driverId"))));

        routes.post("/mine/saveDriverInfo", req -> {
            Account user = req.user();
            String id = text(req.str("driverId"));
            Person person = id.isEmpty() ? new Person() : myPerson(mine, req, id);
            String phone = req.need("driverPhone");
            String role = req.need("role");
            if (!req.need("driverName").matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                throw new Fail("请输入正确的姓名");
            }
            if (!phone.matches("1[3-9]\\d{9}")) {
                throw new Fail("请输入11位手机号");
            }
            if (!req.need("drivingIdentityNumber").matches("\\d{17}[\\dXx]")) {
                throw new Fail("请输入有效身份证号码");
            }
            if (!role.matches("[123]")) {
                throw new Fail("请选择人员角色");
            }
            if (!id.isEmpty() && !phone.equals(person.driverPhone) && !allowUpdate(person)) {
                throw new Fail("该人员已接受邀请，手机号不能修改");
            }
            for (Person other : peopleOf(mine, user.id())) {
                if (other != person && other.driverPhone.equals(phone)) {
                    throw new Fail("手机号" + phone + "已添加");
                }
            }
            person.driverName = req.need("driverName");
            person.driverPhone = phone;
            person.drivingIdentityNumber = req.need("drivingIdentityNumber").toUpperCase();
            person.role = role;
            person.drivingIdentityFrontFile = file(state, req.str("drivingIdentityFrontFile"));
            person.drivingIdentityBackFile = file(state, req.str("drivingIdentityBackFile"));
            person.drivingLicenseImage = file(state, req.str("drivingLicenseImage"));
            person.qualificationCertificateImage = file(state, req.str("qualificationCertificateImage"));
            person.followVehiclesImage = file(state, req.str("followVehiclesImage"));
            person.auditStatus = "0";
            if (id.isEmpty()) {
                person.driverId = state.newId();
                person.carrierUserId = user.id();
                mine.people.add(person);
            }
            driverAccount(state, person);
            return personInfo(state, person);
        });

        // type "1" disable, "2" enable, "3" delete
        routes.post("/mine/updateDriverType", req -> {
            String type = req.need("type");
            List<Person> chosen = new ArrayList<>();
            for (String id : ids(req, "driverIds")) {
                Person person = myPerson(mine, req, id);
                if ("3".equals(type) && !allowDelete(state, null, person.driverPhone)) {
                    throw new Fail(person.driverName + "有未完成的运单，不能删除");
                }
                chosen.add(person);
            }
            if (!type.matches("[123]")) {
                throw new Fail("不支持的操作 " + type);
            }
            for (Person person : chosen) {
                person.enabled = "1".equals(type) ? "0" : "1";
                person.followerEnabled = person.enabled;
            }
            if ("3".equals(type)) {
                mine.people.removeAll(chosen);
            }
            return "操作成功";
        });

        // invites the person again
        routes.post("/mine/deleteDriver", req -> {
            for (String id : ids(req, "driverId")) {
                Person person = myPerson(mine, req, id);
                if ("3".equals(person.invitationState)) {
                    throw new Fail(person.driverName + "已接受邀请");
                }
                person.invitationState = "1";
            }
            return "邀请已发送";
        });

        // ----- routes -----

        routes.post("/mine/getLineList", req -> {
            Account user = req.user();
            String start = text(req.str("startCityName"));
            String end = text(req.str("endCityName"));
            List<Line> rows = new ArrayList<>();
            for (Line line : linesOf(mine, user.id())) {
                if (line.startCityName.contains(start) && line.endCityName.contains(end)) {
                    rows.add(line);
                }
            }
            if (rows.isEmpty() && !(start + end).isEmpty()) {
                throw new Fail(NO_RESULT);
            }
            return page(req, rows, "lineListModel");
        });

        routes.post("/mine/getFollowedCities", req -> {
            String provinceId = req.need("provinceId");
            String startCityId = req.need("startCityId");
            List<String> cityIds = new ArrayList<>();
            for (Line line : linesOf(mine, req.user().id())) {
                if (line.startCityId.equals(startCityId) && line.endProvinceId.equals(provinceId)) {
                    cityIds.add(line.endCityId);
                }
            }
            Map<String, List<String>> followed = new LinkedHashMap<>();
            followed.put("cityId", cityIds);
            return followed;
        });

        // lineType "1" single, "2" round trip (the way back is followed too)
        routes.post("/mine/saveLines", req -> {
            Account user = req.user();
            String lineType = req.need("lineType");
            JsonElement sent = req.json().get("lines");
            if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
                throw new Fail("请选择目的城市");
            }
            List<Line> added = new ArrayList<>();
            for (JsonElement element : sent.getAsJsonArray()) {
                Line line = GSON.fromJson(element, Line.class);
                added.add(line);
                if ("2".equals(lineType)) {
                    added.add(reverse(line));
                }
            }
            for (Line line : added) {
                if (line.startCityId == null || line.endCityId == null) {
                    throw new Fail("线路不完整");
                }
                boolean followed = false;
                for (Line old : linesOf(mine, user.id())) {
                    followed |= old.startCityId.equals(line.startCityId) && old.endCityId.equals(line.endCityId);
                }
                if (!followed) {
                    line.lineId = state.newId();
                    line.carrierUserId = user.id();
                    mine.lines.add(line);
                }
            }
            user.info.setLinesCount(String.valueOf(linesOf(mine, user.id()).size()));
            return "保存成功";
        });

        routes.post("/mine/deleteLines", req -> {
            Account user = req.user();
            List<Line> mineLines = linesOf(mine, user.id());
            for (String id : ids(req, "lineId")) {
                mine.lines.remove(existing(mineLines, id));
            }
            user.info.setLinesCount(String.valueOf(linesOf(mine, user.id()).size()));
            return "删除成功";
        });

        // ----- qualification papers -----

        routes.post("/mine/getQualificationInfo", req -> papers(state, req.user()));

        // the basic papers, kept until the authorization book completes them; answers the sample book's path
        routes.post("/mine/updateQualification", req -> {
            Papers papers = papers(state, req.user());
            if ("0".equals(papers.auditStatus) || "1".equals(papers.auditStatus)) {
                throw new Fail("资质审核中或已通过，不能修改");
            }
            basicPapers(state, req, papers);
            return mine.sampleBook;
        });

        // the signed authorization book: the basic papers go to the audit
        routes.post("/mine/uploadCompanyAuthorization", req -> {
            Account user = req.user();
            Papers papers = papers(state, user);
            if (papers.identityNumber.isEmpty()) {
                throw new Fail("请先填写基础资质");
            }
            papers.companyAuthorizationFile = file(state, req.need("companyAuthorizationFile"));
            setStatus(user, papers, "0", papers.roadLicenseStatus);
            return "已提交审核";
        });

        // resubmits rejected basic papers with their authorization book
        routes.post("/mine/submitQualification", req -> {
            Account user = req.user();
            Papers papers = papers(state, user);
            if (!"2".equals(papers.auditStatus)) {
                throw new Fail("资质未被驳回，不能重新提交");
            }
            basicPapers(state, req, papers);
            papers.companyAuthorizationFile = file(state, req.need("companyAuthorizationFile"));
            setStatus(user, papers, "0", papers.roadLicenseStatus);
            return "已提交审核";
        });

        routes.post("/mine/uploadRoadTransportCertificate", req -> {
            Account user = req.user();
            Papers papers = papers(state, user);
            if ("1".equals(papers.roadLicenseStatus)) {
                throw new Fail("道路运输许可证已认证");
            }
            papers.roadTransportCertificateImage = file(state, req.need("roadTransportCertificateImage"));
            setStatus(user, papers, papers.auditStatus, "0");
            return "已提交审核";
        });
    }

    // ----- the operator's side and tests -----

    /**
     * Audits a carrier's papers: basic papers and road transport permit each "1" passed or "2" rejected (null leaves
     * one as it is).
     */
    public static void auditPapers(State state, String userId, String basicStatus, String roadStatus) {
        synchronized (state) {
            Account user = state.account(userId);
            Papers papers = papers(state, user);
            setStatus(user, papers, basicStatus == null ? papers.auditStatus : basicStatus,
                    roadStatus == null ? papers.roadLicenseStatus : roadStatus);
        }
    }

    public static void auditCar(State state, String vehicleId, String status) {
        synchronized (state) {
            find(state.area(Mine.class).cars, vehicleId).auditStatus = status;
        }
    }

    public static void auditDriver(State state, String driverId, String status) {
        synchronized (state) {
            find(state.area(Mine.class).people, driverId).auditStatus = status;
        }
    }

    /**
     * A whole, audited car of the carrier; returns its id.
     */
    public static String addCar(State state, Account carrier, String plate, String tonnage) {
        synchronized (state) {
            Car car = new Car();
            car.vehicleId = state.newId();
            car.carrierUserId = carrier.id();
            car.vehicleNumber = plate;
            car.vehicle_type = "2";
            car.loadingTonnage = tonnage;
            car.auditStatus = "1";
            state.area(Mine.class).cars.add(car);
            return car.vehicleId;
        }
    }

    /**
     * An audited, enabled person of the carrier who has accepted the invitation (role "1" driver, "2" escort, "3"
     * both); the phone gets a driver account. Returns the person's id.
     */
    public static String addDriver(State state, Account carrier, String name, String phone, String role) {
        synchronized (state) {
            Person person = new Person();
            person.driverId = state.newId();
            person.carrierUserId = carrier.id();
            person.driverName = name;
            person.driverPhone = phone;
            person.drivingIdentityNumber = "";
            person.role = role;
            person.auditStatus = "1";
            person.invitationState = "3";
            state.area(Mine.class).people.add(person);
            driverAccount(state, person);
            return person.driverId;
        }
    }

    /** The carrier's car, or null (GrabEndpoints' dispatch). */
    public static CarModel car(State state, String carrierUserId, String vehicleId) {
        synchronized (state) {
            for (Car car : carsOf(state.area(Mine.class), carrierUserId)) {
                if (car.vehicleId.equals(vehicleId)) {
                    return GSON.fromJson(carRow(state, car), CarModel.class);
                }
            }
            return null;
        }
    }

    /** The carrier's driver or escort, or null (GrabEndpoints' dispatch). */
    public static DriverModel driver(State state, String carrierUserId, String driverId) {
        synchronized (state) {
            for (Person person : peopleOf(state.area(Mine.class), carrierUserId)) {
                if (person.driverId.equals(driverId)) {
                    return GSON.fromJson(personRow(state, person), DriverModel.class);
                }
            }
            return null;
        }
    }

    // ----- helpers -----

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** A field of the account's UserInfo that the app only sets ("" when unset). */
    private static String info(Account account, String key) {
        JsonElement value = GSON.toJsonTree(account.info).getAsJsonObject().get(key);
        return value == null ? "" : value.getAsString();
    }

    /** The user's papers, made (nothing submitted) on first use. */
    private static Papers papers(State state, Account user) {
        Mine mine = state.area(Mine.class);
        Papers papers = mine.papers.get(user.id());
        if (papers == null) {
            papers = new Papers();
            papers.userId = user.id();
            papers.carrierCompanyName = info(user, "companyName");
            papers.userName = info(user, "userName");
            mine.papers.put(user.id(), papers);
            user.info.setAuditStatus(papers.auditStatus);
        }
        return papers;
    }

    /** The account's audit status follows the basic papers'. */
    private static void setStatus(Account user, Papers papers, String basicStatus, String roadStatus) {
        papers.auditStatus = basicStatus;
        papers.roadLicenseStatus = roadStatus;
        user.info.setAuditStatus(basicStatus);
    }

    private static void basicPapers(State state, Request req, Papers papers) throws Fail {
        Account user = req.user();
        String company = req.need("carrierCompanyName").trim();
        if (company.length() < 4 || company.length() > 50) {
            throw new Fail("公司名称应为4-50个字");
        }
        if (!req.need("identityNumber").matches("\\d{17}[\\dXx]")) {
            throw new Fail("请输入正确的身份证号码");
        }
        papers.carrierCompanyName = company;
        papers.userName = req.need("userName");
        papers.identityNumber = req.need("identityNumber").toUpperCase();
        papers.identityFrontFile = file(state, req.need("identityFrontFile"));
        papers.identityBackFile = file(state, req.need("identityBackFile"));
        papers.tradingCertificateImage = file(state, req.need("tradingCertificateImage"));
        user.info.setCompanyName(papers.carrierCompanyName);
        user.info.setUserName(papers.userName);
    }

    /** An uploaded file's name as sent ("" for none); fails for a name this server never stored. */
    private static String file(State state, String name) throws Fail {
        if (name == null || name.isEmpty()) {
            return "";
        }
        String stored = name.substring(name.lastIndexOf('/') + 1);
        if (state.file(stored) == null) {
            throw new Fail("图片未上传：" + name);
        }
        return name;
    }

    private static void checkTonnage(String tonnage) throws Fail {
        if (!tonnage.matches("\\d{1,3}(\\.\\d{1,2})?") || Double.parseDouble(tonnage) <= 0) {
            throw new Fail("车载吨位错误");
        }
    }

    private static List<Car> carsOf(Mine mine, String userId) {
        List<Car> cars = new ArrayList<>();
        for (Car car : mine.cars) {
            if (car.carrierUserId.equals(userId)) {
                cars.add(car);
            }
        }
        return cars;
    }

    private static List<Person> peopleOf(Mine mine, String userId) {
        List<Person> people = new ArrayList<>();
        for (Person person : mine.people) {
            if (person.carrierUserId.equals(userId)) {
                people.add(person);
            }
        }
        return people;
    }

    private static List<Line> linesOf(Mine mine, String userId) {
        List<Line> lines = new ArrayList<>();
        for (Line line : mine.lines) {
            if (line.carrierUserId.equals(userId)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The records of the phone in carriers' people lists: one per carrier the driver works for. */
    private static List<Person> carriersOf(Mine mine, String phone) {
        List<Person> records = new ArrayList<>();
        Set<String> carriers = new LinkedHashSet<>();
        for (Person person : mine.people) {
            if (person.driverPhone.equals(phone) && carriers.add(person.carrierUserId)) {
                records.add(person);
            }
        }
        return records;
    }

    /** Carrier orders driven by the phone (of one carrier, or of all when carrierUserId is null). */
    private static int driverOrders(State state, String phone, String carrierUserId) {
        int count = 0;
        for (OrderEndpoints.Order order : state.area(OrderEndpoints.Orders.class).list) {
            if (phone.equals(order.driverAccount)
                    && (carrierUserId == null || carrierUserId.equals(order.carrierUserId))) {
                count++;
            }
        }
        return count;
    }

    /** No unfinished carrier order uses the plate (or the person's phone as driver or escort). */
    private static boolean allowDelete(State state, String plate, String phone) {
        for (OrderEndpoints.Order order : state.area(OrderEndpoints.Orders.class).list) {
            boolean open = !OrderEndpoints.SIGNED.equals(order.status) && !OrderEndpoints.TERMINATED.equals(order.status);
            boolean uses = plate != null ? plate.equals(order.vehicleNumber)
                    : phone.equals(order.driverAccount) || phone.equals(order.followVehiclesAccount);
            if (open && uses) {
                return false;
            }
        }
        return true;
    }

    /** A car that has carried no order may change its plate and type. */
    private static boolean allowUpdate(State state, Car car) {
        for (OrderEndpoints.Order order : state.area(OrderEndpoints.Orders.class).list) {
            if (car.vehicleNumber.equals(order.vehicleNumber)) {
                return false;
            }
        }
        return true;
    }

    /** A person who has not accepted the invitation may change the phone. */
    private static boolean allowUpdate(Person person) {
        return !"3".equals(person.invitationState);
    }

    private static JsonObject carRow(State state, Car car) {
        JsonObject row = new JsonObject();
        row.addProperty("vehicleId", car.vehicleId);
        row.addProperty("vehicleNumber", car.vehicleNumber);
        row.addProperty("trailerNumber", car.trailerNumber);
        row.addProperty("loadingTonnage", car.loadingTonnage);
        row.addProperty("auditStatus", car.auditStatus);
        row.addProperty("ifAllowDelete", allowDelete(state, car.vehicleNumber, null) ? "1" : "0");
        return row;
    }

    private static JsonObject carInfo(State state, Car car) {
        JsonObject info = GSON.toJsonTree(car).getAsJsonObject();
        info.addProperty("ifAllowUpdate", allowUpdate(state, car) ? "1" : "0");
        return info;
    }

    private static JsonObject personRow(State state, Person person) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"driverId", "driverName", "driverPhone", "remark", "role", "auditStatus",
                "enabled", "followerEnabled", "invitationState"}) {
            row.add(key, GSON.toJsonTree(person).getAsJsonObject().get(key));
        }
        row.addProperty("ifAllowDelete", allowDelete(state, null, person.driverPhone) ? "1" : "0");
        return row;
    }

    private static JsonObject personInfo(State state, Person person) {
        JsonObject info = GSON.toJsonTree(person).getAsJsonObject();
        info.remove("followerEnabled");
        info.remove("invitationState");
        info.remove("remark");
        info.addProperty("ifAllowUpdate", allowUpdate(person) ? "1" : "0");
        return info;
    }

    /** type "1" drivers, "2" escorts (each including people with both roles), "3" everyone; keyword: name or phone. */
    private static Object people(Request req, Mine mine, String type, String keyword) throws Fail {
        String key = text(keyword);
        List<JsonObject> rows = new ArrayList<>();
        for (Person person : peopleOf(mine, req.user().id())) {
            boolean ofType = "3".equals(type) || person.role.equals(type) || "3".equals(person.role);
            if (ofType && (person.driverName.contains(key) || person.driverPhone.contains(key))) {
                rows.add(personRow(req.state, person));
            }
        }
        return page(req, rows, "driverList");
    }

    /** The driver account of the person's phone: made (login by SMS code) or given the driver role. */
    private static void driverAccount(State state, Person person) {
        Account account = state.accountByPhone(person.driverPhone);
        if (account == null) {
            account = state.addAccount(person.driverPhone, null, Account.DRIVER);
            account.info.setUserName(person.driverName);
        } else {
            account.addRole(Account.DRIVER);
        }
    }

    private static Car myCar(Mine mine, Request req) throws Fail {
        return existing(carsOf(mine, req.user().id()), req.need("vehicleId"));
    }

    private static Person myPerson(Mine mine, Request req, String id) throws Fail {
        return existing(peopleOf(mine, req.user().id()), id);
    }

    /** The record with the id, or null. */
    private static <T extends Record> T find(List<T> records, String id) {
        for (T record : records) {
            if (record.id().equals(id)) {
                return record;
            }
        }
        return null;
    }

    /** The record with the id; fails when there is none. */
    private static <T extends Record> T existing(List<T> records, String id) throws Fail {
        T record = find(records, id);
        if (record == null) {
            throw new Fail("记录不存在：" + id);
        }
        return record;
    }

    /** The ids of a JSON array field. */
    private static List<String> ids(Request req, String key) throws Fail {
        JsonElement sent = req.json().get(key);
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
            throw new Fail("缺少参数 " + key);
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement id : (JsonArray) sent) {
            ids.add(id.getAsString());
        }
        return ids;
    }

    /** {total, listKey: the rows of page "page" (from 1) of "rows" rows}. */
    private static Map<String, Object> page(Request req, List<?> all, String listKey) throws Fail {
        int page;
        int rows;
        try {
            page = Integer.parseInt(req.need("page"));
            rows = Integer.parseInt(req.need("rows"));
        } catch (NumberFormatException e) {
            throw new Fail("分页参数错误");
        }
        if (page < 1 || rows < 1) {
            throw new Fail("分页参数错误");
        }
        int from = Math.min(all.size(), (page - 1) * rows);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", String.valueOf(all.size()));
        result.put(listKey, new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows))));
        return result;
    }

    private static Line reverse(Line line) {
        Line back = new Line();
        back.startProvinceId = line.endProvinceId;
        back.startProvinceName = line.endProvinceName;
        back.startCityId = line.endCityId;
        back.startCityName = line.endCityName;
        back.endProvinceId = line.startProvinceId;
        back.endProvinceName = line.startProvinceName;
        back.endCityId = line.startCityId;
        back.endCityName = line.startCityName;
        return back;
    }
}
