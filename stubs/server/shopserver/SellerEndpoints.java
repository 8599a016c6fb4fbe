/*
 * Part of the shop server stand-in: sellers. Business applications, certificates (alliance
 * documents and supplier authentication) and the products sellers add are what the app posts;
 * product types (table "product_types", id/name/parentId) and agents' products (products whose
 * "agentId" is the agent's uid) are operator data.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.ProductEndpoints.text;
import static shopserver.BusinessEndpoints.text;

public class SellerEndpoints {
    static final String[][] APPLY_FIELDS = {{"storeName", "门店名称"}, {"contactor", "联系人"}, {"email", "电子邮箱"},
            {"cell", "固定电话"}, {"cellphone", "联系电话"}, {"location", "公司地址"}, {"identification", "身份证号"},
            {"bankCard", "银行卡号"}};
    static final String[] PRODUCT_FIELDS = {"name", "model", "title", "price", "price_old", "weight", "inventory", "unit",
            "standard", "brand", "origin_place", "distr", "percent", "lat", "lng"};

    public static void register(ShopServer s) {
        Db db = s.db;
        s.register("alliance_apply.php", req -> {
            JsonObject u = db.find("users", "uid", req.require("userid"));
            if (u == null) throw new ApiError("unknown user");
            if (db.find("business_applications", "userid", text(u, "uid")) != null) throw new ApiError("已提交过申请！请耐心等待回复！");
            for (String[] f : APPLY_FIELDS) {
                if (text(req.param(f[0])).isEmpty()) throw new ApiError("请填写" + f[1]);
            }
            JsonObject a = new JsonObject();
            for (String k : req.params.keySet()) a.addProperty(k, req.param(k));
            Req.Upload logo = req.file("image[]");
            a.addProperty("logo", logo == null ? "" : s.storeFile(logo));
            a.addProperty("state", "0");
            db.table("business_applications").add(a);
            return new ShopServer.WithMessage(1, "申请已提交");
        });
        s.register("alliance_upload.php", req -> {
            JsonObject c = certificate(s, db.user(req), req);
            if ("edit".equals(req.param("act"))) return new ShopServer.WithMessage("1", "上传成功，等待审核");
            c.add("cert", c.get("cert" + text(req.param("auth_type"))));
            return c;
        });
        s.register("authenticate.php", req -> {
            JsonObject u = db.user(req);
            JsonObject c = certificate(s, u, req);
            if ("edit".equals(req.param("act"))) return new ShopServer.WithMessage("1", "上传成功，等待审核");
            c.add("type", u.get("type"));
            c.add("image", c.get("cert1"));
            c.addProperty("authenticate", "1".equals(text(c, "status")) ? 1 : 0);
            return c;
        });
        s.register("myproduct.php", req -> {
            String keys = text(req.param("keys"));
            int sub = req.intParam("subTypeId", 0), type = req.intParam("typeId", 0);
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject p : BusinessEndpoints.products(db, text(db.user(req), "uid"), req)) {
                if (sub != 0 && BusinessEndpoints.intOf(p, "subTypeId") != sub) continue;
                if (type != 0 && BusinessEndpoints.intOf(p, "typeId") != type) continue;
                if (keys.isEmpty() || text(p, "name").contains(keys)) list.add(p);
            }
            return Db.page(list, req.intParam("page", 1), BusinessEndpoints.PAGE);
        });
        s.register("agentproduct.php", req -> {
            List<JsonObject> list = db.where("products", "agentId", text(db.user(req), "uid"));
            String tableType = text(req.param("table_type"));
            if (!tableType.isEmpty()) list.removeIf(p -> !text(p, "table_type").equals(tableType));
            return Db.page(list, req.intParam("page", 1), BusinessEndpoints.PAGE);
        });
        s.register("delproduct.php", req -> {
            JsonObject p = own(db, req.require("productId"), text(db.user(req), "uid"));
            db.table("products").remove(p);
            return new ShopServer.WithMessage(p, "删除成功");
        });
        ShopServer.Handler save = req -> {
            JsonObject u = db.find("users", "uid", text(req.param("userid")).isEmpty() ? req.require("uid") : req.param("userid"));
            if (u == null) throw new ApiError("unknown user");
            String id = text(req.param("product_id")).isEmpty() ? text(req.param("id")) : req.param("product_id");
            JsonObject p;
            if ("edit".equals(req.param("act"))) {
                p = own(db, id, text(u, "uid"));
            } else {
                if (req.file("image[]") == null) throw new ApiError("请添加产品图片");
                p = new JsonObject();
                p.addProperty("id", db.nextId());
                p.add("uid", u.get("uid"));
                p.addProperty("table_type", "16".equals(text(u, "type")) ? 1 : 2);
                p.addProperty("sell_number", 0);
                p.add("productImageArray", new JsonArray());
            }
            if (text(req.param("name")).isEmpty()) throw new ApiError("请输入产品名称");
            for (String k : PRODUCT_FIELDS) {
                if (req.param(k) != null) p.addProperty(k, req.param(k));
            }
            p.addProperty("typeId", req.intParam("typeId", 0));
            p.addProperty("subTypeId", req.intParam("subTypeId", 0));
            p.addProperty("status", 0);
            JsonArray pics = p.getAsJsonArray("productImageArray");
            for (int i = 0; req.param("updatePicId[" + i + "]") != null; i++) {
                String gone = req.param("updatePicId[" + i + "]");
                for (JsonElement e : pics.deepCopy()) {
                    if (text(e.getAsJsonObject(), "id").equals(gone)) pics.remove(e);
                }
            }
            for (Req.Upload f : req.files) {
                if (f.name.equals("image[]")) {
                    p.addProperty("image", s.storeFile(f));
                } else if (f.name.startsWith("viceImage[")) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("id", String.valueOf(db.nextId()));
                    pic.addProperty("url", s.storeFile(f));
                    pics.add(pic);
                }
            }
            if (!db.table("products").contains(p)) db.table("products").add(p);
            return new ShopServer.WithMessage("1", "提交成功，等待审核");
        };
        s.register("addproduct.php", save);
        s.register("editproduct.php", save);
        s.register("producttype2.php", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : db.where("product_types", "parentId", String.valueOf(req.intParam("classid", 0)))) {
                JsonObject m = new JsonObject();
                BusinessEndpoints.copy(t, m, "id", "name");
                out.add(m);
            }
            return out;
        });
    }

    /** The seller's product; ApiError when it is not there. */
    static JsonObject own(Db db, String id, String uid) throws ApiError {
        for (JsonObject p : db.where("products", "id", id)) {
            if (text(p, "uid").equals(uid)) return p;
        }
        throw new ApiError("产品不存在");
    }

    /**
     * The user's certificates (cert1 business licence, cert2 3C/QS, cert3 legal licence). With
     * act "edit" the uploaded image[] becomes the one of auth_type, to be reviewed again.
     */
    static JsonObject certificate(ShopServer s, JsonObject u, Req req) throws ApiError {
        JsonObject c = s.db.find("certificates", "uid", text(u, "uid"));
        if ("edit".equals(req.param("act"))) {
            String type = req.require("auth_type");
            if (!type.matches("[123]")) throw new ApiError("auth_type is unknown");
            Req.Upload f = req.file("image[]");
            if (f == null) throw new ApiError("请选择/拍摄认证图片");
            if (c == null) {
                c = new JsonObject();
                c.addProperty("uid", text(u, "uid"));
                s.db.table("certificates").add(c);
            }
            c.addProperty("cert" + type, s.storeFile(f));
            c.addProperty("status", "0");
            return c.deepCopy();
        }
        if (c == null) {
            c = new JsonObject();
            c.addProperty("uid", text(u, "uid"));
            c.addProperty("status", "0");
        }
        return c.deepCopy();
    }
}
