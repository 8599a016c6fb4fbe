/*
 * Part of the shop server stand-in: the home page (api/AdIndexApi, IndexPicApi, BrandApi,
 * ThemePavilionApi, ProductcycleApi, ProductsurprisesApi), the scanned codes (ValidQCodeApi,
 * AddCartByTVApi) and the voice search (BaiduVoiceSearchApi). Operator data: tables "ads",
 * "index_pics", "brands", "theme_pavilions", "red_qcodes" (code plus the red packet's fields),
 * "questions", and "products" (a product's "cycle" 1-5 puts it under that recommend tab,
 * "surprise" 1 among the promo products). A scanned TV code is "...?qtype=N&qcode=<product id>":
 * qtype 1 puts the product in the cart, 2 buys it at once.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HomeEndpoints {
    static final int RECOMMEND_PAGE = 6, SURPRISES = 4;

    public static void register(ShopServer s) {
        Db db = s.db;
        s.register("ad_index.php", req -> {
            if (db.table("ads").isEmpty()) throw new ApiError("暂无广告");
            return db.table("ads");
        });
        s.register("index_pic.php", req -> {
            JsonObject pic = db.find("index_pics", "title", req.require("title"));
            if (pic == null) throw new ApiError("没有该图片");
            return pic;
        });
        s.register("brand.php", req -> db.table("brands"));
        s.register("theme_pavilion.php", req -> db.table("theme_pavilions"));
        s.register("productcycle.php", req -> {
            List<JsonObject> rows = db.where("products", "cycle", String.valueOf(req.intParam("cycle", 1)));
            return Db.page(rows, req.intParam("page", 1), RECOMMEND_PAGE);
        });
        int[] next = {0};
        s.register("productsurprises.php", req -> {
            List<JsonObject> rows = db.where("products", "surprise", "1");
            List<JsonObject> batch = new ArrayList<JsonObject>();
            for (int i = 0; i < Math.min(SURPRISES, rows.size()); i++) {
                batch.add(rows.get((next[0] + i) % rows.size()));
            }
            next[0] += batch.size();
            return batch;
        });
        s.register("valid_qcode.php", req -> {
            JsonObject user = db.user(req);
            JsonObject code = db.find("red_qcodes", "code", req.require("code"));
            if (code == null) throw new ApiError("红包码无效");
            if (code.has("owner")) throw new ApiError("红包已被领取");
            code.add("owner", user.get("uid"));
            JsonObject packet = code.deepCopy();
            packet.remove("code");
            packet.remove("owner");
            packet.addProperty("id", db.nextId());
            packet.add("uid", user.get("uid"));
            packet.add("card_number", code.get("code"));
            packet.addProperty("coupon_status", 1);
            db.table("redpackets").add(packet);
            return "3";
        });
        s.register("addcart_by_tv.php", req -> {
            JsonObject user = db.user(req);
            String cid = req.require("cid");
            String qtype = query(cid, "qtype"), qcode = query(cid, "qcode");
            JsonObject p = qcode == null ? null : db.find("products", "id", qcode);
            if (p == null) throw new ApiError("商品不存在");
            if (!"1".equals(qtype) && !"2".equals(qtype)) throw new ApiError("无法识别的二维码");
            JsonObject line = new JsonObject();
            line.addProperty("id", db.nextId());
            line.add("uid", user.get("uid"));
            line.add("product_id", p.get("id"));
            line.add("product_name", p.get("name"));
            line.add("product_image", p.get("image"));
            line.add("product_price", p.get("price"));
            line.addProperty("shopping_number", 1);
            line.addProperty("table_type", 1);
            line.addProperty("shop_id", p.has("uid") ? p.get("uid").getAsInt() : 0);
            line.addProperty("shop_name", "");
            db.table("cart").add(line);
            if (qtype.equals("1")) return 1;
            JsonObject result = new JsonObject();
            result.addProperty("cid", line.get("id").getAsString());
            result.addProperty("buy_type", 1);
            result.addProperty("mid", 0);
            return result;
        });
        s.register("question_search.php", req -> {
            List<String> words = new ArrayList<String>();
            words.add(req.require("search"));
            String cstr = req.param("cstr");
            if (cstr != null) for (String w : cstr.split(",")) if (!w.trim().isEmpty()) words.add(w.trim());
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject q : db.table("questions")) {
                String title = ProductEndpoints.text(q, "title");
                String text = title + " " + ProductEndpoints.text(q, "content");
                for (String w : words) {
                    if (text.contains(w) || (!title.isEmpty() && w.contains(title))) {
                        found.add(q);
                        break;
                    }
                }
            }
            return found;
        });
    }

    /** The value of key in the code's query part ("a?k=v&k2=v2"), or null. */
    static String query(String code, String key) {
        for (String pair : code.substring(code.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
        }
        return null;
    }
}
