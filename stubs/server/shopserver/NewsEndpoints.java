/*
 * Part of the shop server stand-in: industry news, exhibitions, education articles and system
 * messages (api/InformationListApi, InformationDetailApi, ExhibitionListApi, EducationListApi,
 * EducationDetailApi, SystemInfoListApi, SystemInfoDetailApi).
 * Operator data tables: "informations" and "exhibitions" {id, title, author, image, addtime,
 * source, content; exhibitions also exhibitionTime, location}, "education" {id, type (the
 * category 0-9), title, author, image, addtime, source, content}, "system_messages" {id, title,
 * content, addTime}. The app shows a list page as one row of four entries: a page answers
 * {"info":[...]} with at most four, or no result when the page is empty. A message detail also
 * serves the client messages of "clientinfo" (ProductEndpoints), which the message centre opens.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.ProductEndpoints.text;

public class NewsEndpoints {
    static final int ROW_SIZE = 4;
    static final int PAGE_SIZE = 10;

    public static void register(ShopServer s) {
        Db db = s.db;
        s.register("informationlist.php", req -> row(db.table("informations"), req));
        s.register("exhibitionlist.php", req -> row(db.table("exhibitions"), req));
        s.register("educationlist.php", req -> row(db.where("education", "type", String.valueOf(req.intParam("type", 0))), req));
        s.register("informationdetail.php", req -> {
            String id = req.require("id");
            JsonObject r = db.find("informations", "id", id);
            if (r == null) r = db.find("exhibitions", "id", id);
            if (r == null) throw new ApiError("资讯不存在");
            return r;
        });
        s.register("educationdetail.php", req -> {
            JsonObject r = db.find("education", "id", req.require("id"));
            if (r == null) throw new ApiError("文章不存在");
            return r;
        });
        s.register("systeminfolist.php", req -> {
            List<JsonObject> page = Db.page(db.table("system_messages"), req.intParam("page", 1), PAGE_SIZE);
            return page.isEmpty() ? null : page;
        });
        s.register("systeminfodetail.php", req -> {
            String id = req.require("id");
            JsonObject r = db.find("system_messages", "id", id);
            if (r != null) return r;
            JsonObject c = db.find("clientinfo", "id", id);
            if (c == null) throw new ApiError("消息不存在");
            r = new JsonObject();
            r.add("id", c.get("id"));
            r.addProperty("title", text(c, "title"));
            r.addProperty("content", text(c, "content"));
            r.addProperty("addTime", text(c, "addtime"));
            return r;
        });
    }

    private static JsonObject row(List<JsonObject> rows, Req req) {
        List<JsonObject> page = Db.page(new ArrayList<JsonObject>(rows), req.intParam("page", 1), ROW_SIZE);
        if (page.isEmpty()) return null;
        JsonObject r = new JsonObject();
        JsonArray info = new JsonArray();
        for (JsonObject e : page) info.add(e);
        r.add("info", info);
        return r;
    }
}
