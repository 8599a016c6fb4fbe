/*
 * Part of the shop server stand-in: product detail and graphic detail (api/ProductDetailApi,
 * GraphicApi) from the "products" table with the product's "comments", favorites (AddfavoritesApi,
 * DelfavoriteApi, SearchFavoriteApi, FavoritesApi) in "favorites", the cart line that AddCartApi
 * posts (table "cart"), and the product description pictures that ImageCheckActivity uploads.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.ProductEndpoints.given;
import static shopserver.ProductEndpoints.text;

public class DetailEndpoints {
    public static void register(ShopServer s) {
        s.register("productdetail.php", req -> product(s, req.require("id"), req.param("table_type")));
        // The graphic screen numbers the tables 0 and 1 where the detail screens say 1 and 2.
        s.register("graphic.php", req -> product(s, req.require("productId"),
                String.valueOf(req.intParam("table_type", 0) + 1)));
        s.register("searchfavorite.php", req -> favorite(s, req) == null ? 0 : 1);
        s.register("addfavorites.php", req -> {
            if (favorite(s, req) != null) throw new ApiError("已收藏");
            JsonObject f = new JsonObject();
            f.addProperty("id", s.db.nextId());
            f.addProperty("uid", req.require("uid"));
            f.addProperty("favoriteId", req.require("favoriteId"));
            f.addProperty("type", req.require("type"));
            s.db.table("favorites").add(f);
            return new ShopServer.WithMessage(1, "收藏成功");
        });
        s.register("delfavorite.php", req -> {
            JsonObject f = favorite(s, req);
            if (f == null) throw new ApiError("未收藏");
            s.db.table("favorites").remove(f);
            return new ShopServer.WithMessage(1, "取消收藏成功");
        });
        s.register("favorites.php", req -> {
            s.db.user(req);
            boolean stores = req.intParam("type", 0) == 2;
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject f : s.db.where("favorites", "uid", req.require("uid"))) {
                // Goods are kept under types 0, 1 and 3, stores (a business by its uid) under 2 and 3;
                // the row they name tells.
                JsonObject item = stores ? s.db.find("businesses", "uid", text(f, "favoriteId"))
                        : s.db.find("products", "id", text(f, "favoriteId"));
                String type = text(f, "type");
                if (item == null || (stores ? !type.equals("2") && !type.equals("3") : type.equals("2"))) continue;
                JsonObject m = new JsonObject();
                m.add("favoritesid", f.get("favoriteId"));
                m.add("id", f.get("id"));
                m.add("type", f.get("type"));
                if (stores) {
                    m.add("store_name", item.get("storeName"));
                    m.add("logo", item.get("logo"));
                    m.add("location", item.get("address"));
                    m.add("number", item.get("number"));
                } else {
                    m.add("name", item.get("name"));
                    m.add("price", item.get("price"));
                    m.add("itemNum", item.get("model"));
                    m.addProperty("imageName", image(item));
                }
                rows.add(m);
            }
            return Db.page(rows, req.intParam("page", 1), ProductEndpoints.PAGE_SIZE);
        });
        s.register("addcart.php", req -> {
            JsonObject user = s.db.user(req);
            String tableType = req.require("table_type");
            JsonObject p = product(s, req.require("pid"), String.valueOf(Integer.parseInt(tableType) + 1));
            int num = req.intParam("num", 1);
            if (num < 1) throw new ApiError("数量不正确");
            String price = opt(req, "proPrice").isEmpty() ? text(p, "price") : opt(req, "proPrice");
            boolean buyNow = req.intParam("source", 0) == 1;
            JsonObject line = null;
            if (!buyNow) {
                for (JsonObject c : s.db.where("cart", "uid", text(user, "uid"))) {
                    if (text(c, "product_id").equals(text(p, "id")) && text(c, "table_type").equals(tableType)
                            && text(c, "parameter").equals(opt(req, "parameter"))
                            && text(c, "parameter2").equals(opt(req, "parameter2"))) line = c;
                }
            }
            if (line != null) {
                line.addProperty("shopping_number", line.get("shopping_number").getAsInt() + num);
            } else {
                line = new JsonObject();
                line.addProperty("id", s.db.nextId());
                line.add("uid", user.get("uid"));
                line.addProperty("product_id", text(p, "id"));
                line.addProperty("product_name", text(p, "name"));
                line.addProperty("product_image", image(p));
                line.addProperty("product_price", price);
                line.addProperty("shopping_number", num);
                line.addProperty("table_type", Integer.parseInt(tableType));
                // The shop is the business that owns the product.
                JsonObject shop = s.db.find("businesses", "uid", text(p, "uid"));
                line.addProperty("shop_id", p.has("uid") ? p.get("uid").getAsInt() : 0);
                line.addProperty("shop_name", shop == null ? "" : text(shop, "storeName"));
                for (String k : new String[] {"parameter", "parameter2", "fminfo"}) {
                    if (!opt(req, k).isEmpty()) line.addProperty(k, opt(req, k));
                }
                line.addProperty("buy_type", req.intParam("buy_type", 0));
                line.addProperty("mid", req.intParam("mid", 0));
                s.db.table("cart").add(line);
            }
            if (!buyNow) return new ShopServer.WithMessage(1, "加入购物车成功");
            JsonObject result = new JsonObject();
            result.addProperty("cid", text(line, "id"));
            result.add("buy_type", line.get("buy_type"));
            result.add("mid", line.get("mid"));
            return result;
        });
        s.register("alliance_business_product_description.php", req -> {
            JsonObject p = s.db.find("products", "id", req.require("product_id"));
            if (p == null) throw new ApiError("商品不存在");
            JsonArray urls = new JsonArray();
            for (Req.Upload f : req.files) {
                if (f.bytes.length == 0) throw new ApiError("图片为空");
                urls.add(s.storeFile(f));
            }
            p.add("descriptionImageArray", urls);
            return new ShopServer.WithMessage("1", "上传成功");
        });
    }

    /** The product of the id whose table_type (when it has one) is the given one, with its comments. */
    static JsonObject product(ShopServer s, String id, String tableType) throws ApiError {
        for (JsonObject p : s.db.where("products", "id", id)) {
            if (p.has("table_type") && given(tableType) != null && !text(p, "table_type").equals(tableType)) continue;
            JsonObject copy = p.deepCopy();
            JsonArray comments = new JsonArray();
            for (JsonObject c : s.db.where("comments", "product_id", id)) {
                JsonObject m = new JsonObject();
                m.addProperty("name", text(c, "name"));
                m.addProperty("time", text(c, "time"));
                m.addProperty("comment", text(c, "comment"));
                if (c.has("images")) m.add("images", c.get("images"));
                if (c.has("score")) m.add("num", c.get("score"));
                comments.add(m);
            }
            copy.add("comments", comments);
            return copy;
        }
        throw new ApiError("商品不存在");
    }

    /** The product's picture: "image", else the first of "images". */
    static String image(JsonObject p) {
        if (p.has("image")) return text(p, "image");
        return p.has("images") && p.getAsJsonArray("images").size() > 0 ? p.getAsJsonArray("images").get(0).getAsString() : null;
    }

    /** The parameter's value, "" when the app sent none. */
    static String opt(Req req, String key) {
        String v = given(req.param(key));
        return v == null ? "" : v;
    }

    static JsonObject favorite(ShopServer s, Req req) throws ApiError {
        s.db.user(req);
        String favoriteId = req.require("favoriteId"), type = req.require("type");
        for (JsonObject f : s.db.where("favorites", "uid", req.require("uid"))) {
            if (text(f, "favoriteId").equals(favoriteId) && text(f, "type").equals(type)) return f;
        }
        return null;
    }
}
