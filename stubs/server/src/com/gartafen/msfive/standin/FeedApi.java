package com.gartafen.msfive.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's part for the feeds' endpoints: posts, likes and comments, seeded from feeds.json.
 * getBlog.php lists the posts, postBlogAct2.php likes, unlikes, comments and deletes one's own comment,
 * getBlogComment.php lists a post's comments (feedsComment).
 */
class FeedApi implements Api {
    private final StandInServer server;

    /**
     * The post types of the strip: {type, stringEng, stringChi}; the type "" stands for every post.
     */
    final JSONArray types;
    /** The posts, in feeds.json's order (getBlog.php sorts them newest first). */
    final List<Post> posts = new ArrayList<>();
    private int lastCommentID;

    /** One post. */
    static class Post {
        /**
         * The post as getBlog.php sends it, without the member's keys: blogID, type (a type of the strip),
         * blogGoSubNum (its sub-blog number, "" = in every sub-blog), blogName (title), blogContext (text),
         * blogTime ("yyyy-MM-dd HH:mm"), blogPrivate, blogGoNameEng / blogGoNameChi (its button's label),
         * blogGoViewName (where the button goes: shopview, shopproductview, bookingview, showqrview, profileview,
         * aboutusview, goWebsite, ...; newfeedview = no button), blogGoViewVar (what the button passes on),
         * blogVideoLink (a YouTube id or ""), blogMemberType ("admin" or a member's post) and blogSenderID.
         * Its pictures: image/<appID>_blog_<blogID>_1.png, and _2.png as the admin's icon.
         */
        final JSONObject fields;
        /** Accounts of the members who like it. */
        final Set<String> likedBy = new LinkedHashSet<>();
        /** Its comments, oldest first: {cmtID, account, name, senderID, text, time}. */
        final List<JSONObject> comments = new ArrayList<>();

        Post(JSONObject fields) {
            this.fields = fields;
        }
    }

    FeedApi(StandInServer server) throws JSONException {
        this.server = server;
        JSONObject data = StandInServer.data("feeds.json");
        types = data.getJSONArray("types");
        JSONArray list = data.getJSONArray("posts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Post post = new Post(o);
            JSONArray liked = (JSONArray) o.remove("likedBy");
            for (int k = 0; k < liked.length(); k++) {
                post.likedBy.add(liked.getString(k));
            }
            JSONArray comments = (JSONArray) o.remove("comments");
            for (int k = 0; k < comments.length(); k++) {
                post.comments.add(comments.getJSONObject(k));
                lastCommentID = Math.max(lastCommentID, comments.getJSONObject(k).getInt("cmtID"));
            }
            posts.add(post);
        }
    }

    @Override
    public String route(String name, Map<String, String> p) throws JSONException {
        switch (name) {
            case "getBlog.php": return getBlog(p);
            case "postBlogAct2.php": return postBlogAct(p);
            case "getBlogComment.php": return getBlogComment(p);
            default: return null;
        }
    }

    /**
     * [posts of the type named selectType ("" = all) in the sub-blog subBlog ("" = all), newest first, each
     * with the member's blogLike, blogSelf and blogCmtCount; [] (unused); the types [{name}] in languge].
     */
    private String getBlog(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        String lang = "stringChi".equals(p.get("languge")) ? "stringChi" : "stringEng";
        String selectType = p.getOrDefault("selectType", "");
        String sub = p.getOrDefault("subBlog", "");
        String type = selectType.isEmpty() ? "" : null;
        JSONArray typeList = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.getJSONObject(i);
            typeList.put(new JSONObject().put("name", t.getString(lang)));
            if (t.getString("stringEng").equals(selectType) || t.getString("stringChi").equals(selectType)) {
                type = t.getString("type");
            }
        }
        List<Post> shown = new ArrayList<>();
        for (Post post : posts) {
            String postSub = post.fields.getString("blogGoSubNum");
            if (type != null && (type.isEmpty() || type.equals(post.fields.getString("type")))
                    && (sub.isEmpty() || postSub.isEmpty() || postSub.equals(sub))) {
                shown.add(post);
            }
        }
        shown.sort((a, b) -> b.fields.optString("blogTime").compareTo(a.fields.optString("blogTime")));
        JSONArray list = new JSONArray();
        for (Post post : shown) {
            list.put(blog(post, m));
        }
        return new JSONArray().put(list).put(new JSONArray()).put(typeList).toString();
    }

    /** The post as getBlog.php sends it to this member (null = a guest). */
    JSONObject blog(Post post, Member m) throws JSONException {
        JSONObject o = new JSONObject();
        for (Iterator<String> keys = post.fields.keys(); keys.hasNext(); ) {
            String k = keys.next();
            o.put(k, post.fields.get(k));
        }
        boolean self = m != null && !"admin".equals(post.fields.getString("blogMemberType"))
                && post.fields.getString("blogSenderID").equals(String.valueOf(m.id));
        return o.put("blogLike", m != null && post.likedBy.contains(m.account) ? "yes" : "no")
                .put("blogSelf", self ? "yes" : "no")
                .put("blogCmtCount", String.valueOf(post.comments.size()));
    }

    /**
     * blogActAction like / unlike, comment (blogActDetail = the text) or delcomment (blogActDetail = one's own
     * comment's cmtID) on the post blogID, by the logged-in member; answers "done", else "fail".
     */
    private String postBlogAct(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        Post post = post(p.getOrDefault("blogID", ""));
        String detail = p.getOrDefault("blogActDetail", "");
        if (m == null || post == null) {
            return "fail";
        }
        switch (p.getOrDefault("blogActAction", "")) {
            case "like":
                post.likedBy.add(m.account);
                return "done";
            case "unlike":
                post.likedBy.remove(m.account);
                return "done";
            case "comment":
                if (detail.isEmpty()) {
                    return "fail";
                }
                post.comments.add(new JSONObject().put("cmtID", String.valueOf(++lastCommentID)).put("account", m.account)
                        .put("name", m.nickName).put("senderID", String.valueOf(m.id)).put("text", detail)
                        .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
                return "done";
            case "delcomment":
                for (JSONObject c : post.comments) {
                    if (c.getString("cmtID").equals(detail) && c.getString("account").equals(m.account)) {
                        post.comments.remove(c);
                        return "done";
                    }
                }
                return "fail";
            default:
                return "fail";
        }
    }

    /** The comments of the post blogID, oldest first: [{cmtID, cmtName, cmtText, cmtTime, cmtSenderID, cmtSelf}]. */
    private String getBlogComment(Map<String, String> p) throws JSONException {
        Member m = server.auth(p);
        Post post = post(p.getOrDefault("blogID", ""));
        JSONArray list = new JSONArray();
        for (int i = 0; post != null && i < post.comments.size(); i++) {
            JSONObject c = post.comments.get(i);
            list.put(new JSONObject().put("cmtID", c.getString("cmtID")).put("cmtName", c.getString("name"))
                    .put("cmtText", c.getString("text")).put("cmtTime", c.getString("time"))
                    .put("cmtSenderID", c.getString("senderID"))
                    .put("cmtSelf", m != null && c.getString("account").equals(m.account) ? "yes" : "no"));
        }
        return list.toString();
    }

    /** The post with this blogID, or null. */
    Post post(String blogID) throws JSONException {
        for (Post post : posts) {
            if (post.fields.getString("blogID").equals(blogID)) {
                return post;
            }
        }
        return null;
    }
}
