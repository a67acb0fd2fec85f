package com.gartafen.msfive.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's part for events and bookings, staff, services, time slots and packages, seeded from
 * stubs/server/bookings.json. State, for the other parts to read:
 * - data: bookings.json as loaded: "events" (each with its bkItemID, bkDetailID, category "cat" and
 *   sub-category "subCat", price bkDetailPrice, "places" in all and "taken" by people outside the app,
 *   questionlist), "categories" (with their "subs"), "staff" (each with its "services"), the
 *   "times" of a day's slots, "days" (how many days from tomorrow can be booked), the slots "taken"
 *   by others ({bkItemID, day: days from today, time}) and the members' "packages" ({checkoutID,
 *   member, name, detail, items: [{bkItemID, count, booked before}]}).
 * - bookings: what members booked: an event's heads (event = its bkDetailID), or time slots of a
 *   service (event = its bkItemID; slots "yyyyMMdd-Hmm", e.g. "20300601-1000", the dates and times a
 *   reminder needs), with the coupon sent, the answers and the package a slot booking used.
 * - orders: a booking that costs money has an Order under the same id (bookAction2.php answers
 *   nextAction gopayment with it) for marketPayment to pay: member, amount, currency, paid.
 */
class BookingApi implements Api {
    /** A member's booking; orderID is also the id of its Order when it costs money. */
    static class Booking {
        String orderID, member, event, coupon = "";
        int heads = 1;
        List<String> answers = new ArrayList<>(), slots = new ArrayList<>();
        /** checkoutID of the package the slots were booked from, or null. */
        String packageID;
    }

    /** The minimal order of a booking that costs money; the checkout part pays it (paid = true). */
    static class Order {
        String id, member, currency;
        double amount;
        boolean paid;
    }

    private final StandInServer server;
    final JSONObject data;
    final List<Booking> bookings = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    private int lastID = 9000;

    BookingApi(StandInServer server) throws JSONException {
        this.server = server;
        data = StandInServer.data("bookings.json");
        JSONArray seeded = data.getJSONArray("bookings");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject o = seeded.getJSONObject(i);
            Booking b = new Booking();
            b.orderID = o.getString("orderID");
            b.member = o.getString("member");
            b.event = o.getString("event");
            b.heads = o.getInt("heads");
            bookings.add(b);
            lastID = Math.max(lastID, Integer.parseInt(b.orderID));
        }
    }

    @Override
    public String route(String name, Map<String, String> p) throws JSONException {
        switch (name) {
            case "eventbooklist.php": return eventList(p);
            case "bookAction2.php": return book(p);
            case "cancelBook2.php": return cancel(p);
            case "staffList.php": return staffList(p);
            case "scheduleList.php": return schedule(p);
            case "myPackage.php": return myPackage(p);
            default: return null;
        }
    }

    /**
     * [events matching searchWord / category searchWord2 / sub-category searchWord3, each with the member's booking
     * mybookedCount ({} or {orderID, headCount, coupon, answers}), ["All", categories], {catID: sub-categories}].
     */
    private String eventList(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        String word = p.getOrDefault("searchWord", "").toLowerCase();
        String cat = p.getOrDefault("searchWord2", ""), sub = p.getOrDefault("searchWord3", "");
        JSONArray all = data.getJSONArray("events"), events = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            String text = (e.getString("bkCat2Name") + " " + e.getString("bkCat3Name") + " " + e.getString("info3")).toLowerCase();
            if ((cat.isEmpty() || cat.equals(e.getString("cat"))) && (sub.isEmpty() || sub.equals(e.getString("subCat"))) && text.contains(word)) {
                Booking b = m == null ? null : find(m.account, e.getString("bkDetailID"));
                events.put(new JSONObject(e.toString()).put("shopCurr", data.getString("currency"))
                        .put("mybookedCount", b == null ? new JSONObject() : new JSONObject().put("orderID", b.orderID)
                                .put("headCount", b.heads).put("coupon", b.coupon).put("answers", new JSONArray(b.answers))));
            }
        }
        JSONArray cats = new JSONArray().put(new JSONObject().put("catID", "").put("itemType", "stringChi".equals(p.get("languge")) ? "全部" : "All"));
        JSONObject subs = new JSONObject();
        JSONArray list = data.getJSONArray("categories");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            cats.put(new JSONObject().put("catID", c.getString("catID")).put("itemType", c.getString("itemType")));
            subs.put(c.getString("catID"), c.getJSONArray("subs"));
        }
        return new JSONArray().put(events).put(cats).put(subs).toString();
    }

    /**
     * Books event (an event's bkDetailID) for headCountToHold people, or the slots ("yyyyMMdd-Hmm,...") of
     * the service event (its bkItemID), with coupon and the answers orderInforNeeded1..N. Answers
     * [{result: "done" | "login" | "booked" | "full" | "taken" | "none", orderID, nextAction: "gopayment" | "complete"}].
     */
    private String book(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        String id = p.getOrDefault("event", "");
        JSONObject event = find(data.getJSONArray("events"), "bkDetailID", id), service = service(id);
        List<String> slots = p.getOrDefault("slots", "").isEmpty() ? new ArrayList<>() : Arrays.asList(p.get("slots").split(","));
        int heads = Math.max(1, Integer.parseInt(p.getOrDefault("headCountToHold", "1")));
        String result = "done", packageID = null;
        double amount = 0;
        if (m == null) {
            result = "login";
        } else if (event != null) {
            if (find(m.account, id) != null) {
                result = "booked";
            } else if (placesLeft(event) < heads) {
                result = "full";
            }
            amount = Double.parseDouble(event.getString("bkDetailPrice")) * heads;
        } else if (service != null && !slots.isEmpty()) {
            for (String slot : slots) {
                if (!status(m, id, slot).equals("Yes")) {
                    result = "taken";
                }
            }
            JSONObject pack = packageItem(m, id, slots.size());
            if (pack != null) {
                packageID = pack.getString("checkoutID");
            } else {
                amount = Double.parseDouble(service.getString("bkPrice")) * slots.size();
            }
        } else {
            result = "none";
        }
        if (!result.equals("done")) {
            return new JSONArray().put(new JSONObject().put("result", result).put("orderID", "").put("nextAction", "")).toString();
        }
        Booking b = new Booking();
        b.orderID = String.valueOf(++lastID);
        b.member = m.account;
        b.event = id;
        b.heads = heads;
        b.coupon = p.getOrDefault("coupon", "");
        b.slots = new ArrayList<>(slots);
        b.packageID = packageID;
        for (int k = 1; p.containsKey("orderInforNeeded" + k); k++) {
            b.answers.add(p.get("orderInforNeeded" + k));
        }
        bookings.add(b);
        amount -= server.coupons.use(m, b.coupon, amount, "book");
        if (amount > 0) {
            Order o = new Order();
            o.id = b.orderID;
            o.member = m.account;
            o.amount = amount;
            o.currency = data.getString("currency");
            orders.put(o.id, o);
        }
        return new JSONArray().put(new JSONObject().put("result", "done").put("orderID", b.orderID)
                .put("nextAction", amount > 0 ? "gopayment" : "complete")).toString();
    }

    /** Cancels the member's booking eventOrderID (and its unpaid order): "done", else "fail". */
    private String cancel(Map<String, String> p) {
        Member m = server.auth(p);
        for (Booking b : bookings) {
            if (m != null && b.member.equals(m.account) && b.orderID.equals(p.get("eventOrderID"))) {
                bookings.remove(b);
                Order o = orders.get(b.orderID);
                if (o != null && !o.paid) {
                    orders.remove(o.id);
                }
                return "done";
            }
        }
        return "fail";
    }

    /** [[staff {bkIndexID, staffName, staffDetail}], {bkIndexID: [services {bkItemID, bkCat2Name, bkCat3Name, bkPrice, bkPriceUnit}]}]. */
    private String staffList(Map<String, String> p) throws JSONException {
        JSONArray staff = new JSONArray(), all = data.getJSONArray("staff");
        JSONObject services = new JSONObject();
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            staff.put(new JSONObject().put("bkIndexID", s.getString("bkIndexID")).put("staffName", s.getString("staffName")).put("staffDetail", s.getString("staffDetail")));
            services.put(s.getString("bkIndexID"), s.getJSONArray("services"));
        }
        return new JSONArray().put(staff).put(services).toString();
    }

    /** [the service selectedIndex2ID (with its staffName), [days {date: "yyyyMMdd", times: [{time: "Hmm", status: "Yes" free | "My" | "No" taken}]}]]. */
    private String schedule(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        String id = p.getOrDefault("selectedIndex2ID", "");
        JSONObject service = service(id);
        JSONArray days = new JSONArray(), times = data.getJSONArray("times");
        for (int d = 1; service != null && d <= data.getInt("days"); d++) {
            String date = date(d);
            JSONArray slots = new JSONArray();
            for (int t = 0; t < times.length(); t++) {
                slots.put(new JSONObject().put("time", times.getString(t)).put("status", status(m, id, date + "-" + times.getString(t))));
            }
            days.put(new JSONObject().put("date", date).put("times", slots));
        }
        return new JSONArray().put(service == null ? new JSONObject() : service).put(days).toString();
    }

    /** [{var1: detail, var2: name, var5: image}, [items {bkCat2Name, bkCat3Name, remainCount, bookedCount, bkPrice, bkPriceUnit, bkItemID}]] of the member's package checkoutid. */
    private String myPackage(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        JSONArray packages = data.getJSONArray("packages");
        for (int i = 0; m != null && i < packages.length(); i++) {
            JSONObject pack = packages.getJSONObject(i);
            if (pack.getString("member").equals(m.account) && pack.getString("checkoutID").equals(p.get("checkoutid"))) {
                JSONArray items = new JSONArray();
                for (int k = 0; k < pack.getJSONArray("items").length(); k++) {
                    JSONObject item = pack.getJSONArray("items").getJSONObject(k);
                    JSONObject s = service(item.getString("bkItemID"));
                    int booked = booked(pack, item);
                    items.put(new JSONObject().put("bkItemID", item.getString("bkItemID")).put("bkCat2Name", s.getString("bkCat2Name"))
                            .put("bkCat3Name", s.getString("bkCat3Name")).put("bkPrice", s.getString("bkPrice")).put("bkPriceUnit", s.getString("bkPriceUnit"))
                            .put("remainCount", String.valueOf(item.getInt("count") - booked)).put("bookedCount", String.valueOf(booked)));
                }
                JSONObject head = new JSONObject().put("var1", pack.getString("detail")).put("var2", pack.getString("name"))
                        .put("var5", server.appID + "_package_" + pack.getString("checkoutID") + ".png");
                return new JSONArray().put(head).put(items).toString();
            }
        }
        return new JSONArray().put(new JSONObject().put("var1", "").put("var2", "").put("var5", "")).put(new JSONArray()).toString();
    }

    // ---- helpers ----

    /** The member's booking of this event or service, or null. */
    Booking find(String account, String event) {
        for (Booking b : bookings) {
            if (b.member.equals(account) && b.event.equals(event)) {
                return b;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The service with this bkItemID (with its staff's staffName added), or null. */
    private JSONObject service(String id) throws JSONException {
        JSONArray staff = data.getJSONArray("staff");
        for (int i = 0; i < staff.length(); i++) {
            JSONObject s = find(staff.getJSONObject(i).getJSONArray("services"), "bkItemID", id);
            if (s != null) {
                return new JSONObject(s.toString()).put("staffName", staff.getJSONObject(i).getString("staffName"));
            }
        }
        return null;
    }

    private int placesLeft(JSONObject event) throws JSONException {
        int left = event.getInt("places") - event.getInt("taken");
        for (Booking b : bookings) {
            if (b.event.equals(event.getString("bkDetailID"))) {
                left -= b.heads;
            }
        }
        return left;
    }

    /** "My" when the member booked this slot of the service, "No" when someone else did, else "Yes". */
    private String status(Member m, String service, String slot) throws JSONException {
        for (Booking b : bookings) {
            if (b.event.equals(service) && b.slots.contains(slot)) {
                return m != null && b.member.equals(m.account) ? "My" : "No";
            }
        }
        JSONArray taken = data.getJSONArray("taken");
        for (int i = 0; i < taken.length(); i++) {
            JSONObject t = taken.getJSONObject(i);
            if (t.getString("bkItemID").equals(service) && slot.equals(date(t.getInt("day")) + "-" + t.getString("time"))) {
                return "No";
            }
        }
        return "Yes";
    }

    /** The member's package (its checkoutID, that is) with at least this many of the service left, or null. */
    private JSONObject packageItem(Member m, String service, int slots) throws JSONException {
        JSONArray packages = data.getJSONArray("packages");
        for (int i = 0; i < packages.length(); i++) {
            JSONObject pack = packages.getJSONObject(i);
            JSONObject item = find(pack.getJSONArray("items"), "bkItemID", service);
            if (pack.getString("member").equals(m.account) && item != null && item.getInt("count") - booked(pack, item) >= slots) {
                return pack;
            }
        }
        return null;
    }

    /** The package item's count booked before plus the slots booked from it since. */
    private int booked(JSONObject pack, JSONObject item) throws JSONException {
        int n = item.getInt("booked");
        for (Booking b : bookings) {
            if (pack.getString("checkoutID").equals(b.packageID) && b.event.equals(item.getString("bkItemID"))) {
                n += b.slots.size();
            }
        }
        return n;
    }

    /** The date so many days from today, as yyyyMMdd. */
    static String date(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
