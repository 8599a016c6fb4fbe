/* Part of the shop server stand-in: sign-in and sign-out (api/LoginApi, api/LoginOutApi). */
package shopserver;

import com.google.gson.JsonObject;

/**
 * Signs in only by phone and the stored pass; any nonzero umType is refused.
 */
public class AccountEndpoints {
    public static void register(ShopServer s) {
        s.register("login.php", req -> {
            if (req.intParam("umType", 0) != 0) throw new ApiError("third-party sign-in is not available");
            String phone = req.require("phone"), pass = req.require("pass");
            JsonObject u = s.db.userByPhone(phone);
            if (u == null) throw new ApiError("unknown user");
            if (!u.has("pass") || !u.get("pass").getAsString().equals(pass)) throw new ApiError("wrong password");
            String baiduUid = req.param("baidu_uid");
            if (baiduUid != null && !baiduUid.isEmpty() && !baiduUid.equals("null")) u.addProperty("baidu_uid", baiduUid);
            return Db.userModel(u);
        });
        s.register("login_out.php", req -> {
            s.db.user(req);
            return 1;
        });
    }
}
