package com.gartafen.msfive.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The stand-in's part for the home screen's endpoint getHomeType2.php, built from the other parts' state
 * (the shop's catalogue, staff, events and bookings, packages, shop orders, posts, coupons, top-up options,
 * sub-shops, the member) and home.json: the shop's contact ([3]), the ad (the post whose picture and button it shows),
 * the side menu, the sections in their order with their titles, and the stamp cards.
 *
 * State, for the other parts:
 * - stamps: each member's stamps by account, stampID → how many the member has. The QR scan adds one with
 *   addStamp(m, stampID); a full card handed in can be set back with stamps.get(account).put(stampID, 0).
 */
class HomeApi implements Api {
    private final StandInServer server;
    /** home.json as loaded: contact, ad, menu, sections, stampCards {stampID, stamps: its size, stampDetail1, stampDetail2}. */
    final JSONObject data;
    final Map<String, Map<String, Integer>> stamps = new HashMap<>();

    HomeApi(StandInServer server) throws JSONException {
        this.server = server;
        data = StandInServer.data("home.json");
        JSONObject seeded = data.getJSONObject("stamps");
        for (Iterator<String> accounts = seeded.keys(); accounts.hasNext(); ) {
            String account = accounts.next();
            for (Iterator<String> cards = seeded.getJSONObject(account).keys(); cards.hasNext(); ) {
                String id = cards.next();
                stamps.computeIfAbsent(account, k -> new HashMap<>()).put(id, seeded.getJSONObject(account).getInt(id));
            }
        }
    }

    @Override
    public String route(String name, Map<String, String> p) throws JSONException {
        return name.equals("getHomeType2.php") ? home(p) : null;
    }

    /** One more stamp on the member's card stampID, until the card is full; unknown cards are left alone. */
    void addStamp(Member m, String stampID) throws JSONException {
        JSONObject card = card(stampID);
        if (card != null) {
            int size = card.getInt("stamps");
            stamps.computeIfAbsent(m.account, k -> new HashMap<>()).merge(stampID, 1, (a, b) -> Math.min(a + b, size));
        }
    }

    /**
     * [[member {memberNickName, memTitle, memRemPoint, memberId, memCardID}, empty for a guest], the menu
     * [{menuName, menuType, menuVar1}], the member's booked days {yyyyMMdd: [Hmm, ...]}, the contact {home2topic,
     * home2text (the sub-shop subShop's name and address when there is one), home2image, myqrWord, contactWord,
     * btnWord, phoneNumber, emailAddress, emailTopic, emailText, whatsappNumber}, the sections [{type, title,
     * array, var1: subShop for the shop}] that have items, the ad {blogID, blogGoViewName, blogGoViewVar} or {},
     * the member's coming service bookings, soonest first [{bookService, staffID: the service, date, time, orderID}]].
     */
    private String home(Map<String, String> p) throws JSONException {
        String lang = "stringChi".equals(p.get("languge")) ? "stringChi" : "stringEng";
        Member m = server.auth(p);
        JSONObject member = new JSONObject().put("memberNickName", m == null ? "" : m.nickName).put("memTitle", m == null ? "" : m.title)
                .put("memRemPoint", String.valueOf(m == null ? 0 : m.points)).put("memberId", String.valueOf(m == null ? 0 : m.id))
                .put("memCardID", m == null ? "" : m.cardID);

        JSONArray menu = new JSONArray();
        for (int i = 0; i < data.getJSONArray("menu").length(); i++) {
            JSONObject e = data.getJSONArray("menu").getJSONObject(i);
            menu.put(new JSONObject().put("menuName", t(e.get("menuName"), lang)).put("menuType", e.getString("menuType")).put("menuVar1", e.getString("menuVar1")));
        }

        JSONObject contact = new JSONObject();
        for (Iterator<String> keys = data.getJSONObject("contact").keys(); keys.hasNext(); ) {
            String k = keys.next();
            contact.put(k, t(data.getJSONObject("contact").get(k), lang));
        }
        String subShop = p.getOrDefault("subShop", "");
        for (int i = 0; i < server.profiles.brands.length(); i++) {
            JSONArray shops = server.profiles.brands.getJSONObject(i).getJSONArray("subShops");
            for (int k = 0; k < shops.length(); k++) {
                if (shops.getJSONObject(k).getString("ssID").equals(subShop)) {
                    contact.put("home2text", t(shops.getJSONObject(k).get("ssName"), lang) + " " + t(shops.getJSONObject(k).get("ssAddress"), lang));
                }
            }
        }

        JSONArray sections = new JSONArray();
        for (int i = 0; i < data.getJSONArray("sections").length(); i++) {
            JSONObject s = data.getJSONArray("sections").getJSONObject(i);
            String type = s.getString("type");
            JSONArray items = items(type, m, p, lang);
            if (items.length() > 0 || type.equals("memcard")) {
                sections.put(new JSONObject().put("type", type).put("title", t(s.get("title"), lang)).put("array", items)
                        .put("var1", type.equals("shop") || type.equals("shopsmall") ? subShop : ""));
            }
        }

        JSONObject ad = new JSONObject();
        FeedApi.Post post = server.feeds.post(data.getJSONObject("ad").getString("blogID"));
        if (post != null) {
            ad.put("blogID", post.fields.getString("blogID")).put("blogGoViewName", post.fields.getString("blogGoViewName"))
                    .put("blogGoViewVar", post.fields.getString("blogGoViewVar"));
        }

        // The member's bookings: an event's day and time, or a service's slots "yyyyMMdd-Hmm".
        Map<String, TreeSet<Integer>> days = new TreeMap<>();
        TreeMap<String, JSONObject> coming = new TreeMap<>();
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
        JSONArray events = server.bookings.data.getJSONArray("events");
        for (BookingApi.Booking b : server.bookings.bookings) {
            if (m == null || !b.member.equals(m.account)) {
                continue;
            }
            for (int i = 0; i < events.length(); i++) {
                String when = events.getJSONObject(i).getString("datetimeevent");
                if (events.getJSONObject(i).getString("bkDetailID").equals(b.event)) {
                    days.computeIfAbsent(when.substring(0, 10).replace("-", ""), k -> new TreeSet<>()).add(Integer.parseInt(when.substring(11).replace(":", "")));
                }
            }
            JSONObject service = service(b.event);
            for (String slot : b.slots) {
                String date = slot.substring(0, 8);
                int time = Integer.parseInt(slot.substring(9));
                days.computeIfAbsent(date, k -> new TreeSet<>()).add(time);
                String at = date + String.format("%04d", time);
                if (service != null && at.compareTo(now) > 0) {
                    coming.put(at + b.orderID, new JSONObject().put("bookService", service.getString("bkCat2Name") + " (" + service.getString("staffName") + ") "
                            + date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) + " " + time / 100 + ":" + String.format("%02d", time % 100))
                            .put("staffID", b.event).put("date", date).put("time", String.valueOf(time)).put("orderID", b.orderID));
                }
            }
        }
        JSONObject booked = new JSONObject();
        for (Map.Entry<String, TreeSet<Integer>> d : days.entrySet()) {
            JSONArray times = new JSONArray();
            for (int time : d.getValue()) {
                times.put(String.valueOf(time));
            }
            booked.put(d.getKey(), times);
        }

        return new JSONArray().put(new JSONArray().put(member)).put(menu).put(booked).put(contact).put(sections).put(ad)
                .put(new JSONArray(coming.values())).toString();
    }

    /** The cards of a section of this type, with the keys its cards show and a tap reads. */
    private JSONArray items(String type, Member m, Map<String, String> p, String lang) throws JSONException {
        JSONArray out = new JSONArray();
        switch (type) {
            case "shop":
            case "shopsmall": {
                JSONArray products = new JSONArray(server.shop.route("marketList.php", p)).getJSONArray(7);
                for (int i = 0; i < products.length(); i++) {
                    out.put(products.getJSONObject(i).put("curr", products.getJSONObject(i).getString("itemPriceCurr")));
                }
                return out;
            }
            case "book":
            case "booksmall":
                return new JSONArray(server.bookings.route("staffList.php", p)).getJSONArray(0);
            case "event":
            case "eventsmall":
                return new JSONArray(server.bookings.route("eventbooklist.php", p)).getJSONArray(0);
            case "blog":
                return new JSONArray(server.feeds.route("getBlog.php", p)).getJSONArray(0);
            case "coupon":
                return new JSONArray(server.coupons.route("couponList.php", p));
            case "mypackage":
            case "mypackagesmall": {
                JSONArray packages = server.bookings.data.getJSONArray("packages");
                for (int i = 0; m != null && i < packages.length(); i++) {
                    JSONObject pack = packages.getJSONObject(i);
                    if (pack.getString("member").equals(m.account)) {
                        out.put(new JSONObject().put("var1", pack.getString("name")).put("var2", pack.getString("detail")).put("var3", "")
                                .put("var5", server.appID + "_package_" + pack.getString("checkoutID") + ".png").put("var6", pack.getString("checkoutID")));
                    }
                }
                return out;
            }
            case "shoprecordview": {
                List<JSONObject> newestFirst = new ArrayList<>();
                for (OrderApi.Order o : server.orders.orders.values()) {
                    if (m != null && o.member.equals(m.account) && o.kind.equals("shop") && !o.status.equals("created")) {
                        newestFirst.add(0, new JSONObject().put("var1", "#" + o.id + " " + o.lines.get(0).getString("Var1")).put("var2", o.currency + CouponApi.num(o.amount))
                                .put("var3", o.date).put("var5", server.appID + "_shopitem_" + o.items.get(0).itemID + "_1.png").put("var6", o.id));
                    }
                }
                return new JSONArray(newestFirst);
            }
            case "chargeview": {
                JSONArray rows = new JSONArray(server.coupons.route("chargeList.php", p)).getJSONArray(0);
                for (int i = 0; i < rows.length(); i++) {
                    for (int k = 0; k < rows.getJSONArray(i).length(); k++) {
                        JSONObject o = rows.getJSONArray(i).getJSONObject(k);
                        out.put(new JSONObject().put("var1", o.getString("paycName")).put("var2", o.getString("paycAmount") + " " + o.getString("paycCurr"))
                                .put("var3", o.getString("paycNameDetail")).put("var5", server.appID + "_charge_" + o.getString("paycID") + ".png")
                                .put("var6", o.getString("paycID")));
                    }
                }
                return out;
            }
            case "cirle": {
                JSONArray strip = new JSONArray(server.shop.route("marketList.php", p)).getJSONArray(5);
                for (int i = 1; i < strip.length(); i++) {
                    JSONObject c = strip.getJSONObject(i);
                    out.put(new JSONObject().put("cirleType", "shop").put("cirleName", c.getString("itemType")).put("catName", c.getString("itemType"))
                            .put("bkIndexID", "").put("cirleImage", server.appID + "_shopitem_" + c.getString("photoid") + "_1.png"));
                }
                JSONArray staff = new JSONArray(server.bookings.route("staffList.php", p)).getJSONArray(0);
                for (int i = 0; i < staff.length(); i++) {
                    JSONObject s = staff.getJSONObject(i);
                    out.put(new JSONObject().put("cirleType", "book").put("cirleName", s.getString("staffName")).put("catName", "")
                            .put("bkIndexID", s.getString("bkIndexID")).put("cirleImage", server.appID + "_staff_" + s.getString("bkIndexID") + ".png"));
                }
                return out;
            }
            case "stamp": {
                JSONArray cards = data.getJSONArray("stampCards");
                for (int i = 0; i < cards.length(); i++) {
                    JSONObject c = cards.getJSONObject(i);
                    int have = m == null ? 0 : stamps.getOrDefault(m.account, new HashMap<>()).getOrDefault(c.getString("stampID"), 0);
                    JSONArray wording = new JSONArray();
                    for (int k = 1; k <= c.getInt("stamps"); k++) {
                        wording.put(new JSONObject().put("word", String.valueOf(k)).put("get", k <= have ? "yes" : "no"));
                    }
                    out.put(new JSONObject().put("stampID", c.getString("stampID")).put("stampDetail1", t(c.get("stampDetail1"), lang))
                            .put("stampDetail2", t(c.get("stampDetail2"), lang)).put("stampWording", wording));
                }
                return out;
            }
            default:
                return out;
        }
    }

    private JSONObject card(String stampID) throws JSONException {
        JSONArray cards = data.getJSONArray("stampCards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("stampID").equals(stampID)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    /** The service with this bkItemID, with its staff's staffName, or null. */
    private JSONObject service(String bkItemID) throws JSONException {
        JSONArray staff = server.bookings.data.getJSONArray("staff");
        for (int i = 0; i < staff.length(); i++) {
            JSONArray services = staff.getJSONObject(i).getJSONArray("services");
            for (int k = 0; k < services.length(); k++) {
                if (services.getJSONObject(k).getString("bkItemID").equals(bkItemID)) {
                    return new JSONObject().put("bkCat2Name", services.getJSONObject(k).getString("bkCat2Name"))
                            .put("staffName", staff.getJSONObject(i).getString("staffName"));
                }
            }
        }
        return null;
    }

    /** A text given plain or per language ({"stringEng":..,"stringChi":..}), in that language. */
    private static String t(Object v, String lang) {
        return v instanceof JSONObject ? ((JSONObject) v).optString(lang, ((JSONObject) v).optString("stringEng")) : String.valueOf(v);
    }
}
