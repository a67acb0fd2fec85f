package com.gartafen.msfive.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's part for top-ups and stored balances, coupons and promotion codes, seeded from
 * stubs/server/coupons.json. State, for the other parts to read:
 * - data: coupons.json as loaded: "curr" (the balance's currency sign), the top-up "options" chargeList
 *   shows, the shop's "coupons" and the promotion "codes" with their rules (cpFor "shop" | "book" | "all";
 *   cpType "amount" (money off) | "percent", of cpValue; cpMinSpend, the least total; cpStart..cpEnd, the
 *   valid dates yyyy-MM-dd; cpStatus "open"), a coupon also with cpID, cpTopic, cpDetail and cpLimiteGet
 *   (how many members can get it), a code with cpPromotionCode and cpTopic; "picker1" / "picker2", the
 *   choices coupon_add_detail offers for cpFor and cpType.
 * - history: every change of a member's stored balance, oldest first; a balance is the sum of its member's.
 * - got: the coupons members got; used once an order or booking applied it.
 * Other parts call: balance(m); credit(m, amount, what) when a top-up order is paid; pay(m, amount, what)
 * for an order paid from the balance (false, nothing taken, when it does not cover it); discount(m, coupon,
 * total, kind) for what a member's coupon (its cpGetID) or a promotion code (its cpGetID is the code itself)
 * takes off a total of kind "shop" or "book", 0 when it does not apply; use(...), the same when the order or
 * booking is made, which marks the coupon used; promotion(code), the code's entry or null.
 */
class CouponApi implements Api {
    /** One change of a member's balance: amount in (+) or out (-), date "yyyy-MM-dd HH:mm", what it was for. */
    static class Record {
        String member, date, what;
        double amount;
    }

    /** A coupon a member got: cpGetID is the member's, cpID the shop's coupon. */
    static class Got {
        String cpGetID, cpID, member;
        boolean used;
    }

    private static final String[] EDITED = {"cpTopic", "cpDetail", "cpFor", "cpType", "cpValue", "cpMinSpend", "cpLimiteGet", "cpStart", "cpEnd"};
    private final StandInServer server;
    final JSONObject data;
    final List<Record> history = new ArrayList<>();
    final List<Got> got = new ArrayList<>();
    private int lastGetID, lastCouponID;

    CouponApi(StandInServer server) throws JSONException {
        this.server = server;
        data = StandInServer.data("coupons.json");
        JSONArray list = data.getJSONArray("history");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Record r = new Record();
            r.member = o.getString("member");
            r.date = o.getString("date");
            r.what = o.getString("what");
            r.amount = o.getDouble("amount");
            history.add(r);
        }
        list = data.getJSONArray("got");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Got g = new Got();
            g.cpGetID = o.getString("cpGetID");
            g.cpID = o.getString("cpID");
            g.member = o.getString("member");
            g.used = o.getBoolean("used");
            got.add(g);
            lastGetID = Math.max(lastGetID, Integer.parseInt(g.cpGetID));
        }
        list = data.getJSONArray("coupons");
        for (int i = 0; i < list.length(); i++) {
            lastCouponID = Math.max(lastCouponID, Integer.parseInt(list.getJSONObject(i).getString("cpID")));
        }
    }

    @Override
    public String route(String name, Map<String, String> p) throws JSONException {
        switch (name) {
            case "chargeList.php": return chargeList(p);
            case "chargeRecordList.php": return records(p);
            case "couponList.php": return couponList();
            case "couponGet.php": return getCoupon(p);
            case "couponMy.php": return myCoupons(p);
            case "couponPromotion.php": return checkCode(p);
            case "getCouponList.php": return editList();
            case "couponSave.php": return save(p);
            default: return null;
        }
    }

    /** [rows of one or two top-up options {paycID, paycName, paycAmount, paycNameDetail, paycExpTimeFinal, paycCurr}, {curr, remind: the balance}]. */
    private String chargeList(Map<String, String> p) throws JSONException {
        JSONArray options = data.getJSONArray("options"), rows = new JSONArray();
        for (int i = 0; i < options.length(); i += 2) {
            JSONArray row = new JSONArray().put(options.get(i));
            if (i + 1 < options.length()) {
                row.put(options.get(i + 1));
            }
            rows.put(row);
        }
        return new JSONArray().put(rows).put(balanceOf(server.auth(p))).toString();
    }

    /** [the member's balance changes, newest first: {chargeDate, chargeDetail, chargeAmount ("+300", "-100")}, {curr, remind}]. */
    private String records(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        JSONArray list = new JSONArray();
        for (int i = history.size() - 1; m != null && i >= 0; i--) {
            Record r = history.get(i);
            if (r.member.equals(m.account)) {
                list.put(new JSONObject().put("chargeDate", r.date).put("chargeDetail", r.what).put("chargeAmount", (r.amount > 0 ? "+" : "") + num(r.amount)));
            }
        }
        return new JSONArray().put(list).put(balanceOf(m)).toString();
    }

    /** The shop's coupons open today: [{cpID, cpTopic, cpDetail, detail3: the valid dates}]. */
    private String couponList() throws JSONException {
        JSONArray coupons = data.getJSONArray("coupons"), list = new JSONArray();
        for (int i = 0; i < coupons.length(); i++) {
            if (open(coupons.getJSONObject(i))) {
                list.put(show(coupons.getJSONObject(i)));
            }
        }
        return list.toString();
    }

    /** Gives the member coupon cpID: "done", "had" (got it before), "none" (not open or all given out), "login". */
    private String getCoupon(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        JSONObject c = coupon(p.getOrDefault("cpID", ""));
        if (m == null) {
            return "login";
        }
        int given = 0;
        for (Got g : got) {
            if (c != null && g.cpID.equals(c.getString("cpID"))) {
                given++;
                if (g.member.equals(m.account)) {
                    return "had";
                }
            }
        }
        if (c == null || !open(c) || given >= Integer.parseInt(c.getString("cpLimiteGet"))) {
            return "none";
        }
        Got g = new Got();
        g.cpGetID = String.valueOf(++lastGetID);
        g.cpID = c.getString("cpID");
        g.member = m.account;
        got.add(g);
        return "done";
    }

    /** The member's coupons that apply to a total of kind payFor: [{cpGetID, cpID, cpTopic, cpDetail, detail3}]. */
    private String myCoupons(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        double total = Double.parseDouble(p.getOrDefault("total", "0"));
        JSONArray list = new JSONArray();
        for (Got g : got) {
            if (m != null && g.member.equals(m.account) && discount(m, g.cpGetID, total, p.getOrDefault("payFor", "")) > 0) {
                list.put(show(coupon(g.cpID)).put("cpGetID", g.cpGetID));
            }
        }
        return list.toString();
    }

    /** {result: "done", cpTopic, cpPromotionCode, cpGetID} for a promotion code open today, else {result: "none"}. */
    private String checkCode(Map<String, String> p) throws JSONException {
        String code = p.getOrDefault("code", "");
        JSONObject c = promotion(code);
        if (c == null || !open(c)) {
            return new JSONObject().put("result", "none").toString();
        }
        return new JSONObject().put("result", "done").put("cpTopic", c.getString("cpTopic")).put("cpPromotionCode", code).put("cpGetID", code).toString();
    }

    /** [the shop's coupons with all their keys and totalused, picker1, picker2]. */
    private String editList() throws JSONException {
        JSONArray coupons = data.getJSONArray("coupons"), list = new JSONArray();
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            int used = 0;
            for (Got g : got) {
                used += g.used && g.cpID.equals(c.getString("cpID")) ? 1 : 0;
            }
            list.put(new JSONObject(c.toString()).put("totalused", String.valueOf(used)));
        }
        return new JSONArray().put(list).put(data.getJSONArray("picker1")).put(data.getJSONArray("picker2")).toString();
    }

    /** Saves coupon cpID ("" makes a new, open one) with the keys of EDITED as sent: "done", else "login". */
    private String save(Map<String, String> p) throws JSONException {
        if (server.auth(p) == null) {
            return "login";
        }
        JSONObject c = coupon(p.getOrDefault("cpID", ""));
        if (c == null) {
            c = new JSONObject().put("cpID", String.valueOf(++lastCouponID)).put("cpStatus", "open");
            data.getJSONArray("coupons").put(c);
        }
        for (String k : EDITED) {
            c.put(k, p.getOrDefault(k, ""));
        }
        return "done";
    }

    // ---- for the other parts ----

    double balance(Member m) {
        double sum = 0;
        for (Record r : history) {
            sum += r.member.equals(m.account) ? r.amount : 0;
        }
        return sum;
    }

    void credit(Member m, double amount, String what) {
        Record r = new Record();
        r.member = m.account;
        r.date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        r.what = what;
        r.amount = amount;
        history.add(r);
    }

    boolean pay(Member m, double amount, String what) {
        if (balance(m) < amount) {
            return false;
        }
        credit(m, -amount, what);
        return true;
    }

    double discount(Member m, String cpGetID, double total, String kind) throws JSONException {
        JSONObject c = couponOf(m, cpGetID);
        if (c == null || !open(c) || !(c.getString("cpFor").equals("all") || c.getString("cpFor").equals(kind))
                || total < Double.parseDouble(c.getString("cpMinSpend"))) {
            return 0;
        }
        double value = Double.parseDouble(c.getString("cpValue"));
        return Math.min(total, c.getString("cpType").equals("percent") ? total * value / 100 : value);
    }

    double use(Member m, String cpGetID, double total, String kind) throws JSONException {
        double off = discount(m, cpGetID, total, kind);
        for (Got g : got) {
            if (off > 0 && g.member.equals(m.account) && g.cpGetID.equals(cpGetID)) {
                g.used = true;
            }
        }
        return off;
    }

    /** The coupon a member's cpGetID (not used yet) or a promotion code stands for, or null. */
    JSONObject couponOf(Member m, String cpGetID) throws JSONException {
        JSONObject c = promotion(cpGetID);
        for (Got g : got) {
            if (m != null && g.member.equals(m.account) && g.cpGetID.equals(cpGetID)) {
                c = g.used ? null : coupon(g.cpID);
            }
        }
        return c;
    }

    JSONObject promotion(String code) throws JSONException {
        JSONArray codes = data.getJSONArray("codes");
        for (int i = 0; i < codes.length(); i++) {
            if (codes.getJSONObject(i).getString("cpPromotionCode").equals(code)) {
                return codes.getJSONObject(i);
            }
        }
        return null;
    }

    // ---- helpers ----

    private JSONObject coupon(String cpID) throws JSONException {
        JSONArray coupons = data.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).getString("cpID").equals(cpID)) {
                return coupons.getJSONObject(i);
            }
        }
        return null;
    }

    /** Open, and today within its valid dates. */
    private static boolean open(JSONObject c) throws JSONException {
        String today = LocalDate.now().toString();
        return c.getString("cpStatus").equals("open") && today.compareTo(c.getString("cpStart")) >= 0 && today.compareTo(c.getString("cpEnd")) <= 0;
    }

    /** What a coupon's row and detail show: {cpID, cpTopic, cpDetail, detail3: its valid dates}. */
    private static JSONObject show(JSONObject c) throws JSONException {
        return new JSONObject().put("cpID", c.getString("cpID")).put("cpTopic", c.getString("cpTopic")).put("cpDetail", c.getString("cpDetail"))
                .put("detail3", c.getString("cpStart") + " - " + c.getString("cpEnd"));
    }

    private JSONObject balanceOf(Member m) throws JSONException {
        return new JSONObject().put("curr", data.getString("curr")).put("remind", num(m == null ? 0 : balance(m)));
    }

    /** 300.0 as "300", 12.5 as "12.5", to the cent. */
    static String num(double d) {
        d = Math.round(d * 100) / 100.0;
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
