/*
 * Models one resume for its detail page: personal data, job wishes, home and wished-for region
 * ids, a default flag and a selection flag. Education and work entries are held as lists of the
 * nested EducExperListBean and WorkExperListBean. Most string getters pass values through
 * WzhFormatUtil.changeTextNotNull, the region ids and dates are returned raw, and list getters
 * return a new empty ArrayList in place of null. getGenderStr, getRecordStr and getWorkTypeStr
 * read through the wrapped getters and map known codes to Chinese labels, and any other code to an
 * empty string. Each entry list has a separate copy list with its own accessors, and no method
 * here moves data between a list and its copy.
 */
package com.rallevik.superparttimejob.model;

import android.text.TextUtils;

import com.rallevik.superparttimejob.utils.L;
import com.galdedex.wzh_lib.util.WzhFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 简历  详情页
 */
public class ResumeModel implements Serializable {

    private String id;
    private String userId;
    private String resumeName;
    private String name;
    private String gender;
    private String birthday;
    private String phone;
    private String email;
    private String record;
    private String workLife;
    private String hopeWorkType;
    private String hopeWork;
    private String hopeAddress;
    private String hopeLowWage;
    private String hopeHighWage;
    private String selfIntroduce;
    private String selfSkills;
    private String selfProducts;
    private String isDefault;

    private String localProvId;
    private String localCityId;
    private String localDistId;
    private String localAddress;
    private String hopeProvId;
    private String hopeCityId;
    private String hopeDistId;

    private String createDate;
    private String updateDate;
    /**
     * Plain boolean that starts false and is not derived from any other field; since it is not
     * transient it is serialized along with the resume data.
     */
    private boolean isSelect;//是否选中
    /**
     * May stay null until a setter runs; the matching getters hide that by returning an empty
     * list.
     */
    private List<EducExperListBean> educExperList;//教育经历
    private List<WorkExperListBean> workExperList;//工作经历

    /**
     * Separate references from educExperList and workExperList; the setters store whatever list
     * they are given, so filling one list never changes the other.
     */
    private List<EducExperListBean> educExperCopyList;
    private List<WorkExperListBean> workExperCopyList;

    public List<EducExperListBean> getEducExperCopyList() {
        // When the field is null a brand-new empty list is returned and not stored, so items added
        // to it are lost and each call yields a different list; use the setter to attach a list
        // that must persist.
        return educExperCopyList == null ? new ArrayList<>() : educExperCopyList;
    }

    public void setEducExperCopyList(List<EducExperListBean> educExperCopyList) {
        this.educExperCopyList = educExperCopyList;
    }


    public List<WorkExperListBean> getWorkExperCopyList() {
        // Same null handling as getEducExperCopyList: the fallback list is not kept in the field.
        return workExperCopyList == null ? new ArrayList<>() : workExperCopyList;
    }

    public void setWorkExperCopyList(List<WorkExperListBean> workExperCopyList) {
        this.workExperCopyList = workExperCopyList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        // The setter is named setSelect while the field is isSelect, so anything that matches
        // accessors to fields by name sees them differently.
        isSelect = select;
    }

    // 是否默认简历
    public boolean isDefResume() {
        // Reads the raw isDefault field rather than getIsDefault; TextUtils.equals is null-safe,
        // so null or any value other than exactly "1" counts as not default.
        return TextUtils.equals(isDefault,"1");
    }

    // 性别转换
    public String getGenderStr() {
        // getGender is called twice and its result compared with equals, so this depends on
        // changeTextNotNull not handing back null. "1" gives 男, "2" gives 女, and anything else,
        // such as "0" or an empty string, gives "".
        return getGender().equals("1") ? "男" : getGender().equals("2") ? "女" : "";
    }

    // 学历
    public String getRecordStr() {

        L.i(getRecord());
        String str = "";
        // A switch on a null String throws NullPointerException, so the value is read through
        // getRecord and its changeTextNotNull wrapper. Codes "1" to "8" map to the education
        // labels below, so "5" returns 本科.
        switch (getRecord()) {
            case "1":
                str = "初中";
                break;
            case "2":
                str = "高中";
                break;
            case "3":
                str = "中专";
                break;
            case "4":
                str = "大专";
                break;
            case "5":
                str = "本科";
                break;
            case "6":
                str = "硕士";
                break;
            case "7":
                str = "博士";
                break;
            case "8":
                str = "其他";
                break;
            default:
                // Catches empty strings and codes outside 1 to 8. For example, "0" or "9" both
                // yield "" rather than an error.
                str = "";
                break;
        }

        return str;
    }

    // 工作类型
    public String getWorkTypeStr() {
        String str = "";
        // Same pattern as getRecordStr: the switch depends on getHopeWorkType being wrapped, and
        // "1", "2" and "3" map to full-time, part-time and internship labels.
        switch (getHopeWorkType()) {
            case "1":
                str = "全职";
                break;
            case "2":
                str = "兼职";
                break;
            case "3":
                str = "实习";
                break;
            default:
                // Any other code, including an empty one, yields an empty label, so callers cannot
                // tell an unknown code from a missing one.
                str = "";
                break;
        }
        return str;
    }

    public String getBirthday() {
        return WzhFormatUtil.changeTextNotNull(birthday);
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEmail() {
        return WzhFormatUtil.changeTextNotNull(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        // Wrapped getter that getGenderStr relies on; setting gender to null here is passed
        // through changeTextNotNull before any comparison.
        return WzhFormatUtil.changeTextNotNull(gender);
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHopeAddress() {
        return WzhFormatUtil.changeTextNotNull(hopeAddress);
    }

    public void setHopeAddress(String hopeAddress) {
        this.hopeAddress = hopeAddress;
    }

    /**
     * The wished-for region ids are returned raw, unlike the address text, so each may be null.
     */
    public String getHopeCityId() {
        return hopeCityId;
    }

    public void setHopeCityId(String hopeCityId) {
        this.hopeCityId = hopeCityId;
    }

    public String getHopeDistId() {
        return hopeDistId;
    }

    public void setHopeDistId(String hopeDistId) {
        this.hopeDistId = hopeDistId;
    }

    /**
     * The upper and lower wages are separate strings; nothing in this class parses them or checks
     * that the low value does not exceed the high one.
     */
    public String getHopeHighWage() {
        return WzhFormatUtil.changeTextNotNull(hopeHighWage);
    }

    public void setHopeHighWage(String hopeHighWage) {
        this.hopeHighWage = hopeHighWage;
    }

    public String getHopeLowWage() {
        return WzhFormatUtil.changeTextNotNull(hopeLowWage);
    }

    public void setHopeLowWage(String hopeLowWage) {
        this.hopeLowWage = hopeLowWage;
    }

    public String getHopeProvId() {
        return hopeProvId;
    }

    public void setHopeProvId(String hopeProvId) {
        this.hopeProvId = hopeProvId;
    }

    public String getHopeWork() {
        return WzhFormatUtil.changeTextNotNull(hopeWork);
    }

    public void setHopeWork(String hopeWork) {
        this.hopeWork = hopeWork;
    }

    public String getHopeWorkType() {
        return WzhFormatUtil.changeTextNotNull(hopeWorkType);
    }

    public void setHopeWorkType(String hopeWorkType) {
        this.hopeWorkType = hopeWorkType;
    }

    /**
     * Wrapped, unlike the id getters of the nested entry classes, which return their id raw.
     */
    public String getId() {
        return WzhFormatUtil.changeTextNotNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Raw code as passed through the helper; isDefResume gives the boolean test against "1".
     */
    public String getIsDefault() {
        return WzhFormatUtil.changeTextNotNull(isDefault);
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getLocalAddress() {
        return WzhFormatUtil.changeTextNotNull(localAddress);
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    /**
     * Home region ids are stored and returned unwrapped, the same as the wished-for ones.
     */
    public String getLocalCityId() {
        return localCityId;
    }

    public void setLocalCityId(String localCityId) {
        this.localCityId = localCityId;
    }

    public String getLocalDistId() {
        return localDistId;
    }

    public void setLocalDistId(String localDistId) {
        this.localDistId = localDistId;
    }

    public String getLocalProvId() {
        return localProvId;
    }

    public void setLocalProvId(String localProvId) {
        this.localProvId = localProvId;
    }

    public String getName() {
        return WzhFormatUtil.changeTextNotNull(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return WzhFormatUtil.changeTextNotNull(phone);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Source of the code that getRecordStr maps to a label; getRecordStr calls it twice.
     */
    public String getRecord() {
        return WzhFormatUtil.changeTextNotNull(record);
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getResumeName() {
        return WzhFormatUtil.changeTextNotNull(resumeName);
    }

    public void setResumeName(String resumeName) {
        this.resumeName = resumeName;
    }

    public String getSelfIntroduce() {
        return WzhFormatUtil.changeTextNotNull(selfIntroduce);
    }

    public void setSelfIntroduce(String selfIntroduce) {
        this.selfIntroduce = selfIntroduce;
    }

    public String getSelfProducts() {
        return WzhFormatUtil.changeTextNotNull(selfProducts);
    }

    public void setSelfProducts(String selfProducts) {
        this.selfProducts = selfProducts;
    }

    public String getSelfSkills() {
        return WzhFormatUtil.changeTextNotNull(selfSkills);
    }

    public void setSelfSkills(String selfSkills) {
        this.selfSkills = selfSkills;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUserId() {
        return WzhFormatUtil.changeTextNotNull(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWorkLife() {
        return WzhFormatUtil.changeTextNotNull(workLife);
    }

    public void setWorkLife(String workLife) {
        this.workLife = workLife;
    }

    /**
     * As with the copy lists, a null field yields a fresh unsaved list, so adding to the returned
     * list only sticks once a real list has been set.
     */
    public List<EducExperListBean> getEducExperList() {
        return educExperList == null ? new ArrayList<>() : educExperList;
    }

    public void setEducExperList(List<EducExperListBean> educExperList) {
        this.educExperList = educExperList;
    }

    public List<WorkExperListBean> getWorkExperList() {
        return workExperList == null ? new ArrayList<>() : workExperList;
    }

    public void setWorkExperList(List<WorkExperListBean> workExperList) {
        this.workExperList = workExperList;
    }


    /**
     * One education entry, tied to its resume through resumeId. Every text getter is wrapped in
     * changeTextNotNull except id, createDate and updateDate, which return null when unset.
     */
    public static class EducExperListBean implements Serializable {

        private String id;
        private String resumeId;
        private String graduateSchool;
        private String graduateTime;
        private String profession;
        private String courses;
        private String createDate;
        private String updateDate;

        public String getCourses() {
            return  WzhFormatUtil.changeTextNotNull(courses);
        }

        public void setCourses(String courses) {
            this.courses = courses;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getGraduateSchool() {
            return  WzhFormatUtil.changeTextNotNull(graduateSchool);
        }

        public void setGraduateSchool(String graduateSchool) {
            this.graduateSchool = graduateSchool;
        }

        /**
         * The graduation time is kept as an unparsed string; no format is checked here.
         */
        public String getGraduateTime() {
            return  WzhFormatUtil.changeTextNotNull(graduateTime);
        }

        public void setGraduateTime(String graduateTime) {
            this.graduateTime = graduateTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProfession() {
            return  WzhFormatUtil.changeTextNotNull(profession);
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public String getResumeId() {
            return  WzhFormatUtil.changeTextNotNull(resumeId);
        }

        public void setResumeId(String resumeId) {
            this.resumeId = resumeId;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }
    }

    /**
     * One work entry, tied to its resume through resumeId. startTime and endTime are plain
     * strings, and nothing compares them or checks their order. As in the education entry, id and
     * the two dates are the only unwrapped getters.
     */
    public static class WorkExperListBean implements Serializable {

        private String id;
        private String resumeId;
        private String comName;
        private String post;
        private String startTime;
        private String endTime;
        private String content;
        private String remarks;
        private String createDate;
        private String updateDate;

        public String getComName() {
            return  WzhFormatUtil.changeTextNotNull(comName);
        }

        public void setComName(String comName) {
            this.comName = comName;
        }

        public String getContent() {
            return  WzhFormatUtil.changeTextNotNull(content);
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getEndTime() {
            return  WzhFormatUtil.changeTextNotNull(endTime);
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPost() {
            return  WzhFormatUtil.changeTextNotNull(post);
        }

        public void setPost(String post) {
            this.post = post;
        }

        public String getRemarks() {
            return  WzhFormatUtil.changeTextNotNull(remarks);
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getResumeId() {
            return  WzhFormatUtil.changeTextNotNull(resumeId);
        }

        public void setResumeId(String resumeId) {
            this.resumeId = resumeId;
        }

        /**
         * The start time is returned through the same helper as the end time, so both sides of the
         * range share its handling of unset values.
         */
        public String getStartTime() {
            return  WzhFormatUtil.changeTextNotNull(startTime);
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }
    }



}
