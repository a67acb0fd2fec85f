package com.gartafen.msfive.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's part for brands and sub-shops, the member's profile, referrals and the questionnaire, seeded from
 * profile.json. The profile itself is the core Member (nickName, answers to seed.json's "questions", title, points).
 * The stand-in knows no device location: a sub-shop's distanceKm is taken as its distance from the member.
 */
class ProfileApi implements Api {
    private final StandInServer server;
    /** The brands: sbID, sbName, sbAddress, limitKm (0: none) and subShops [{ssID, ssName, ssAddress, distanceKm}]. */
    final JSONArray brands;
    /** Who referred whom: [{referrer (the referrer's account), memberNickName, memJoinDate}]. */
    final JSONArray referrals;
    /** The questionnaire: [{question, options (comma-separated)}]. */
    final JSONArray questionnaire;
    /** Each member's questionnaire answers (the chosen option's number per question), by account. */
    final Map<String, List<Integer>> answers = new HashMap<>();

    ProfileApi(StandInServer server) throws JSONException {
        this.server = server;
        JSONObject data = StandInServer.data("profile.json");
        brands = data.getJSONArray("brands");
        referrals = data.getJSONArray("referrals");
        questionnaire = data.getJSONArray("questionnaire");
    }

    @Override
    public String route(String name, Map<String, String> p) throws JSONException {
        switch (name) {
            case "subShopBrandList.php": return brandList(p);
            case "subShopList.php": return subShopList(p);
            case "getProfile.php": return getProfile(p);
            case "changeProfile.php": return "Yes".equals(p.get("first")) ? null : changeProfile(p);
            case "memberReferList.php": return referList(p);
            case "mcQuestionList.php": return questionList(p);
            case "mcQuestionAnswer.php": return answer(p);
            default: return null;
        }
    }

    /**
     * {"list":[{sbID, sbName, sbAddress, laterAction, ...}]}: a brand whose nearest sub-shop is beyond its limit gives
     * "outoflimit" with that ssName and the limit (ssCanInLimit); else one sub-shop gives "gohome" with its ssID
     * (laterActionVar), several give "selectshop".
     */
    private String brandList(Map<String, String> p) throws JSONException {
        String lang = lang(p);
        JSONArray list = new JSONArray();
        for (int i = 0; i < brands.length(); i++) {
            JSONObject b = brands.getJSONObject(i);
            JSONArray shops = b.getJSONArray("subShops");
            JSONObject nearest = shops.getJSONObject(0);
            for (int k = 1; k < shops.length(); k++) {
                if (shops.getJSONObject(k).getDouble("distanceKm") < nearest.getDouble("distanceKm")) {
                    nearest = shops.getJSONObject(k);
                }
            }
            JSONObject row = new JSONObject().put("sbID", b.getString("sbID"))
                    .put("sbName", text(b, "sbName", lang)).put("sbAddress", text(b, "sbAddress", lang));
            double limit = b.getDouble("limitKm");
            if (limit > 0 && nearest.getDouble("distanceKm") > limit) {
                row.put("laterAction", "outoflimit").put("ssName", text(nearest, "ssName", lang)).put("ssCanInLimit", km(limit));
            } else if (shops.length() == 1) {
                row.put("laterAction", "gohome").put("laterActionVar", nearest.getString("ssID"));
            } else {
                row.put("laterAction", "selectshop");
            }
            list.put(row);
        }
        return new JSONObject().put("list", list).toString();
    }

    /** {"list":[{ssID, ssName, ssAddress, ssDistance}]}: the sub-shops of brand sbID, or of all brands when it is empty. */
    private String subShopList(Map<String, String> p) throws JSONException {
        String lang = lang(p);
        String brand = p.getOrDefault("sbID", "");
        JSONArray list = new JSONArray();
        for (int i = 0; i < brands.length(); i++) {
            if (!brand.isEmpty() && !brand.equals(brands.getJSONObject(i).getString("sbID"))) {
                continue;
            }
            JSONArray shops = brands.getJSONObject(i).getJSONArray("subShops");
            for (int k = 0; k < shops.length(); k++) {
                JSONObject s = shops.getJSONObject(k);
                list.put(new JSONObject().put("ssID", s.getString("ssID")).put("ssName", text(s, "ssName", lang))
                        .put("ssAddress", text(s, "ssAddress", lang)).put("ssDistance", km(s.getDouble("distanceKm"))));
            }
        }
        return new JSONObject().put("list", list).toString();
    }

    /**
     * [{memberNickName, memRemPoint, memTitle, memberId, memberName (the account), var: the registration questions,
     * each with the member's answer}] (question 0 is the nickname).
     */
    private String getProfile(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        if (m == null) {
            return "wrong account or password";
        }
        String lang = lang(p);
        JSONArray questions = server.config.getJSONArray("questions");
        JSONArray var = new JSONArray();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            JSONObject row = new JSONObject();
            for (Iterator<String> keys = q.keys(); keys.hasNext(); ) {
                String k = keys.next();
                row.put(k, q.get(k) instanceof JSONObject ? text(q, k, lang) : q.get(k));
            }
            var.put(row.put("answer", i == 0 ? m.nickName : i - 1 < m.answers.size() ? m.answers.get(i - 1) : ""));
        }
        return new JSONArray().put(new JSONObject().put("memberNickName", m.nickName).put("memRemPoint", String.valueOf(m.points))
                .put("memTitle", m.title).put("memberId", String.valueOf(m.id)).put("memberName", m.account).put("var", var)).toString();
    }

    /** The edited profile: the nickname (var1) and the other answers (otherInfo, joined by *^^*); answers "done". */
    private String changeProfile(Map<String, String> p) {
        Member m = server.auth(p);
        if (m == null) {
            return "wrong account or password";
        }
        m.nickName = p.getOrDefault("var1", m.nickName);
        String other = p.getOrDefault("otherInfo", "");
        m.answers = other.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(other.split("\\*\\^\\^\\*", -1)));
        return "done";
    }

    /** {"list":[{memberNickName, memJoinDate}]}: the members this member referred. */
    private String referList(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        if (m == null) {
            return "wrong account or password";
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < referrals.length(); i++) {
            JSONObject r = referrals.getJSONObject(i);
            if (r.getString("referrer").equals(m.account)) {
                list.put(new JSONObject().put("memberNickName", r.getString("memberNickName")).put("memJoinDate", r.getString("memJoinDate")));
            }
        }
        return new JSONObject().put("list", list).toString();
    }

    /** {"list":[{question, options, answer (the member's option number, -1 if none)}]}. */
    private String questionList(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        if (m == null) {
            return "wrong account or password";
        }
        String lang = lang(p);
        List<Integer> given = answers.getOrDefault(m.account, new ArrayList<>());
        JSONArray list = new JSONArray();
        for (int i = 0; i < questionnaire.length(); i++) {
            JSONObject q = questionnaire.getJSONObject(i);
            list.put(new JSONObject().put("question", text(q, "question", lang))
                    .put("options", text(q, "options", lang)).put("answer", i < given.size() ? given.get(i) : -1));
        }
        return new JSONObject().put("list", list).toString();
    }

    /** Keeps the member's answers (answers: option numbers in question order, joined by *^^*); answers "done". */
    private String answer(Map<String, String> p) {
        Member m = server.auth(p);
        if (m == null) {
            return "wrong account or password";
        }
        List<Integer> given = new ArrayList<>();
        for (String a : p.getOrDefault("answers", "").split("\\*\\^\\^\\*")) {
            given.add(Integer.parseInt(a));
        }
        answers.put(m.account, given);
        return "done";
    }

    private static String lang(Map<String, String> p) {
        return "stringChi".equals(p.get("languge")) ? "stringChi" : "stringEng";
    }

    /** The value of a {"stringEng":..,"stringChi":..} field in the language asked. */
    private static String text(JSONObject o, String key, String lang) throws JSONException {
        return o.getJSONObject(key).getString(lang);
    }

    private static String km(double d) {
        return (d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d)) + " km";
    }
}
