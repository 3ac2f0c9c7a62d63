/*
 * Replacement for the app's backend (not served here): the work module, /api/workApiController/...
 * Job detail, publishing (addWork) and paying for a job (payWork: publish fee and frozen wages out
 * of the company balance), cancelling and deleting it, applying (with the deposit for hourly jobs)
 * and cancelling an application, company pages, welfare events and their sign-ups.
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;
import server.Store.Job;
import server.Store.Order;
import server.Store.User;
import server.Store.WealApply;
import server.Store.Welfare;

class WorkApi {

    private static final String P = "/api/workApiController/";

    static void register(final BackendServer s) {
        final Store st = s.store;

        //工作详情 {workId}
        s.route(P + "getWorkInfo", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.userOpt();
                return st.jobView(job(st, r.p("workId")), u, "", "");
            }
        });

        //工作类型
        s.route(P + "getWorkType", new Handler() {
            public Object handle(Req r) throws ApiError {
                r.userOpt();
                return st.data.getAsJsonArray("workTypes");
            }
        });

        //发布工作 -> 待支付的工作
        s.route(P + "addWork", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                if (!u.comAuth.equals("2")) throw new ApiError("您还没有进行企业认证");
                Job j = new Job();
                j.type = r.p("type");
                if (!j.type.equals("1") && !j.type.equals("2") && !j.type.equals("3")) throw new ApiError("工作类型错误");
                j.title = r.need("title", "请输入工作标题");
                j.wages = r.need("wages", "请输入工资金额");
                j.wagesCents = Store.cents(j.wages, "工资金额必须大于0");
                j.wages = Store.yuanText(j.wagesCents);
                j.totalNum = Store.toInt(r.need("totalNum", "请输入招聘人数"), 0);
                if (j.totalNum <= 0) throw new ApiError("招聘人数必须大于0");
                int days = 1;
                if (!j.type.equals("2")) {
                    j.startDate = date(r.need("startDate", "请设置工作开始日期"));
                    j.endDate = date(r.need("endDate", "请设置工作结束日期"));
                    if (j.startDate.compareTo(j.endDate) > 0) throw new ApiError("开始日期必须小于等于结束日期");
                    if (j.startDate.compareTo(st.todayStr()) <= 0) throw new ApiError("工作开始日期必须晚于今天");
                    days = (int) (LocalDate.parse(j.endDate).toEpochDay() - LocalDate.parse(j.startDate).toEpochDay()) + 1;
                }
                if (j.type.equals("1")) {
                    j.startTime = r.need("startTime", "请设置工作开始时间");
                    j.endTime = r.need("endTime", "请设置工作结束时间");
                }
                j.provId = r.need("provId", "请选择工作地址");
                j.cityId = r.need("cityId", "请选择工作地址");
                j.distId = r.p("distId");
                if (!st.placeExists(j.provId, j.cityId, j.distId)) throw new ApiError("工作地址不存在");
                j.address = r.p("address");
                j.addressInfo = r.need("addressInfo", "请输入详细地址");
                j.lng = r.p("lng");
                j.lat = r.p("lat");
                if (!Store.isNumber(j.lng) || !Store.isNumber(j.lat)) throw new ApiError("获取经纬度失败");
                j.gender = r.has("gender") ? r.p("gender") : "0";
                if (!j.gender.matches("[012]")) throw new ApiError("性别要求错误");
                j.workType = r.need("workType", "请选择工作类型");
                j.requirement = r.need("requirement", "请输入招聘要求");
                j.linkMan = r.need("linkMan", "请输入联系人");
                j.linkPhone = r.p("linkPhone");
                if (!Store.isPhone(j.linkPhone)) throw new ApiError("联系电话格式不正确");
                j.subTitle = r.p("subTitle");
                j.content = r.p("content");
                if (j.type.equals("2")) {
                    j.fee = BigDecimal.valueOf(st.data.getAsJsonObject("config").get("workFee").getAsDouble())
                            .movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
                    j.total = j.fee;
                } else {
                    long wages = j.wagesCents * j.totalNum * days;
                    double point = st.data.getAsJsonObject("config").get("workFeePoint").getAsDouble();
                    j.total = new BigDecimal(wages).multiply(BigDecimal.ONE.add(BigDecimal.valueOf(point)))
                            .setScale(0, RoundingMode.HALF_UP).longValue();
                    j.fee = j.total - wages;
                }
                j.id = st.newId();
                j.userId = u.id;
                j.createDate = st.now();
                st.jobs.put(j.id, j);
                return st.jobView(j, u, "", "");
            }
        });

        //支付发布费用 {workId, passwordPay}：从企业余额扣总价，工资部分冻结待结算
        s.route(P + "payWork", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Job j = ownJob(st, u, r.p("workId"));
                if (!st.jobStatus(j).equals("1")) throw new ApiError(j.cancelled ? "该工作已取消" : "该工作已支付");
                checkPayPassword(u, r.p("passwordPay"));
                if (u.comBalance < j.total) throw new ApiError("余额不足");
                long wages = j.total - j.fee;
                u.comBalance -= j.total;
                u.comUnBalance += wages;
                j.frozen = wages;
                j.paid = true;
                j.payDate = st.todayStr();
                st.ledger(u, "2", "1", "-1", j.total, "发布工作", j.title).moneyType = "3";
                st.freeLog(u, wages, j.fee);
                return st.jobView(j, u, "", "");
            }
        });

        //我发布的工作 {page, pageSize, lng, lat}
        s.route(P + "getMyWorkList", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                List<Job> list = new ArrayList<>();
                for (Job j : st.jobs.values()) if (j.userId.equals(u.id) && !j.deleted) list.add(j);
                return IndexApi.views(st, r, u, Store.newestFirst(list));
            }
        });

        //企业取消工作 {workId}：报名全部取消、退回保证金和冻结的工资（平台费不退）
        s.route(P + "comCelWork", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Job j = ownJob(st, u, r.p("workId"));
                String status = st.jobStatus(j);
                if (status.equals("3")) throw new ApiError("工作已开始，不能取消");
                if (!status.equals("1") && !status.equals("2")) throw new ApiError("该工作不能取消");
                for (Order o : st.orders.values()) {
                    if (o.workId.equals(j.id) && o.status.equals("0")) cancelOrder(st, o, j, "工作已取消，保证金退回");
                }
                if (j.frozen > 0) {
                    u.comUnBalance -= j.frozen;
                    u.comBalance += j.frozen;
                    st.ledger(u, "2", "1", "1", j.frozen, "取消工作退回工资", j.title).moneyType = "3";
                    j.frozen = 0;
                    st.freeLog(u, 0, 0);
                }
                j.cancelled = true;
                return "";
            }
        });

        //删除工作 {workId}：只有已取消或待支付的可以删除
        s.route(P + "delCelWork", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Job j = ownJob(st, u, r.p("workId"));
                String status = st.jobStatus(j);
                if (!status.equals("-1") && !status.equals("1")) throw new ApiError("此订单不能删除");
                j.deleted = true;
                return "";
            }
        });

        //报名 {workId, type}：日常/寒暑假工 {name, gender, phone}（寒暑假工另付保证金 {bail, passwordPay}），实习 {resumeId}
        s.route(P + "applyWork", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Job j = job(st, r.p("workId"));
                if (j.userId.equals(u.id)) throw new ApiError("不能报名自己发布的工作");
                if (!u.perAuth.equals("2")) throw new ApiError("您还没有进行个人认证");
                if (!st.jobStatus(j).equals("2")) throw new ApiError("该工作已停止报名");
                Order prev = st.anyOrder(u.id, j.id);
                if (prev != null) throw new ApiError(prev.status.equals("3") ? "取消后不能再次报名" : "您已报名该工作");
                if (st.applyNum(j) >= j.totalNum) throw new ApiError("报名人数已满");
                Order o = new Order();
                if (j.type.equals("2")) {
                    Store.Resume resume = st.resumes.get(r.need("resumeId", "请选择简历"));
                    if (resume == null || !resume.userId.equals(u.id)) throw new ApiError("简历不存在");
                    if (resume.name.isEmpty()) throw new ApiError("该简历信息还没完善");
                    o.resumeCopyId = UserApi.snapshot(st, resume);
                    o.name = resume.name;
                    o.gender = resume.gender;
                    o.phone = resume.phone;
                } else {
                    o.name = r.need("name", "请输入姓名");
                    o.gender = r.need("gender", "请选择性别");
                    if (!o.gender.equals("1") && !o.gender.equals("2")) throw new ApiError("请选择性别");
                    if (!j.gender.equals("0") && !j.gender.equals(o.gender)) throw new ApiError("性别不符合招聘要求");
                    o.phone = r.p("phone");
                    if (!Store.isPhone(o.phone)) throw new ApiError("手机号码格式不正确");
                    Store.Resume def = UserApi.defaultResume(st, u);
                    if (def != null) o.resumeCopyId = UserApi.snapshot(st, def);
                }
                if (j.type.equals("3")) {
                    long bail = st.cfgInt("bail") * 100L;
                    checkPayPassword(u, r.p("passwordPay"));
                    if (u.perBalance < bail) throw new ApiError("余额不足");
                    u.perBalance -= bail;
                    o.bail = bail;
                    st.ledger(u, "1", "1", "-1", bail, "报名保证金", j.title).moneyType = "3";
                }
                o.id = st.newId();
                o.userId = u.id;
                o.workId = j.id;
                o.comId = j.userId;
                o.createDate = st.now();
                st.orders.put(o.id, o);
                return st.jobView(j, u, "", "");
            }
        });

        //取消报名 {objectId}：objectId 是工作时取消该工作的报名（降低信用分），是公益活动时取消活动报名
        s.route(P + "userCelWork", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String id = r.p("objectId");
                Job j = st.jobs.get(id);
                if (j != null) {
                    Order o = st.liveOrder(u.id, id);
                    if (o == null) throw new ApiError("没有可取消的报名");
                    String status = st.orderStatus(o);
                    if (status.equals("1")) throw new ApiError("工作已开始，不能取消");
                    if (!status.equals("0")) throw new ApiError("工作已结束，不能取消");
                    cancelOrder(st, o, j, "取消报名，保证金退回");
                    u.perScore = Math.max(0, u.perScore - st.cfgInt("cancelScore"));
                    return "";
                }
                WealApply a = wealApply(st, u, id);
                if (a == null || !a.status.equals("1")) throw new ApiError("没有可取消的报名");
                a.status = "3";
                return "";
            }
        });

        //某企业的招聘中工作 {comId, page, pageSize, lng, lat}
        s.route(P + "getComWorkList", new Handler() {
            public Object handle(Req r) throws ApiError {
                List<Job> list = new ArrayList<>();
                for (Job j : IndexApi.recruiting(st, null)) if (j.userId.equals(r.p("comId"))) list.add(j);
                return IndexApi.views(st, r, r.userOpt(), Store.newestFirst(list));
            }
        });

        //企业信息 {comId}
        s.route(P + "getComInfo", new Handler() {
            public Object handle(Req r) throws ApiError {
                User viewer = r.userOpt();
                User com = st.users.get(r.p("comId"));
                if (com == null) throw new ApiError("该企业不存在");
                return st.comView(com, viewer);
            }
        });

        //公益活动列表
        s.route(P + "getWealList", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.userOpt();
                List<Welfare> all = new ArrayList<>(st.welfare.values());
                Collections.sort(all, new Comparator<Welfare>() {
                    public int compare(Welfare a, Welfare b) {
                        return b.createDate.compareTo(a.createDate);
                    }
                });
                List<Object> list = new ArrayList<>();
                for (Welfare w : all) list.add(wealView(st, r, w, u));
                return list;
            }
        });

        //公益活动详情 {wealId}
        s.route(P + "getWealInfo", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.userOpt();
                Welfare w = st.welfare.get(r.p("wealId"));
                if (w == null) throw new ApiError("该活动不存在");
                return wealView(st, r, w, u);
            }
        });

        //公益活动报名 {wealId, name, gender, phone}
        s.route(P + "applyWeal", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Welfare w = st.welfare.get(r.p("wealId"));
                if (w == null) throw new ApiError("该活动不存在");
                if (st.todayStr().compareTo(w.endDate) > 0) throw new ApiError("报名已结束");
                WealApply prev = wealApply(st, u, w.id);
                if (prev != null) throw new ApiError(prev.status.equals("1") ? "您已报名该活动" : "取消后不能再次报名");
                String name = r.need("name", "请输入姓名");
                String phone = r.p("phone");
                if (!Store.isPhone(phone)) throw new ApiError("手机号码格式不正确");
                int count = 0;
                for (WealApply a : st.wealApplies) if (a.wealId.equals(w.id) && a.status.equals("1")) count++;
                if (count >= w.totalNum) throw new ApiError("报名人数已满");
                WealApply a = new WealApply();
                a.userId = u.id;
                a.wealId = w.id;
                a.name = name;
                a.gender = r.p("gender");
                a.phone = phone;
                a.status = "1";
                a.createDate = st.now();
                st.wealApplies.add(a);
                return "";
            }
        });
    }

    static Job job(Store st, String id) throws ApiError {
        Job j = st.jobs.get(id);
        if (j == null || j.deleted) throw new ApiError("该工作不存在");
        return j;
    }

    static Job ownJob(Store st, User u, String id) throws ApiError {
        Job j = job(st, id);
        if (!j.userId.equals(u.id)) throw new ApiError("无权操作该工作");
        return j;
    }

    static void checkPayPassword(User u, String pay) throws ApiError {
        if (u.passwordPay.isEmpty()) throw new ApiError("请先设置支付密码");
        if (!u.passwordPay.equals(pay)) throw new ApiError("支付密码错误");
    }

    /** 取消一个报名并退回保证金 */
    static void cancelOrder(Store st, Order o, Job j, String title) {
        o.status = "3";
        if (o.bail > 0) {
            User emp = st.users.get(o.userId);
            emp.perBalance += o.bail;
            st.ledger(emp, "1", "1", "1", o.bail, title, j.title).moneyType = "3";
            o.bail = 0;
        }
    }

    /** yyyy-M-d 或 yyyy-MM-dd（可带时间）-> yyyy-MM-dd */
    static String date(String s) throws ApiError {
        String[] parts = s.trim().split(" ")[0].split("-");
        try {
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])).toString();
        } catch (RuntimeException e) {
            throw new ApiError("日期格式不正确");
        }
    }

    static WealApply wealApply(Store st, User u, String wealId) {
        WealApply found = null;
        for (WealApply a : st.wealApplies) if (a.userId.equals(u.id) && a.wealId.equals(wealId)) found = a;
        return found;
    }

    /** app 的 WelfareModel */
    static Map<String, Object> wealView(Store st, Req r, Welfare w, User u) {
        WealApply a = u == null ? null : wealApply(st, u, w.id);
        return Store.obj("id", w.id, "img", r.url(w.img), "title", w.title, "content", w.content,
                "totalNum", w.totalNum, "endDate", w.endDate, "createDate", w.createDate,
                "isApply", a == null ? "0" : a.status, "isApplyEnd", st.todayStr().compareTo(w.endDate) > 0 ? "1" : "0",
                "isCollect", u != null && st.collected(u.id, "2", w.id) ? "1" : "0");
    }
}
