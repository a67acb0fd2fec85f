package com.gartafen.msfive.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's part for the shop's endpoints: catalogue, product pages and carts, seeded from shop.json.
 * Texts there are plain or given per language ({"stringEng":..,"stringChi":..}); prices are numeric strings.
 *
 * State other parts read and extend:
 * - carts: each member's cart (by account), lines in the order they were added. A Line is a variant
 *   (itemID), its add-on picks as the app sends them (addOn, the *^* / *^^* / z^^z / z^z text) and qty;
 *   the cart's own add-ons (marketAddCart_onlyAddOn.php) are one line with itemID "addon". The checkout
 *   part makes an order from lines(m) / linePrice / totals and then empties the cart and lowers stock.
 * - stock: units left per variant itemID; marketAddCart2.php answers "outofstock" past it.
 * - a coupon (cpGetID) or promotion code on the cart is the coupon part's: totals asks it for the discount.
 */
class ShopApi implements Api {
    private final StandInServer server;
    /** shop.json as loaded. */
    final JSONObject shop;
    final Map<String, List<Line>> carts = new HashMap<>();
    final Map<String, Integer> stock = new HashMap<>();
    /** Each variant by itemID, and the product it belongs to. */
    private final Map<String, JSONObject> variants = new HashMap<>();
    private final Map<String, JSONObject> productOf = new HashMap<>();
    private int nextCartID = 1;

    /** One cart line; cartID is unique across members. */
    static class Line {
        final int cartID;
        final String itemID;
        String addOn;
        int qty;

        Line(int cartID, String itemID, String addOn, int qty) {
            this.cartID = cartID;
            this.itemID = itemID;
            this.addOn = addOn;
            this.qty = qty;
        }
    }

    ShopApi(StandInServer server) {
        this.server = server;
        try {
            shop = StandInServer.data("shop.json");
            JSONArray products = shop.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONArray vs = products.getJSONObject(i).getJSONArray("variants");
                for (int k = 0; k < vs.length(); k++) {
                    JSONObject v = vs.getJSONObject(k);
                    variants.put(v.getString("itemID"), v);
                    productOf.put(v.getString("itemID"), products.getJSONObject(i));
                    stock.put(v.getString("itemID"), v.getInt("stock"));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("stubs/server/shop.json", e);
        }
    }

    @Override
    public String route(String name, Map<String, String> p) throws JSONException {
        switch (name) {
            case "marketList.php": return list(p);
            case "marketItemDetail.php": return detail(p);
            case "marketItemDetail_onlyAddOn.php": return onlyAddOn(p);
            case "marketAddCart2.php": return addCart(p);
            case "marketUpdateCart.php": return updateCart(p);
            case "marketcartList.php": return cartList(p);
            case "marketAddCart_onlyAddOn.php": return addCartAddOn(p);
            default: return null;
        }
    }

    // ---- endpoints ----

    /**
     * [0] [] (unused), [1] {shopStyle, shopTitle, cartTotal}, [2] [] (unused), [3] "All" and the category names,
     * [4] [{category: [sub-category names]}], [5] the strip of categories (aligned with [3]),
     * [6] {category: the strip of its sub-categories}, [7] the products of the chosen categories that match
     * searchWord, in the order sorting names (price_low, price_high, name; else the catalogue's).
     */
    private String list(Map<String, String> p) throws JSONException {
        String lang = lang(p);
        Member m = server.auth(p);
        JSONArray names = new JSONArray().put(t(shop.get("all"), lang));
        JSONObject subNames = new JSONObject();
        JSONArray strip = new JSONArray().put(new JSONObject().put("itemType", t(shop.get("all"), lang))
                .put("havecatimage", "no").put("catID", "0").put("photoid", "0"));
        JSONObject subStrips = new JSONObject();
        String cat = "", sub = "";
        JSONArray cats = shop.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            String cName = t(c.get("name"), lang);
            names.put(cName);
            strip.put(new JSONObject().put("itemType", cName).put("havecatimage", "no")
                    .put("catID", c.getString("catID")).put("photoid", photoOf("cat", c.getString("catID"))));
            JSONArray subs = c.getJSONArray("sub");
            JSONArray sNames = new JSONArray();
            JSONArray sStrip = new JSONArray();
            for (int k = 0; k < subs.length(); k++) {
                String sName = t(subs.getJSONObject(k).get("name"), lang);
                String sID = subs.getJSONObject(k).getString("catID");
                sNames.put(sName);
                sStrip.put(new JSONObject().put("itemType2", sName).put("havecatimage", "no")
                        .put("catID", sID).put("photoid", photoOf("sub", sID)));
                if (sName.equals(p.get("searchWord3")) && cName.equals(p.get("searchWord2"))) {
                    sub = sID;
                }
            }
            subNames.put(cName, sNames);
            subStrips.put(cName, sStrip);
            if (cName.equals(p.get("searchWord2"))) {
                cat = c.getString("catID");
            }
        }
        String word = p.getOrDefault("searchWord", "").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        JSONArray products = shop.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject pr = products.getJSONObject(i);
            if ((!p.getOrDefault("searchWord2", "").isEmpty() && !pr.getString("cat").equals(cat))
                    || (!p.getOrDefault("searchWord3", "").isEmpty() && !pr.getString("sub").equals(sub))
                    || !(t(pr.get("name"), lang) + " " + t(pr.get("detail4"), lang)).toLowerCase(Locale.ROOT).contains(word)) {
                continue;
            }
            JSONObject first = pr.getJSONArray("variants").getJSONObject(0);
            int left = 0;
            for (int k = 0; k < pr.getJSONArray("variants").length(); k++) {
                left += stock.get(pr.getJSONArray("variants").getJSONObject(k).getString("itemID"));
            }
            found.add(new JSONObject()
                    .put("itemID", first.getString("itemID"))
                    .put("itemDetail1", t(pr.get("name"), lang))
                    .put("itemDetail2", t(pr.get("detail2"), lang))
                    .put("itemDetail4", t(pr.get("detail4"), lang))
                    .put("itemPrice", first.getString("price"))
                    .put("itemPriceOrg", first.getString("priceOrg"))
                    .put("itemPriceCurr", shop.getString("currency"))
                    .put("timeOpen", pr.getString("timeOpen"))
                    .put("addOnItem", first.getJSONArray("addOnClass").length() > 0 ? first.getJSONArray("addOnClass").join(",").replace("\"", "") : "")
                    .put("inventory", String.valueOf(left)));
        }
        String sorting = p.getOrDefault("sorting", "");
        if (sorting.equals("price_low") || sorting.equals("price_high")) {
            found.sort(Comparator.comparingDouble(o -> Double.parseDouble(o.optString("itemPrice"))));
            if (sorting.equals("price_high")) {
                Collections.reverse(found);
            }
        } else if (sorting.equals("name")) {
            found.sort(Comparator.comparing(o -> o.optString("itemDetail1")));
        }
        JSONObject head = new JSONObject().put("shopStyle", shop.getString("shopStyle"))
                .put("shopTitle", t(shop.get("shopTitle"), lang))
                .put("cartTotal", String.valueOf(count(m)));
        return new JSONArray().put(new JSONArray()).put(head).put(new JSONArray()).put(names)
                .put(new JSONArray().put(subNames)).put(strip).put(subStrips).put(new JSONArray(found)).toString();
    }

    /** [[the variants of the product holding itemID, the first with the page's texts and settings], {cartTotal}]. */
    private String detail(Map<String, String> p) throws JSONException {
        String lang = lang(p);
        JSONObject pr = productOf.get(p.getOrDefault("itemID", ""));
        JSONArray out = new JSONArray();
        for (int k = 0; pr != null && k < pr.getJSONArray("variants").length(); k++) {
            JSONObject v = pr.getJSONArray("variants").getJSONObject(k);
            out.put(new JSONObject()
                    .put("itemID", v.getString("itemID"))
                    .put("itemDetail1", t(pr.get("name"), lang))
                    .put("itemDetail2", t(pr.get("detail2"), lang))
                    .put("itemDetail3", t(v.get("label"), lang))
                    .put("itemDetail4", t(pr.get("detail4"), lang))
                    .put("itemDetail5", t(pr.get("detail5"), lang))
                    .put("itemPrice", v.getString("price"))
                    .put("itemPriceOrg", v.getString("priceOrg"))
                    .put("itemPriceCurr", shop.getString("currency"))
                    .put("addOnClass", addOnClasses(v.getJSONArray("addOnClass"), lang))
                    .put("subtopic1", t(pr.get("subtopic1"), lang))
                    .put("subtopic3", t(pr.get("subtopic3"), lang))
                    .put("subtopic4", t(pr.get("subtopic4"), lang))
                    .put("noOfImage", String.valueOf(pr.getInt("photos")))
                    .put("itemForWhichSubShop", "0")
                    .put("orderTime", pr.getString("orderTime")));
        }
        return new JSONArray().put(out).put(new JSONObject().put("cartTotal", String.valueOf(count(server.auth(p))))).toString();
    }

    /** {result: "done", addOnClass: the add-on classes of the variant comeInItemID}, else {result: "fail"}. */
    private String onlyAddOn(Map<String, String> p) throws JSONException {
        JSONObject v = variants.get(p.getOrDefault("comeInItemID", ""));
        if (v == null) {
            return new JSONObject().put("result", "fail").toString();
        }
        return new JSONObject().put("result", "done").put("addOnClass", addOnClasses(v.getJSONArray("addOnClass"), lang(p))).toString();
    }

    /**
     * Adds qty of the variant itemID with its add-on picks to the member's cart: {result: the new count}, or
     * "had" when that variant with those picks is in the cart already, "outofstock" past the stock, "fail".
     */
    private String addCart(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        String itemID = p.getOrDefault("itemID", "");
        String addOn = p.getOrDefault("addOn", "");
        int qty = number(p.get("qty"));
        JSONObject v = variants.get(itemID);
        if (m == null || v == null || qty < 1 || picks(addOn, v.getJSONArray("addOnClass")) == null) {
            return result("fail");
        }
        List<Line> cart = cart(m);
        int inCart = 0;
        for (Line l : cart) {
            if (l.itemID.equals(itemID) && l.addOn.equals(addOn)) {
                return result("had");
            }
            inCart += l.itemID.equals(itemID) ? l.qty : 0;
        }
        if (inCart + qty > stock.get(itemID)) {
            return result("outofstock");
        }
        cart.add(new Line(nextCartID++, itemID, addOn, qty));
        return result(String.valueOf(count(m)));
    }

    /** Sets the quantity of the member's line cartID to action; 0 removes it. {result: "done"}, else "fail". */
    private String updateCart(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        int qty = number(p.get("action"));
        for (Iterator<Line> it = m == null ? null : cart(m).iterator(); it != null && it.hasNext(); ) {
            Line l = it.next();
            if (String.valueOf(l.cartID).equals(p.get("cartID")) && qty >= 0) {
                if (qty == 0) {
                    it.remove();
                } else {
                    l.qty = qty;
                }
                return result("done");
            }
        }
        return result("fail");
    }

    /**
     * [0] the member's lines {cartID, itemID (the product's), quantity, Var1 name, Var2 variant, Var3 line price,
     * Var4 photo id, Var5 currency, Var6 add-ons}, [1] {cartTotalPrice after the coupon or promotion code,
     * cartSubTotal, cartDiscount, shopCurr, couponOpen, couponID, cpOrgID, couponName, deliveryHow},
     * [2] the delivery options, [3] {shipID: the fields each asks for}, [4] the cart's add-on classes.
     */
    private String cartList(Map<String, String> p) throws JSONException {
        String lang = lang(p);
        Member m = server.auth(p);
        JSONArray lines = new JSONArray();
        for (Line l : lines(m)) {
            boolean addOnLine = l.itemID.equals("addon");
            JSONObject pr = addOnLine ? null : productOf.get(l.itemID);
            JSONArray classes = addOnLine ? shop.getJSONArray("cartAddOnClasses") : variants.get(l.itemID).getJSONArray("addOnClass");
            lines.put(new JSONObject()
                    .put("cartID", String.valueOf(l.cartID))
                    .put("itemID", addOnLine ? "addon" : pr.getJSONArray("variants").getJSONObject(0).getString("itemID"))
                    .put("quantity", String.valueOf(l.qty))
                    .put("Var1", addOnLine ? t(shop.get("cartAddOnName"), lang) : t(pr.get("name"), lang))
                    .put("Var2", addOnLine ? "" : t(variants.get(l.itemID).get("label"), lang))
                    .put("Var3", money(linePrice(l)))
                    .put("Var4", addOnLine ? "addon" : pr.getJSONArray("variants").getJSONObject(0).getString("itemID"))
                    .put("Var5", shop.getString("currency"))
                    .put("Var6", describe(l.addOn, classes, lang)));
        }
        JSONObject total = totals(m, p.getOrDefault("coupon", ""), p.getOrDefault("promotionCode", ""));
        JSONObject head = new JSONObject()
                .put("cartTotalPrice", money(total.getDouble("total")))
                .put("cartSubTotal", money(total.getDouble("subtotal")))
                .put("cartDiscount", money(total.getDouble("discount")))
                .put("shopCurr", shop.getString("currency"))
                .put("couponOpen", shop.getString("couponOpen"))
                .put("couponID", total.getString("couponID"))
                .put("cpOrgID", total.getString("cpOrgID"))
                .put("couponName", t(total.get("couponName"), lang))
                .put("deliveryHow", t(shop.get("deliveryHow"), lang));
        return new JSONArray().put(lines).put(head).put(tr(shop.getJSONArray("shipping"), lang))
                .put(tr(shop.getJSONObject("shippingInfo"), lang))
                .put(addOnClasses(shop.getJSONArray("cartAddOnClasses"), lang)).toString();
    }

    /** Puts the cart's own add-on picks (addOn) as its "addon" line, replacing the last; none removes it. {result: the count}. */
    private String addCartAddOn(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        String addOn = p.getOrDefault("addOn", "");
        if (m == null || picks(addOn, shop.getJSONArray("cartAddOnClasses")) == null) {
            return result("fail");
        }
        List<Line> cart = cart(m);
        cart.removeIf(l -> l.itemID.equals("addon"));
        if (!addOn.isEmpty()) {
            cart.add(new Line(nextCartID++, "addon", addOn, 1));
        }
        return result(String.valueOf(Math.max(1, count(m))));
    }

    // ---- state read by other parts ----

    /** The member's cart lines (none for a guest). */
    List<Line> lines(Member m) {
        return m == null ? new ArrayList<>() : cart(m);
    }

    /** qty × (the variant's price + the prices of its add-on picks); the "addon" line is its picks' prices. */
    double linePrice(Line l) throws JSONException {
        boolean addOnLine = l.itemID.equals("addon");
        double each = addOnLine ? 0 : Double.parseDouble(variants.get(l.itemID).getString("price"));
        JSONArray classes = addOnLine ? shop.getJSONArray("cartAddOnClasses") : variants.get(l.itemID).getJSONArray("addOnClass");
        for (JSONObject pick : picks(l.addOn, classes)) {
            each += addOn(pick.getString("aoID"), classes).getDouble("aoPrice");
        }
        return l.qty * each;
    }

    /**
     * The member's cart total with the coupon (cpGetID) or promotion code applied when it fits:
     * {subtotal, discount, total, couponID (the coupon or code applied, else ""), cpOrgID, couponName}.
     */
    JSONObject totals(Member m, String coupon, String promotionCode) throws JSONException {
        double subtotal = 0;
        for (Line l : lines(m)) {
            subtotal += linePrice(l);
        }
        String id = !coupon.isEmpty() && !coupon.equals("null") ? coupon
                : !promotionCode.isEmpty() && !promotionCode.equals("null") ? promotionCode : "";
        double discount = id.isEmpty() || subtotal == 0 ? 0 : server.coupons.discount(m, id, subtotal, "shop");
        JSONObject c = discount > 0 ? server.coupons.couponOf(m, id) : null;
        return new JSONObject().put("subtotal", subtotal).put("discount", discount).put("total", subtotal - discount)
                .put("couponID", c == null ? "" : id)
                .put("cpOrgID", c == null ? "" : c.optString("cpID", id))
                .put("couponName", c == null ? "" : c.getString("cpTopic"));
    }

    /** The number of items in the member's cart (the badge): the quantities of its product lines. */
    int count(Member m) {
        int n = 0;
        for (Line l : lines(m)) {
            n += l.itemID.equals("addon") ? 0 : l.qty;
        }
        return n;
    }

    // ---- helpers ----

    private List<Line> cart(Member m) {
        return carts.computeIfAbsent(m.account, k -> new ArrayList<>());
    }

    /**
     * The add-on picks of the app's text: aoIDs joined by *^*, each optionally followed by *^^* and its
     * non-default options as option z^z choice joined by z^^z. [{aoID, options: {option: choice}}], or null
     * when an aoID, option or choice is not among these add-on classes.
     */
    private List<JSONObject> picks(String addOn, JSONArray classNames) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (String entry : addOn.isEmpty() ? new String[0] : addOn.split("\\*\\^\\*")) {
            String[] parts = entry.split("\\*\\^\\^\\*", 2);
            JSONObject ao = addOn(parts[0], classNames);
            if (ao == null) {
                return null;
            }
            JSONObject options = new JSONObject();
            for (String opt : parts.length < 2 || parts[1].isEmpty() ? new String[0] : parts[1].split("z\\^\\^z")) {
                String[] oc = opt.split("z\\^z");
                int option = oc.length == 2 ? number(oc[0]) : -1;
                int choice = oc.length == 2 ? number(oc[1]) : -1;
                JSONArray remark = ao.getJSONArray("aoRemark2");
                if (option < 0 || option >= remark.length() || choice < 0 || choice >= remark.getJSONObject(option).getJSONArray("optionDetail").length()) {
                    return null;
                }
                options.put(String.valueOf(option), choice);
            }
            out.add(new JSONObject().put("aoID", parts[0]).put("options", options));
        }
        return out;
    }

    /** "Ground (Fine), Paper filters ×2": the picks by add-on, in the order first picked. */
    private String describe(String addOn, JSONArray classNames, String lang) throws JSONException {
        Map<String, Integer> times = new LinkedHashMap<>();
        for (JSONObject pick : picks(addOn, classNames)) {
            JSONObject ao = addOn(pick.getString("aoID"), classNames);
            StringBuilder s = new StringBuilder(t(ao.get("aoName"), lang));
            JSONObject options = pick.getJSONObject("options");
            List<String> chosen = new ArrayList<>();
            for (int o = 0; o < ao.getJSONArray("aoRemark2").length(); o++) {
                if (options.has(String.valueOf(o))) {
                    chosen.add(t(ao.getJSONArray("aoRemark2").getJSONObject(o).getJSONArray("optionDetail").get(options.getInt(String.valueOf(o))), lang));
                }
            }
            if (!chosen.isEmpty()) {
                s.append(" (").append(String.join(", ", chosen)).append(")");
            }
            times.merge(s.toString(), 1, Integer::sum);
        }
        List<String> out = new ArrayList<>();
        times.forEach((s, n) -> out.add(n > 1 ? s + " ×" + n : s));
        return String.join(", ", out);
    }

    /** The add-on aoID among these classes (with its aoPrice), or null. */
    private JSONObject addOn(String aoID, JSONArray classNames) throws JSONException {
        for (int i = 0; i < classNames.length(); i++) {
            JSONArray detail = shop.getJSONObject("addOnClasses").getJSONObject(classNames.getString(i)).getJSONArray("detail");
            for (int k = 0; k < detail.length(); k++) {
                if (detail.getJSONObject(k).getString("aoID").equals(aoID)) {
                    return detail.getJSONObject(k);
                }
            }
        }
        return null;
    }

    /** The named add-on classes as the app reads them, in the request's language. */
    private JSONArray addOnClasses(JSONArray classNames, String lang) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < classNames.length(); i++) {
            out.put(tr(shop.getJSONObject("addOnClasses").getJSONObject(classNames.getString(i)), lang));
        }
        return out;
    }

    /** The first product's itemID in that category ("cat") or sub-category ("sub"), for the strip's photo; "0" if none. */
    private String photoOf(String level, String catID) throws JSONException {
        JSONArray products = shop.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString(level).equals(catID)) {
                return products.getJSONObject(i).getJSONArray("variants").getJSONObject(0).getString("itemID");
            }
        }
        return "0";
    }

    private static String result(String value) throws JSONException {
        return new JSONObject().put("result", value).toString();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** "98" or "98.50". */
    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    /** "stringChi" or "stringEng", as the app sends languge. */
    private static String lang(Map<String, String> p) {
        return "stringChi".equals(p.get("languge")) ? "stringChi" : "stringEng";
    }

    /** A text given plain or per language, in that language. */
    private static String t(Object v, String lang) {
        return v instanceof JSONObject ? ((JSONObject) v).optString(lang, ((JSONObject) v).optString("stringEng")) : String.valueOf(v);
    }

    /** A copy of the JSON with every per-language text resolved. */
    private static Object tr(Object v, String lang) throws JSONException {
        if (v instanceof JSONObject && ((JSONObject) v).has("stringEng")) {
            return t(v, lang);
        }
        if (v instanceof JSONObject) {
            JSONObject out = new JSONObject();
            for (Iterator<String> keys = ((JSONObject) v).keys(); keys.hasNext(); ) {
                String k = keys.next();
                out.put(k, tr(((JSONObject) v).get(k), lang));
            }
            return out;
        }
        if (v instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                out.put(tr(((JSONArray) v).get(i), lang));
            }
            return out;
        }
        return v;
    }
}
