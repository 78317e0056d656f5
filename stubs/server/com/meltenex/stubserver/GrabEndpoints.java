package com.meltenex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltenex.basemodule.model.mine_model.CarModel;
import com.meltenex.basemodule.model.mine_model.DriverModel;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Bidding orders (BiddingService). Shippers publish them (seed-grab.json next to seed.json, and {@link #publish}); each
 * carrier ignores, quotes, withdraws or confirms its quote; the shipper picks one confirmed quote ({@link #pickWinner});
 * the winner dispatches cars and people, which makes one carrier order per car through OrderEndpoints.createOrder.
 * As a carrier sees it an order is "1" open (no quote of its own), "2" quoted (confirmPrice once confirmed), "3" won,
 * "4" lost, "5" dispatched. Tabs: "1" open orders and unconfirmed quotes, "2" confirmed quotes, "3" won, "4" lost.
 * Times are epoch seconds, sent as strings.
 */
public class GrabEndpoints implements Endpoints {

    private static final Gson GSON = new Gson();
    private static final BigDecimal UNIT_PRICE_MAX = new BigDecimal(2000);
    private static final BigDecimal PACKAGE_PRICE_MAX = new BigDecimal(10000);

    /** This area's data in the State. */
    public static class Biddings {
        /** Oldest first. */
        public final List<Bidding> list = new ArrayList<>();
        /** Carrier user id → its last dispatch {vehicleId, driverId}. */
        final Map<String, Map<String, String>> lastDispatch = new HashMap<>();
        int serial;

        Bidding find(String biddingId, String enquiryId) {
            for (Bidding bidding : list) {
                if (bidding.biddingId.equals(biddingId) || bidding.enquiryId.equals(enquiryId)) {
                    return bidding;
                }
            }
            return null;
        }
    }

    /** A bidding order as the shipper publishes it, with the carriers' quotes and ignores. */
    public static class Bidding {
        public String biddingId;
        public String enquiryId;
        public String enturstOrderCode;
        public String loadingProvinceName, loadingCityName, loadingAreaName, loadingWareHouse, loadingDetailAddress;
        public String unloadingProvinceName, unloadingCityName, unloadingAreaName, unloadingWareHouse,
                unloadingDetailAddress;
        public String goodsName, expectationTonnage, vehiclesCount, ifFollowVehicles = "0";
        /** expectationPriceType: "1" per ton, "2" for the whole order; ifInvoice "1" tax included. */
        public String expectationPrice, expectationPriceType, ifInvoice = "0", otherFees, remark;
        public String consignerName, consignerMobilePhone, receiverName, receiverMobilePhone, transportPhone;
        public long loadingTime, unloadingTime, endTime;
        /** Carrier user id → quote. */
        public final Map<String, Quote> quotes = new LinkedHashMap<>();
        public final Set<String> ignoredBy = new HashSet<>();
        /** The carrier whose quote the shipper picked. */
        public String winner;
        public String failedReason;
        public boolean dispatched;
    }

    public static class Quote {
        /** "1" per ton, "2" for the whole order. */
        public String type;
        public String price;
        public long planUploadingTime;
        public long biddingTime;
        public boolean confirmed;
    }

    // ----- the shipper's side, for the seed, tests and the start example -----

    /** Publishes the bidding order (places, goods, price wish, times filled in by the caller) with new ids; returns it. */
    public static Bidding publish(State state, Bidding bidding) {
        synchronized (state) {
            Biddings biddings = state.area(Biddings.class);
            bidding.biddingId = state.newId();
            bidding.enquiryId = state.newId();
            if (bidding.enturstOrderCode == null) {
                bidding.enturstOrderCode = "W" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                        + String.format("%04d", ++biddings.serial);
            }
            biddings.list.add(bidding);
            return bidding;
        }
    }

    /** The shipper takes the carrier's confirmed quote: it wins, every other carrier that quoted loses. */
    public static void pickWinner(State state, String biddingId, String carrierUserId) throws Fail {
        synchronized (state) {
            Bidding bidding = state.area(Biddings.class).find(biddingId, null);
            if (bidding == null || bidding.winner != null) {
                throw new Fail("订单不存在或已定标");
            }
            Quote quote = bidding.quotes.get(carrierUserId);
            if (quote == null || !quote.confirmed) {
                throw new Fail("该承运商没有确认的报价");
            }
            bidding.winner = carrierUserId;
            bidding.failedReason = "货主已选择其他承运商";
        }
    }

    public static Bidding bidding(State state, String biddingId) {
        synchronized (state) {
            return state.area(Biddings.class).find(biddingId, null);
        }
    }

    // ----- routes -----

    @Override
    public void register(Routes routes, State state, JsonObject seed) {
        loadSeed(state);
        Biddings biddings = state.area(Biddings.class);

        // {type, page, rows} → {total, rows}
        routes.post("/bidding/getBiddingOrderList", req -> {
            String userId = carrier(req).id();
            String tab = tab(req.need("type"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = biddings.list.size() - 1; i >= 0; i--) {
                Bidding bidding = biddings.list.get(i);
                if (tab.equals(tabOf(bidding, userId))) {
                    rows.add(view(bidding, userId));
                }
            }
            int rowsPerPage = OrderEndpoints.number(req.str("rows"), 15);
            int from = Math.min(rows.size(), (OrderEndpoints.number(req.str("page"), 1) - 1) * rowsPerPage);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("total", String.valueOf(rows.size()));
            page.put("rows", rows.subList(from, Math.min(rows.size(), from + rowsPerPage)));
            return page;
        });

        routes.post("/bidding/getBiddingOrderDetail", req ->
                view(seen(req, biddings.find(req.need("biddingId"), null)), req.user().id()));
        routes.post("/bidding/getEnquiryDetail", req ->
                view(seen(req, biddings.find(null, req.need("enquiryId"))), req.user().id()));

        // ignore
        routes.post("/bidding/getBiddingFee", req -> {
            Bidding bidding = seen(req, biddings.find(req.need("biddingId"), null));
            if (!"1".equals(status(bidding, req.user().id()))) {
                throw new Fail("已报价的订单不能忽略");
            }
            bidding.ignoredBy.add(req.user().id());
            return "已忽略";
        });

        // {biddingId, type, price, planUploadingTime}
        routes.post("/bidding/submitQuote", req -> {
            Account user = carrier(req);
            Bidding bidding = open(seen(req, biddings.find(req.need("biddingId"), null)));
            if (!"1".equals(user.info.getAuditStatus())) {
                throw new Fail("您未完成资质认证，暂无法抢单");
            }
            if (bidding.quotes.containsKey(user.id())) {
                throw new Fail("已报价，请先重新报价");
            }
            Quote quote = new Quote();
            quote.type = req.need("type");
            quote.price = price(quote.type, req.str("price"));
            quote.planUploadingTime = planTime(req.str("planUploadingTime"));
            quote.biddingTime = now();
            bidding.quotes.put(user.id(), quote);
            return "报价成功";
        });

        // confirm the quote
        routes.post("/bidding/getBiddingResult", req -> {
            ownQuote(req, biddings).confirmed = true;
            return "确认成功";
        });

        // withdraw the quote (to quote again)
        routes.post("/bidding/cancelBidding", req -> {
            Bidding bidding = biddings.find(req.need("biddingId"), null);
            ownQuote(req, biddings);
            bidding.quotes.remove(req.user().id());
            return "撤回成功";
        });

        routes.post("/bidding/getAlreadyQuoted", req -> {
            Bidding bidding = seen(req, biddings.find(req.need("biddingId"), null));
            Quote quote = bidding.quotes.get(req.user().id());
            if (quote == null) {
                throw new Fail("尚未报价");
            }
            return quote;
        });

        // what the dispatch needs to know of a won order
        routes.post("/bidding/getBiddingPrefect", req -> {
            Bidding bidding = won(req, biddings);
            Map<String, String> prefect = new LinkedHashMap<>();
            prefect.put("biddingId", bidding.biddingId);
            prefect.put("quotedPriceType", bidding.quotes.get(bidding.winner).type);
            prefect.put("vehiclesCount", bidding.vehiclesCount);
            prefect.put("expectationTonnage", bidding.expectationTonnage);
            return prefect;
        });

        routes.post("/bidding/getOrderCount", req -> {
            String userId = carrier(req).id();
            Map<String, String> counts = new LinkedHashMap<>();
            counts.put("awaitOrderCount", String.valueOf(count(biddings, userId, "1")));
            counts.put("aleadQuoteOrderCount", String.valueOf(count(biddings, userId, "2")));
            counts.put("successBiddingOrder", String.valueOf(count(biddings, userId, "3")));
            return counts;
        });

        // the number of orders in the tab
        routes.post("/bidding/getQuoteByType", req ->
                String.valueOf(count(biddings, carrier(req).id(), tab(req.need("type")))));

        routes.post("/bidding/getLastVehicleDriver", req -> {
            Map<String, String> last = biddings.lastDispatch.get(carrier(req).id());
            return last == null ? new HashMap<String, String>() : last;
        });

        // {biddingId, carrierVehicleDriverListDto: [{driverId, vehicleId, transportTonnage, followVehiclesId}]}
        routes.post("/bidding/submitDispatch", req -> {
            Account user = carrier(req);
            Bidding bidding = won(req, biddings);
            Quote quote = bidding.quotes.get(user.id());
            JsonElement list = req.json().get("carrierVehicleDriverListDto");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                throw new Fail("请至少选择一辆车");
            }
            if ("2".equals(quote.type) && list.getAsJsonArray().size() > 1) {
                throw new Fail("包车价只能调度一辆车");
            }
            List<OrderEndpoints.Order> orders = new ArrayList<>();
            Set<String> used = new HashSet<>();
            for (JsonElement element : list.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                CarModel car = MineEndpoints.car(req.state, user.id(), text(item, "vehicleId"));
                DriverModel driver = MineEndpoints.driver(req.state, user.id(), text(item, "driverId"));
                String guardId = text(item, "followVehiclesId");
                DriverModel guard = guardId == null || guardId.isEmpty() ? null
                        : MineEndpoints.driver(req.state, user.id(), guardId);
                if (car == null || driver == null || (guard == null && guardId != null && !guardId.isEmpty())) {
                    throw new Fail("车辆或司机不存在");
                }
                if (!driver.getEnabledBoolean() || (guard != null && !guard.getFollowerEnabled())) {
                    throw new Fail("司机或押车员未启用");
                }
                if (!used.add(car.getVehicleId()) || !used.add(driver.getDriverId())
                        || (guard != null && !used.add(guard.getDriverId()))) {
                    throw new Fail("车辆、司机和押车员不能重复调度");
                }
                orders.add(carrierOrder(bidding, quote, car, driver, guard,
                        OrderEndpoints.tonnage(text(item, "transportTonnage"), "承运")));
            }
            for (OrderEndpoints.Order order : orders) {
                OrderEndpoints.createOrder(req.state, user, order);
            }
            bidding.dispatched = true;
            JsonObject first = list.getAsJsonArray().get(0).getAsJsonObject();
            Map<String, String> last = new LinkedHashMap<>();
            last.put("vehicleId", text(first, "vehicleId"));
            last.put("driverId", text(first, "driverId"));
            biddings.lastDispatch.put(user.id(), last);
            return "调度成功";
        });
    }

    // ----- a carrier's view -----

    static String status(Bidding bidding, String userId) {
        if (bidding.winner != null) {
            if (bidding.winner.equals(userId)) {
                return bidding.dispatched ? "5" : "3";
            }
            return bidding.quotes.containsKey(userId) ? "4" : null;
        }
        if (bidding.quotes.containsKey(userId)) {
            return "2";
        }
        return bidding.ignoredBy.contains(userId) || now() >= bidding.endTime ? null : "1";
    }

    private static String tabOf(Bidding bidding, String userId) {
        String status = status(bidding, userId);
        if ("2".equals(status)) {
            return bidding.quotes.get(userId).confirmed ? "2" : "1";
        }
        return "5".equals(status) ? null : status;
    }

    private static int count(Biddings biddings, String userId, String tab) {
        int count = 0;
        for (Bidding bidding : biddings.list) {
            if (tab.equals(tabOf(bidding, userId))) {
                count++;
            }
        }
        return count;
    }

    /** The order as the carrier sees it (list row and detail); contacts only once it has won. */
    private static Map<String, Object> view(Bidding bidding, String userId) {
        Map<String, Object> view = new LinkedHashMap<>();
        String status = status(bidding, userId);
        Quote quote = bidding.quotes.get(userId);
        view.put("biddingId", bidding.biddingId);
        view.put("enquiryId", bidding.enquiryId);
        view.put("enturstOrderCode", bidding.enturstOrderCode);
        view.put("status", status);
        view.put("currentTime", String.valueOf(now()));
        view.put("endTime", String.valueOf(bidding.endTime));
        view.put("restrictTime", String.valueOf(bidding.endTime));
        view.put("loadingCityName", bidding.loadingCityName);
        view.put("loadingAreaName", bidding.loadingAreaName);
        view.put("loadingWareHouse", bidding.loadingWareHouse);
        view.put("loadingDetailAddress", bidding.loadingDetailAddress);
        view.put("unloadingCityName", bidding.unloadingCityName);
        view.put("unloadingAreaName", bidding.unloadingAreaName);
        view.put("unloadingWareHouse", bidding.unloadingWareHouse);
        view.put("unloadingDetailAddress", bidding.unloadingDetailAddress);
        view.put("loadingTime", String.valueOf(bidding.loadingTime));
        view.put("unloadingTime", String.valueOf(bidding.unloadingTime));
        view.put("goodsName", bidding.goodsName);
        view.put("expectationTonnage", bidding.expectationTonnage);
        view.put("vehiclesCount", bidding.vehiclesCount);
        view.put("ifFollowVehicles", bidding.ifFollowVehicles);
        view.put("expectationPrice", bidding.expectationPrice);
        view.put("expectationPriceType", bidding.expectationPriceType);
        view.put("ifInvoice", bidding.ifInvoice);
        view.put("otherFees", bidding.otherFees);
        view.put("remark", bidding.remark);
        view.put("transportPhone", bidding.transportPhone);
        view.put("quotedCount", String.valueOf(bidding.quotes.size()));
        if (quote != null) {
            view.put("quotedPriceType", quote.type);
            view.put("quotedPrice", quote.price);
            view.put("biddingTime", String.valueOf(quote.biddingTime));
            view.put("actualLoadingTime", String.valueOf(quote.planUploadingTime));
            view.put("confirmPrice", quote.confirmed);
        }
        if ("3".equals(status) || "5".equals(status)) {
            view.put("consignerName", bidding.consignerName);
            view.put("consignerMobilePhone", bidding.consignerMobilePhone);
            view.put("receiverName", bidding.receiverName);
            view.put("receiverMobilePhone", bidding.receiverMobilePhone);
        }
        if ("4".equals(status)) {
            view.put("failedReason", bidding.failedReason);
        }
        return view;
    }

    // ----- checks -----

    private static Account carrier(Request req) throws Fail {
        Account user = req.user();
        if (!user.hasRole(Account.CARRIER)) {
            throw new Fail("仅承运商可以抢单");
        }
        return user;
    }

    /** The order, if the calling carrier may see it. */
    private static Bidding seen(Request req, Bidding bidding) throws Fail {
        if (bidding == null || status(bidding, carrier(req).id()) == null) {
            throw new Fail("订单不存在");
        }
        return bidding;
    }

    private static Bidding open(Bidding bidding) throws Fail {
        if (bidding.winner != null || now() >= bidding.endTime) {
            throw new Fail("竞价已结束");
        }
        return bidding;
    }

    /** The caller's quote on an open order, not confirmed yet. */
    private static Quote ownQuote(Request req, Biddings biddings) throws Fail {
        Bidding bidding = open(seen(req, biddings.find(req.need("biddingId"), null)));
        Quote quote = bidding.quotes.get(req.user().id());
        if (quote == null) {
            throw new Fail("尚未报价");
        }
        if (quote.confirmed) {
            throw new Fail("报价已确认");
        }
        return quote;
    }

    /** An order the caller has won and not dispatched yet. */
    private static Bidding won(Request req, Biddings biddings) throws Fail {
        Bidding bidding = seen(req, biddings.find(req.need("biddingId"), null));
        if (!"3".equals(status(bidding, req.user().id()))) {
            throw new Fail("订单不是待调度状态");
        }
        return bidding;
    }

    private static String tab(String type) throws Fail {
        if (!type.matches("[1-4]")) {
            throw new Fail("类型错误：" + type);
        }
        return type;
    }

    /** A price above 0 with at most two decimals, at most 2000 a ton or 10000 for the whole order. */
    static String price(String type, String text) throws Fail {
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Fail("报价类型错误");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(text == null ? "" : text);
        } catch (NumberFormatException e) {
            throw new Fail("请输入报价");
        }
        if (price.signum() <= 0 || price.scale() > 2) {
            throw new Fail("报价须大于0，最多两位小数");
        }
        if (price.compareTo("1".equals(type) ? UNIT_PRICE_MAX : PACKAGE_PRICE_MAX) > 0) {
            throw new Fail("1".equals(type) ? "单价不能超过2000元/吨" : "包车价不能超过10000元");
        }
        return text;
    }

    private static long planTime(String text) throws Fail {
        long time;
        try {
            time = Long.parseLong(text == null ? "" : text);
        } catch (NumberFormatException e) {
            throw new Fail("请选择预计到库时间");
        }
        if (time < now() - 60) {
            throw new Fail("预计到库时间不能早于现在");
        }
        return time;
    }

    private static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // ----- dispatch -----

    private static OrderEndpoints.Order carrierOrder(Bidding bidding, Quote quote, CarModel car, DriverModel driver,
                                                     DriverModel guard, String tonnage) {
        OrderEndpoints.Order order = new OrderEndpoints.Order();
        order.vehicleNumber = car.getVehicleNumber();
        order.trailerNumber = car.getTrailerNumber();
        order.driverName = driver.getDriverName();
        order.driverAccount = driver.getDriverPhone();
        if (guard != null) {
            order.followVehiclesName = guard.getDriverName();
            order.followVehiclesAccount = guard.getDriverPhone();
        }
        order.transportPhone = bidding.transportPhone;
        order.remark = bidding.remark;
        order.carrierEnquiry.goodsName = bidding.goodsName;
        order.carrierEnquiry.expectedTonnage = tonnage;
        order.carrierEnquiry.ifFollowVehicles = bidding.ifFollowVehicles;
        order.carrierEnquiry.consignerName = bidding.consignerName;
        order.carrierEnquiry.consignerMobilePhone = bidding.consignerMobilePhone;
        order.carrierEnquiry.receiverName = bidding.receiverName;
        order.carrierEnquiry.receiverMobilePhone = bidding.receiverMobilePhone;
        order.carrierQuote.priceType = quote.type;
        order.carrierQuote.unitPrice = quote.price;
        order.carrierQuote.ifInvoice = bidding.ifInvoice;
        OrderEndpoints.TransLine line = order.entrustOrderTransLine;
        line.arriveTime = format(quote.planUploadingTime);
        line.unloadingTime = format(bidding.unloadingTime);
        line.loadingProvinceName = bidding.loadingProvinceName;
        line.loadingCityName = bidding.loadingCityName;
        line.loadingAreaName = bidding.loadingAreaName;
        line.loadingDetailedAddress = bidding.loadingDetailAddress;
        line.loadingCompanyName = bidding.loadingWareHouse;
        line.unloadingProvinceName = bidding.unloadingProvinceName;
        line.unloadingCityName = bidding.unloadingCityName;
        line.unloadingAreaName = bidding.unloadingAreaName;
        line.unloadingDetailedAddress = bidding.unloadingDetailAddress;
        line.unloadingCompanyName = bidding.unloadingWareHouse;
        return order;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String format(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }

    // ----- seed -----

    /**
     * seed-grab.json next to seed.json: "biddings", each a published order in {@link Bidding}'s shape with its times
     * as offsets from the start: "endInMinutes", "loadingInHours", "unloadingInHours".
     */
    private static void loadSeed(State state) {
        Path path = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json"))
                .resolveSibling("seed-grab.json");
        JsonObject seed;
        try {
            seed = new JsonParser().parse(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + path, e);
        }
        for (JsonElement element : seed.getAsJsonArray("biddings")) {
            JsonObject seeded = element.getAsJsonObject();
            Bidding bidding = GSON.fromJson(seeded, Bidding.class);
            bidding.endTime = now() + seeded.get("endInMinutes").getAsLong() * 60;
            bidding.loadingTime = now() + seeded.get("loadingInHours").getAsLong() * 3600;
            bidding.unloadingTime = now() + seeded.get("unloadingInHours").getAsLong() * 3600;
            publish(state, bidding);
        }
    }
}
