// Stand-in for Yeba's REST server (see stubs/server): a bar's drinks menu as the operator lists it in data.json
// (goods categories per bar, and the goods in each category).
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class CounterApi {

    private final Store store;

    private CounterApi(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        CounterApi c = new CounterApi(s.store);
        s.route("GET", "bars/{bar_id}/goods/category", CLIENT, c::categories);
        s.route("GET", "bars/goods/category/{bar_goods_cat_id}", CLIENT, c::goods);
    }

    /** GET bars/{bar_id}/goods/category: the bar's drink categories (DrinkList: id, name) */
    private JsonElement categories(Request r) {
        JsonObject bar = store.bar(r.param("bar_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : store.dataArray("goods_categories")) {
            if (str(bar, "id").equals(str(e.getAsJsonObject(), "bar_id"))) {
                out.add(e);
            }
        }
        return wrap(out);
    }

    /** GET bars/goods/category/{id}?bar_id=..: the drinks of that category of the bar (Drink) */
    private JsonElement goods(Request r) {
        JsonObject bar = store.bar(r.q("bar_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : store.dataArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (r.param("bar_goods_cat_id").equals(str(g, "cat_id")) && str(bar, "id").equals(str(g, "bar_id"))) {
                out.add(g);
            }
        }
        return wrap(out);
    }
}
