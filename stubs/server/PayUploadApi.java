/*
 * Replacement for the app's backend (not served here): recharge and upload,
 * /api/payApiController/... and (on the upload port) /api/uploadApiController/...
 * A recharge creates an unpaid order and answers the order info the pay SDK takes; the balance
 * changes only when the payment gateway (outside, not rebuilt) confirms the order, which here only
 * a test's own BackendServer.confirmRecharge does. Uploaded files are kept in memory and served back at /files/.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Part;
import server.BackendServer.Req;
import server.Store.Recharge;
import server.Store.User;

class PayUploadApi {

    private static final String P = "/api/payApiController/";
    private static final String U = "/api/uploadApiController/";

    static void register(final BackendServer s) {
        final Store st = s.store;

        //微信充值 {userType, amount} -> 微信支付参数 {appid, partnerid, prepayid, noncestr, timestamp, package, sign}
        s.route(P + "tenpayCharge", new Handler() {
            public Object handle(Req r) throws ApiError {
                Recharge c = newRecharge(st, r, "2");
                String nonce = st.newToken();
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                String appid = st.data.getAsJsonObject("wechat").get("appid").getAsString();
                String partner = st.data.getAsJsonObject("wechat").get("partnerid").getAsString();
                String sign = Store.sha1("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                        + "&prepayid=" + c.orderNo + "&timestamp=" + time).toUpperCase();
                return Store.obj("appid", appid, "partnerid", partner, "prepayid", c.orderNo, "noncestr", nonce,
                        "timestamp", time, "package", "Sign=WXPay", "sign", sign);
            }
        });

        //支付宝充值 {userType, amount} -> 支付宝 orderInfo
        s.route(P + "alipayCharge", new Handler() {
            public Object handle(Req r) throws ApiError {
                Recharge c = newRecharge(st, r, "1");
                String info = "app_id=" + st.data.getAsJsonObject("alipay").get("appid").getAsString()
                        + "&out_trade_no=" + c.orderNo + "&subject=余额充值&total_amount=" + Store.yuanText(c.amount);
                return info + "&sign=" + Store.sha1(info);
            }
        });

        //上传图片（multipart，任意字段名）-> 图片地址
        s.uploadRoute(U + "upload", new Handler() {
            public Object handle(Req r) throws ApiError {
                r.userOpt();
                if (r.files.isEmpty()) throw new ApiError("请选择图片");
                return r.url("/files/" + save(st, r.files.get(0)));
            }
        });

        //上传多张图片 -> 逗号分隔的图片地址
        s.uploadRoute(U + "uploadMulti", new Handler() {
            public Object handle(Req r) throws ApiError {
                r.userOpt();
                if (r.files.isEmpty()) throw new ApiError("请选择图片");
                List<String> urls = new ArrayList<>();
                for (Part p : r.files) urls.add(r.url("/files/" + save(st, p)));
                return String.join(",", urls);
            }
        });
    }

    /** 新建一笔未支付的充值单；channel 1 支付宝 2 微信 */
    private static Recharge newRecharge(Store st, Req r, String channel) throws ApiError {
        User u = r.user();
        String userType = r.has("userType") ? r.p("userType") : "1";
        if (!userType.equals("1") && !userType.equals("2")) throw new ApiError("充值类型错误");
        if (userType.equals("2") && !u.comAuth.equals("2")) throw new ApiError("您还没有进行企业认证");
        Recharge c = new Recharge();
        c.amount = Store.cents(r.need("amount", "金额不能为空"), "金额不能为0");
        c.orderNo = "R" + st.newId();
        c.userId = u.id;
        c.userType = userType;
        c.channel = channel;
        c.createDate = st.now();
        st.recharges.put(c.orderNo, c);
        return c;
    }

    private static String save(Store st, Part p) {
        String name = p.fileName == null ? "" : p.fileName.toLowerCase();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : ".jpg";
        String file = st.newId() + ext;
        st.files.put(file, p.data);
        return file;
    }
}
