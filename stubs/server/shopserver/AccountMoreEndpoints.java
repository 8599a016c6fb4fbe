/*
 * Part of the shop server stand-in: registration, captchas, passwords, profile, feedback, help
 * centre, user agreement and the province/city list (api/UserInfoApi, CaptchaApi,
 * ResetPasswordApi, PasswordApi, FeedbackApi, CentraHelpApi, CentraHelpDetailApi, ProtocolApi,
 * ProvinceApi). Operator data tables: "agreements" {agreeid, title, content, time}, "help"
 * {hid, title, url, content, addtime, classid, status, sort}, "provinces" {id, classid, province,
 * city} where classid is 0 for a province and the province's id for its cities.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Each handler reads its parameters through Req, reads or changes rows of the server's db tables
 * in place, and answers with a row, a list, a user model or a WithMessage pair. The captcha is
 * handed back inside the captcha.php answer itself. Registration compares it only when one is
 * sent, so an account can be added without any captcha. given() treats a parameter that is
 * missing, empty or the text "null" as not sent.
 */
public class AccountMoreEndpoints {
    private static final String[] TEXT = {"contactor", "enterpriseName", "storeName", "sex", "email", "telephone",
            "cell", "cellphone", "fax", "mainProduct", "address", "location", "introduction", "openid"};
    private static final String[] INTS = {"provinceId", "cityId", "entity"};
    private static final String[] FLOATS = {"lat", "lng"};

    public static void register(ShopServer s) {
        s.register("captcha.php", req -> {
            String phone = req.require("phone");
            boolean known = s.db.userByPhone(phone) != null;
            if ("1".equals(req.param("source")) && known) throw new ApiError("该手机号已注册");
            if ("2".equals(req.param("source")) && !known) throw new ApiError("该手机号未注册");
            JsonObject r = new JsonObject();
            r.addProperty("phone", phone);
            r.addProperty("captcha", s.newCaptcha(phone));
            return new ShopServer.WithMessage(r, "验证码已发送");
        });
        s.register("user_info.php", req -> {
            JsonObject u;
            if ("add".equals(req.param("act"))) {
                String phone = req.require("phone"), pass = req.require("pass");
                if (s.db.userByPhone(phone) != null) throw new ApiError("该手机号已注册");
                if (given(req, "captcha") && !req.param("captcha").equals(s.captchaFor(phone))) throw new ApiError("验证码错误");
                u = new JsonObject();
                u.addProperty("uid", s.db.nextId());
                u.addProperty("phone", phone);
                u.addProperty("pass", pass);
                u.addProperty("type", req.intParam("type", 64));
                for (String k : INTS) u.addProperty(k, 0);
                for (String k : FLOATS) u.addProperty(k, 0f);
                s.db.table("users").add(u);
            } else {
                u = s.db.user(req);
            }
            for (String k : TEXT) if (given(req, k)) u.addProperty(k, req.param(k));
            for (String k : INTS) if (given(req, k)) u.addProperty(k, req.intParam(k, 0));
            for (String k : FLOATS) if (given(req, k)) u.addProperty(k, Float.parseFloat(req.param(k)));
            Req.Upload logo = req.file("image[]");
            if (logo != null) u.addProperty("logo", s.storeFile(logo));
            return Db.userModel(u);
        });
        s.register("reset_password.php", req -> {
            String phone = req.require("phone"), captcha = req.require("captcha"), password = req.require("password");
            JsonObject u = s.db.userByPhone(phone);
            if (u == null) throw new ApiError("该手机号未注册");
            if (!captcha.equals(s.captchaFor(phone))) throw new ApiError("验证码错误");
            u.addProperty("pass", password);
            return new ShopServer.WithMessage("1", "密码重置成功");
        });
        s.register("password.php", req -> {
            JsonObject u = s.db.user(req);
            String password = req.require("password");
            if (!req.require("pass").equals(u.get("pass").getAsString())) throw new ApiError("原密码错误");
            u.addProperty("pass", password);
            return new ShopServer.WithMessage(1, "密码修改成功");
        });
        s.register("feedback.php", req -> {
            JsonObject u = s.db.user(req);
            JsonObject f = new JsonObject();
            f.addProperty("id", s.db.nextId());
            f.add("uid", u.get("uid"));
            f.addProperty("type", req.intParam("type", 1));
            f.addProperty("content", req.require("content"));
            s.db.table("feedback").add(f);
            return new ShopServer.WithMessage(1, "提交成功");
        });
        s.register("protocol.php", req -> {
            JsonObject a = s.db.find("agreements", "agreeid", req.require("agreeid"));
            if (a == null) throw new ApiError("协议不存在");
            return a;
        });
        s.register("centra_help.php", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject h : s.db.table("help")) {
                JsonObject item = new JsonObject();
                item.add("hid", h.get("hid"));
                item.add("title", h.get("title"));
                if (h.has("url")) item.add("url", h.get("url"));
                list.add(item);
            }
            return list;
        });
        s.register("centra_help_detail.php", req -> {
            JsonObject h = s.db.find("help", "hid", req.require("hid"));
            if (h == null) throw new ApiError("帮助不存在");
            return h;
        });
        s.register("province.php", req -> {
            JsonArray list = new JsonArray();
            // Cities are the rows whose classid equals their province's id; classid 0, the
            // default, lists the provinces themselves.
            for (JsonObject p : s.db.where("provinces", "classid", String.valueOf(req.intParam("classid", 0)))) list.add(p);
            return list;
        });
    }

    private static boolean given(Req req, String key) {
        String v = req.param(key);
        return v != null && !v.isEmpty() && !v.equals("null");
    }
}
