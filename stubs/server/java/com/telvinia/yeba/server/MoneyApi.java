// Stand-in for Yeba's REST server (see stubs/server): the money a user holds. Y-coin packages come from the operator's
// data; balances (the user's wallet_balance and yb_count) are read and spent here. A wallet deposit creates a Ping++
// charge that stays unpaid: the real server learns of a payment from Ping++'s notice, and no payment channel exists
// here, so no deposit ever adds to a wallet. Buying Y coins takes the package's price from the wallet and writes bills;
// a withdrawal takes its sum from the wallet and stays pending for the operator to pay out.
package com.telvinia.yeba.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class MoneyApi {

    static final int WALLET_SHORT = 20502; // the wallet holds less than the price (the app reads 20502 as 金额不足)
    static final int PACKAGE_NOT_FOUND = 20901;

    private final Store store;
    /** wallet withdrawals, oldest first, each with its user_id; the operator pays them out */
    private final List<JsonObject> withdrawals = new ArrayList<>();

    private MoneyApi(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        MoneyApi m = new MoneyApi(s.store);
        s.route("GET", "yb/packages", CLIENT, m::packages);
        s.route("POST", "yb/deposits", USER, m::buyYb);
        s.route("GET", "users/me/yb", USER, m::yb);
        s.route("GET", "users/me/yb/bills", USER, m::ybBills);
        s.route("POST", "wallet/deposits", USER, m::deposit);
        s.route("GET", "users/me/wallet/balance", USER, m::balance);
        s.route("GET", "users/me/wallet/bills", USER, m::walletBills);
        s.route("POST", "wallet/withdrawals", USER, m::withdraw);
        s.route("GET", "users/me/wallet/withdrawals", USER, m::withdrawals);
    }

    /** GET yb/packages?_pagination=false: the operator's Y-coin packages as [{"data":YBPackage}] */
    private JsonElement packages(Request r) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement p : store.dataArray("yb_packages")) {
            list.add(wrap(p));
        }
        return Store.page(list, r);
    }

    /** GET users/me/yb: {"data":{"yb":count}} */
    private JsonElement yb(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("yb", (int) num(store.user(r.me()), "yb_count"));
        return wrap(o);
    }

    /** GET users/me/wallet/balance: {"data":{"wallet_balance":yuan}} */
    private JsonElement balance(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("wallet_balance", num(store.user(r.me()), "wallet_balance"));
        return wrap(o);
    }

    /**
     * POST wallet/deposits (channel alipay|wx, amount in yuan): a Ping++ charge for that sum into the wallet, kept as
     * an unpaid order; the answer's data is the charge the app hands to the Ping++ SDK.
     */
    private JsonElement deposit(Request r) {
        String channel = r.required("channel");
        if (!"alipay".equals(channel) && !"wx".equals(channel)) {
            throw ApiException.badRequest("channel must be alipay or wx");
        }
        double amount = r.number("amount", 0);
        if (amount <= 0) {
            throw ApiException.badRequest("amount must be positive");
        }
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + store.randomHex(12));
        charge.addProperty("object", "charge");
        charge.addProperty("livemode", false);
        charge.addProperty("paid", false);
        charge.addProperty("channel", channel);
        charge.addProperty("order_no", "D" + store.nextId("deposit", 100001));
        charge.addProperty("amount", Math.round(amount * 100)); // Ping++ counts in fen
        charge.addProperty("currency", "cny");
        charge.addProperty("subject", "钱包充值");
        charge.addProperty("body", "夜吧钱包充值" + amount + "元");
        charge.addProperty("created", System.currentTimeMillis() / 1000);
        // The credential is left empty here, unlike a real Ping++ charge, whose credential holds
        // the channel's payment parameters that the client SDK uses to start the payment.
        charge.add("credential", new JsonObject());
        JsonObject kept = Store.copy(charge).getAsJsonObject();
        kept.addProperty("user_id", r.me());
        store.deposits.put(str(charge, "id"), kept);
        return wrap(charge);
    }

    /** POST yb/deposits (yb_package_id): buys the package with wallet money; 20502 when the wallet holds too little */
    private JsonElement buyYb(Request r) {
        String packageId = r.required("yb_package_id");
        JsonObject pack = null;
        for (JsonElement e : store.dataArray("yb_packages")) {
            if (packageId.equals(str(e.getAsJsonObject(), "id"))) {
                pack = e.getAsJsonObject();
            }
        }
        if (pack == null) {
            throw ApiException.notFound(PACKAGE_NOT_FOUND, "Y币套餐不存在");
        }
        JsonObject user = store.user(r.me());
        double price = num(pack, "price");
        int yb = (int) num(pack, "yb");
        String now = spend(store, r.me(), price, 6, "充值Y币");
        user.addProperty("yb_count", (int) num(user, "yb_count") + yb);
        JsonObject ybBill = new JsonObject();
        ybBill.addProperty("user_id", r.me());
        ybBill.addProperty("trade_type", 6);
        ybBill.addProperty("yb", yb);
        ybBill.addProperty("info", "充值Y币");
        ybBill.addProperty("created_at", now);
        store.ybBills.add(ybBill);
        JsonObject deposit = new JsonObject();
        deposit.addProperty("id", store.nextId("yb_deposit", 1));
        deposit.addProperty("yb", yb);
        deposit.addProperty("yb_package_id", Integer.parseInt(packageId));
        deposit.addProperty("price", price);
        return wrap(deposit);
    }

    /**
     * POST wallet/withdrawals (amount in yuan, channel, recipient: the WeChat openid, type): takes the sum from the
     * wallet and keeps the withdrawal as pending (status 0) until the operator pays it out; 20502 when the wallet
     * holds less.
     */
    private JsonElement withdraw(Request r) {
        double amount = r.number("amount", 0);
        if (amount <= 0) {
            throw ApiException.badRequest("amount must be positive");
        }
        String recipient = r.required("recipient");
        String now = spend(store, r.me(), amount, 2, "提现");
        JsonObject w = new JsonObject();
        w.addProperty("id", Integer.parseInt(store.nextId("withdrawal", 1)));
        w.addProperty("user_id", r.me());
        w.addProperty("amount", amount);
        w.addProperty("channel", r.field("channel"));
        w.addProperty("recipient", recipient);
        w.addProperty("status", 0);
        w.addProperty("created_at", now);
        withdrawals.add(w);
        return wrap(view(w));
    }

    /** takes the sum from the user's wallet and writes the bill; 20502 when the wallet holds less. -> the bill's time */
    static String spend(Store store, String userId, double sum, int tradeType, String info) {
        if (num(store.user(userId), "wallet_balance") < sum) {
            throw new ApiException(422, WALLET_SHORT, "钱包余额不足");
        }
        return credit(store, userId, -sum, tradeType, info);
    }

    /** adds the amount (a negative one takes it) to the user's wallet and writes the bill -> the bill's time */
    static String credit(Store store, String userId, double amount, int tradeType, String info) {
        JsonObject user = store.user(userId);
        user.addProperty("wallet_balance", num(user, "wallet_balance") + amount);
        JsonObject bill = new JsonObject();
        bill.addProperty("user_id", userId);
        bill.addProperty("trade_type", tradeType);
        bill.addProperty("amount", amount);
        bill.addProperty("info", info);
        bill.addProperty("created_at", Store.now());
        store.walletBills.add(bill);
        return Store.str(bill, "created_at");
    }

    /** GET users/me/wallet/withdrawals?page=..: the user's withdrawals, latest first, as [{"data":GetMoney}] */
    private JsonElement withdrawals(Request r) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject w : withdrawals) {
            if (r.me().equals(str(w, "user_id"))) {
                list.add(0, wrap(view(w)));
            }
        }
        return Store.page(list, r);
    }

    private static JsonObject view(JsonObject w) {
        JsonObject v = Store.copy(w).getAsJsonObject();
        v.remove("user_id");
        v.remove("recipient");
        return v;
    }

    /** GET users/me/wallet/bills?type=in|out&page=..: the user's wallet bills, latest first */
    private JsonElement walletBills(Request r) {
        return bills(store.walletBills, "amount", r);
    }

    /** GET users/me/yb/bills?type=in|out&page=..: the user's Y-coin bills, latest first */
    private JsonElement ybBills(Request r) {
        return bills(store.ybBills, "yb", r);
    }

    private JsonElement bills(List<JsonObject> all, String sumKey, Request r) {
        String me = r.me();
        String type = r.q("type");
        List<JsonElement> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject b = all.get(i);
            double sum = num(b, sumKey);
            boolean typeFits = type == null || ("in".equals(type) ? sum > 0 : "out".equals(type) && sum < 0);
            if (me.equals(str(b, "user_id")) && typeFits) {
                JsonObject v = Store.copy(b).getAsJsonObject();
                v.remove("user_id");
                list.add(wrap(v));
            }
        }
        return Store.page(list, r);
    }
}
