/*
 * Serves in-memory carrier orders to the app: seed-orders.json is loaded into the shared State
 * once when the routes are registered, and later orders are added through createOrder. Every route
 * handler reads and changes the same Orders area. The step routes check that the order is open and
 * in the expected status before moving it on (1050 → 1100 → 1130 → 1150 → 1200); a dispute moves
 * it to 1400 instead. Which orders a caller can see depends on the role: the carrier sees orders
 * by its user id, the driver by the driver's phone.
 */
package com.meltenex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Carrier orders (ordersmodule OrderService and MultipartService): search with paging and filters, detail, objection
 * types and disputes, photo uploads, and the steps that move an order on: 1050 arrive at loading → 1100 load →
 * 1130 arrive at unloading → 1150 unload → 1200 waiting for sign-off. Orders come from seed-orders.json (next to
 * seed.json) and from dispatch through {@link #createOrder}.
 * An order is seen by its carrier (role "1", by user id) and by its driver (role "2", by the driver's phone).
 */
public class OrderEndpoints implements Endpoints {

    public static final String ARRIVE_LOADING = "1050";
    public static final String LOADING = "1100";
    public static final String ARRIVE_UNLOADING = "1130";
    public static final String UNLOADING = "1150";
    public static final String SIGNING = "1200";
    public static final String SIGNED = "1250";
    public static final String OBJECTION = "1400";
    public static final String TERMINATED = "0";

    /** Objection type list ("1".."4") of each step that allows a dispute. */
    private static final Map<String, String> STEP_OF_STATUS = new HashMap<>();

    static {
        STEP_OF_STATUS.put(ARRIVE_LOADING, "1");
        STEP_OF_STATUS.put(LOADING, "2");
        STEP_OF_STATUS.put(ARRIVE_UNLOADING, "3");
        STEP_OF_STATUS.put(UNLOADING, "4");
    }

    /** The reason key that needs a written description. */
    static final String OTHER_REASON = "10";

    private static final Gson GSON = new Gson();

    /** This area's data in the State. */
    public static class Orders {
        /** Oldest first. */
        public final List<Order> list = new ArrayList<>();
        /** Step "1".."4" → reasons. */
        public Map<String, List<ObjectionType>> objectionTypes = new LinkedHashMap<>();
        /** Pictures uploaded through /zyw/images: save_file_id → stored file name. */
        final Map<String, String> pictures = new HashMap<>();
        int serial;

        public Order find(String id) {
            for (Order order : list) {
                if (order.id.equals(id)) {
                    return order;
                }
            }
            return null;
        }
    }

    public static class ObjectionType {
        public String key;
        public String value;
    }

    /**
     * One carrier order, kept in the shape of the detail the app reads (getCarrierOrderDetailByCarrierOrderId);
     * transient fields are the server's own. Times are "yyyy-MM-dd HH:mm:ss".
     */
    public static class Order {
        public String id;
        public String carrierOrderCode;
        public String status = ARRIVE_LOADING;
        public String closeStatus = "0";
        public String ifTerminating = "0";
        public String ifObjection = "0";
        public String loadingWeight;
        public String unloadedWeight;
        public String remark;
        public String transportPhone;
        public String vehicleNumber;
        public String trailerNumber;
        public String driverName;
        public String driverAccount;
        public String followVehiclesName;
        public String followVehiclesAccount;
        public AdjustExpense adjustExpenseView = new AdjustExpense();
        public Enquiry carrierEnquiry = new Enquiry();
        public CarrierInfo carrierInfo = new CarrierInfo();
        public Quote carrierQuote = new Quote();
        public TransLine entrustOrderTransLine = new TransLine();
        public Terminating terminatingCarrierOrderInfo;
        public List<Objection> carrierObjectionItems = new ArrayList<>();
        public List<BillGroup> carrierOrderBillList = new ArrayList<>();

        public transient String carrierUserId;
        public transient String loadingDensity;
        public transient String loadingTemperature;
        public transient String unloadingDensity;
        public transient String unloadingTemperature;

        public List<BillItem> bills(String billType) {
            for (BillGroup group : carrierOrderBillList) {
                if (group.billType.equals(billType)) {
                    return group.carrierOrderBillItems;
                }
            }
            return Collections.emptyList();
        }
    }

    public static class AdjustExpense {
        public String otherFee = "0";
        public List<Fee> adjustExpenseItems = new ArrayList<>();
    }

    public static class Fee {
        public String feeType;
        public String feeAmount;
    }

    public static class Enquiry {
        public String goodsName;
        public String expectedTonnage;
        public String ifFollowVehicles = "0";
        public String consignerName;
        public String consignerMobilePhone;
        public String receiverName;
        public String receiverMobilePhone;
    }

    public static class CarrierInfo {
        public String carrierCompanyName;
        public String carrierUserName;
        public String carrierMobile;
    }

    public static class Quote {
        /** "1": unitPrice is per ton; otherwise it is the order's total. */
        public String priceType = "1";
        public String unitPrice;
        public String ifInvoice = "0";
        public String informationFee;
        public String informationFeeType;
    }

    public static class TransLine {
        public String arriveTime;
        public String unloadingTime;
        public String loadingProvinceName;
        public String loadingCityName;
        public String loadingAreaName;
        public String loadingDetailedAddress;
        public String loadingCompanyName;
        public String unloadingProvinceName;
        public String unloadingCityName;
        public String unloadingAreaName;
        public String unloadingDetailedAddress;
        public String unloadingCompanyName;
    }

    public static class Terminating {
        public String feeAmount;
        public String responsiblePerson;
        public String terminatingReason;
        public String terminatingTime;
    }

    public static class Objection {
        public String id;
        public String objectId;
        public String objectType;
        public String objectionContent;
        public String objectionSolveWay;
        public String objectionTime;
        public String objectionUserName;
        public transient List<String> pictures = new ArrayList<>();
    }

    /** billType: 1 arrive at loading, 2 outbound slip, 3 oil sample, 4 seal, 5 arrive at unloading, 6 sign-off slip,
     * 7 weigh slip, 8 sampling photo. */
    public static class BillGroup {
        public String billType;
        public List<BillItem> carrierOrderBillItems = new ArrayList<>();
    }

    public static class BillItem {
        public String id;
        public String billPath;
        public String billType;
        public String uplodUserName;
    }

    /** A row of /carrierOrder/searchCarrierOrder. */
    static class Row {
        String id, carrierOrderCode, status, remark, isSamePerson;
        String loadingProvinceName, loadingCityName, loadingAreaName, loadingDetailedAddress, arriveTime;
        String unloadingProvinceName, unloadingCityName, unloadingAreaName, unloadingDetailedAddress, unloadingTime;
        String goodsName, loadingWeight, ifFollowVehicles, priceType, unitPrice;
        String vehicleNumber, trailerNumber, carrierCompanyName, carrierUserName, userAccount;
    }

    // ----- for dispatch, tests and the start example -----

    /**
     * Adds a carrier order of the carrier (filled in as its owner) waiting to arrive at the loading place, with a new
     * id and code "Y" + date + serial. The caller fills the goods, places, times, price, car and driver of the given
     * order; returns it.
     */
    public static Order createOrder(State state, Account carrier, Order order) {
        synchronized (state) {
            Orders orders = state.area(Orders.class);
            order.id = state.newId();
            order.carrierOrderCode = "Y" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                    + String.format("%04d", ++orders.serial);
            order.status = ARRIVE_LOADING;
            order.carrierUserId = carrier.id();
            order.carrierInfo.carrierCompanyName = info(carrier, "companyName");
            order.carrierInfo.carrierUserName = info(carrier, "userName");
            order.carrierInfo.carrierMobile = carrier.info.getMobilePhone();
            orders.list.add(order);
            return order;
        }
    }

    // ----- routes -----

    @Override
    public void register(Routes routes, State state, JsonObject seed) {
        loadSeed(state);
        Orders orders = state.area(Orders.class);

        routes.post("/carrierOrder/searchCarrierOrder", req -> search(req, orders));

        routes.post("/carrierOrder/getCarrierOrderDetailByCarrierOrderId", req -> visible(req, orders));

        routes.post("/carrierOrder/getObjectionType", req -> {
            List<ObjectionType> types = orders.objectionTypes.get(req.need("type"));
            if (types == null) {
                throw new Fail("没有该环节的异议类型");
            }
            return types;
        });

        // multipart {carrierOrderId, eventTime (ms), userId, role, images (picture ids, comma-separated), descriptions,
        // objectionType}
        routes.post("/zyw/objection", req -> {
            List<String> pictures = new ArrayList<>();
            String images = req.str("images");
            if (images != null && !images.isEmpty()) {
                for (String pictureId : images.split(",")) {
                    if (!orders.pictures.containsKey(pictureId)) {
                        throw new Fail("图片不存在：" + pictureId);
                    }
                    pictures.add(pictureId);
                }
            }
            String eventTime = req.str("eventTime");
            raiseObjection(req, orders, req.need("objectionType"), req.str("descriptions"), pictures,
                    eventTime == null ? now() : format(new Date(Long.parseLong(eventTime))));
            return "提交成功";
        });

        // JSON {carrierOrderId, objectionType: [keys], otherDescriptions, role}
        routes.post("/carrierOrder/submitObjection", req -> {
            JsonElement keys = req.json().get("objectionType");
            if (keys == null || !keys.isJsonArray() || keys.getAsJsonArray().size() == 0) {
                throw new Fail("请选择异议原因");
            }
            raiseObjection(req, orders, keys.getAsJsonArray().get(0).getAsString(), req.str("otherDescriptions"),
                    new ArrayList<>(), now());
            return "提交成功";
        });

        // multipart {createdBy, carrierOrderId, file} → [{save_file_name, save_file_id}]
        routes.post("/zyw/images", req -> {
            Request.Part part = req.file("file");
            if (part == null || part.data.length == 0) {
                throw new Fail("没有上传文件");
            }
            if (orders.find(req.need("carrierOrderId")) == null) {
                throw new Fail("运单不存在");
            }
            String name = req.state.storeFile(part.fileName, part.data);
            String id = req.state.newId();
            orders.pictures.put(id, name);
            Map<String, String> saved = new LinkedHashMap<>();
            saved.put("save_file_name", name);
            saved.put("save_file_id", id);
            return Collections.singletonList(saved);
        });

        routes.get("/zyw/images", req -> {
            State.StoredFile file = req.state.file(req.need("fileName"));
            if (file == null) {
                return new Routes.Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            return new Routes.Raw(200, file.contentType, file.data);
        });

        // JSON {userCode, file (base64), fileType} → the stored file's name, served at /files/{name}
        // (AppConfig.BASE_IMAGE_URL + name). MineApi.uploadFile calls it too.
        routes.post("/common/uploadFile", req -> {
            byte[] data;
            try {
                data = Base64.getMimeDecoder().decode(req.need("file"));
            } catch (IllegalArgumentException e) {
                throw new Fail("文件不是 Base64");
            }
            if (data.length == 0) {
                throw new Fail("文件为空");
            }
            return req.state.storeFile("upload." + req.need("fileType"), data);
        });

        // multipart {carrierOrderId, density, temperature}
        routes.post("/zyw/waybills/loading-info", req -> {
            Order order = existing(req.state, req.need("carrierOrderId"));
            checkStatus(order, LOADING);
            order.loadingDensity = req.str("density");
            order.loadingTemperature = req.str("temperature");
            return "ok";
        });
        routes.post("/zyw/waybills/unloading-info", req -> {
            Order order = existing(req.state, req.need("carrierOrderId"));
            checkStatus(order, UNLOADING);
            order.unloadingDensity = req.str("density");
            order.unloadingTemperature = req.str("temperature");
            return "ok";
        });

        // {carrierOrderId, arriveLoadingFiles: [{picId, picPath, picAddress, picDate, picTime, picWeek}], role}
        Routes.Handler arriveLoading = req -> {
            Order order = step(req, orders, ARRIVE_LOADING);
            setBills(req, order, "1", picPaths(req.json().get("arriveLoadingFiles")));
            order.status = LOADING;
            return "确认成功";
        };
        routes.post("/carrierOrder/confirmWaterArriveLoadingPlace", arriveLoading);
        routes.post("/carrierOrder/confirmArriveLoadingPlace", arriveLoading);

        // {carrierOrderId, loadingTonnage, outPutOrderFiles, followerOilFiles, carSealFiles (paths), role}
        routes.post("/carrierOrder/confirmLoading", req -> {
            Order order = step(req, orders, LOADING);
            String tonnage = tonnage(req.str("loadingTonnage"), "装货");
            List<String> outbound = paths(req.json().get("outPutOrderFiles"));
            if (outbound.isEmpty()) {
                throw new Fail("请上传出库单");
            }
            setBills(req, order, "2", outbound);
            setBills(req, order, "3", paths(req.json().get("followerOilFiles")));
            setBills(req, order, "4", paths(req.json().get("carSealFiles")));
            order.loadingWeight = tonnage;
            order.status = ARRIVE_UNLOADING;
            return "确认成功";
        });

        // {carrierOrderId, arriveUnloadingFiles: [ImageInfoRequest], role}
        Routes.Handler arriveUnloading = req -> {
            Order order = step(req, orders, ARRIVE_UNLOADING);
            setBills(req, order, "5", picPaths(req.json().get("arriveUnloadingFiles")));
            order.status = UNLOADING;
            return "确认成功";
        };
        routes.post("/carrierOrder/confirmWaterArriveUnloadingPlace", arriveUnloading);
        routes.post("/carrierOrder/confirmArriveUnloadingPlace", arriveUnloading);

        // {carrierOrderId, unloadingTonnage, outboundOrderList, signReceiptOrderList, warehousingPoundsOrderList,
        // carOilSampleOrderList, samplingPhotoOrderList, leadPhotoOrderList ([{id (null when new), billPath}]), role}:
        // each list is the whole new set of its bill type.
        routes.post("/carrierOrder/confirmUnloading", req -> {
            Order order = step(req, orders, UNLOADING);
            String tonnage = tonnage(req.str("unloadingTonnage"), "卸货");
            List<String> outbound = billPaths(req.json().get("outboundOrderList"));
            List<String> signReceipt = billPaths(req.json().get("signReceiptOrderList"));
            if (outbound.isEmpty()) {
                throw new Fail("请上传出库单");
            }
            if (signReceipt.isEmpty()) {
                throw new Fail("请上传签收单");
            }
            setBills(req, order, "2", outbound);
            setBills(req, order, "6", signReceipt);
            setBills(req, order, "7", billPaths(req.json().get("warehousingPoundsOrderList")));
            setBills(req, order, "3", billPaths(req.json().get("carOilSampleOrderList")));
            setBills(req, order, "8", billPaths(req.json().get("samplingPhotoOrderList")));
            setBills(req, order, "4", billPaths(req.json().get("leadPhotoOrderList")));
            order.unloadedWeight = tonnage;
            order.status = SIGNING;
            return "确认成功";
        });
    }

    // ----- search -----

    private static Object search(Request req, Orders orders) throws Fail {
        Account user = req.user();
        String role = role(req, user);
        String status = req.str("carrierOrderStatus");
        String keyWord = req.str("keyWord");
        String startTime = req.str("startTime");
        String endTime = req.str("endTime");
        String carrierUserId = req.str("carrierUserId");
        int page = number(req.str("page"), 1);
        int rows = number(req.str("rows"), 15);
        List<Order> found = new ArrayList<>();
        int waitingLoading = 0;
        int waitingUnloading = 0;
        for (Order order : orders.list) {
            if (!sees(user, role, order)) {
                continue;
            }
            if (ARRIVE_LOADING.equals(order.status) || LOADING.equals(order.status)) {
                waitingLoading++;
            } else if (ARRIVE_UNLOADING.equals(order.status) || UNLOADING.equals(order.status)) {
                waitingUnloading++;
            }
            if (status != null && !status.isEmpty() && !inTab(status, order.status)) {
                continue;
            }
            if (keyWord != null && !keyWord.isEmpty() && !contains(order.vehicleNumber, keyWord)
                    && !contains(order.carrierOrderCode, keyWord)) {
                continue;
            }
            String day = order.entrustOrderTransLine.arriveTime == null ? ""
                    : order.entrustOrderTransLine.arriveTime.substring(0, 10);
            if (startTime != null && !startTime.isEmpty() && day.compareTo(startTime) < 0) {
                continue;
            }
            if (endTime != null && !endTime.isEmpty() && day.compareTo(endTime.substring(0, Math.min(10, endTime.length()))) > 0) {
                continue;
            }
            if (carrierUserId != null && !carrierUserId.isEmpty() && !carrierUserId.equals(order.carrierUserId)) {
                continue;
            }
            found.add(order);
        }
        if (!"asc".equals(req.str("order"))) {
            Collections.reverse(found);
        }
        List<Row> page1 = new ArrayList<>();
        for (int i = (page - 1) * rows; i >= 0 && i < found.size() && i < page * rows; i++) {
            page1.add(row(found.get(i)));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", String.valueOf(found.size()));
        Map<String, String> counts = new LinkedHashMap<>();
        counts.put("waitingLoading", String.valueOf(waitingLoading));
        counts.put("waitingUnloading", String.valueOf(waitingUnloading));
        result.put("countItems", counts);
        result.put("rows", page1);
        return result;
    }

    /** The tabs: 1100 holds the orders to load (1050, 1100), 1150 those to unload (1130, 1150). */
    static boolean inTab(String tab, String status) {
        if (LOADING.equals(tab)) {
            return ARRIVE_LOADING.equals(status) || LOADING.equals(status);
        }
        if (UNLOADING.equals(tab)) {
            return ARRIVE_UNLOADING.equals(status) || UNLOADING.equals(status);
        }
        return tab.equals(status);
    }

    private static Row row(Order order) {
        Row row = new Row();
        TransLine line = order.entrustOrderTransLine;
        row.id = order.id;
        row.carrierOrderCode = order.carrierOrderCode;
        row.status = order.status;
        row.remark = order.remark;
        row.isSamePerson = order.carrierInfo.carrierMobile != null
                && order.carrierInfo.carrierMobile.equals(order.driverAccount) ? "1" : "0";
        row.loadingProvinceName = line.loadingProvinceName;
        row.loadingCityName = line.loadingCityName;
        row.loadingAreaName = line.loadingAreaName;
        row.loadingDetailedAddress = line.loadingDetailedAddress;
        row.arriveTime = line.arriveTime;
        row.unloadingProvinceName = line.unloadingProvinceName;
        row.unloadingCityName = line.unloadingCityName;
        row.unloadingAreaName = line.unloadingAreaName;
        row.unloadingDetailedAddress = line.unloadingDetailedAddress;
        row.unloadingTime = line.unloadingTime;
        row.goodsName = order.carrierEnquiry.goodsName;
        row.loadingWeight = order.loadingWeight != null ? order.loadingWeight : order.carrierEnquiry.expectedTonnage;
        row.ifFollowVehicles = order.carrierEnquiry.ifFollowVehicles;
        row.priceType = order.carrierQuote.priceType;
        row.unitPrice = order.carrierQuote.unitPrice;
        row.vehicleNumber = order.vehicleNumber;
        row.trailerNumber = order.trailerNumber;
        row.carrierCompanyName = order.carrierInfo.carrierCompanyName;
        row.carrierUserName = order.carrierInfo.carrierUserName;
        row.userAccount = order.driverAccount;
        return row;
    }

    // ----- disputes -----

    private static void raiseObjection(Request req, Orders orders, String key, String descriptions,
                                       List<String> pictures, String time) throws Fail {
        Account user = req.user();
        Order order = visible(req, orders);
        if ("1".equals(order.closeStatus) || "1".equals(order.ifTerminating)) {
            throw new Fail("该运单已关闭，不能提交异议");
        }
        if ("1".equals(order.ifObjection)) {
            throw new Fail("该运单已有异议在处理中");
        }
        String step = STEP_OF_STATUS.get(order.status);
        if (step == null) {
            throw new Fail("该运单当前状态不能提交异议");
        }
        ObjectionType type = null;
        for (ObjectionType candidate : orders.objectionTypes.get(step)) {
            if (candidate.key.equals(key)) {
                type = candidate;
            }
        }
        if (type == null) {
            throw new Fail("异议原因不属于当前环节");
        }
        boolean described = descriptions != null && !descriptions.trim().isEmpty();
        if (OTHER_REASON.equals(key) && !described) {
            throw new Fail("请填写异议描述");
        }
        Objection objection = new Objection();
        objection.id = req.state.newId();
        objection.objectId = order.id;
        objection.objectType = order.status;
        objection.objectionContent = type.value + (described ? "：" + descriptions.trim() : "");
        objection.objectionTime = time;
        objection.objectionUserName = name(user);
        objection.pictures.addAll(pictures);
        order.carrierObjectionItems.add(objection);
        order.ifObjection = "1";
        order.status = OBJECTION;
    }

    // ----- steps -----

    /** The caller's order, in the given status, open. */
    private static Order step(Request req, Orders orders, String status) throws Fail {
        Order order = visible(req, orders);
        if ("1".equals(order.closeStatus) || "1".equals(order.ifTerminating)) {
            throw new Fail("该运单已关闭，不能操作");
        }
        checkStatus(order, status);
        return order;
    }

    private static void checkStatus(Order order, String status) throws Fail {
        if (!status.equals(order.status)) {
            throw new Fail("运单状态已变化，请刷新后再试");
        }
    }

    /** A tonnage of more than 0 and at most 1000 tons, with at most three decimals. */
    static String tonnage(String text, String what) throws Fail {
        if (text == null || text.isEmpty()) {
            throw new Fail("请输入" + what + "吨数");
        }
        BigDecimal value;
        try {
            value = new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new Fail(what + "吨数不是数字");
        }
        if (value.signum() <= 0 || value.compareTo(new BigDecimal(1000)) > 0) {
            throw new Fail(what + "吨数须大于0且不超过1000");
        }
        if (value.scale() > 3) {
            throw new Fail(what + "吨数最多三位小数");
        }
        return text;
    }

    /** Replaces the order's bills of the type with these paths (a path it had keeps its id). */
    private static void setBills(Request req, Order order, String billType, List<String> paths) throws Fail {
        String uploader = name(req.user());
        BillGroup group = null;
        for (BillGroup candidate : order.carrierOrderBillList) {
            if (candidate.billType.equals(billType)) {
                group = candidate;
            }
        }
        List<BillItem> old = group == null ? Collections.emptyList() : group.carrierOrderBillItems;
        List<BillItem> items = new ArrayList<>();
        for (String path : paths) {
            if (path == null || path.isEmpty()) {
                throw new Fail("图片地址为空");
            }
            BillItem item = null;
            for (BillItem kept : old) {
                if (kept.billPath.equals(path)) {
                    item = kept;
                }
            }
            if (item == null) {
                item = new BillItem();
                item.id = req.state.newId();
                item.billPath = path;
                item.billType = billType;
                item.uplodUserName = uploader;
            }
            items.add(item);
        }
        if (group == null && !items.isEmpty()) {
            group = new BillGroup();
            group.billType = billType;
            order.carrierOrderBillList.add(group);
        }
        if (group != null) {
            group.carrierOrderBillItems = items;
            if (items.isEmpty()) {
                order.carrierOrderBillList.remove(group);
            }
        }
    }

    /** A JSON list of paths. */
    private static List<String> paths(JsonElement list) {
        List<String> paths = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement path : list.getAsJsonArray()) {
                paths.add(path.isJsonNull() ? null : path.getAsString());
            }
        }
        return paths;
    }

    /** The "picPath" of each entry of a JSON list of ImageInfoRequest. */
    private static List<String> picPaths(JsonElement list) {
        return field(list, "picPath");
    }

    /** The "billPath" of each entry of a JSON list of BillInfo. */
    private static List<String> billPaths(JsonElement list) {
        return field(list, "billPath");
    }

    private static List<String> field(JsonElement list, String name) {
        List<String> values = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement entry : list.getAsJsonArray()) {
                JsonElement value = entry.getAsJsonObject().get(name);
                values.add(value == null || value.isJsonNull() ? null : value.getAsString());
            }
        }
        return values;
    }

    // ----- who sees what -----

    private static Order visible(Request req, Orders orders) throws Fail {
        Account user = req.user();
        Order order = orders.find(req.need("carrierOrderId"));
        if (order == null || !sees(user, role(req, user), order)) {
            throw new Fail("运单不存在");
        }
        return order;
    }

    private static Order existing(State state, String orderId) throws Fail {
        Order order = state.area(Orders.class).find(orderId);
        if (order == null) {
            throw new Fail("运单不存在");
        }
        return order;
    }

    private static String role(Request req, Account user) {
        String role = req.str("role");
        return role == null || role.isEmpty() ? user.info.getRole() : role;
    }

    /** The carrier sees its orders, the driver those he drives. */
    static boolean sees(Account user, String role, Order order) {
        if (Account.DRIVER.equals(role)) {
            return user.info.getMobilePhone().equals(order.driverAccount);
        }
        return user.id().equals(order.carrierUserId);
    }

    private static String name(Account user) {
        String name = info(user, "userName");
        return name == null || name.isEmpty() ? user.info.getMobilePhone() : name;
    }

    /** A field of the account's UserInfo as the app receives it (UserInfo has getters only for what the app reads). */
    private static String info(Account account, String field) {
        JsonElement value = GSON.toJsonTree(account.info).getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toUpperCase(Locale.ROOT).contains(part.toUpperCase(Locale.ROOT));
    }

    /** A positive paging number, or otherwise when absent (GrabEndpoints pages the same way). */
    static int number(String text, int otherwise) throws Fail {
        if (text == null || text.isEmpty()) {
            return otherwise;
        }
        try {
            int value = Integer.parseInt(text);
            if (value > 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // falls through
        }
        throw new Fail("分页参数错误：" + text);
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    // ----- seed -----

    /**
     * seed-orders.json next to seed.json: "objectionTypes" {step: [{key, value}]} and "orders", each an order in the
     * detail's shape plus "carrierPhone" (its carrier's account).
     */
    private static void loadSeed(State state) {
        Path path = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json"))
                .resolveSibling("seed-orders.json");
        JsonObject seed;
        try {
            seed = new JsonParser().parse(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + path, e);
        }
        Orders orders = state.area(Orders.class);
        orders.objectionTypes = GSON.fromJson(seed.get("objectionTypes"),
                new TypeToken<LinkedHashMap<String, List<ObjectionType>>>() { }.getType());
        JsonArray list = seed.getAsJsonArray("orders");
        for (JsonElement element : list) {
            JsonObject seeded = element.getAsJsonObject();
            Account carrier = state.accountByPhone(seeded.get("carrierPhone").getAsString());
            if (carrier == null) {
                throw new IllegalStateException("seed-orders.json: no account " + seeded.get("carrierPhone"));
            }
            Order order = GSON.fromJson(seeded, Order.class);
            String status = order.status;
            createOrder(state, carrier, order);
            order.status = status;
            for (Objection objection : order.carrierObjectionItems) {
                objection.objectId = order.id;
            }
            for (BillGroup group : order.carrierOrderBillList) {
                for (BillItem item : group.carrierOrderBillItems) {
                    item.id = state.newId();
                    item.billType = group.billType;
                }
            }
        }
    }
}
