/*
 * Part of the shop server stand-in: promotions, flash sales, theme promotions, brand products and
 * the "guang" stores (api/PromotionsApi, PromotionsSnapApi, PromotionsNewApi, PromotionsNewDetailApi,
 * ProductbrandApi, GuangApi), read from the data file's tables "promotions", "promotions_new",
 * "products" and "guang". A promotion row's start_at/end_at are epoch seconds; the app gets the
 * seconds left (start_time, end_time) and isStart.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PromotionEndpoints {
    public static void register(ShopServer s) {
        ShopServer.Handler current = req -> {
            long now = System.currentTimeMillis() / 1000;
            JsonObject found = null;
            for (JsonObject p : s.db.table("promotions")) {
                if (ProductEndpoints.number(p, "end_at") > now
                        && (found == null || ProductEndpoints.number(p, "start_at") < ProductEndpoints.number(found, "start_at"))) {
                    found = p;
                }
            }
            if (found == null) throw new ApiError("no promotion now");
            JsonObject result = found.deepCopy();
            long start = (long) ProductEndpoints.number(found, "start_at"), end = (long) ProductEndpoints.number(found, "end_at");
            result.addProperty("isStart", start <= now);
            result.addProperty("start_time", Math.max(0, start - now));
            result.addProperty("end_time", end - now);
            List<JsonElement> promos = new ArrayList<JsonElement>();
            if (found.has("promos")) found.getAsJsonArray("promos").forEach(promos::add);
            JsonArray page = new JsonArray();
            for (JsonElement e : Db.page(promos, req.intParam("page", 1), ProductEndpoints.PAGE_SIZE)) page.add(e);
            result.add("promos", page);
            return result;
        };
        s.register("promotions.php", current);
        s.register("promotions_snap.php", current);
        s.register("promotions_new.php", req -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject p : s.db.table("promotions_new")) {
                if (ProductEndpoints.matches(req, p, "type")) {
                    JsonObject copy = p.deepCopy();
                    copy.remove("promo");
                    rows.add(copy);
                }
            }
            return rows;
        });
        s.register("promotions_new_detail.php", req -> {
            JsonObject p = s.db.find("promotions_new", "id", req.require("id"));
            if (p == null) throw new ApiError("no such promotion");
            JsonObject result = p.deepCopy();
            List<JsonObject> promo = new ArrayList<JsonObject>();
            if (p.has("promo")) {
                for (JsonElement e : p.getAsJsonArray("promo")) {
                    if (ProductEndpoints.matches(req, e.getAsJsonObject(), "subTypeId")) promo.add(e.getAsJsonObject());
                }
            }
            ProductEndpoints.sort(promo, req.intParam("sorting", 0), "pro_price");
            JsonArray list = new JsonArray();
            Db.page(promo, req.intParam("page", 1), ProductEndpoints.PAGE_SIZE).forEach(list::add);
            result.add("promo", list);
            return result;
        });
        s.register("productbrand.php", req -> {
            String brand = req.require("brandid");
            List<JsonObject> rows = s.db.where("products", "brandid", brand);
            return Db.page(rows, req.intParam("page", 1), ProductEndpoints.PAGE_SIZE);
        });
        s.register("guang.php", req -> s.db.table("guang"));
    }
}
