/*
 * Part of the shop server stand-in: cart, addresses, nearby stores, red packets, express companies,
 * placing and paying orders (api/MyCartApi, EditCartApi, MyAddressApi, AddAddressApi,
 * EditAddressApi, DelAddressApi, AddressDetailApi, NearbyStoreListApi, RedPacketApi,
 * CouponSelectApi, CouponValueApi, ChooseExpressApi, AddOrderApi, PayApi).
 * Tables: "cart" (rows of MyCartModel.Product plus uid, shop_id, shop_name, shop_type, agent_name),
 * "addresses", "orders" (written here), "stores", "redpackets", "express" (operator data).
 * Payment is never made: paidorder.php answers unpaid unless the server object accepts payments.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ProductEndpoints.given;
import static shopserver.ProductEndpoints.text;

/**
 * Each user's cart, addresses, red packets and orders are rows tagged with a uid. owned() finds a
 * row by its key and also requires that row to belong to the calling user. mycart.php groups cart
 * rows by shop_id in first-seen order and answers null for an empty cart. addorder.php turns the
 * chosen cart rows into order lines, removes them from the cart, and totals freights plus each
 * price times its number. paidorder.php marks an unpaid order paid only when the server accepts
 * payments.
 */
public class CartEndpoints {
    static final int PAGE_SIZE = 10;

    public static void register(ShopServer s) {
        Db db = s.db;
        s.register("mycart.php", req -> {
            String uid = db.user(req).get("uid").getAsString();
            Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
            for (JsonObject row : db.where("cart", "uid", uid)) {
                JsonObject shop = shops.get(text(row, "shop_id"));
                if (shop == null) {
                    shop = new JsonObject();
                    for (String k : new String[] { "shop_id", "shop_type", "shop_name", "agent_name" }) {
                        if (row.has(k)) shop.add(k, row.get(k));
                    }
                    if (!shop.has("agent_name")) shop.add("agent_name", row.get("shop_name"));
                    shop.add("products", new JsonArray());
                    shops.put(text(row, "shop_id"), shop);
                }
                JsonObject product = new JsonObject();
                for (String k : new String[] { "id", "table_type", "shopping_number", "product_image", "product_id",
                        "product_name", "product_price" }) {
                    if (row.has(k)) product.add(k, row.get(k));
                }
                shop.getAsJsonArray("products").add(product);
            }
            return shops.isEmpty() ? null : new ArrayList<JsonObject>(shops.values());
        });
        s.register("editcart.php", req -> {
            String uid = db.user(req).get("uid").getAsString();
            JsonObject row = owned(db, "cart", "id", req.require("id"), uid, "购物车商品不存在");
            String act = req.require("act");
            if (act.equals("del")) {
                db.table("cart").remove(row);
                return new ShopServer.WithMessage("1", "删除成功");
            } else if (act.equals("update")) {
                int num = req.intParam("num", 0);
                if (num < 1) throw new ApiError("数量不能小于1");
                row.addProperty("shopping_number", num);
                return new ShopServer.WithMessage("1", "修改成功");
            }
            throw new ApiError("unknown act: " + act);
        });
        s.register("myaddress.php", req -> {
            String uid = db.user(req).get("uid").getAsString();
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject row : db.where("addresses", "uid", uid)) {
                JsonObject a = row.deepCopy();
                a.addProperty("address", fullAddress(row));
                list.add(a);
            }
            return list;
        });
        s.register("address_detail.php", req -> {
            String uid = db.user(req).get("uid").getAsString();
            return owned(db, "addresses", "id", req.require("id"), uid, "地址不存在");
        });
        s.register("address.php", req -> {
            String uid = db.user(req).get("uid").getAsString();
            String act = req.require("act");
            List<JsonObject> mine = db.where("addresses", "uid", uid);
            if (act.equals("add")) {
                JsonObject a = new JsonObject();
                a.addProperty("id", db.nextId());
                a.addProperty("uid", Integer.parseInt(uid));
                // The first address a user adds becomes the default; later ones start at 0.
                a.addProperty("defaultStatus", mine.isEmpty() ? 1 : 0);
                fill(a, req);
                db.table("addresses").add(a);
                return new ShopServer.WithMessage("1", "添加成功");
            } else if (act.equals("edit")) {
                fill(owned(db, "addresses", "id", req.require("id"), uid, "地址不存在"), req);
                return new ShopServer.WithMessage("1", "修改成功");
            } else if (act.equals("del")) {
                db.table("addresses").remove(owned(db, "addresses", "id", req.require("id"), uid, "地址不存在"));
                return new ShopServer.WithMessage("1", "删除成功");
            } else if (act.equals("set")) {
                JsonObject a = owned(db, "addresses", "id", req.require("aid"), uid, "地址不存在");
                for (JsonObject m : mine) m.addProperty("defaultStatus", m == a ? 1 : 0);
                return new ShopServer.WithMessage("1", "设置成功");
            }
            throw new ApiError("unknown act: " + act);
        });
        s.register("nearby_store.php", req -> {
            String lat = given(req.param("lat")), lng = given(req.param("lng"));
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject row : db.table("stores")) {
                JsonObject st = row.deepCopy();
                if (lat != null && lng != null && row.has("lat") && row.has("lng")) {
                    double km = distance(Double.parseDouble(lat), Double.parseDouble(lng), row.get("lat").getAsDouble(),
                            row.get("lng").getAsDouble());
                    st.addProperty("km", km);
                    st.addProperty("distance", String.format("%.1fkm", km));
                }
                list.add(st);
            }
            // Stores without a distance, because the request or the row lacks coordinates, sort
            // after every measured one.
            list.sort((a, b) -> Double.compare(a.has("km") ? a.get("km").getAsDouble() : Double.MAX_VALUE,
                    b.has("km") ? b.get("km").getAsDouble() : Double.MAX_VALUE));
            return Db.page(list, req.intParam("page", 1), PAGE_SIZE);
        });
        s.register("redpacket.php", req -> {
            String uid = db.user(req).get("uid").getAsString();
            int sort = req.intParam("sort", 0);
            // sort 0 all, 1 usable (coupon_status 1), 2 expired (status 3), 3 used (status 2)
            int status = sort == 1 ? 1 : sort == 2 ? 3 : sort == 3 ? 2 : 0;
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject row : db.where("redpackets", "uid", uid)) {
                if (status == 0 || status == row.get("coupon_status").getAsInt()) list.add(row);
            }
            return list;
        });
        s.register("coupon_select.php", req -> {
            String uid = db.user(req).get("uid").getAsString();
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject row : db.where("redpackets", "uid", uid)) {
                if (row.get("coupon_status").getAsInt() != 1) continue;
                JsonObject c = new JsonObject();
                c.add("coupon_card_number", row.get("card_number"));
                list.add(c);
            }
            return list;
        });
        s.register("coupon_value.php", req -> {
            String uid = db.user(req).get("uid").getAsString();
            JsonObject row = owned(db, "redpackets", "card_number", req.require("coupon_card_number"), uid, "红包不存在");
            if (row.get("coupon_status").getAsInt() != 1) throw new ApiError("红包不可用");
            JsonObject v = new JsonObject();
            JsonArray values = new JsonArray();
            values.add(Float.parseFloat(text(row, "exp_value")));
            v.add("coupon_value", values);
            return v;
        });
        s.register("choose_express.php", req -> db.table("express"));
        s.register("addorder.php", req -> {
            JsonObject user = db.user(req);
            String uid = user.get("uid").getAsString();
            List<JsonObject> carts = new ArrayList<JsonObject>();
            for (String cid : req.require("cid").split(",")) {
                carts.add(owned(db, "cart", "id", cid.trim(), uid, "购物车商品不存在"));
            }
            JsonObject order = new JsonObject();
            int shopId = req.intParam("shopId", 0);
            if (shopId != 0) {
                JsonObject store = db.find("stores", "storeId", shopId + "");
                if (store == null) throw new ApiError("门店不存在");
                order.addProperty("pickupStoreId", shopId);
                order.add("name", user.get("contactor"));
                order.add("tel", user.get("phone"));
                order.addProperty("address", text(store, "storeName") + " " + text(store, "storelocation"));
            } else {
                if (req.intParam("addId", 0) == 0) throw new ApiError("请选择收货地址");
                JsonObject a = owned(db, "addresses", "id", req.require("addId"), uid, "地址不存在");
                order.add("name", a.get("name"));
                order.add("tel", a.get("tel"));
                order.addProperty("address", fullAddress(a));
            }
            int id = db.nextId();
            double price = req.intParam("freights", 0);
            JsonArray lines = new JsonArray();
            for (JsonObject c : carts) {
                JsonObject line = new JsonObject();
                int num = c.get("shopping_number").getAsInt();
                double each = Double.parseDouble(text(c, "product_price"));
                line.addProperty("id", db.nextId());
                line.add("productName", c.get("product_name"));
                line.add("productId", c.get("product_id"));
                line.add("productImage", c.get("product_image"));
                line.addProperty("productNumber", num);
                line.addProperty("productPrice", each);
                line.addProperty("allPrice", each * num);
                line.addProperty("table_type", c.has("table_type") ? c.get("table_type").getAsInt() : 0);
                line.addProperty("parameter", text(c, "parameter"));
                line.addProperty("parameter2", text(c, "parameter2"));
                line.addProperty("comment", 0);
                line.addProperty("return_status", "3");
                lines.add(line);
                price += each * num;
                db.table("cart").remove(c);
            }
            order.addProperty("orderId", id);
            order.addProperty("orderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
            order.addProperty("uid", Integer.parseInt(uid));
            order.addProperty("userName", text(user, "contactor"));
            // The store id and name come from the first cart row only, even when rows of several
            // shops are ordered together.
            order.add("storeId", carts.get(0).get("shop_id"));
            order.add("storeName", carts.get(0).get("shop_name"));
            order.addProperty("orderPrice", price);
            order.addProperty("orderStatus", 0);
            order.addProperty("comments", 0);
            order.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("buy_type", req.intParam("buy_type", 0));
            order.addProperty("payMethod", req.intParam("payMethod", 0));
            order.addProperty("remark", given(req.param("remark")));
            order.add("carts", lines);
            db.table("orders").add(order);
            return order.get("orderNumber").getAsString();
        });
        s.register("paidorder.php", req -> {
            String uid = db.user(req).get("uid").getAsString();
            JsonObject order = owned(db, "orders", "orderNumber", req.require("OrderNumber"), uid, "订单不存在");
            if (order.get("orderStatus").getAsInt() != 0) throw new ApiError("订单已支付");
            if (!s.paymentsAccepted()) throw new ApiError("订单未支付");
            order.addProperty("orderStatus", 1);
            return "1";
        });
    }

    /** The row whose key holds the value and whose uid is the user's; ApiError(missing) otherwise. */
    static JsonObject owned(Db db, String table, String key, String value, String uid, String missing) throws ApiError {
        for (JsonObject row : db.where(table, key, value)) {
            if (text(row, "uid").equals(uid)) return row;
        }
        throw new ApiError(missing);
    }

    private static String fullAddress(JsonObject a) {
        return text(a, "province") + text(a, "city") + text(a, "area") + text(a, "address");
    }

    private static void fill(JsonObject a, Req req) throws ApiError {
        a.addProperty("name", req.require("name"));
        a.addProperty("tel", req.require("tel"));
        a.addProperty("address", req.require("address"));
        a.addProperty("province", given(req.param("province")));
        a.addProperty("city", given(req.param("city")));
        a.addProperty("area", given(req.param("area")));
        a.addProperty("postcodes", given(req.param("postcode")));
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // This is the same haversine distance in kilometres as in BusinessEndpoints, taken from
        // inputs in degrees.
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
