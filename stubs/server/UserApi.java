/*
 * Replacement for the app's backend (not served here): the user module, first part,
 * /api/userApiController/... : the user's record, personal and company verification, the profile,
 * and resumes with their work and education rows (an application keeps a snapshot of the resume,
 * read back with viewResume). Wallet, staff and orders are in UserMoneyApi.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;
import server.Store.EducExper;
import server.Store.Order;
import server.Store.Resume;
import server.Store.User;
import server.Store.WorkExper;

class UserApi {

    private static final String P = "/api/userApiController/";

    static void register(final BackendServer s) {
        final Store st = s.store;

        //用户信息
        s.route(P + "getUserInfo", new Handler() {
            public Object handle(Req r) throws ApiError {
                return st.userView(r.user());
            }
        });

        //个人认证 {perName, perIdcard, perIdcardFront, perIdcardBack, perPhone?, perSchool?, perEducation?}
        s.route(P + "perAuth", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String name = r.need("perName", "请输入真实姓名");
                String idcard = r.need("perIdcard", "请输入身份证号码");
                if (!idcard.matches("\\d{17}[\\dXx]|\\d{15}")) throw new ApiError("身份证号码格式不正确");
                String front = r.need("perIdcardFront", "请上传身份证正面照片");
                String back = r.need("perIdcardBack", "请上传身份证反面照片");
                u.perName = name;
                u.perIdcard = idcard.toUpperCase();
                u.perIdcardFront = front;
                u.perIdcardBack = back;
                u.perPhone = r.has("perPhone") ? r.p("perPhone") : u.username;
                if (r.has("perSchool")) u.perSchool = r.p("perSchool");
                if (r.has("perEducation")) u.perEducation = r.p("perEducation");
                u.perAuth = "2";
                u.updateDate = st.now();
                return st.userView(u);
            }
        });

        //企业认证 {comName, comLegal, comPhone, comLicence, comLogo?, comScope?, comSize?, comAddress?, comProvId?,
        // comCityId?, comDistId?, comLng?, comLat?, comWeb?, comIntro?, comImgs?, comView?}
        s.route(P + "comAuth", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String name = r.need("comName", "请输入企业名称");
                String legal = r.need("comLegal", "请输入法人姓名");
                String phone = r.need("comPhone", "请输入联系电话");
                if (!Store.isPhone(phone) && !phone.matches("[0-9-]{7,13}")) throw new ApiError("联系电话格式不正确");
                String licence = r.need("comLicence", "请上传营业执照");
                if (r.has("comLng") && !Store.isNumber(r.p("comLng")) || r.has("comLat") && !Store.isNumber(r.p("comLat"))) {
                    throw new ApiError("获取经纬度失败");
                }
                u.comName = name;
                u.comLegal = legal;
                u.comPhone = phone;
                u.comLicence = licence;
                u.comLogo = keep(r, "comLogo", u.comLogo);
                u.comScope = keep(r, "comScope", u.comScope);
                u.comSize = keep(r, "comSize", u.comSize);
                u.comAddress = keep(r, "comAddress", u.comAddress);
                u.comProvId = keep(r, "comProvId", u.comProvId);
                u.comCityId = keep(r, "comCityId", u.comCityId);
                u.comDistId = keep(r, "comDistId", u.comDistId);
                u.comLng = keep(r, "comLng", u.comLng);
                u.comLat = keep(r, "comLat", u.comLat);
                u.comWeb = keep(r, "comWeb", u.comWeb);
                u.comIntro = keep(r, "comIntro", u.comIntro);
                u.comImgs = keep(r, "comImgs", u.comImgs);
                u.comView = keep(r, "comView", u.comView);
                u.comAuth = "2";
                u.updateDate = st.now();
                return st.userView(u);
            }
        });

        //编辑用户信息 {nickname?, avatar?, gender?}
        s.route(P + "editUserInfo", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                if (r.has("gender") && !r.p("gender").matches("[012]")) throw new ApiError("性别错误");
                u.nickname = keep(r, "nickname", u.nickname);
                u.avatar = keep(r, "avatar", u.avatar);
                u.gender = keep(r, "gender", u.gender);
                u.updateDate = st.now();
                return st.userView(u);
            }
        });

        //企业经营范围（运营数据）
        s.route(P + "getComScope", new Handler() {
            public Object handle(Req r) throws ApiError {
                r.user();
                return st.data.getAsJsonArray("comScopes");
            }
        });

        /*--------------------简历--------------------*/

        //我的简历
        s.route(P + "getResumeList", new Handler() {
            public Object handle(Req r) throws ApiError {
                return resumesOf(st, r.user());
            }
        });

        //新建简历（空白），第一份为默认；最多两份
        s.route(P + "saveResume", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                List<Resume> mine = resumesOf(st, u);
                if (mine.size() >= 2) throw new ApiError("最多只能创建两份简历");
                Resume res = new Resume();
                res.id = st.newId();
                res.userId = u.id;
                res.resumeName = "简历" + (mine.size() + 1);
                res.isDefault = mine.isEmpty() ? "1" : "0";
                res.createDate = st.now();
                res.updateDate = res.createDate;
                st.resumes.put(res.id, res);
                return res;
            }
        });

        //简历详情 {resumeId}
        s.route(P + "getResumeInfo", new Handler() {
            public Object handle(Req r) throws ApiError {
                return ownResume(st, r.user(), r.p("resumeId"));
            }
        });

        //修改简历 {resumeId, 任意简历字段}：只改带上的字段
        s.route(P + "editResume", new Handler() {
            public Object handle(Req r) throws ApiError {
                Resume res = ownResume(st, r.user(), r.p("resumeId"));
                if (r.has("phone") && !Store.isPhone(r.p("phone"))) throw new ApiError("手机号码格式不正确");
                if (r.has("email") && !r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError("邮箱格式不正确");
                res.resumeName = keep(r, "resumeName", res.resumeName);
                res.name = keep(r, "name", res.name);
                res.gender = keep(r, "gender", res.gender);
                res.birthday = keep(r, "birthday", res.birthday);
                res.phone = keep(r, "phone", res.phone);
                res.email = keep(r, "email", res.email);
                res.record = keep(r, "record", res.record);
                res.workLife = keep(r, "workLife", res.workLife);
                res.hopeWorkType = keep(r, "hopeWorkType", res.hopeWorkType);
                res.hopeWork = keep(r, "hopeWork", res.hopeWork);
                res.hopeAddress = keep(r, "hopeAddress", res.hopeAddress);
                res.hopeLowWage = keep(r, "hopeLowWage", res.hopeLowWage);
                res.hopeHighWage = keep(r, "hopeHighWage", res.hopeHighWage);
                res.selfIntroduce = keep(r, "selfIntroduce", res.selfIntroduce);
                res.selfSkills = keep(r, "selfSkills", res.selfSkills);
                res.selfProducts = keep(r, "selfProducts", res.selfProducts);
                res.localProvId = keep(r, "localProvId", res.localProvId);
                res.localCityId = keep(r, "localCityId", res.localCityId);
                res.localDistId = keep(r, "localDistId", res.localDistId);
                res.localAddress = keep(r, "localAddress", res.localAddress);
                res.hopeProvId = keep(r, "hopeProvId", res.hopeProvId);
                res.hopeCityId = keep(r, "hopeCityId", res.hopeCityId);
                res.hopeDistId = keep(r, "hopeDistId", res.hopeDistId);
                res.updateDate = st.now();
                return res;
            }
        });

        //删除简历 {resumeId}：默认简历不能删
        s.route(P + "delResume", new Handler() {
            public Object handle(Req r) throws ApiError {
                Resume res = ownResume(st, r.user(), r.p("resumeId"));
                if (res.isDefault.equals("1")) throw new ApiError("默认简历不能删除");
                st.resumes.remove(res.id);
                return "";
            }
        });

        //设为默认简历 {resumeId} -> 全部简历
        s.route(P + "setResume", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                Resume res = ownResume(st, u, r.p("resumeId"));
                for (Resume x : resumesOf(st, u)) x.isDefault = x == res ? "1" : "0";
                return resumesOf(st, u);
            }
        });

        //工作经历 {resumeId | workExperId, comName, post, startTime, endTime, content} -> 简历
        s.route(P + "saveWorkExper", new Handler() {
            public Object handle(Req r) throws ApiError {
                Resume res = ownResume(st, r.user(), r.p("resumeId"));
                WorkExper w = new WorkExper();
                w.id = st.newId();
                w.resumeId = res.id;
                w.createDate = st.now();
                fillWork(r, w, true, st.now());
                res.workExperList.add(w);
                return res;
            }
        });

        s.route(P + "editWorkExper", new Handler() {
            public Object handle(Req r) throws ApiError {
                return experRow(st, r, true, false);
            }
        });

        s.route(P + "delWorkExper", new Handler() {
            public Object handle(Req r) throws ApiError {
                return experRow(st, r, true, true);
            }
        });

        //教育经历 {resumeId | educExperId, graduateSchool, graduateTime, profession, courses} -> 简历
        s.route(P + "saveEducExper", new Handler() {
            public Object handle(Req r) throws ApiError {
                Resume res = ownResume(st, r.user(), r.p("resumeId"));
                EducExper e = new EducExper();
                e.id = st.newId();
                e.resumeId = res.id;
                e.createDate = st.now();
                fillEduc(r, e, true, st.now());
                res.educExperList.add(e);
                return res;
            }
        });

        s.route(P + "editEducExper", new Handler() {
            public Object handle(Req r) throws ApiError {
                return experRow(st, r, false, false);
            }
        });

        s.route(P + "delEducExper", new Handler() {
            public Object handle(Req r) throws ApiError {
                return experRow(st, r, false, true);
            }
        });

        //查看报名时投递的简历快照 {resumeCopyId}：报名者本人或发布该工作的企业可看
        s.route(P + "viewResume", new Handler() {
            public Object handle(Req r) throws ApiError {
                User u = r.user();
                String copyId = r.has("resumeCopyId") ? r.p("resumeCopyId") : r.p("resumeId");
                Resume copy = st.resumeCopies.get(copyId);
                if (copy == null) throw new ApiError("该简历不存在");
                boolean allowed = copy.userId.equals(u.id);
                for (Order o : st.orders.values()) {
                    if (o.resumeCopyId.equals(copyId) && o.comId.equals(u.id)) allowed = true;
                }
                if (!allowed) throw new ApiError("无权查看该简历");
                return copy;
            }
        });
    }

    /** 参数带了就用新值，否则保留原值 */
    static String keep(Req r, String name, String old) {
        return r.has(name) ? r.p(name) : old;
    }

    static List<Resume> resumesOf(Store st, User u) {
        List<Resume> list = new ArrayList<>();
        for (Resume res : st.resumes.values()) if (res.userId.equals(u.id)) list.add(res);
        return list;
    }

    static Resume ownResume(Store st, User u, String id) throws ApiError {
        Resume res = st.resumes.get(id);
        if (res == null || !res.userId.equals(u.id)) throw new ApiError("该简历不存在");
        return res;
    }

    static Resume defaultResume(Store st, User u) {
        for (Resume res : resumesOf(st, u)) if (res.isDefault.equals("1")) return res;
        return null;
    }

    /** 报名时保存简历快照，返回快照 id */
    static String snapshot(Store st, Resume res) {
        Resume copy = st.copyOf(res);
        copy.id = st.newId();
        copy.educExperCopyList = copy.educExperList;
        copy.workExperCopyList = copy.workExperList;
        st.resumeCopies.put(copy.id, copy);
        return copy.id;
    }

    /**
     * 修改或删除用户简历中的一条经历 {workExperId | educExperId}，返回所在简历
     *
     * @param work   工作经历，否则教育经历
     * @param delete 删除，否则按参数修改
     */
    private static Resume experRow(Store st, Req r, boolean work, boolean delete) throws ApiError {
        User u = r.user();
        String id = r.p(work ? "workExperId" : "educExperId");
        for (Resume res : resumesOf(st, u)) {
            List<?> rows = work ? res.workExperList : res.educExperList;
            for (Object row : rows) {
                if (!id.equals(work ? ((WorkExper) row).id : ((EducExper) row).id)) continue;
                if (delete) rows.remove(row);
                else if (work) fillWork(r, (WorkExper) row, false, st.now());
                else fillEduc(r, (EducExper) row, false, st.now());
                return res;
            }
        }
        throw new ApiError(work ? "该工作经历不存在" : "该教育经历不存在");
    }

    private static void fillWork(Req r, WorkExper w, boolean isNew, String now) throws ApiError {
        if (isNew) {
            r.need("comName", "请输入公司名称");
            r.need("post", "请输入曾担任的职务");
            r.need("startTime", "请选择开始时间");
            r.need("endTime", "请选择结束时间");
        }
        w.comName = keep(r, "comName", w.comName);
        w.post = keep(r, "post", w.post);
        w.startTime = keep(r, "startTime", w.startTime);
        w.endTime = keep(r, "endTime", w.endTime);
        w.content = keep(r, "content", w.content);
        w.remarks = keep(r, "remarks", w.remarks);
        w.updateDate = now;
    }

    private static void fillEduc(Req r, EducExper e, boolean isNew, String now) throws ApiError {
        if (isNew) {
            r.need("graduateSchool", "请输入学校名称");
            r.need("graduateTime", "请选择毕业年份");
            r.need("profession", "请输入专业全称");
        }
        e.graduateSchool = keep(r, "graduateSchool", e.graduateSchool);
        e.graduateTime = keep(r, "graduateTime", e.graduateTime);
        e.profession = keep(r, "profession", e.profession);
        e.courses = keep(r, "courses", e.courses);
        e.updateDate = now;
    }
}
