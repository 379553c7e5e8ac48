// Stand-in for Yeba's REST server (see stubs/server): recruiting. What the operator gives (duties, job statuses, the
// region tree, the bars' job advertisements with their HR staff, who are users here) comes from data.json; the resumes
// users create and edit, their work experiences and the deliveries of resumes to advertisements are kept from what
// clients post.
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class RecruitApi {

    /** a delivery's status as the bar moves it on: 1 delivered, 2 viewed, 3 invited to an interview */
    private static final String[] DELIVER_STATUS_NAMES = {"", "已投递", "被查看", "邀面试"};

    /** resume fields the basics screen asks for; all are required when a resume is created */
    private static final String[] REQUIRED_NUMBERS = {"gender", "age", "work_age", "wage", "wage_type", "duty_id",
            "job_status"};
    private static final String[] OPTIONAL_NUMBERS = {"bust", "waist", "hip"};

    private final Store store;
    /** work experience id -> experience, in order, each with its candidate_id */
    private final Map<String, JsonObject> experiences = new LinkedHashMap<>();

    private RecruitApi(Store store) {
        this.store = store;
        for (JsonElement e : store.dataArray("job_advertises")) {
            JsonObject hr = e.getAsJsonObject().getAsJsonObject("hr");
            if (!store.users.containsKey(str(hr, "id"))) {
                JsonObject u = store.newUser(str(hr, "id"), null, str(hr, "nickname"), (int) num(hr, "gender"));
                u.add("avatar", hr.get("avatar"));
                u.add("last_actively_at", hr.get("last_login_at"));
            }
        }
    }

    static void register(Server s) {
        RecruitApi j = new RecruitApi(s.store);
        s.route("GET", "job", CLIENT, j::duties);
        s.route("GET", "job/status", CLIENT, j::jobStatuses);
        s.route("GET", "formatregions", CLIENT, j::regionTree);
        s.route("GET", "job/advertise", CLIENT, j::advertises);
        s.route("GET", "job/advertise/{advertise_id}", CLIENT, j::advertise);
        s.route("GET", "job/recommend/candidate", CLIENT, j::recommendedResumes);
        s.route("GET", "job/new/candidate", CLIENT, j::newestResumes);
        s.route("GET", "job/resumes", CLIENT, j::resumes);
        s.route("POST", "job/resumes", USER, j::createResume);
        s.route("GET", "job/resumes/{candidate_id}", CLIENT, j::resume);
        s.route("PUT", "job/resumes/{candidate_id}", USER, j::updateResume);
        s.route("POST", "job/experiences", USER, j::createExperience);
        s.route("GET", "job/experiences/{candidate_id}", CLIENT, j::experienceList);
        s.route("PUT", "job/experiences/{experience_id}", USER, j::updateExperience);
        s.route("DELETE", "job/experiences/{experience_id}", USER, j::deleteExperience);
        s.route("POST", "job/deliver/candidate", USER, j::deliver);
        s.route("GET", "job/deliver/candidate", USER, j::deliveries);
    }

    private JsonElement duties(Request r) {
        return wrap(store.dataArray("duties"));
    }

    private JsonElement jobStatuses(Request r) {
        return wrap(store.dataArray("job_statuses"));
    }

    /** GET formatregions: provinces with their cities (Province, City) */
    private JsonElement regionTree(Request r) {
        return wrap(store.dataArray("formatregions"));
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : store.dataArray(list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject city(String id) {
        for (JsonElement p : store.dataArray("formatregions")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("children")) {
                if (id.equals(str(c.getAsJsonObject(), "id"))) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject region(String cityId) {
        JsonObject city = city(cityId);
        if (city == null) {
            return null;
        }
        JsonObject region = new JsonObject();
        region.add("id", city.get("id"));
        region.add("name", city.get("name"));
        return region;
    }

    /** the advertisements of open bars */
    private List<JsonObject> advertiseList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.dataArray("job_advertises")) {
            JsonObject a = e.getAsJsonObject();
            if (num(store.bar(str(a, "bar_id")), "status") == 0) {
                list.add(a);
            }
        }
        return list;
    }

    private JsonObject advertiseRecord(String id) {
        for (JsonObject a : advertiseList()) {
            if (str(a, "id").equals(id)) {
                return a;
            }
        }
        throw ApiException.notFound(ApiException.ADVERTISE_NOT_FOUND, "职位不存在");
    }

    /** the viewer's latest delivery to the advertisement, or null */
    private JsonObject lastDelivery(String advertiseId, String userId) {
        JsonObject last = null;
        for (JsonObject d : store.deliveries) {
            if (advertiseId.equals(str(d, "advertise_id")) && str(d, "user_id").equals(userId)) {
                last = d;
            }
        }
        return last;
    }

    /** the advertisement as the app reads it (PositionData): with bar, duty, region, the bar's HR as user, deliver */
    private JsonObject advertiseView(JsonObject a, String viewer) {
        JsonObject v = Store.copy(a).getAsJsonObject();
        v.remove("hr");
        v.remove("recommend_sort");
        v.add("bar", store.barView(store.bar(str(a, "bar_id"))));
        v.add("duty", find("duties", "id", str(a, "duty_id")));
        v.add("region", region(str(a, "job_city_id")));
        v.add("user", a.get("hr"));
        v.addProperty("hr_user_id", str(a.getAsJsonObject("hr"), "id"));
        v.addProperty("is_advertise", 1);
        JsonObject delivery = viewer == null ? null : lastDelivery(str(a, "id"), viewer);
        if (delivery != null) {
            v.add("deliver", deliveryView(delivery));
        }
        return v;
    }

    /**
     * GET job/advertise?bar_id=..&duty_id=..&job_city_id=..&advertise_name=..&_sort=recommend_sort&page=..: the open
     * bars' job advertisements (a name matches a part of it) as PositionData, newest first or by the operator's
     * recommendation; _pagination=false lists all.
     */
    private JsonElement advertises(Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : advertiseList()) {
            if (matches(a, "bar_id", r.q("bar_id")) && matches(a, "duty_id", r.q("duty_id"))
                    && matches(a, "job_city_id", r.q("job_city_id"))
                    && (r.q("advertise_name") == null || str(a, "advertise_name").contains(r.q("advertise_name")))) {
                found.add(a);
            }
        }
        final boolean recommended = "recommend_sort".equals(r.q("_sort"));
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return recommended ? Double.compare(num(a, "recommend_sort"), num(b, "recommend_sort"))
                        : str(b, "created_at").compareTo(str(a, "created_at"));
            }
        });
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject a : found) {
            list.add(advertiseView(a, r.viewer()));
        }
        return Store.page(list, r);
    }

    private static boolean matches(JsonObject o, String key, String wanted) {
        return wanted == null || wanted.equals(str(o, key));
    }

    private JsonElement advertise(Request r) {
        return wrap(advertiseView(advertiseRecord(r.param("advertise_id")), r.viewer()));
    }

    // ---- resumes

    private JsonObject resumeRecord(String id) {
        JsonObject resume = store.resumes.get(id);
        if (resume == null) {
            throw ApiException.notFound(ApiException.RESUME_NOT_FOUND, "简历不存在");
        }
        return resume;
    }

    /** the resume as the app reads it (ResumeInfo): with user, duty, job status, experiences, photos and videos */
    private JsonObject resumeView(JsonObject resume, String viewer) {
        JsonObject v = Store.copy(resume).getAsJsonObject();
        v.add("user", store.userView(str(resume, "user_id"), viewer));
        v.add("duty", find("duties", "id", str(resume, "duty_id")));
        v.add("job_status_info", find("job_statuses", "status", str(resume, "job_status")));
        v.add("experiences", experiencesOf(str(resume, "id")));
        v.add("photos", new JsonArray());
        v.add("videos", new JsonArray());
        return v;
    }

    /**
     * POST job/resumes (form): avatar, nickname, gender, age, height, work_age, wage, wage_type, duty_id, job_status,
     * target_city_id (city ids, comma separated), bust, waist, hip, advantage. One resume per user; the user's
     * candidate_id becomes its id. -> {"data":ResumeInfo}
     */
    private JsonElement createResume(Request r) {
        String me = r.me();
        JsonObject user = store.user(me);
        if (num(user, "candidate_id") != 0) {
            throw new ApiException(422, ApiException.RESUME_EXISTS, "已经创建过简历");
        }
        JsonObject resume = new JsonObject();
        resume.addProperty("user_id", me);
        fill(resume, r, true);
        String id = store.nextId("resume", 1);
        resume.addProperty("id", Long.parseLong(id));
        resume.addProperty("created_at", Store.now());
        store.resumes.put(id, resume);
        user.addProperty("candidate_id", Long.parseLong(id));
        return wrap(resumeView(resume, me));
    }

    /** sets the resume's fields from the form: all of them (creating) or those it gives (editing), checked */
    private void fill(JsonObject resume, Request r, boolean all) {
        if (all || r.has("nickname")) {
            String nickname = r.required("nickname");
            if (nickname.length() > 10) {
                throw ApiException.badRequest("姓名最多10个字");
            }
            resume.addProperty("nickname", nickname);
        }
        for (String name : REQUIRED_NUMBERS) {
            if (all || r.has(name)) {
                r.required(name);
                resume.addProperty(name, (int) r.number(name, 0));
            }
        }
        if (all || r.has("height")) {
            r.required("height");
            resume.addProperty("height", r.number("height", 0));
        }
        for (String name : OPTIONAL_NUMBERS) {
            if (all || r.has(name)) {
                resume.addProperty(name, (int) r.number(name, 0));
            }
        }
        if (find("duties", "id", str(resume, "duty_id")) == null) {
            throw ApiException.badRequest("duty_id无效");
        }
        if (find("job_statuses", "status", str(resume, "job_status")) == null) {
            throw ApiException.badRequest("job_status无效");
        }
        if (all || r.has("target_city_id")) {
            List<String> names = new ArrayList<>();
            for (String cityId : r.required("target_city_id").split(",")) {
                JsonObject city = city(cityId.trim());
                if (city == null) {
                    throw ApiException.badRequest("target_city_id无效");
                }
                names.add(str(city, "name"));
            }
            resume.addProperty("target_city_id", r.required("target_city_id"));
            resume.addProperty("target_city", String.join(",", names));
        }
        if (all || r.has("avatar")) {
            String avatar = r.required("avatar");
            if (!avatar.startsWith("http://") && !avatar.startsWith("https://")) {
                avatar = str(store.dataObject("qiniu"), "domain") + avatar;
            }
            resume.addProperty("avatar", avatar);
        }
        if (all || r.has("advantage")) {
            resume.addProperty("advantage", r.field("advantage") == null ? "" : r.field("advantage").trim());
        }
    }

    /** the user's own resume; 403 for another's */
    private JsonObject ownResume(String candidateId, String me) {
        JsonObject resume = resumeRecord(candidateId);
        if (!me.equals(str(resume, "user_id"))) {
            throw new ApiException(403, ApiException.FORBIDDEN, "不是你的简历");
        }
        return resume;
    }

    /** PUT job/resumes/{candidate_id} (form): the fields that changed, as for creating. -> {"data":ResumeInfo} */
    private JsonElement updateResume(Request r) {
        JsonObject resume = ownResume(r.param("candidate_id"), r.me());
        JsonObject changed = Store.copy(resume).getAsJsonObject();
        fill(changed, r, false);
        for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
            resume.add(field.getKey(), field.getValue());
        }
        return wrap(resumeView(resume, r.me()));
    }

    /**
     * GET job/resumes?duty_id=..&_sort=recommend_sort&page=..: the resumes (of a duty), newest first or, by
     * recommendation, the most followed users' first, as ResumeInfo pages.
     */
    private JsonElement resumes(Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject resume : store.resumes.values()) {
            if (matches(resume, "duty_id", r.q("duty_id"))) {
                found.add(0, resume);
            }
        }
        final String viewer = r.viewer();
        if ("recommend_sort".equals(r.q("_sort"))) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(followers(b, viewer), followers(a, viewer));
                }
            });
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject resume : found) {
            list.add(resumeView(resume, viewer));
        }
        return Store.page(list, r);
    }

    private double followers(JsonObject resume, String viewer) {
        return num(store.userView(str(resume, "user_id"), viewer), "follower_count");
    }

    /** GET job/new/candidate: the ten newest resumes, as [ResumeInfo] */
    private JsonElement newestResumes(Request r) {
        List<JsonObject> list = new ArrayList<>(store.resumes.values());
        Collections.reverse(list);
        JsonArray out = new JsonArray();
        for (JsonObject resume : list.subList(0, Math.min(10, list.size()))) {
            out.add(resumeView(resume, r.viewer()));
        }
        return wrap(out);
    }

    // ---- work experiences

    /** the experiences of a resume as the app reads them (WorkExperience, with its duty), in order */
    private JsonArray experiencesOf(String candidateId) {
        JsonArray out = new JsonArray();
        for (JsonObject e : experiences.values()) {
            if (candidateId.equals(str(e, "candidate_id"))) {
                out.add(experienceView(e));
            }
        }
        return out;
    }

    private JsonObject ownExperience(String id, String me) {
        JsonObject e = experiences.get(id);
        if (e == null) {
            throw ApiException.notFound(ApiException.NOT_FOUND, "工作经历不存在");
        }
        ownResume(str(e, "candidate_id"), me);
        return e;
    }

    /** sets the experience's fields: all of them (adding) or those the form gives (editing); months as yyyy-MM */
    private void fillExperience(JsonObject e, Request r, boolean all) {
        for (String name : new String[]{"company", "job_content"}) {
            if (all || r.has(name)) {
                e.addProperty(name, r.required(name));
            }
        }
        if (all || r.has("duty_id")) {
            if (find("duties", "id", r.required("duty_id")) == null) {
                throw ApiException.badRequest("duty_id无效");
            }
            e.addProperty("duty_id", (int) r.number("duty_id", 0));
        }
        for (String name : new String[]{"start_time", "end_time"}) {
            if (all || r.has(name)) {
                String month = r.required(name);
                if (!month.matches("\\d{4}-\\d{2}(-\\d{2})?")) {
                    throw ApiException.badRequest(name + "无效");
                }
                e.addProperty(name, month.substring(0, 7));
            }
        }
    }

    /** POST job/experiences (form): candidate_id, company, duty_id, start_time, end_time, job_content */
    private JsonElement createExperience(Request r) {
        String candidateId = ownResume(r.required("candidate_id"), r.me()).get("id").getAsString();
        JsonObject e = new JsonObject();
        String id = store.nextId("experience", 1);
        e.addProperty("id", Integer.parseInt(id));
        e.addProperty("candidate_id", Long.parseLong(candidateId));
        fillExperience(e, r, true);
        experiences.put(id, e);
        return wrap(experienceView(e));
    }

    private JsonObject experienceView(JsonObject e) {
        JsonObject v = Store.copy(e).getAsJsonObject();
        v.add("duty", find("duties", "id", str(e, "duty_id")));
        return v;
    }

    private JsonElement experienceList(Request r) {
        resumeRecord(r.param("candidate_id"));
        return wrap(experiencesOf(r.param("candidate_id")));
    }

    private JsonElement updateExperience(Request r) {
        JsonObject e = ownExperience(r.param("experience_id"), r.me());
        JsonObject changed = Store.copy(e).getAsJsonObject();
        fillExperience(changed, r, false);
        for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
            e.add(field.getKey(), field.getValue());
        }
        return wrap(experienceView(e));
    }

    private JsonElement deleteExperience(Request r) {
        ownExperience(r.param("experience_id"), r.me());
        experiences.remove(r.param("experience_id"));
        return Store.result(true);
    }

    private JsonElement resume(Request r) {
        return wrap(resumeView(resumeRecord(r.param("candidate_id")), r.viewer()));
    }

    /** GET job/recommend/candidate: the resumes, newest first, as [ResumeInfo] */
    private JsonElement recommendedResumes(Request r) {
        List<JsonObject> list = new ArrayList<>(store.resumes.values());
        Collections.reverse(list);
        JsonArray out = new JsonArray();
        for (JsonObject resume : list) {
            out.add(resumeView(resume, r.viewer()));
        }
        return wrap(out);
    }

    // ---- deliveries

    /** the delivery as the app reads it (Deliver): with what the advertisement says, its duty and region */
    private JsonObject deliveryView(JsonObject d) {
        JsonObject a = null;
        for (JsonElement e : store.dataArray("job_advertises")) {
            if (str(e.getAsJsonObject(), "id").equals(str(d, "advertise_id"))) {
                a = e.getAsJsonObject();
            }
        }
        JsonObject bar = store.bar(str(a, "bar_id"));
        JsonObject v = Store.copy(d).getAsJsonObject();
        for (String name : new String[]{"duty_id", "advertise_name", "wage", "wage_type", "wage_type_name",
                "job_city_id", "job_experience_type", "job_experience_type_name"}) {
            v.add(name, a.get(name));
        }
        v.add("public_time", a.get("created_at"));
        v.add("bar_name", bar.get("name"));
        v.add("bar_logo", bar.get("logo"));
        v.addProperty("status_name", DELIVER_STATUS_NAMES[(int) num(d, "status")]);
        v.add("duty", find("duties", "id", str(a, "duty_id")));
        v.add("region", region(str(a, "job_city_id")));
        return v;
    }

    /** POST job/deliver/candidate (form): advertise_id. The user's resume goes to the advertisement. -> {"data":Deliver} */
    private JsonElement deliver(Request r) {
        String me = r.me();
        JsonObject a = advertiseRecord(r.required("advertise_id"));
        long candidateId = (long) num(store.user(me), "candidate_id");
        if (candidateId == 0) {
            throw new ApiException(422, ApiException.RESUME_REQUIRED, "请先创建简历");
        }
        String now = Store.now();
        JsonObject d = new JsonObject();
        d.addProperty("id", Integer.parseInt(store.nextId("deliver", 1)));
        d.addProperty("advertise_id", Integer.parseInt(str(a, "id")));
        d.addProperty("user_id", Integer.parseInt(me));
        d.addProperty("candidate_id", candidateId);
        d.addProperty("status", 1);
        d.addProperty("created_at", now);
        d.addProperty("updated_at", now);
        store.deliveries.add(d);
        return wrap(deliveryView(d));
    }

    /** GET job/deliver/candidate?status=..&page=..: the user's deliveries (all without status), newest first */
    private JsonElement deliveries(Request r) {
        String me = r.me();
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject d : store.deliveries) {
            if (me.equals(str(d, "user_id")) && matches(d, "status", r.q("status"))) {
                list.add(0, deliveryView(d));
            }
        }
        return Store.page(list, r);
    }
}
