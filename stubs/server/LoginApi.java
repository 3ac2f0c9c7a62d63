/*
 * Replacement for the app's backend (not served here): the login module, /api/loginApiController/...
 * Register, SMS codes (printed as "SMS <phone> <code>", the gateway being outside), log in by phone
 * and password or by openid, bind phone, forgotten / changed password, pay password, log out.
 * Passwords arrive as the app sends them (hashed, as login sends them) and are compared byte for byte.
 */
package server;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;
import server.Store.User;

class LoginApi {

    private static final String P = "/api/loginApiController/";

    static void register(final BackendServer s) {
        final Store st = s.store;

        //获取验证码 {phone, type}
        s.route(P + "smsCode", new Handler() {
            public Object handle(Req r) throws ApiError {
                String phone = r.need("phone", "请输入手机号码");
                if (!Store.isPhone(phone)) throw new ApiError("手机号码格式不正确");
                String code = st.newSmsCode();
                st.smsCodes.put(phone, code);
                System.out.println("SMS " + phone + " " + code);
                return "";
            }
        });

        //注册 {phone, code, password, nickname?}
        s.route(P + "regist", new Handler() {
            public Object handle(Req r) throws ApiError {
                String phone = r.need("phone", "请输入手机号码");
                if (!Store.isPhone(phone)) throw new ApiError("手机号码格式不正确");
                if (st.userByPhone(phone) != null) throw new ApiError("该手机号已注册");
                String password = r.need("password", "请输入密码");
                st.checkSms(phone, r.p("code"));
                User u = st.newUser();
                u.username = phone;
                u.password = password;
                u.nickname = r.p("nickname");
                return st.userView(u);
            }
        });

        //密码登录 {phone, password} -> {user, token}
        s.route(P + "loginByPassword", new Handler() {
            public Object handle(Req r) throws ApiError {
                String phone = r.need("phone", "请输入手机号码");
                String password = r.need("password", "请输入密码");
                User u = st.userByPhone(phone);
                if (u == null) throw new ApiError("该手机号未注册");
                if (u.password.isEmpty() || !u.password.equals(password)) throw new ApiError("密码错误");
                return login(st, u);
            }
        });

        //第三方登录 {openid, type 1微信 2QQ, avatar, nickname} -> {user, token}
        s.route(P + "loginByOpenid", new Handler() {
            public Object handle(Req r) throws ApiError {
                String openid = r.need("openid", "登录失败");
                String type = r.p("type");
                if (!type.equals("1") && !type.equals("2")) throw new ApiError("登录类型错误");
                User found = null;
                for (User u : st.users.values()) {
                    if (openid.equals(type.equals("1") ? u.wxOpenid : u.qqOpenid)) found = u;
                }
                if (found == null) {
                    found = st.newUser();
                    if (type.equals("1")) found.wxOpenid = openid;
                    else found.qqOpenid = openid;
                    found.nickname = r.p("nickname");
                    found.avatar = r.p("avatar");
                }
                return login(st, found);
            }
        });

        //绑定手机号 {phone, code}
        s.route(P + "bindPhone", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String phone = r.need("phone", "请输入手机号码");
                if (!Store.isPhone(phone)) throw new ApiError("手机号码格式不正确");
                User other = st.userByPhone(phone);
                if (other != null && other != u) throw new ApiError("该手机号已被绑定");
                st.checkSms(phone, r.p("code"));
                u.username = phone;
                u.updateDate = st.now();
                return st.userView(u);
            }
        });

        //忘记密码 {phone, code, password}
        s.route(P + "forgotPassword", new Handler() {
            public Object handle(Req r) throws ApiError {
                String phone = r.need("phone", "请输入手机号码");
                User u = st.userByPhone(phone);
                if (u == null) throw new ApiError("该手机号未注册");
                return newPassword(st, r, u, phone, false);
            }
        });

        //修改密码 {password, code}：验证码发到已绑定的手机号
        s.route(P + "editPassword", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                if (u.username.isEmpty()) throw new ApiError("请先绑定手机号码");
                return newPassword(st, r, u, u.username, false);
            }
        });

        //设置支付密码 {code, passwordPay}
        s.route(P + "setPasswordPay", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                if (u.username.isEmpty()) throw new ApiError("请先绑定手机号码");
                return newPassword(st, r, u, u.username, true);
            }
        });

        //退出登录：当前 token 作废
        s.route(P + "logout", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                u.token = null;
                return "";
            }
        });
    }

    /** 凭发到 phone 的验证码 {code} 设置登录密码 {password} 或支付密码 {passwordPay} */
    private static Object newPassword(Store st, Req r, User u, String phone, boolean pay) throws ApiError {
        String password = pay ? r.need("passwordPay", "请输入支付密码") : r.need("password", "请输入密码");
        st.checkSms(phone, r.p("code"));
        if (pay) u.passwordPay = password;
        else u.password = password;
        u.updateDate = st.now();
        return st.userView(u);
    }

    /** 登录成功：发新 token（旧 token 随之失效） */
    private static Object login(Store st, User u) {
        u.token = st.newToken();
        return Store.obj("user", st.userView(u), "token", u.token);
    }
}
