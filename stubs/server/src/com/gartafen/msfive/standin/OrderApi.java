package com.gartafen.msfive.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in's part for orders and their payment, seeded from stubs/server/orders.json: the payment
 * methods the shop offers (payTypes, in the order marketPayment lists them), its periodic plans and the
 * currency code payment providers are given.
 *
 * State, for the other parts to read:
 * - orders: the orders made here, by id (from firstOrderID on), oldest first. An Order has its member
 *   (account), kind "shop" (marketOrderCreate.php, from the cart) | "charge" (a top-up, paymentOrderAdd2.php
 *   from chargeList) | "deposit" (a custom amount) | "sub" (a periodic plan), the amount to pay and its
 *   currency sign, status "created" → "submitted" (sent without online payment: the shop's own counter or
 *   a QR the member pays at the shop) → "paid", the date made ("yyyy-MM-dd HH:mm"), the lines it shows
 *   ([{Var1 what, Var2 detail, Var3 price}]: a shop order's cart lines, then its delivery, then its discount;
 *   one line for the others) and info1 (the top-up option or the plan). A shop order also has shipID, info
 *   (the delivery answers in field order), coupon and promotionCode (as applied; "" for none) and items (the
 *   cart lines it took; taken out of the cart, and off the stock, once it is submitted or paid), and codes: its
 *   redemption QR codes, made then, one per unit of each item that orders.json's redeemDays names, for its line,
 *   open for that many days; redeemed is set by the shop's own scanner (not this app), and past until it is expired.
 * - Booking orders stay in BookingApi.orders; the payment endpoints find them too (find) and mark them
 *   paid there.
 * paid(o) is the only way an order becomes paid: from the member's stored balance (paymentUseCharge.php, through
 * CouponApi.pay), or in tests, for an order paid elsewhere; a paid top-up credits the balance (CouponApi.credit).
 * Payment providers (PayPal, Stripe, Alipay, QFPay) are billing services the stand-in does not reach: their
 * endpoints answer unpaid and never change an order.
 * The order records (getShopRecordList.php, getShopRecordDetail.php) show the shop orders with their status in words
 * (orders.json's statusWords); uploadImgaeAndroid.php keeps an order's receipt photo in server.images; qrCodeScan.php
 * takes the shop's stamp codes (orders.json's stampCodes) and adds the stamp to the member's card in HomeApi.
 */
class OrderApi implements Api {
    /** An order made here; see the class comment. */
    static class Order {
        String id, member, kind, currency, status = "created", date, info1 = "";
        double amount;
        List<JSONObject> lines = new ArrayList<>();
        String shipID = "", coupon = "", promotionCode = "";
        List<String> info = new ArrayList<>();
        List<ShopApi.Line> items = new ArrayList<>();
        /** The booking's order this one stands for (find), else null. */
        BookingApi.Order booking;
        List<Code> codes = new ArrayList<>();
    }

    /** A redemption code of an order's line; see the class comment. */
    static class Code {
        String id, random;
        int line;
        LocalDate until;
        boolean redeemed;
    }

    private final StandInServer server;
    /** orders.json as loaded. */
    final JSONObject data;
    final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextID;
    private final Random random = new Random();

    OrderApi(StandInServer server) {
        this.server = server;
        try {
            data = StandInServer.data("orders.json");
            nextID = data.getInt("firstOrderID");
        } catch (JSONException e) {
            throw new IllegalStateException("stubs/server/orders.json", e);
        }
    }

    @Override
    public String route(String name, Map<String, String> p) throws JSONException {
        switch (name) {
            case "marketOrderCreate.php": return create(p);
            case "paymentSubmitNoPayment.php": return submit(p);
            case "marketgetPayInfo.php": return payInfo(p);
            case "order_checkStatus.php": return status(p);
            case "paymentUseCharge.php": return useBalance(p);
            case "paymentOrderAdd2.php": return addOrder(p);
            case "paymentSubList.php": return plans(p);
            case "payment/paymentDone.php":
            case "payment/payment.php":
            case "payment/payment_alipay.php":
            case "payment/payment_alipay_done.php": return unpaid();
            case "payment/qfpay.php": return qfpayPage(p);
            case "getShopRecordList.php": return recordList(p);
            case "getShopRecordDetail.php": return recordDetail(p);
            case "uploadImgaeAndroid.php": return upload(p);
            case "qrCodeScan.php": return scan(p);
            default: return null;
        }
    }

    // ---- endpoints ----

    /**
     * Makes the member's shop order from the cart (as marketcartList.php shows it, with coupon or promotionCode),
     * the delivery option orderShipID and its answers orderInforNeeded1..N: [{result: "done", orderID, shopCurr,
     * totalprice}, [{Var1, Var2, Var3}]]; [{result: "fail", orderID: ""}] for a guest, an empty cart or an unknown option.
     */
    private String create(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        JSONArray cart = new JSONArray(server.shop.route("marketcartList.php", p));
        JSONObject head = cart.getJSONObject(1), ship = null;
        for (int i = 0; i < cart.getJSONArray(2).length(); i++) {
            if (cart.getJSONArray(2).getJSONObject(i).getString("shipID").equals(p.get("orderShipID"))) {
                ship = cart.getJSONArray(2).getJSONObject(i);
            }
        }
        if (m == null || cart.getJSONArray(0).length() == 0 || ship == null) {
            return new JSONArray().put(new JSONObject().put("result", "fail").put("orderID", "")).toString();
        }
        Order o = newOrder(m, "shop", head.getString("shopCurr"));
        String curr = o.currency;
        for (int i = 0; i < cart.getJSONArray(0).length(); i++) {
            JSONObject l = cart.getJSONArray(0).getJSONObject(i);
            String detail = (l.getString("Var2") + ", " + l.getString("Var6")).replaceAll("^, |, $", "");
            o.lines.add(line(l.getString("Var1") + " ×" + l.getString("quantity"), detail, curr + l.getString("Var3")));
        }
        o.shipID = ship.getString("shipID");
        for (int k = 1; p.containsKey("orderInforNeeded" + k); k++) {
            o.info.add(p.get("orderInforNeeded" + k));
        }
        o.lines.add(line(ship.getString("shipDetail"), String.join("\n", o.info), curr + money(ship.getDouble("shipFee"))));
        if (head.getDouble("cartDiscount") > 0) {
            o.lines.add(line(head.getString("couponName"), "", "-" + curr + head.getString("cartDiscount")));
        }
        JSONObject totals = server.shop.totals(m, p.getOrDefault("coupon", ""), p.getOrDefault("promotionCode", ""));
        o.coupon = p.getOrDefault("coupon", "").equals(totals.getString("couponID")) ? totals.getString("couponID") : "";
        o.promotionCode = o.coupon.isEmpty() ? totals.getString("couponID") : "";
        if (!totals.getString("couponID").isEmpty()) {
            server.coupons.use(m, totals.getString("couponID"), totals.getDouble("subtotal"), "shop");
        }
        for (ShopApi.Line l : server.shop.lines(m)) {
            o.items.add(new ShopApi.Line(l.cartID, l.itemID, l.addOn, l.qty));
        }
        o.amount = head.getDouble("cartTotalPrice") + ship.getDouble("shipFee");
        return new JSONArray().put(new JSONObject().put("result", "done").put("orderID", o.id).put("shopCurr", curr)
                .put("totalprice", money(o.amount))).put(new JSONArray(o.lines)).toString();
    }

    /**
     * Submits the member's unpaid order orderID without online payment (a booking's order keeps no such state):
     * {result: "done", orderID}, else {result: "fail", orderID: ""}.
     */
    private String submit(Map<String, String> p) throws JSONException {
        Order o = mine(p);
        if (o == null || o.status.equals("paid")) {
            return new JSONObject().put("result", "fail").put("orderID", "").toString();
        }
        if (o.booking == null) {
            o.status = "submitted";
            place(o);
        }
        return new JSONObject().put("result", "done").put("orderID", o.id).toString();
    }

    /**
     * The member's order orderID and the ways to pay it: [{orderIDShow, cartTotalPrice, shopCurr, shopCurrForPayment},
     * [{paytypeName, paytypeVar1, resulturl}]], chargeRemind's paytypeVar1 the member's balance. A periodic plan
     * (payaction "Sub") is paid by card (stripe) only; a top-up not from the balance. [{result: "fail"}, []] for
     * someone else's or no such order.
     */
    private String payInfo(Map<String, String> p) throws JSONException {
        Order o = mine(p);
        if (o == null) {
            return new JSONArray().put(new JSONObject().put("result", "fail")).put(new JSONArray()).toString();
        }
        JSONArray types = new JSONArray();
        JSONArray all = data.getJSONArray("payTypes");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = new JSONObject(all.getJSONObject(i).toString());
            String name = t.getString("paytypeName");
            if ("Sub".equals(p.get("payaction")) ? !name.equals("stripe") : name.equals("chargeRemind") && o.kind.equals("charge")) {
                continue;
            }
            if (name.equals("chargeRemind")) {
                t.put("paytypeVar1", money(server.coupons.balance(server.auth(p))));
            }
            if (t.has("resulturl")) {
                t.put("resulturl", server.base + t.getString("resulturl") + "?orderID=" + o.id);
            }
            types.put(t);
        }
        return new JSONArray().put(new JSONObject().put("orderIDShow", o.id).put("cartTotalPrice", money(o.amount))
                .put("shopCurr", o.currency).put("shopCurrForPayment", data.getString("currencyForPayment"))).put(types).toString();
    }

    /** {result: "done"} when the order orderID is paid, else {result: "unpaid"} ({result: "none"} for no such order). */
    private String status(Map<String, String> p) throws JSONException {
        Order o = find(p.getOrDefault("orderID", ""));
        return new JSONObject().put("result", o == null ? "none" : o.status.equals("paid") ? "done" : "unpaid").toString();
    }

    /** Pays the member's unpaid order orderID (not a top-up) from the stored balance: {result: "done"}, else {result: "fail"} (also when the balance does not cover it). */
    private String useBalance(Map<String, String> p) throws JSONException {
        Order o = mine(p);
        boolean ok = o != null && !o.status.equals("paid") && !o.kind.equals("charge")
                && server.coupons.pay(server.auth(p), o.amount, (o.kind.equals("shop") ? "Shop order " : "Order ") + o.id);
        if (ok) {
            paid(o);
        }
        return new JSONObject().put("result", ok ? "done" : "fail").toString();
    }

    /**
     * Makes the member's order for an amount of payType "charge" (a top-up; info1 its option), "deposit" (a custom
     * amount) or "sub" (the plan info1, whose amount and currency it takes): {result: the order's id}, else {result: "fail"}.
     */
    private String addOrder(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        String kind = p.getOrDefault("payType", ""), curr = p.getOrDefault("curr", "");
        double amount = number(p.get("amount"));
        JSONObject plan = kind.equals("sub") ? plan(p.getOrDefault("info1", "")) : null;
        if (plan != null) {
            amount = plan.getDouble("subAmount");
            curr = plan.getString("subCurr");
        }
        if (m == null || !(kind.equals("charge") || kind.equals("deposit") || plan != null) || !(amount > 0)) {
            return new JSONObject().put("result", "fail").toString();
        }
        Order o = newOrder(m, kind, curr.isEmpty() ? server.shop.shop.getString("currency") : curr);
        o.amount = amount;
        o.info1 = p.getOrDefault("info1", "");
        String what = plan != null ? t(plan.get("subName"), "stringEng") : kind.equals("charge") ? "Top-up" : "Payment";
        o.lines.add(line(what, "", o.currency + money(amount)));
        return new JSONObject().put("result", o.id).toString();
    }

    /** The shop's periodic plans: [{subID, subName, subDetail, subAmount, subCurr, subStripeName}], texts in languge. */
    private String plans(Map<String, String> p) throws JSONException {
        String lang = "stringChi".equals(p.get("languge")) ? "stringChi" : "stringEng";
        JSONArray out = new JSONArray();
        JSONArray all = data.getJSONArray("plans");
        for (int i = 0; i < all.length(); i++) {
            JSONObject plan = new JSONObject(all.getJSONObject(i).toString());
            out.put(plan.put("subName", t(plan.get("subName"), lang)).put("subDetail", t(plan.get("subDetail"), lang)));
        }
        return out.toString();
    }

    /** A payment provider's endpoint: the provider is not reached, so nothing is paid (the app reads any "done" in the answer as paid). */
    private static String unpaid() throws JSONException {
        return new JSONObject().put("result", "unpaid").put("message", "The payment service is not reachable from the stand-in; nothing was paid.").toString();
    }

    /** QFPay's page for the order: the provider is not reached, so it offers only the link that reports the payment failed. */
    private String qfpayPage(Map<String, String> p) throws JSONException {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>QFPay</title></head><body>"
                + "<p>QFPay is a payment service the stand-in does not reach: order " + p.getOrDefault("orderID", "").replaceAll("[^0-9]", "")
                + " cannot be paid here.</p><p><a href=\"" + data.getString("appScheme") + "://qfpay/fail\">Back to the app</a></p></body></html>";
    }

    /**
     * The member's shop orders that were submitted or paid (as the home's order section shows them), newest first:
     * [{result: "done", orderID, orderRef, orderPaidStatus, shopCurr, totalprice}] ([] for a guest).
     */
    private String recordList(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        List<Order> all = new ArrayList<>(orders.values());
        JSONArray list = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (m != null && all.get(i).member.equals(m.account) && all.get(i).kind.equals("shop") && !all.get(i).status.equals("created")) {
                list.put(record(all.get(i), p));
            }
        }
        return list.toString();
    }

    /**
     * The member's order orderID: [{result: "done", orderID, orderRef, orderPaidStatus, shopCurr, totalprice}, [{Var1,
     * Var2, Var3, Var4: the line's redemption codes [{qrID, qrRadomNum, qrStatus: open | redeemed | expired}]}]];
     * [{result: "fail", orderID: ""}, []] for someone else's or no such order.
     */
    private String recordDetail(Map<String, String> p) throws JSONException {
        Order o = mine(p);
        if (o == null || o.booking != null) {
            return new JSONArray().put(new JSONObject().put("result", "fail").put("orderID", "")).put(new JSONArray()).toString();
        }
        JSONArray lines = new JSONArray();
        for (int i = 0; i < o.lines.size(); i++) {
            JSONArray codes = new JSONArray();
            for (Code c : o.codes) {
                if (c.line == i) {
                    codes.put(new JSONObject().put("qrID", c.id).put("qrRadomNum", c.random)
                            .put("qrStatus", c.redeemed ? "redeemed" : LocalDate.now().isAfter(c.until) ? "expired" : "open"));
                }
            }
            lines.put(new JSONObject(o.lines.get(i).toString()).put("Var4", codes));
        }
        return new JSONArray().put(record(o, p)).put(lines).toString();
    }

    /** Keeps the receipt photo image_path (base64) of the order image_name names (<appID>_receipt_<orderID>), served as image/<image_name>.png: "done", else "fail". */
    private String upload(Map<String, String> p) {
        String name = p.getOrDefault("image_name", ""), prefix = server.appID + "_receipt_";
        if (!name.startsWith(prefix) || !orders.containsKey(name.substring(prefix.length()))) {
            return "fail";
        }
        server.images.put(name + ".png", Base64.getMimeDecoder().decode(p.getOrDefault("image_path", "")));
        return "done";
    }

    /**
     * A QR code the member's camera read (qrcodeword): a stamp card's code (orders.json's stampCodes, by stampID) adds a
     * stamp to the member's card (HomeApi.addStamp): {result: "done", msg}; a guest, another code or a full card:
     * {result: "fail", msg}; msg (orders.json's scanWords) in languge.
     */
    private String scan(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        String stampID = null, answer;
        for (Iterator<String> ids = data.getJSONObject("stampCodes").keys(); ids.hasNext(); ) {
            String id = ids.next();
            stampID = data.getJSONObject("stampCodes").getString(id).equals(p.get("qrcodeword")) ? id : stampID;
        }
        if (m == null || stampID == null) {
            answer = m == null ? "login" : "other";
        } else {
            int had = stamps(m, stampID);
            server.home.addStamp(m, stampID);
            answer = stamps(m, stampID) > had ? "added" : "full";
        }
        return new JSONObject().put("result", answer.equals("added") ? "done" : "fail")
                .put("msg", t(data.getJSONObject("scanWords").get(answer), "stringChi".equals(p.get("languge")) ? "stringChi" : "stringEng")).toString();
    }

    // ---- state read by other parts ----

    /** The order with this id, made here or a booking's (then a new Order standing for it, with booking set), or null. */
    Order find(String id) {
        Order o = orders.get(id);
        BookingApi.Order b = server.bookings.orders.get(id);
        if (o == null && b != null) {
            o = new Order();
            o.id = b.id;
            o.member = b.member;
            o.kind = "booking";
            o.currency = b.currency;
            o.amount = b.amount;
            o.status = b.paid ? "paid" : "created";
            o.booking = b;
        }
        return o;
    }

    /**
     * Marks the order paid: a shop order leaves the cart and the stock, a booking's order is paid in BookingApi, a
     * top-up credits the balance with its option's name.
     */
    void paid(Order o) throws JSONException {
        o.status = "paid";
        if (o.booking != null) {
            o.booking.paid = true;
        }
        if (o.kind.equals("charge")) {
            String what = "Top up";
            JSONArray options = server.coupons.data.getJSONArray("options");
            for (int i = 0; i < options.length(); i++) {
                what = options.getJSONObject(i).getString("paycID").equals(o.info1) ? options.getJSONObject(i).getString("paycName") : what;
            }
            server.coupons.credit(server.member(o.member), o.amount, what);
        }
        place(o);
    }

    // ---- helpers ----

    /** The logged-in member's order orderID, or null. */
    private Order mine(Map<String, String> p) {
        Member m = server.auth(p);
        Order o = find(p.getOrDefault("orderID", ""));
        return m != null && o != null && o.member.equals(m.account) ? o : null;
    }

    private Order newOrder(Member m, String kind, String currency) {
        Order o = new Order();
        o.id = String.valueOf(nextID++);
        o.member = m.account;
        o.kind = kind;
        o.currency = currency;
        o.date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        orders.put(o.id, o);
        return o;
    }

    /** A shop order's cart lines leave the cart and its units the stock, once; its redemption codes are made then. */
    private void place(Order o) throws JSONException {
        List<ShopApi.Line> cart = server.shop.lines(server.member(o.member));
        JSONObject days = data.getJSONObject("redeemDays");
        for (int i = 0; i < o.items.size(); i++) {
            ShopApi.Line l = o.items.get(i);
            if (cart.removeIf(c -> c.cartID == l.cartID) && !l.itemID.equals("addon")) {
                server.shop.stock.merge(l.itemID, -l.qty, Integer::sum);
                for (int k = 0; k < l.qty && days.has(l.itemID); k++) {
                    Code c = new Code();
                    c.id = o.id + "-" + (o.codes.size() + 1);
                    c.random = String.valueOf(100000 + random.nextInt(900000));
                    c.line = i;
                    c.until = LocalDate.now().plusDays(days.getInt(l.itemID));
                    o.codes.add(c);
                }
            }
        }
    }

    /** The order's head as the records show it: orderRef is the order code the done screen showed (yyyyMMdd/<id>). */
    private JSONObject record(Order o, Map<String, String> p) throws JSONException {
        return new JSONObject().put("result", "done").put("orderID", o.id).put("orderRef", o.date.substring(0, 10).replace("-", "") + "/" + o.id)
                .put("orderPaidStatus", t(data.getJSONObject("statusWords").get(o.status), "stringChi".equals(p.get("languge")) ? "stringChi" : "stringEng"))
                .put("shopCurr", o.currency).put("totalprice", money(o.amount));
    }

    private int stamps(Member m, String stampID) {
        return server.home.stamps.getOrDefault(m.account, new HashMap<>()).getOrDefault(stampID, 0);
    }

    private JSONObject plan(String subID) throws JSONException {
        JSONArray all = data.getJSONArray("plans");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("subID").equals(subID)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject line(String var1, String var2, String var3) throws JSONException {
        return new JSONObject().put("Var1", var1).put("Var2", var2).put("Var3", var3);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "98" or "98.50". */
    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    /** A text given plain or per language, in that language. */
    private static String t(Object v, String lang) {
        return v instanceof JSONObject ? ((JSONObject) v).optString(lang, ((JSONObject) v).optString("stringEng")) : String.valueOf(v);
    }
}
