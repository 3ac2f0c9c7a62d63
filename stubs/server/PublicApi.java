/*
 * Replacement for the app's backend (not served here): the public module,
 * /api/publicApiController/... : my applications by state, QR sign-in and the sign-in calendar,
 * settlement of wages, salary advance, questions to the team lead, reviews, the hours memo,
 * collections, job preferences, sharing (with the shared page itself at /share), app config and
 * version from data.json.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;
import server.Store.Advance;
import server.Store.Advice;
import server.Store.Comment;
import server.Store.Job;
import server.Store.Order;
import server.Store.Personal;
import server.Store.User;

class PublicApi {

    private static final String P = "/api/publicApiController/";

    static void register(final BackendServer s) {
        final Store st = s.store;

        //我的工作（按报名状态）{type 0已报名 1工作中 2取消中 4已结束 5已结算，空为全部, lng, lat}
        s.route(P + "getMyWorkListByStatus", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                List<Object> list = new ArrayList<>();
                for (Order o : Store.newestFirst(new ArrayList<>(st.orders.values()))) {
                    if (!o.userId.equals(u.id)) continue;
                    String status = st.orderStatus(o);
                    if (r.has("type") && !r.p("type").equals(status)) continue;
                    Job j = st.jobs.get(o.workId);
                    list.add(Store.obj("id", o.id, "objectId", o.workId, "comId", o.comId, "name", j.title,
                            "title", j.title, "pushDate", j.createDate, "status", status,
                            "stateStr", Store.orderStateStr(status, j.type), "isComment", o.isComment,
                            "comIsCooperate", st.cooperate(st.users.get(o.comId)) ? "1" : "0"));
                }
                return r.page(list);
            }
        });

        //当前所在企业（工作中或待结算的最近一份工作）
        s.route(P + "check", new Handler() {
            public Object handle(Req r) throws ApiError {
                Order o = currentJob(st, r.user(), null);
                if (o == null) throw new ApiError("您当前没有进行中的工作");
                return Store.obj("comId", o.comId, "comName", st.users.get(o.comId).comName);
            }
        });

        //扫码签到 {workId}：工作日期内每天一次
        s.route(P + "scanCodeSign", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Job j = WorkApi.job(st, r.p("workId"));
                Order o = st.liveOrder(u.id, j.id);
                if (o == null) throw new ApiError("您没有报名该工作");
                String status = st.orderStatus(o);
                if (j.type.equals("2")) throw new ApiError("该工作无需签到");
                if (status.equals("0")) throw new ApiError("工作尚未开始");
                if (!status.equals("1")) throw new ApiError("工作已结束");
                String today = st.todayStr();
                for (String[] sign : st.signs) {
                    if (sign[0].equals(u.id) && sign[1].equals(j.id) && sign[2].equals(today)) throw new ApiError("今天已签到");
                }
                st.signs.add(new String[]{u.id, j.id, today});
                return "";
            }
        });

        //签到记录 {empId, workId, yearMonth yyyy-MM}：发布该工作的企业或员工本人可看
        s.route(P + "getSignList", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Job j = WorkApi.job(st, r.p("workId"));
                String empId = r.p("empId");
                if (!j.userId.equals(u.id) && !empId.equals(u.id)) throw new ApiError("无权查看签到记录");
                String month = month(r.p("yearMonth"));
                List<Object> list = new ArrayList<>();
                for (String[] sign : st.signs) {
                    if (sign[0].equals(empId) && sign[1].equals(j.id) && sign[2].startsWith(month)) {
                        list.add(Store.obj("signDate", sign[2], "workId", j.id, "userId", empId));
                    }
                }
                return list;
            }
        });

        //结算 {jsonArr: [{empId, orderId}]}：按签到天数付工资（扣去预支），退回保证金
        s.route(P + "checkout", new Handler() {
            public Object handle(Req r) throws ApiError {
                User com = r.user();
                List<Order> list = new ArrayList<>();
                try {
                    for (JsonElement e : JsonParser.parseString(r.p("jsonArr")).getAsJsonArray()) {
                        JsonObject item = e.getAsJsonObject();
                        Order o = st.orders.get(item.get("orderId").getAsString());
                        if (o == null || !o.comId.equals(com.id) || !o.userId.equals(item.get("empId").getAsString())) {
                            throw new ApiError("该员工不存在");
                        }
                        if (st.jobs.get(o.workId).type.equals("2")) throw new ApiError("实习岗位无需结算");
                        if (!st.orderStatus(o).equals("4")) throw new ApiError(o.name + "暂不能结算");
                        if (!list.contains(o)) list.add(o);
                    }
                } catch (RuntimeException e) {
                    list.clear();
                }
                if (list.isEmpty()) throw new ApiError("请选择需要结算的员工");
                Set<Job> done = new HashSet<>();
                for (Order o : list) {
                    Job j = st.jobs.get(o.workId);
                    User emp = st.users.get(o.userId);
                    long earned = st.earned(o);
                    long pay = Math.max(0, earned - st.advanced(o.id));
                    emp.perBalance += pay;
                    emp.revenue += earned;
                    com.comUnBalance -= pay;
                    j.frozen -= pay;
                    st.ledger(emp, "1", "1", "1", pay, "兼职工资", j.title).moneyType = "3";
                    st.ledger(com, "2", "1", "-1", pay, "结算工资", o.name + " " + j.title).moneyType = "3";
                    if (o.bail > 0) {
                        emp.perBalance += o.bail;
                        st.ledger(emp, "1", "1", "1", o.bail, "保证金退回", j.title).moneyType = "3";
                        o.bail = 0;
                    }
                    o.status = "5";
                    st.freeLog(com, pay, 0);
                    done.add(j);
                }
                for (Job j : done) st.releaseIfDone(j);
                return "";
            }
        });

        //预支薪金 {comId, comName, comHouse 金额, payType 1支付宝 2微信, trueName, account}：从已做工作的工资里预支到账户
        s.route(P + "addAdvance", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String account = r.need("account", "账号不能为空");
                String trueName = r.need("trueName", "姓名不能为空");
                long amount = Store.cents(r.need("comHouse", "请选择预支金额"), "请选择预支金额");
                Order o = currentJob(st, u, r.p("comId"));
                if (o == null) throw new ApiError("您当前没有该企业的工作");
                long can = st.earned(o) - st.advanced(o.id);
                if (amount > can) throw new ApiError("预支金额不能超过已完成工作的工资（可预支" + Store.yuanText(Math.max(0, can)) + "元）");
                Job j = st.jobs.get(o.workId);
                User com = st.users.get(o.comId);
                Advance a = new Advance();
                a.id = st.newId();
                a.userId = u.id;
                a.orderId = o.id;
                a.comId = o.comId;
                a.comName = com.comName;
                a.amount = amount;
                a.payType = r.has("payType") ? r.p("payType") : "1";
                a.trueName = trueName;
                a.account = account;
                a.createDate = st.now();
                st.advances.add(a);
                com.comUnBalance -= amount;
                j.frozen -= amount;
                Store.Ledger l = st.ledger(u, "1", "3", "-1", amount, "预支薪金", j.title);
                l.payType = a.payType;
                l.status = "2";
                l.progressDate = a.createDate;
                l.endDate = a.createDate;
                st.ledger(com, "2", "1", "-1", amount, "员工预支薪金", trueName + " " + j.title).moneyType = "3";
                st.freeLog(com, amount, 0);
                return "";
            }
        });

        //咨询带班 {comId, comName, comPart, comHouse, content}
        s.route(P + "addAdvice", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Advice a = new Advice();
                a.comName = r.need("comName", "请输入公司名称");
                a.comPart = r.need("comPart", "请输入所在部门");
                a.comHouse = r.need("comHouse", "请输入公司楼层");
                a.content = r.need("content", "请输入要咨询的问题");
                a.id = st.newId();
                a.userId = u.id;
                a.comId = r.p("comId");
                a.createDate = st.now();
                st.advices.add(a);
                return "";
            }
        });

        //评价 {orderId, comId, status 1点赞 2吐槽, workName, content}：已结算的工作各评一次，影响企业信用分
        s.route(P + "addComment", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Order o = st.orders.get(r.p("orderId"));
                if (o == null || !o.userId.equals(u.id)) throw new ApiError("该报名不存在");
                if (!st.orderStatus(o).equals("5")) throw new ApiError("工作完成后才能评价");
                if (o.isComment.equals("1")) throw new ApiError("您已评价过");
                String status = r.p("status");
                if (!status.equals("1") && !status.equals("2")) throw new ApiError("请点赞或吐槽");
                Comment c = new Comment();
                c.content = r.need("content", "请输入评价内容");
                c.id = st.newId();
                c.userId = u.id;
                c.comId = o.comId;
                c.orderId = o.id;
                c.workName = r.has("workName") ? r.p("workName") : st.jobs.get(o.workId).title;
                c.status = status;
                c.createDate = st.now();
                st.comments.add(c);
                o.isComment = "1";
                User com = st.users.get(o.comId);
                com.comScore = Math.max(0, Math.min(100, com.comScore
                        + (status.equals("1") ? st.cfgInt("praiseScore") : -st.cfgInt("complainScore"))));
                return "";
            }
        });

        //我写的评价 {page, pageSize}
        s.route(P + "getCommentList", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                List<Comment> list = new ArrayList<>();
                for (Comment c : st.comments) if (c.userId.equals(u.id)) list.add(c);
                return commentViews(st, r, list);
            }
        });

        //企业收到的评价 {comId, page, pageSize}
        s.route(P + "getCommentListByComId", new Handler() {
            public Object handle(Req r) throws ApiError {
                r.userOpt();
                List<Comment> list = new ArrayList<>();
                for (Comment c : st.comments) if (c.comId.equals(r.p("comId"))) list.add(c);
                return commentViews(st, r, list);
            }
        });

        //工时备忘 {date yyyy-MM-dd, hour}：0 清除这一天
        s.route(P + "addNote", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String date = WorkApi.date(r.need("date", "请选择日期"));
                String hourText = r.need("hour", "工作时长不能为空");
                if (!Store.isNumber(hourText)) throw new ApiError("工作时长格式不正确");
                double hour = Double.parseDouble(hourText);
                if (hour < 0) throw new ApiError("工作时长格式不正确");
                if (hour > 24) throw new ApiError("工作时长不能超过24小时");
                TreeMap<String, Double> mine = st.notes.get(u.id);
                if (mine == null) st.notes.put(u.id, mine = new TreeMap<>());
                if (hour == 0) mine.remove(date);
                else mine.put(date, hour);
                return Store.obj("date", date, "hour", hour);
            }
        });

        //某月的工时 {date yyyy-M} -> {total, list:[{date, hour}]}
        s.route(P + "getMyNote", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String month = month(r.p("date"));
                double total = 0;
                List<Object> list = new ArrayList<>();
                TreeMap<String, Double> mine = st.notes.get(u.id);
                if (mine != null) {
                    for (Map.Entry<String, Double> e : mine.entrySet()) {
                        if (!e.getKey().startsWith(month)) continue;
                        total += e.getValue();
                        list.add(Store.obj("date", e.getKey(), "hour", e.getValue()));
                    }
                }
                return Store.obj("total", total, "list", list);
            }
        });

        //收藏 {objectId, type 1企业 2公益}
        s.route(P + "addCollect", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String type = r.p("type"), id = r.p("objectId");
                checkCollectTarget(st, type, id);
                if (st.collected(u.id, type, id)) throw new ApiError("已收藏");
                st.collects.add(new String[]{u.id, type, id, st.now()});
                return "";
            }
        });

        s.route(P + "delCollect", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                for (String[] c : st.collects) {
                    if (c[0].equals(u.id) && c[1].equals(r.p("type")) && c[2].equals(r.p("objectId"))) {
                        st.collects.remove(c);
                        return "";
                    }
                }
                throw new ApiError("尚未收藏");
            }
        });

        //收藏列表 {type 1企业 2公益 (可空), page, pageSize}
        s.route(P + "getCollectList", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                List<Object> list = new ArrayList<>();
                for (String[] c : Store.newestFirst(st.collects)) {
                    if (!c[0].equals(u.id) || r.has("type") && !r.p("type").equals(c[1])) continue;
                    Map<String, Object> item = Store.obj("id", c[1] + "-" + c[2], "type", c[1], "objectId", c[2], "createDate", c[3]);
                    if (c[1].equals("1")) item.put("com", st.comView(st.users.get(c[2]), u));
                    else item.put("weal", WorkApi.wealView(st, r, st.welfare.get(c[2]), u));
                    list.add(item);
                }
                return r.page(list);
            }
        });

        //私人定制
        s.route(P + "getPersonal", new Handler() {
            public Object handle(Req r) throws ApiError {
                Personal p = st.personals.get(r.user().id);
                if (p == null) return Store.obj("id", "", "provId", "", "cityId", "", "distId", "", "workType", "", "workScope", "");
                return Store.obj("id", p.id, "provId", p.provId, "cityId", p.cityId, "distId", p.distId,
                        "workType", p.workType, "workScope", p.workScope);
            }
        });

        //保存私人定制 {provId, cityId, distId?, workType 工作领域名称, workScope 0不限 1日常 2实习 3寒暑假}
        s.route(P + "addPersonal", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String provId = r.need("provId", "请选择省份");
                String cityId = r.need("cityId", "请选择城市");
                if (!st.placeExists(provId, cityId, r.p("distId"))) throw new ApiError("所选地区不存在");
                String workScope = r.need("workScope", "请选择工作类型");
                String workType = r.need("workType", "请选择工作领域");
                Personal p = st.personals.get(u.id);
                if (p == null) {
                    p = new Personal();
                    p.id = st.newId();
                    p.userId = u.id;
                    st.personals.put(u.id, p);
                }
                p.provId = provId;
                p.cityId = cityId;
                p.distId = r.p("distId");
                p.workType = workType;
                p.workScope = workScope;
                return "";
            }
        });

        //分享 {type 1企业 2工作, objectId} -> {title, content, url}
        s.route(P + "share", new Handler() {
            public Object handle(Req r) throws ApiError {
                r.userOpt();
                String[] text = shareText(st, r.p("type"), r.p("objectId"));
                if (text == null) throw new ApiError("分享的内容不存在");
                String key = r.p("type") + ":" + r.p("objectId");
                Integer n = st.shares.get(key);
                st.shares.put(key, n == null ? 1 : n + 1);
                return Store.obj("title", text[0], "content", text[1],
                        "url", r.url("/share?type=" + r.p("type") + "&objectId=" + r.p("objectId")));
            }
        });

        //app 配置（运营数据）
        s.route(P + "getConfig", new Handler() {
            public Object handle(Req r) {
                return st.data.getAsJsonObject("config");
            }
        });

        //版本 {type 1 iOS 2 Android}（运营数据）
        s.route(P + "getVersion", new Handler() {
            public Object handle(Req r) throws ApiError {
                JsonObject v = st.data.getAsJsonObject("versions").getAsJsonObject(r.has("type") ? r.p("type") : "2");
                if (v == null) throw new ApiError("没有该平台的版本");
                JsonObject copy = v.deepCopy();
                copy.addProperty("linkUrl", r.url(v.get("linkUrl").getAsString()));
                return copy;
            }
        });
    }

    /** 工作中(1)或待结算(4)的最近一份报名；comId 不为空时只看该企业 */
    private static Order currentJob(Store st, User u, String comId) {
        for (Order o : Store.newestFirst(new ArrayList<>(st.orders.values()))) {
            if (!o.userId.equals(u.id) || comId != null && !comId.isEmpty() && !comId.equals(o.comId)) continue;
            String status = st.orderStatus(o);
            if (status.equals("1") || status.equals("4")) return o;
        }
        return null;
    }

    /** yyyy-M 或 yyyy-MM -> yyyy-MM */
    private static String month(String s) throws ApiError {
        String[] parts = s.trim().split("-");
        if (parts.length < 2) throw new ApiError("日期格式不正确");
        try {
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 1).toString().substring(0, 7);
        } catch (RuntimeException e) {
            throw new ApiError("日期格式不正确");
        }
    }

    private static List<Object> commentViews(Store st, Req r, List<Comment> comments) {
        List<Object> list = new ArrayList<>();
        for (Comment c : r.page(Store.newestFirst(comments))) {
            list.add(Store.obj("id", c.id, "createDate", c.createDate, "nickName", st.nameOf(st.users.get(c.userId)),
                    "content", c.content, "workName", c.workName, "status", c.status, "comId", c.comId,
                    "comName", st.users.get(c.comId).comName));
        }
        return list;
    }

    private static void checkCollectTarget(Store st, String type, String id) throws ApiError {
        if (type.equals("1")) {
            User com = st.users.get(id);
            if (com == null || !com.comAuth.equals("2")) throw new ApiError("该企业不存在");
        } else if (type.equals("2")) {
            if (st.welfare.get(id) == null) throw new ApiError("该活动不存在");
        } else {
            throw new ApiError("收藏类型错误");
        }
    }

    /** 分享的标题和内容；不存在时为 null */
    private static String[] shareText(Store st, String type, String id) {
        if (type.equals("1")) {
            User com = st.users.get(id);
            if (com == null || !com.comAuth.equals("2")) return null;
            return new String[]{com.comName, com.comIntro.isEmpty() ? com.comAddress : com.comIntro};
        }
        if (type.equals("2")) {
            Job j = st.jobs.get(id);
            if (j == null || j.deleted) return null;
            String unit = j.type.equals("2") ? "元/月" : j.type.equals("3") ? "元/小时" : "元/天";
            return new String[]{j.title, j.wages + unit + "，" + j.address + j.addressInfo};
        }
        return null;
    }

    /** GET /share?type=&objectId= 分享出去的页面 */
    static String sharePage(BackendServer s, Req r) {
        String[] text = shareText(s.store, r.p("type"), r.p("objectId"));
        if (text == null) text = new String[]{"内容不存在", ""};
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(text[0]) + "</title></head><body><h2>"
                + html(text[0]) + "</h2><p>" + html(text[1]) + "</p></body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
