/*
 * Part of the shop server stand-in: businesses and stores with their QR codes, B2B and
 * procurement goods, inquiries.
 * Businesses (table "businesses", keyed by the owner's uid, with table_type 0 B2B supplier,
 * 1 B2C store, 2 alliance business) and products (table "products", owner uid, table_type) are
 * operator data; inquiries and their replies are what the app posts.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Each answer is built by copying chosen keys of operator rows into new objects under the names
 * the app reads, and copy() leaves out any key a row lacks. List endpoints filter first, then sort
 * with newest() (highest id first) or hottest() (highest sell_number first), then cut one page of
 * PAGE rows with Db.page. New inquiries are added at the head of their table. A reply stores its
 * text and sets state to "1".
 */
public class BusinessEndpoints {
    static final int PAGE = 10;

    public static void register(ShopServer s) {
        Db db = s.db;
        s.register("alliancebusinesslist.php", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : Db.page(db.where("businesses", "table_type", "2"), req.intParam("page", 1), PAGE)) {
                JsonObject m = new JsonObject();
                m.add("storeId", b.get("uid"));
                copy(b, m, "storeName", "logo", "lat", "lng", "entity");
                m.add("storelocation", b.get("address"));
                m.addProperty("distance", distance(req, b));
                out.add(m);
            }
            return out;
        });
        s.register("businessdetail.php", req -> {
            JsonObject b = business(db, req.require("uid"));
            JsonObject m = new JsonObject();
            m.add("id", b.get("uid"));
            m.add("userid", b.get("uid"));
            m.add("type", b.get("table_type"));
            copy(b, m, "storeName", "lng", "lat", "mainProducts", "contact", "telephone", "fax", "address", "email", "qq",
                    "province", "logo");
            List<JsonObject> products = db.where("products", "uid", b.get("uid").getAsString());
            m.addProperty("totalpro", String.valueOf(products.size()));
            JsonArray images = new JsonArray();
            for (JsonObject p : products) {
                JsonObject i = new JsonObject();
                copy(p, i, "id", "name");
                i.add("imageName", p.get("image"));
                i.add("itemPrice", p.get("price"));
                images.add(i);
            }
            m.add("images", images);
            return m;
        });
        s.register("business_code.php", req -> {
            if (db.find("businesses", "uid", req.param("id")) == null) throw new ApiError("店铺不存在", 404);
            return ShopServer.qrCode("http://shop.example/d/b.php?business_id=" + req.param("id"));
        });
        s.register("storedetail.php", req -> {
            JsonObject b = business(db, req.require("uid"));
            JsonObject m = new JsonObject();
            m.add("id", b.get("uid"));
            m.add("name", b.get("storeName"));
            m.add("logo", b.get("logo"));
            m.add("location", b.get("address"));
            m.add("number", b.get("telephone"));
            return m;
        });
        s.register("storeproduct.php", req -> {
            JsonArray rows = new JsonArray();
            JsonArray row = null;
            for (JsonObject p : products(db, req.require("bid"), req)) {
                int sub = req.intParam("subTypeId", 0);
                if (sub != 0 && intOf(p, "subTypeId") != sub) continue;
                // Products are grouped two to an inner array, so three matches give [[a,b],[c]].
                if (row == null || row.size() == 2) {
                    row = new JsonArray();
                    rows.add(row);
                }
                JsonObject m = new JsonObject();
                copy(p, m, "id", "name", "image");
                row.add(m);
            }
            return rows;
        });
        s.register("allianceproductlist.php", req -> {
            List<JsonObject> list = products(db, req.require("bid"), req);
            list.sort(req.intParam("sorting", 1) == 2 ? newest() : hottest());
            JsonArray out = new JsonArray();
            for (JsonObject p : Db.page(list, req.intParam("page", 1), PAGE)) {
                JsonObject m = new JsonObject();
                copy(p, m, "id", "name", "image", "typeId", "subTypeId", "price", "sell_number", "status");
                m.add("priceOld", p.get("price_old"));
                m.addProperty("distance", "");
                out.add(m);
            }
            return out;
        });
        s.register("businesslist.php", req -> {
            int sub = req.intParam("subTypeId", 0);
            String keys = text(req.param("keys"));
            JsonArray out = new JsonArray();
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject b : db.where("businesses", "table_type", String.valueOf(req.intParam("table_type", 0)))) {
                if (sub != 0 && intOf(b, "subTypeId") != sub) continue;
                if (!keys.isEmpty() && !ProductEndpoints.text(b, "storeName").contains(keys)) continue;
                found.add(b);
            }
            for (JsonObject b : Db.page(found, req.intParam("page", 1), PAGE)) {
                JsonObject m = new JsonObject();
                m.add("userid", b.get("uid"));
                m.add("store_name", b.get("storeName"));
                m.add("logo", b.get("logo"));
                m.add("main_business", b.get("mainProducts"));
                out.add(m);
            }
            return out;
        });
        s.register("procurementproductlist.php", req -> {
            String keys = text(req.param("keys"));
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject p : db.where("products", "table_type", "0")) {
                if (keys.isEmpty() || ProductEndpoints.text(p, "name").contains(keys)) list.add(p);
            }
            int sorting = req.intParam("sorting", 0);
            // sorting 3 orders by price, highest first, and 2 by newest. Any other value,
            // including the default 0, orders by hottest.
            list.sort(sorting == 2 ? newest() : sorting == 3 ? Comparator.comparingDouble((JsonObject p) -> -ProductEndpoints.number(p, "price")) : hottest());
            JsonArray out = new JsonArray();
            for (JsonObject p : Db.page(list, req.intParam("page", 1), PAGE)) {
                JsonObject m = new JsonObject();
                copy(p, m, "id", "name", "image", "price", "subTypeId", "typeId", "status", "model", "quantity");
                out.add(m);
            }
            return out;
        });
        s.register("inquiry.php", req -> {
            JsonObject buyer = db.user(req);
            JsonObject p = db.find("products", "id", req.require("productId"));
            if (p == null) throw new ApiError("产品不存在");
            JsonObject seller = db.find("businesses", "uid", ProductEndpoints.text(p, "uid"));
            JsonObject q = new JsonObject();
            q.addProperty("id", String.valueOf(db.nextId()));
            q.addProperty("uid", ProductEndpoints.text(p, "uid"));
            q.addProperty("buyerId", ProductEndpoints.text(buyer, "uid"));
            q.addProperty("enterpriseName", seller == null ? "" : ProductEndpoints.text(seller, "storeName"));
            q.addProperty("contactor", ProductEndpoints.text(buyer, "contactor").isEmpty() ? ProductEndpoints.text(buyer, "phone") : ProductEndpoints.text(buyer, "contactor"));
            q.addProperty("telephone", ProductEndpoints.text(buyer, "phone"));
            q.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            q.addProperty("state", "0");
            q.addProperty("productId", ProductEndpoints.text(p, "id"));
            q.addProperty("productImage", ProductEndpoints.text(p, "image"));
            q.addProperty("productName", ProductEndpoints.text(p, "name"));
            q.addProperty("productPrice", ProductEndpoints.text(p, "price"));
            q.addProperty("productItemNum", ProductEndpoints.text(p, "model"));
            q.addProperty("remarks", req.require("message"));
            q.addProperty("reply", "");
            db.table("inquiries").add(0, q);
            return new ShopServer.WithMessage(1, "询价已发送");
        });
        s.register("inquirylist.php", req -> {
            String uid = ProductEndpoints.text(db.user(req), "uid");
            List<JsonObject> mine = db.where("inquiries", "supply".equals(req.param("display")) ? "uid" : "buyerId", uid);
            return Db.page(mine, req.intParam("page", 1), PAGE);
        });
        s.register("inquirydetail.php", req -> {
            JsonObject q = db.find("inquiries", "id", req.require("id"));
            if (q == null) throw new ApiError("询价不存在");
            return q;
        });
        s.register("inquiry_reply.php", req -> {
            JsonObject q = db.find("inquiries", "id", req.require("id"));
            if (q == null) throw new ApiError("询价不存在");
            q.addProperty("reply", req.require("reply"));
            q.addProperty("state", "1");
            return new ShopServer.WithMessage("1", "回复成功");
        });
    }

    static JsonObject business(Db db, String uid) throws ApiError {
        JsonObject b = db.find("businesses", "uid", uid);
        if (b == null) throw new ApiError("店铺不存在");
        return b;
    }

    /** The owner's products, of the table_type asked for when one is sent. */
    static List<JsonObject> products(Db db, String uid, Req req) {
        List<JsonObject> list = db.where("products", "uid", uid);
        String tableType = text(req.param("table_type"));
        if (!tableType.isEmpty()) list.removeIf(p -> !ProductEndpoints.text(p, "table_type").equals(tableType));
        return list;
    }

    static Comparator<JsonObject> newest() {
        return Comparator.comparingInt((JsonObject p) -> -intOf(p, "id"));
    }

    static Comparator<JsonObject> hottest() {
        return Comparator.comparingDouble((JsonObject p) -> -ProductEndpoints.number(p, "sell_number"));
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k)) to.add(k, from.get(k));
        }
    }

    static int intOf(JsonObject o, String key) {
        return (int) ProductEndpoints.number(o, key);
    }

    /** A parameter as text; the app sends "null" for an unset one. */
    static String text(String v) {
        return v == null || v.equals("null") ? "" : v.trim();
    }

    static String distance(Req req, JsonObject b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(req.param("lat"))), lng1 = Math.toRadians(Double.parseDouble(req.param("lng")));
            double lat2 = Math.toRadians(ProductEndpoints.number(b, "lat")), lng2 = Math.toRadians(ProductEndpoints.number(b, "lng"));
            // This is the haversine formula, where 12742 is twice a 6371 km radius, so the result
            // is in kilometres with one decimal. A missing or unparseable lat or lng in the
            // request throws, and any RuntimeException gives an empty distance.
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            return String.format("%.1fkm", 12742 * Math.asin(Math.sqrt(a)));
        } catch (RuntimeException e) {
            return "";
        }
    }
}
