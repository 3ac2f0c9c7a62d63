/*
 * Replacement for the app's backend (not served here): the home and search module,
 * /api/indexApiController/... plus the public job list /api/workApiController/getWorkList.
 * Headlines and web banners come from data.json; job banners, lists, search, the salary ranking and
 * the "for me" list are computed from the jobs, users and preferences stored so far.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;
import server.Store.Job;
import server.Store.User;

class IndexApi {

    private static final String P = "/api/indexApiController/";

    static void register(final BackendServer s) {
        final Store st = s.store;

        //头条 {page, pageSize}
        s.route(P + "getIndexList", new Handler() {
            public Object handle(Req r) {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : st.data.getAsJsonArray("headlines")) list.add(operatorItem(r, e.getAsJsonObject()));
                return r.page(list);
            }
        });

        //轮播：运营的图文在前，后接最新的招聘中工作
        s.route(P + "getMiddleList", new Handler() {
            public Object handle(Req r) {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : st.data.getAsJsonArray("banners")) list.add(operatorItem(r, e.getAsJsonObject()));
                List<Job> recruiting = Store.newestFirst(recruiting(st, null));
                for (int i = 0; i < recruiting.size() && i < st.cfgInt("bannerJobs"); i++) {
                    Job j = recruiting.get(i);
                    String logo = st.users.get(j.userId).comLogo;
                    list.add(Store.obj("id", j.id, "title", j.title, "img", r.url(logo.isEmpty() ? st.cfgStr("jobBannerImg") : logo),
                            "content", j.requirement, "isParttime", "1", "workId", j.id, "comId", j.userId));
                }
                return list;
            }
        });

        //薪金排行：按结算所得从高到低
        s.route(P + "getRankList", new Handler() {
            public Object handle(Req r) {
                List<User> ranked = new ArrayList<>();
                for (User u : st.users.values()) if (u.revenue > 0) ranked.add(u);
                Collections.sort(ranked, new Comparator<User>() {
                    public int compare(User a, User b) {
                        return Long.compare(b.revenue, a.revenue);
                    }
                });
                List<Object> list = new ArrayList<>();
                for (User u : r.page(ranked)) list.add(Store.obj("nickname", st.nameOf(u), "revenue", Store.yuanText(u.revenue)));
                return list;
            }
        });

        //私人定制：按用户保存的地区、工作类型、工作领域筛选 {page, pageSize, lng, lat}
        s.route(P + "getPersonalList", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Store.Personal p = st.personals.get(u.id);
                List<Job> list = new ArrayList<>();
                if (p != null) {
                    List<String> scopes = split(p.workScope);
                    List<String> fields = split(p.workType);
                    for (Job j : recruiting(st, p.cityId)) {
                        if (!p.distId.isEmpty() && !p.distId.equals(j.distId)) continue;
                        if (!scopes.contains("0") && !scopes.contains(j.type)) continue;
                        if (!fields.isEmpty() && Collections.disjoint(fields, split(j.workType))) continue;
                        list.add(j);
                    }
                }
                return views(st, r, u, sort(st, r, list, "3"));
            }
        });

        //关键词搜索 {keyword, page, pageSize, cityId, lng, lat}
        s.route(P + "search", new Handler() {
            public Object handle(Req r) throws ApiError {
                String keyword = r.need("keyword", "关键词不能为空");
                List<Job> list = new ArrayList<>();
                for (Job j : recruiting(st, r.p("cityId"))) {
                    String text = j.title + " " + j.workType + " " + j.requirement + " " + j.content + " "
                            + st.users.get(j.userId).comName + " " + j.address + j.addressInfo;
                    if (text.contains(keyword)) list.add(j);
                }
                return views(st, r, r.userOpt(), sort(st, r, list, ""));
            }
        });

        //全部工作 {cityId, type, workType, distId, sort, gender, page, pageSize, lng, lat}
        s.route("/api/workApiController/getWorkList", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<String> workTypes = new ArrayList<>();
                for (String w : split(r.p("workType"))) workTypes.add(st.workTypeName(w));
                String gender = r.p("gender");
                List<Job> list = new ArrayList<>();
                for (Job j : recruiting(st, r.p("cityId"))) {
                    if (r.has("type") && !r.p("type").equals(j.type)) continue;
                    if (r.has("distId") && !r.p("distId").equals(j.distId)) continue;
                    if (!workTypes.isEmpty() && Collections.disjoint(workTypes, split(j.workType))) continue;
                    if (!gender.isEmpty() && !gender.equals("0") && !j.gender.equals("0") && !j.gender.equals(gender)) continue;
                    list.add(j);
                }
                return views(st, r, r.userOpt(), sort(st, r, list, r.p("sort")));
            }
        });
    }

    /** 运营的头条/轮播（data.json）：IndexListModel */
    private static Object operatorItem(Req r, JsonObject o) {
        return Store.obj("id", o.get("id").getAsString(), "title", o.get("title").getAsString(),
                "img", r.url(o.get("img").getAsString()), "content", o.get("content").getAsString(),
                "isParttime", "0", "workId", "", "comId", "");
    }

    /** 招聘中且未删除的工作（cityId 为空时不限城市），按发布先后 */
    static List<Job> recruiting(Store st, String cityId) {
        List<Job> list = new ArrayList<>();
        for (Job j : st.jobs.values()) {
            if (j.deleted || !st.jobStatus(j).equals("2")) continue;
            if (cityId != null && !cityId.isEmpty() && !cityId.equals(j.cityId)) continue;
            list.add(j);
        }
        return list;
    }

    /** 排序：1 工资最高，2 最新发布，3 距离最近；默认签约单位置顶再按最新 */
    static List<Job> sort(final Store st, final Req r, List<Job> jobs, String sort) {
        List<Job> list = Store.newestFirst(jobs);
        if (sort.equals("1")) {
            Collections.sort(list, new Comparator<Job>() {
                public int compare(Job a, Job b) {
                    return Long.compare(b.wagesCents, a.wagesCents);
                }
            });
        } else if (sort.equals("3") && Store.isNumber(r.p("lng")) && Store.isNumber(r.p("lat"))) {
            Collections.sort(list, new Comparator<Job>() {
                public int compare(Job a, Job b) {
                    return Double.compare(Store.meters(r.p("lng"), r.p("lat"), a.lng, a.lat),
                            Store.meters(r.p("lng"), r.p("lat"), b.lng, b.lat));
                }
            });
        } else if (!sort.equals("2")) {
            Collections.sort(list, new Comparator<Job>() {
                public int compare(Job a, Job b) {
                    return Boolean.compare(st.cooperate(st.users.get(b.userId)), st.cooperate(st.users.get(a.userId)));
                }
            });
        }
        return list;
    }

    static List<Map<String, Object>> views(Store st, Req r, User viewer, List<Job> jobs) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Job j : r.page(jobs)) list.add(st.jobView(j, viewer, r.p("lng"), r.p("lat")));
        return list;
    }

    /** 逗号分隔 -> 列表（去掉空项） */
    static List<String> split(String s) {
        List<String> list = new ArrayList<>();
        if (s == null) return list;
        for (String x : s.split(",")) if (!x.trim().isEmpty()) list.add(x.trim());
        return list;
    }
}
