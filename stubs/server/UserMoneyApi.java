/*
 * Replacement for the app's backend (not served here): the user module, second part,
 * /api/userApiController/... : bills, the company's running-money log, withdrawals (out of the
 * balance at once, pending review), staff of the company's jobs, deleting an application, and the
 * chat token.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;
import server.Store.FreeLog;
import server.Store.Job;
import server.Store.Ledger;
import server.Store.Order;
import server.Store.User;
import server.Store.Withdraw;

class UserMoneyApi {

    private static final String P = "/api/userApiController/";

    static void register(final BackendServer s) {
        final Store st = s.store;

        //收支明细 {userType 1个人 2企业, type 1收入 -1支出 (可空), page, pageSize}
        s.route(P + "getLogUser", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String userType = r.has("userType") ? r.p("userType") : "1";
                List<Ledger> list = new ArrayList<>();
                for (Ledger l : st.ledgers) {
                    if (!l.userId.equals(u.id) || !l.userType.equals(userType)) continue;
                    if (r.has("type") && !r.p("type").equals(l.inOut)) continue;
                    list.add(l);
                }
                List<Object> views = new ArrayList<>();
                for (Ledger l : r.page(Store.newestFirst(list))) {
                    views.add(Store.obj("id", l.id, "mark", l.mark, "moneyType", l.moneyType,
                            "type", l.mark.equals("2") ? l.type : l.inOut, "payType", l.payType, "title", l.title,
                            "content", l.content, "total", Store.yuanText(l.amount), "amount", Store.yuanText(l.amount),
                            "status", l.status, "progressDate", l.progressDate, "endDate", l.endDate, "createDate", l.createDate));
                }
                return views;
            }
        });

        //企业运行金额记录 {page, pageSize}
        s.route(P + "getLogFree", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                List<FreeLog> list = new ArrayList<>();
                for (FreeLog f : st.freeLogs) if (f.userId.equals(u.id)) list.add(f);
                List<Object> views = new ArrayList<>();
                for (FreeLog f : r.page(Store.newestFirst(list))) {
                    views.add(Store.obj("id", f.id, "balance", Store.yuanText(f.balance), "unBalance", Store.yuanText(f.unBalance),
                            "totalWages", Store.yuanText(f.totalWages), "fee", Store.yuanText(f.fee), "createDate", f.createDate));
                }
                return views;
            }
        });

        //申请提现 {userType, type 1支付宝 2微信, amount, name, account, passwordPay}：金额当即从余额扣出，等待审核
        s.route(P + "applyFetch", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String userType = r.has("userType") ? r.p("userType") : "1";
                if (userType.equals("2") && !u.comAuth.equals("2")) throw new ApiError("您还没有进行企业认证");
                String type = r.has("type") ? r.p("type") : "1";
                long amount = Store.cents(r.need("amount", "金额不能为空"), "金额不能为0");
                String account = r.need("account", "账号不能为空");
                String name = r.need("name", "姓名不能为空");
                WorkApi.checkPayPassword(u, r.p("passwordPay"));
                if ((userType.equals("2") ? u.comBalance : u.perBalance) < amount) throw new ApiError("余额不足");
                if (userType.equals("2")) u.comBalance -= amount;
                else u.perBalance -= amount;
                Withdraw w = new Withdraw();
                w.id = st.newId();
                w.userId = u.id;
                w.userType = userType;
                w.type = type;
                w.amount = amount;
                w.name = name;
                w.account = account;
                w.status = "1";
                w.createDate = st.now();
                w.progressDate = w.createDate;
                st.withdraws.add(w);
                Ledger l = st.ledger(u, userType, "2", "-1", amount, "提现", account);
                l.type = type;
                l.status = "1";
                l.progressDate = w.createDate;
                if (userType.equals("2")) st.freeLog(u, 0, 0);
                return "";
            }
        });

        //提现记录 {userType, page, pageSize}
        s.route(P + "getFetchList", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String userType = r.has("userType") ? r.p("userType") : "1";
                List<Withdraw> list = new ArrayList<>();
                for (Withdraw w : st.withdraws) if (w.userId.equals(u.id) && w.userType.equals(userType)) list.add(w);
                List<Object> views = new ArrayList<>();
                for (Withdraw w : r.page(Store.newestFirst(list))) {
                    views.add(Store.obj("id", w.id, "type", w.type, "amount", Store.yuanText(w.amount), "status", w.status,
                            "name", w.name, "account", w.account, "progressDate", w.progressDate, "endDate", w.endDate,
                            "createDate", w.createDate));
                }
                return views;
            }
        });

        //员工管理：报名本企业工作（未取消）的人 {type 工作类型 (可空), page, pageSize}
        s.route(P + "employeeManagement", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                List<Order> list = new ArrayList<>();
                for (Order o : st.orders.values()) {
                    if (!o.comId.equals(u.id) || o.status.equals("3")) continue;
                    Job j = st.jobs.get(o.workId);
                    if (r.has("type") && !r.p("type").equals(j.type)) continue;
                    list.add(o);
                }
                List<Object> views = new ArrayList<>();
                for (Order o : r.page(Store.newestFirst(list))) {
                    Job j = st.jobs.get(o.workId);
                    views.add(Store.obj("id", o.id, "userId", o.userId, "objectId", o.workId,
                            "avatar", st.users.get(o.userId).avatar, "name", o.name, "phone", o.phone, "title", j.title,
                            "type", j.type, "createDate", o.createDate, "status", st.orderStatus(o),
                            "resumeCopyId", o.resumeCopyId));
                }
                return views;
            }
        });

        //删除报名 {orderId}：只有还没开始工作的报名可以删（退回保证金）
        s.route(P + "delCenOrder", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Order o = st.orders.get(r.p("orderId"));
                if (o == null || !o.userId.equals(u.id)) throw new ApiError("该报名不存在");
                if (!st.orderStatus(o).equals("0")) throw new ApiError("该报名不能删除");
                WorkApi.cancelOrder(st, o, st.jobs.get(o.workId), "删除报名，保证金退回");
                st.orders.remove(o.id);
                return "";
            }
        });

        //融云 token（每个用户一个）
        s.route(P + "getRongYun", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                if (u.rongToken == null) u.rongToken = "rong" + st.newToken();
                return Store.obj("token", u.rongToken);
            }
        });
    }
}
