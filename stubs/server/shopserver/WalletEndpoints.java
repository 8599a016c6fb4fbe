/*
 * Part of the shop server stand-in: wallet, withdrawal accounts and applications, distributor
 * applications, distributor figures, partners and related apps (api/MyPocketApi,
 * MyCashModeInfoApi, CashApplyApi, CashRecordApi, ApplyforDistributorApi, ApplyToBeDistributorApi,
 * MyDistributorApi, MyPartnerApi, RelatedApplicationsApi).
 * Operator data tables: "wallets" {uid, income, wait} (a user's total earnings and earnings not yet
 * due), "distributors" {uid, visitorsToday, buyersToday, ordersToday, balancesToday, qcode},
 * "applications" (ApplicationsModel's keys). Users may carry "superior" (the uid of the user who
 * brought them in) and "isDistributor" (0 pending, 1 accepted, 2 refused, 3 paused, 4 or none: not
 * applied). A distributor's partners: all members (subordinates), those it brought in
 * (subordinates2) and those they brought in (subordinates3). Writes "cash_accounts" {uid, cardholder, bankcard, alipay, alipaybindname},
 * "cash_records" {uid, balance, mode, account, cardholder, status, addtime} (status 0 waiting,
 * 1 processing, 2 refused, 3 paid; mode 0 Alipay, otherwise bank card; the app's mode 1 is Alipay)
 * and "distributor_applications".
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static shopserver.ProductEndpoints.given;
import static shopserver.ProductEndpoints.text;

public class WalletEndpoints {
    static final int PAGE_SIZE = 10;
    private static final String[] ACCOUNT = {"cardholder", "bankcard", "alipay", "alipaybindname"};

    public static void register(ShopServer s) {
        Db db = s.db;
        s.register("myPocket.php", req -> {
            JsonObject user = db.user(req);
            double[] w = wallet(db, text(user, "uid"));
            JsonObject r = new JsonObject();
            r.add("uid", user.get("uid"));
            r.add("userType", user.get("type"));
            r.addProperty("balance", w[0]);
            r.addProperty("wait", w[1]);
            r.addProperty("already", w[2]);
            r.addProperty("during", w[3]);
            r.addProperty("permit", w[4]);
            return r;
        });
        s.register("myCashModeInfo.php", req -> {
            JsonObject user = db.user(req);
            JsonObject account = account(db, text(user, "uid"));
            if ("add".equals(req.param("act"))) {
                if (!db.table("cash_accounts").contains(account)) db.table("cash_accounts").add(account);
                for (String k : ACCOUNT) account.addProperty(k, given(req.param(k)) == null ? "" : req.param(k));
                return new ShopServer.WithMessage("1", "保存成功");
            }
            JsonObject r = account.deepCopy();
            r.add("userType", user.get("type"));
            return r;
        });
        s.register("cashApply.php", req -> {
            JsonObject user = db.user(req);
            String uid = text(user, "uid");
            double permit = wallet(db, uid)[4];
            if ("add".equals(req.param("act"))) {
                double amount;
                try {
                    amount = Double.parseDouble(req.require("balance"));
                } catch (NumberFormatException e) {
                    throw new ApiError("提现金额不正确");
                }
                if (amount <= 0) throw new ApiError("提现金额不正确");
                if (amount > permit) throw new ApiError("账户余额不够！");
                JsonObject rec = new JsonObject();
                rec.addProperty("id", db.nextId());
                rec.addProperty("uid", uid);
                rec.addProperty("balance", String.format(Locale.ROOT, "%.2f", amount));
                rec.addProperty("mode", "1".equals(req.param("mode")) ? "0" : "1");
                rec.addProperty("account", req.require("account"));
                rec.addProperty("cardholder", req.require("cardholder"));
                rec.addProperty("status", "0");
                rec.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
                db.table("cash_records").add(rec);
                return new ShopServer.WithMessage("1", "提现申请已提交");
            }
            JsonObject r = account(db, uid).deepCopy();
            r.add("userType", user.get("type"));
            r.addProperty("balance", String.format(Locale.ROOT, "%.2f", permit));
            return r;
        });
        s.register("cashRecord.php", req -> {
            JsonObject user = db.user(req);
            List<JsonObject> rows = new ArrayList<JsonObject>(db.where("cash_records", "uid", text(user, "uid")));
            rows.sort(Comparator.comparing((JsonObject r) -> Long.parseLong(text(r, "addtime"))).reversed());
            List<JsonObject> page = Db.page(rows, req.intParam("page", 1), PAGE_SIZE);
            if (page.isEmpty()) return null;
            JsonObject r = new JsonObject();
            r.add("uid", user.get("uid"));
            r.add("userType", user.get("type"));
            JsonArray records = new JsonArray();
            for (JsonObject row : page) records.add(row);
            r.add("records", records);
            return r;
        });
        s.register("applyforDistributor.php", req -> {
            JsonObject user = db.user(req);
            String state = text(user, "isDistributor");
            if (!state.isEmpty() && !state.equals("4")) throw new ApiError("已提交过分销申请");
            apply(db, user, req);
            return new ShopServer.WithMessage("1", "申请已提交，请等待审核");
        });
        s.register("applyToBeDistributor.php", req -> {
            JsonObject user = db.user(req);
            String state = text(user, "isDistributor");
            if (state.isEmpty() || state.equals("4")) {
                apply(db, user, req);
                return 0;
            }
            return Integer.parseInt(state);
        });
        s.register("myDistributor.php", req -> {
            JsonObject user = db.user(req);
            String uid = text(user, "uid");
            if (!"1".equals(text(user, "isDistributor"))) throw new ApiError("您还不是分销商");
            JsonObject d = db.find("distributors", "uid", uid);
            JsonObject r = new JsonObject();
            r.add("uid", user.get("uid"));
            r.add("userType", user.get("type"));
            for (String k : new String[] {"visitorsToday", "buyersToday", "ordersToday"}) {
                r.addProperty(k, d == null || text(d, k).isEmpty() ? 0 : d.get(k).getAsInt());
            }
            r.addProperty("balancesToday", d == null || text(d, "balancesToday").isEmpty() ? "0" : text(d, "balancesToday"));
            JsonObject share = new JsonObject();
            share.addProperty("shareStoreLink", "http://app.shop-server.example/store.php?uid=" + uid);
            share.addProperty("shareStoreQCodeImg", d == null ? "" : text(d, "qcode"));
            share.addProperty("shareStoreUserContactor", text(user, "contactor"));
            share.addProperty("shareStoreUserHeadImg", text(user, "logo"));
            r.add("shareMyStore", share);
            return r;
        });
        s.register("myPartner.php", req -> {
            JsonObject user = db.user(req);
            String uid = text(user, "uid");
            JsonObject r = new JsonObject();
            r.add("uid", user.get("uid"));
            r.add("userType", user.get("type"));
            JsonObject superior = db.find("users", "uid", text(user, "superior"));
            if (superior != null) r.add("superior", partner(superior));
            JsonArray first = new JsonArray(), second = new JsonArray();
            for (JsonObject u : db.table("users")) {
                if (!text(u, "superior").equals(uid)) continue;
                first.add(partner(u));
                for (JsonObject v : db.where("users", "superior", text(u, "uid"))) second.add(partner(v));
            }
            JsonArray all = first.deepCopy();
            all.addAll(second);
            // MyPartnerActivity asks page by page; the distribution settings ask for the whole list
            int page = req.intParam("page", 0);
            JsonArray rows = all;
            if (page > 0) {
                rows = new JsonArray();
                Db.page(all.asList(), page, PAGE_SIZE).forEach(rows::add);
            }
            r.add("subordinates", rows);
            r.add("subordinates2", first);
            r.add("subordinates3", second);
            return r;
        });
        s.register("related_applications.php", req -> {
            List<JsonObject> rows = new ArrayList<JsonObject>(db.table("applications"));
            rows.sort(Comparator.comparingInt((JsonObject a) -> a.has("sorting") ? a.get("sorting").getAsInt() : Integer.MAX_VALUE));
            return rows;
        });
    }

    /** {total income, not yet due, paid out, being paid out, withdrawable}. */
    private static double[] wallet(Db db, String uid) {
        JsonObject w = db.find("wallets", "uid", uid);
        double income = w == null ? 0 : ProductEndpoints.number(w, "income");
        double wait = w == null ? 0 : ProductEndpoints.number(w, "wait");
        double already = 0, during = 0;
        for (JsonObject rec : db.where("cash_records", "uid", uid)) {
            String status = text(rec, "status");
            if (status.equals("3")) already += ProductEndpoints.number(rec, "balance");
            else if (status.equals("0") || status.equals("1")) during += ProductEndpoints.number(rec, "balance");
        }
        return new double[] {income, wait, already, during, income - wait - already - during};
    }

    private static JsonObject account(Db db, String uid) {
        JsonObject a = db.find("cash_accounts", "uid", uid);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("uid", uid);
            for (String k : ACCOUNT) a.addProperty(k, "");
        }
        return a;
    }

    private static void apply(Db db, JsonObject user, Req req) {
        JsonObject a = new JsonObject();
        a.addProperty("id", db.nextId());
        for (String k : new String[] {"uid", "type", "contactor", "identification", "cellphone", "email", "minfo"}) {
            if (req.param(k) != null) a.addProperty(k, req.param(k));
        }
        db.table("distributor_applications").add(a);
        user.addProperty("isDistributor", "0");
    }

    private static JsonObject partner(JsonObject u) {
        JsonObject p = new JsonObject();
        p.addProperty("username", text(u, "contactor").isEmpty() ? text(u, "userid") : text(u, "contactor"));
        p.addProperty("userimg", text(u, "logo"));
        return p;
    }
}
