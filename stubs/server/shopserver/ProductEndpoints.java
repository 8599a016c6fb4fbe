/*
 * Part of the shop server stand-in: catalogue products, their QR codes, categories and the
 * find-products feed (api/ProductApi, ProductCategoryApi, ClientInfoListApi), read from the data
 * file's tables "products", "categories" and "clientinfo".
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ProductEndpoints {
    static final int PAGE_SIZE = 10;

    public static void register(ShopServer s) {
        s.register("productlist.php", req -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            String keys = given(req.param("keys"));
            String factory = given(req.param("factory_id"));
            for (JsonObject p : s.db.table("products")) {
                if (keys != null && !text(p, "name").contains(keys)) continue;
                if (factory != null && !factory.equals(text(p, "factory_id"))) continue;
                if (!matches(req, p, "table_type") || !matches(req, p, "subTypeId") || !matches(req, p, "typeId")
                        || !matches(req, p, "brandid") || !matches(req, p, "cycle")) continue;
                JsonObject copy = p.deepCopy();
                copy.add("product_id", p.get("id"));
                rows.add(copy);
            }
            sort(rows, req.intParam("sorting", 0), "price");
            return Db.page(rows, req.intParam("page", 1), PAGE_SIZE);
        });
        s.register("product_code.php", req -> {
            if (s.db.find("products", "id", req.param("id")) == null) throw new ApiError("商品不存在", 404);
            return ShopServer.qrCode("http://www.shop.example/productdetail.php?id=" + req.param("id"));
        });
        s.register("product_category.php", req -> s.db.table("categories"));
        s.register("clientinfolist.php", req -> {
            List<JsonObject> rows = new ArrayList<JsonObject>(s.db.table("clientinfo"));
            rows.sort(Comparator.comparing((JsonObject r) -> text(r, "time")).reversed());
            JsonObject result = new JsonObject();
            JsonArray info = new JsonArray();
            for (JsonObject r : Db.page(rows, req.intParam("page", 1), PAGE_SIZE)) info.add(r);
            result.add("info", info);
            return result;
        });
    }

    /** The parameter's value, or null when the app sent none ("", "null"). */
    static String given(String v) {
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    static String text(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double number(JsonObject row, String key) {
        try {
            return Double.parseDouble(text(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the app sent no value (or 0) for key, or the row holds that value. */
    static boolean matches(Req req, JsonObject row, String key) {
        int want = req.intParam(key, 0);
        return want == 0 || text(row, key).equals(String.valueOf(want));
    }

    /** Sorting codes as the app's menus name them: 1 hot, 2 newest, 3 price high-low, 4 price low-high, 5 least order, 7 sales. */
    static void sort(List<JsonObject> rows, int sorting, String priceKey) {
        Comparator<JsonObject> c = null;
        if (sorting == 1) c = Comparator.comparingDouble((JsonObject r) -> -number(r, "hits"));
        if (sorting == 2) c = Comparator.comparingDouble((JsonObject r) -> -number(r, "id"));
        if (sorting == 3) c = Comparator.comparingDouble((JsonObject r) -> -number(r, priceKey));
        if (sorting == 4) c = Comparator.comparingDouble((JsonObject r) -> number(r, priceKey));
        if (sorting == 5) c = Comparator.comparingDouble((JsonObject r) -> number(r, "min_number"));
        if (sorting == 7) c = Comparator.comparingDouble((JsonObject r) -> -number(r, "sell_number"));
        if (c != null) rows.sort(c);
    }
}
