/*
 * Part of the shop server stand-in: my orders, their detail and counts, receipt, comments, returns
 * and shipping (api/FactoryOrderApi, OrderDetailApi, OrdernumApi, CinfirmGoodsApi, AddCommentApi,
 * SalesReturnApi, OrderDeliveryApi). Orders are those that addorder.php (CartEndpoints) wrote to
 * table "orders"; a buyer's order has the buyer's uid, a seller's has the seller's uid as storeId.
 * Writes tables "comments" (as DetailEndpoints reads them) and "returns".
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static shopserver.ProductEndpoints.given;
import static shopserver.ProductEndpoints.text;

public class OrderEndpoints {
    public static void register(ShopServer s) {
        Db db = s.db;
        s.register("factory_order.php", req -> {
            String uid = db.user(req).get("uid").getAsString();
            String status = given(req.param("orderStatus"));
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject o : db.table("orders")) {
                if (!text(o, "uid").equals(uid) && !text(o, "storeId").equals(uid)) continue;
                if (status == null || (status.equals("4") ? returning(o) : text(o, "orderStatus").equals(status))) list.add(0, o);
            }
            return Db.page(list, req.intParam("page", 1), CartEndpoints.PAGE_SIZE);
        });
        s.register("order_detail.php", req -> order(db, req, "oid", "orderId"));
        s.register("ordernum.php", req -> {
            JsonObject user = db.user(req);
            String uid = user.get("uid").getAsString();
            JsonObject model = Db.userModel(user);
            model.add("ordernum", counts(db, "uid", uid));
            model.add("ordernum2", counts(db, "storeId", uid));
            return model;
        });
        s.register("confirm_goods.php", req -> {
            JsonObject o = order(db, req, "oid", "orderId");
            if (!text(o, "uid").equals(req.param("uid"))) throw new ApiError("只有买家可以确认收货");
            if (o.get("orderStatus").getAsInt() != 2) throw new ApiError("订单未发货");
            o.addProperty("orderStatus", req.intParam("status", 3));
            return new ShopServer.WithMessage("1", "确认收货成功");
        });
        s.register("order_delivery.php", req -> {
            JsonObject o = order(db, req, "orderNunmber", "orderNumber");
            if (!text(o, "storeId").equals(req.param("uid"))) throw new ApiError("只有卖家可以发货");
            if (o.get("orderStatus").getAsInt() != 1) throw new ApiError("订单未付款");
            o.addProperty("express_type", req.require("express_type"));
            o.addProperty("express_number", req.require("express_number"));
            o.addProperty("orderStatus", 2);
            return new ShopServer.WithMessage("1", "发货成功");
        });
        s.register("product_comment.php", req -> {
            JsonObject user = db.user(req);
            JsonObject o = order(db, req, "order_id", "orderId");
            if (o.get("orderStatus").getAsInt() != 3) throw new ApiError("订单未收货");
            JsonObject line = null;
            for (JsonElement e : o.getAsJsonArray("carts")) {
                if (text(e.getAsJsonObject(), "productId").equals(req.require("product_id"))) line = e.getAsJsonObject();
            }
            if (line == null) throw new ApiError("订单中没有该商品");
            if (line.get("comment").getAsInt() == 1) throw new ApiError("已评价");
            JsonObject c = new JsonObject();
            c.addProperty("id", db.nextId());
            c.addProperty("uid", user.get("uid").getAsInt());
            c.addProperty("order_id", o.get("orderId").getAsInt());
            c.addProperty("product_id", req.require("product_id"));
            c.addProperty("table_type", req.intParam("table_type", 0));
            c.addProperty("name", text(user, "contactor"));
            c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            c.addProperty("comment", req.require("comment"));
            c.addProperty("score", req.intParam("score", 0));
            JsonArray images = new JsonArray();
            for (Req.Upload f : req.files) images.add(s.storeFile(f));
            c.add("images", images);
            db.table("comments").add(c);
            line.addProperty("comment", 1);
            boolean all = true;
            for (JsonElement e : o.getAsJsonArray("carts")) all &= e.getAsJsonObject().get("comment").getAsInt() == 1;
            if (all) o.addProperty("comments", 1);
            return new ShopServer.WithMessage("1", "评价成功");
        });
        s.register("sales_return.php", req -> {
            String act = req.require("act");
            String cartId = req.require("cart2_id");
            if (act.equals("query")) return db.find("returns", "cart2_id", cartId);
            if (!act.equals("add")) throw new ApiError("unknown act: " + act);
            String uid = db.user(req).get("uid").getAsString();
            JsonObject line = null;
            for (JsonObject o : db.where("orders", "uid", uid)) {
                int st = o.get("orderStatus").getAsInt();
                for (JsonElement e : o.getAsJsonArray("carts")) {
                    if (text(e.getAsJsonObject(), "id").equals(cartId) && (st == 1 || st == 2)) line = e.getAsJsonObject();
                }
            }
            if (line == null) throw new ApiError("订单商品不可退货");
            if (!text(line, "return_status").equals("3")) throw new ApiError("已申请退货");
            JsonObject r = new JsonObject();
            r.addProperty("return_id", db.nextId());
            r.addProperty("uid", Integer.parseInt(uid));
            r.addProperty("cart2_id", Integer.parseInt(cartId));
            r.addProperty("product_id", req.intParam("product_id", 0));
            r.addProperty("table_type", req.intParam("table_type", 0));
            r.addProperty("reason", req.require("reason"));
            r.addProperty("type", 1);
            r.addProperty("status", 0);
            r.addProperty("return_status", 0);
            JsonArray urls = new JsonArray();
            for (Req.Upload f : req.files) urls.add(s.storeFile(f));
            r.add("image_array", urls);
            r.add("middle_thumbnail_image_array", urls);
            r.add("thumbnail_image_array", urls);
            db.table("returns").add(r);
            line.addProperty("return_status", "0");
            return new ShopServer.WithMessage("1", "申请成功");
        });
    }

    /** The order whose key (orderKey) holds the parameter, bought or sold by the uid parameter. */
    private static JsonObject order(Db db, Req req, String param, String orderKey) throws ApiError {
        String uid = db.user(req).get("uid").getAsString();
        for (JsonObject o : db.where("orders", orderKey, req.require(param))) {
            if (text(o, "uid").equals(uid) || text(o, "storeId").equals(uid)) return o;
        }
        throw new ApiError("订单不存在");
    }

    private static boolean returning(JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("carts")) {
            String r = text(e.getAsJsonObject(), "return_status");
            if (r.equals("0") || r.equals("1") || r.equals("2")) return true;
        }
        return false;
    }

    private static JsonObject counts(Db db, String key, String uid) {
        int[] n = new int[5];
        int all = 0;
        for (JsonObject o : db.where("orders", key, uid)) {
            int st = o.get("orderStatus").getAsInt();
            if (st >= 0 && st < 3 || st == 3 && o.get("comments").getAsInt() == 0) n[st]++;
            if (returning(o)) n[4]++;
            all++;
        }
        JsonObject c = new JsonObject();
        c.addProperty("nopay", n[0]);
        c.addProperty("waitdelivery", n[1]);
        c.addProperty("waitgoods", n[2]);
        c.addProperty("waitevaluation", n[3]);
        c.addProperty("returngoods", n[4]);
        c.addProperty("all", all);
        return c;
    }
}
