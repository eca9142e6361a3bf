// Part of the backend stand-in (see BackendServer): the games' activities and announcements
// (v1/article/list) and their detail pages (v1/page/article-detail).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Articles are held per game resource_id and type (ACTIVITY or ANNOUNCEMENT), newest first, and
 * listed PAGE_SIZE a page. An article with a detail page has share_url pointing at it; the page is
 * served as HTML by id.
 */
public class ArticlePaths {
    public static final int ACTIVITY = 6;
    public static final int ANNOUNCEMENT = 1;
    /** Articles a page of v1/article/list. */
    public static final int PAGE_SIZE = 10;

    private final BackendServer server;
    /** resource_id + "/" + type to its articles, newest first. */
    private final Map<String, List<JSONObject>> articles = new HashMap<>();
    /** Article id to its detail page. */
    private final Map<String, String> pages = new HashMap<>();
    private int lastId;

    ArticlePaths(BackendServer server) {
        this.server = server;
        server.route("v1/article/list", this::list);
        server.page("v1/page/article-detail", p -> page(p.get("id")));
    }

    /**
     * Publishes an article of type (ACTIVITY or ANNOUNCEMENT) for the game of resourceId, listed
     * first. body is the HTML body of its detail page; null gives it none (an empty share_url).
     */
    public synchronized JSONObject add(String resourceId, int type, String title, String description, String body) {
        String id = String.valueOf(++lastId);
        JSONObject article = new JSONObject(true);
        article.put("id", id);
        article.put("title", title);
        article.put("description", description);
        article.put("create_date", LocalDate.now().toString());
        article.put("share_url", body == null ? ""
                : System.getProperty("lewan.baseUrl") + "v1/page/article-detail?id=" + id);
        if (body != null) {
            pages.put(id, "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
        }
        articles.computeIfAbsent(resourceId + "/" + type, key -> new ArrayList<>()).add(0, article);
        return article;
    }

    /** Takes down every article of the game of resourceId. */
    public synchronized void clear(String resourceId) {
        articles.remove(resourceId + "/" + ACTIVITY);
        articles.remove(resourceId + "/" + ANNOUNCEMENT);
    }

    /** The detail page of the article with that id; empty for an unknown id. */
    public synchronized String page(String id) {
        String page = pages.get(id);
        return page == null ? "" : page;
    }

    private synchronized Object list(Map<String, String> p) {
        String resourceId = BackendServer.require(p, "resource_id");
        if (!resourceId.equals(server.game(p).getString("resource_id"))) {
            throw new BackendServer.Fail(1001, "资源不存在");
        }
        String type = BackendServer.require(p, "type");
        if (!type.equals(String.valueOf(ACTIVITY)) && !type.equals(String.valueOf(ANNOUNCEMENT))) {
            throw new BackendServer.Fail(1, "文章类型不正确");
        }
        List<JSONObject> all = articles.getOrDefault(resourceId + "/" + type, new ArrayList<>());
        return new BackendServer.Paged(all, Integer.parseInt(BackendServer.require(p, "page")), PAGE_SIZE);
    }
}
