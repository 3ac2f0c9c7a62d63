/*
 * Drives the resume screens of the app against the live server API. Each test signs in a fresh
 * user, opens an editor from the resume detail page, and taps save repeatedly to check each
 * validation toast in order before filling the field it names. It then reads the resume back over
 * the API and waits for the still-open detail page to show the reloaded values. The private
 * helpers build that flow: detail creates a resume and opens its page, saved confirms a successful
 * save, resume fetches the stored record, and deleteFirstRow removes a list row through its
 * confirmation.
 */
package com.rallevik.superparttimejob;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.galdedex.wzh_lib.http.WzhGson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rallevik.superparttimejob.activity.helper.resume.BaseInfoActivity;
import com.rallevik.superparttimejob.activity.helper.resume.EducExperActivity;
import com.rallevik.superparttimejob.activity.helper.resume.EvaluateActivity;
import com.rallevik.superparttimejob.activity.helper.resume.HopeWorkActivity;
import com.rallevik.superparttimejob.activity.helper.resume.MyResumeActivity;
import com.rallevik.superparttimejob.activity.helper.resume.ResumeDetailActivity;
import com.rallevik.superparttimejob.activity.helper.resume.WorkExperActivity;
import com.rallevik.superparttimejob.model.ResumeModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Every unqualified helper called here (start, next, click, waitFor, data, post and the rest)
 * comes from AppTest or is declared in this class.
 */
public class ResumeTest extends AppTest {

    /** Opens a CustomDatePicker by its row, turns the year (0: keeps today) and confirms. */
    private static void pickDate(Activity activity, int rowId, int year) {
        click(activity, rowId);
        // For year 2005 the year wheel np_year is scrolled to 2005 before tv_select confirms. For
        // year 0 the wheel id passed is 0 as well, so the date the dialog opened with is
        // confirmed.
        pick(year > 0 ? R.id.np_year : 0, year, R.id.tv_select);
    }

    private static void saved(Activity activity) {
        // Clearing the recorded toasts means the check in submit can only match a toast raised by
        // this save, not a validation toast left from an earlier tap.
        ShadowToast.reset();
        submit(activity, R.id.btn_save, "保存成功");
        // A successful save closes the editor, which is what returns the test to the detail page
        // for its later checks.
        assertTrue(activity.isFinishing());
    }

    private static JsonObject resume(TestUser user, String id) {
        // The user's auth parameters plus resumeId select one stored resume, so its fields can be
        // compared with what the editor saved.
        return data("/api/userApiController/getResumeInfo", user.with("resumeId", id));
    }

    private static String resumeId(ResumeDetailActivity detail) {
        // The id is read back from the ResumeModel extra that detail() handed to
        // ResumeDetailActivity.start, so it names the resume the editors write into.
        return ((ResumeModel) detail.getIntent().getSerializableExtra("resumeModel")).getId();
    }

    /** A signed-in user with one new resume, shown on its detail page as MyResumeActivity opens it. */
    private ResumeDetailActivity detail(TestUser user) {
        // The resume is created directly through the API, and its response is converted into the
        // model the detail page expects.
        JsonObject res = data("/api/userApiController/saveResume", user.auth());
        ResumeDetailActivity.start(RuntimeEnvironment.getApplication(), WzhGson.fromJson(res.toString(), ResumeModel.class));
        final ResumeDetailActivity activity = next(ResumeDetailActivity.class);
        // The test waits until the work-experience list exists and has an adapter, so later clicks
        // and row waits act on a ready page.
        waitFor(() -> activity.findViewById(R.id.rv_work_experience) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_work_experience)).getAdapter() != null);
        return activity;
    }

    /** Waits for the detail page's list to show the edited text in its first row, then deletes that row there. */
    private static void deleteFirstRow(ResumeDetailActivity detail, int rvId, int textId, final String edited) {
        final RecyclerView rv = detail.findViewById(rvId);
        // The detail page reloads after an editor saves. Matching the edited text ensures the
        // delete acts on the fresh row and not a stale one.
        waitFor(() -> row(rv, 0) != null && edited.equals(text(row(rv, 0), textId)));
        click(row(rv, 0), R.id.tv_delete);
        answerTip("确定删除吗？", true);
        waitForToast("删除成功");
        // Zero rows afterwards confirms that the page reloaded after the server deletion.
        waitRows(detail, rvId, 0);
    }

    @Test
    public void myResumesListNewDeleteAndDefault() {
        final TestUser user = signIn(newUser());
        MyResumeActivity activity = start(MyResumeActivity.class);
        assertEquals("我的简历", title(activity));
        // A new user has no resumes, so the first list load reports this toast.
        waitForToast("暂无简历");

        click(activity, R.id.btn_new_resume);
        waitRows(activity, R.id.rv_resume, 1);
        click(activity, R.id.btn_new_resume);
        final RecyclerView rv = waitRows(activity, R.id.rv_resume, 2);
        // With two resumes the create button is hidden. The next test shows the server also
        // refuses a third resume.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_new_resume).getVisibility());
        View first = row(rv, 0);
        assertEquals("简历1", text(first, R.id.tv_resume_name));
        // The first resume becomes the default. Its delete icon is hidden, so the default cannot
        // be removed from the list.
        assertTrue(((CheckBox) first.findViewById(R.id.cb_def_resume)).isChecked());
        assertEquals(View.GONE, first.findViewById(R.id.iv_delete_resume).getVisibility());

        // delete the second (not default) one after the confirmation
        click(row(rv, 1), R.id.iv_delete_resume);
        answerTip("确定删除吗？", true);
        waitRows(activity, R.id.rv_resume, 1);
        assertTrue(activity.findViewById(R.id.btn_new_resume).isShown());
        // The server list is checked as well, so the deletion is not only local.
        assertEquals(1, dataList("/api/userApiController/getResumeList", user.auth()).size());

        // a new one, then make it the default
        click(activity, R.id.btn_new_resume);
        waitRows(activity, R.id.rv_resume, 2);
        click(row(rv, 1), R.id.tv_def);
        // The second server entry must carry isDefault "1" before the check boxes are compared.
        waitFor(() -> dataList("/api/userApiController/getResumeList", user.auth())
                .get(1).getAsJsonObject().get("isDefault").getAsString().equals("1"));
        waitFor(() -> ((CheckBox) row(rv, 1).findViewById(R.id.cb_def_resume)).isChecked());
        // Only one row stays checked. The former default now shows its delete icon.
        assertFalse(((CheckBox) row(rv, 0).findViewById(R.id.cb_def_resume)).isChecked());
        assertTrue(row(rv, 0).findViewById(R.id.iv_delete_resume).isShown());

        // a row opens its detail page
        clickRow(rv, 0, 0);
        ResumeDetailActivity detail = next(ResumeDetailActivity.class);
        assertEquals("简历详情", title(detail));
    }

    @Test
    public void aThirdResumeMadeElsewhereShowsTheServersRefusal() {
        final TestUser user = signIn(newUser());
        // One resume exists before the screen opens, so the list loads a single row and the create
        // button stays visible.
        post("/api/userApiController/saveResume", user.auth());
        MyResumeActivity activity = start(MyResumeActivity.class);
        waitRows(activity, R.id.rv_resume, 1);
        // A second resume is made behind the screen's back, so tapping create asks the server for
        // a third one.
        post("/api/userApiController/saveResume", user.auth());
        submit(activity, R.id.btn_new_resume, "最多只能创建两份简历");
        // After the refusal the list is not refilled and still holds the one row it loaded.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_resume)).getAdapter().getItemCount());
    }

    @Test
    public void baseInfoChecksEachFieldThenSaves() {
        TestUser user = signIn(newUser());
        ResumeDetailActivity detail = detail(user);
        BaseInfoActivity activity = open(detail, R.id.tv_edit_base_info, BaseInfoActivity.class);
        assertEquals("基本信息", title(activity));

        // Each save tap reports only the first missing or malformed field. The test fills them in
        // exactly that order, so reordering the checks would break these lines.
        clickToast(activity, R.id.btn_save, "请输入姓名");
        type(activity, R.id.et_name, "王小明");
        clickToast(activity, R.id.btn_save, "请输入手机号");
        // Four digits are not empty but fail the phone format check, giving a different toast from
        // the empty case.
        type(activity, R.id.et_phone, "1234");
        clickToast(activity, R.id.btn_save, "手机号格式不正确");
        type(activity, R.id.et_phone, "13912345678");
        clickToast(activity, R.id.btn_save, "请输入邮箱");
        type(activity, R.id.et_email, "wang@");
        clickToast(activity, R.id.btn_save, "邮箱格式不正确");
        type(activity, R.id.et_email, "wang@example.com");
        clickToast(activity, R.id.btn_save, "请选择工作年限");
        // a quick second tap opens the 学历 picker too: 确定 in the first still fills 工作年限
        click(activity, R.id.rl_work_time);
        Dialog workTime = ShadowDialog.getLatestDialog();
        click(activity, R.id.rl_record);
        clickDialog(R.id.tv_cancel);
        click(workTime, R.id.tv_select);
        // The first option is confirmed, since the cancelled picker did not disturb the earlier
        // dialog.
        assertEquals("1年以下", text(activity, R.id.tv_work_time));
        clickToast(activity, R.id.btn_save, "请选择生日日期");
        // Only the year is turned and month and day keep the dialog's start, so just the "1995-"
        // prefix can be asserted.
        pickDate(activity, R.id.rl_birthday, 1995);
        String birthday = text(activity, R.id.tv_birthday);
        assertTrue(birthday, birthday.startsWith("1995-"));
        clickToast(activity, R.id.btn_save, "请选择最高学历");
        // The first education option shows as 初中 and is stored as record "1".
        pickFrom(activity, R.id.rl_record, 0, 0);
        assertEquals("初中", text(activity, R.id.tv_record));
        clickToast(activity, R.id.btn_save, "请选择所在城市");
        // the city column follows the province: 广东 (third), then its second city
        click(activity, R.id.rl_city);
        scroll(R.id.np_options1, 2);
        scroll(R.id.np_options2, 1);
        clickDialog(R.id.tv_picker_submit);
        String city = "广东深圳";
        assertEquals(city, text(activity, R.id.tv_city));
        ((android.widget.RadioButton) activity.findViewById(R.id.rb_women)).performClick();
        saved(activity);

        JsonObject res = resume(user, resumeId(detail));
        assertEquals("王小明", res.get("name").getAsString());
        assertEquals("2", res.get("gender").getAsString());
        assertEquals("1", res.get("record").getAsString());
        assertEquals(birthday, res.get("birthday").getAsString());
        assertEquals(city, res.get("localAddress").getAsString());
        // The picked province and city are saved as ids alongside the displayed text.
        assertEquals("44", res.get("localProvId").getAsString());
        assertEquals("199", res.get("localCityId").getAsString());
        // the detail page reloads on the saved resume
        waitForText(detail, R.id.tv_resume_name, "王小明");
        assertEquals("女", text(detail, R.id.tv_resume_gender));
        assertEquals("初中", text(detail, R.id.tv_resume_education));
        assertEquals("wang@example.com", text(detail, R.id.tv_resume_email));
    }

    @Test
    public void hopedForWorkChecksThenSavesThePickedOrTypedWages() {
        TestUser user = signIn(newUser());
        ResumeDetailActivity detail = detail(user);
        HopeWorkActivity activity = open(detail, R.id.tv_edit_expect_work, HopeWorkActivity.class);
        assertEquals("期望工作", title(activity));

        clickToast(activity, R.id.btn_save, "请输入期望工作");
        type(activity, R.id.et_hope_work, "前端开发");
        clickToast(activity, R.id.btn_save, "请选择工作类型");
        pickFrom(activity, R.id.rl_work_type, 0, 0);
        assertEquals("全职", text(activity, R.id.tv_work_type));
        clickToast(activity, R.id.btn_save, "请选择期望工作地点");
        click(activity, R.id.rl_hope_address);
        // Confirming without scrolling takes the first province, city and district, giving this
        // address and district id 10101.
        clickDialog(R.id.tv_picker_submit);
        String address = "北京北京东城区";
        assertEquals(address, text(activity, R.id.tv_hope_address));
        clickToast(activity, R.id.btn_save, "请选择期望最低工资");
        pickFrom(activity, R.id.rl_hope_wage_low, 0, 0);
        // The picker fills an editable field, which the next line overwrites with a typed value.
        // The typed value is what gets saved.
        assertEquals("2000", text(activity, R.id.et_hope_wages_low));
        type(activity, R.id.et_hope_wages_low, "4500");
        clickToast(activity, R.id.btn_save, "请选择期望最高工资");
        pickFrom(activity, R.id.rl_hope_wage_high, 0, 0);
        assertEquals("3000", text(activity, R.id.et_hope_wages_high));
        type(activity, R.id.et_hope_wages_high, "8000");
        saved(activity);

        String id = resumeId(detail);
        JsonObject res = resume(user, id);
        // The first work type, 全职, is stored as "1".
        assertEquals("1", res.get("hopeWorkType").getAsString());
        assertEquals(address, res.get("hopeAddress").getAsString());
        assertEquals("10101", res.get("hopeDistId").getAsString());
        // The detail page joins the low and high wages with a hyphen: 4500 and 8000 give
        // "4500-8000".
        waitForText(detail, R.id.tv_resume_expect_salary, "4500-8000");
        assertEquals("前端开发", text(detail, R.id.tv_resume_expect_work));
        assertEquals("全职", text(detail, R.id.tv_resume_work_type));
    }

    @Test
    public void selfEvaluationAndSkills() {
        TestUser user = signIn(newUser());
        ResumeDetailActivity detail = detail(user);
        String id = resumeId(detail);

        EvaluateActivity intro = open(detail, R.id.tv_edit_intro, EvaluateActivity.class);
        assertEquals("自我评价", title(intro));
        clickToast(intro, R.id.btn_save, "请输入内容");
        type(intro, R.id.et_content, "认真负责");
        // The counter shows characters typed against the limit: 认真负责 is 4 of 800.
        assertEquals("4/800", text(intro, R.id.tv_content_num));
        saved(intro);
        waitForText(detail, R.id.tv_resume_intro, "认真负责");

        // The same activity edits skills. Its heading, not the title bar, shows which field is
        // open.
        EvaluateActivity skills = open(detail, R.id.tv_edit_skills, EvaluateActivity.class);
        assertEquals("专业技能", text(skills, R.id.tv_content_title));
        clickToast(skills, R.id.btn_save, "请输入内容");
        type(skills, R.id.et_content, "Java");
        saved(skills);
        waitForText(detail, R.id.tv_resume_profession_skills, "Java");
        JsonObject res = resume(user, id);
        assertEquals("认真负责", res.get("selfIntroduce").getAsString());
        assertEquals("Java", res.get("selfSkills").getAsString());
    }

    @Test
    public void workExperienceChecksDatesAddsEditsAndDeletes() {
        TestUser user = signIn(newUser());
        ResumeDetailActivity detail = detail(user);
        String id = resumeId(detail);
        WorkExperActivity activity = open(detail, R.id.tv_add_work_exper, WorkExperActivity.class);

        clickToast(activity, R.id.btn_save, "请输入公司姓名");
        type(activity, R.id.et_com_name, "某某科技");
        clickToast(activity, R.id.btn_save, "请输入曾担任的职务");
        type(activity, R.id.et_job_name, "店员");
        clickToast(activity, R.id.btn_save, "请选择开始时间");
        pickDate(activity, R.id.rl_start_time, 2005);
        clickToast(activity, R.id.btn_save, "请选择结束时间");
        // An end year of 2003 before the 2005 start is refused, and the end field is left empty.
        pickDate(activity, R.id.rl_end_time, 2003);
        assertToast("结束时间必须大于等于开始时间");
        assertEquals("", text(activity, R.id.tv_end_time));
        pickDate(activity, R.id.rl_end_time, 2010);
        // The start is then set to the dialog's starting date, which is later than the 2010 end.
        // It is refused, and the start keeps 2005.
        pickDate(activity, R.id.rl_start_time, 0);
        assertToast("开始时间必须小于等于结束时间");
        assertTrue(text(activity, R.id.tv_start_time).startsWith("2005-"));
        // With both dates valid, validation moves on to the job content field.
        clickToast(activity, R.id.btn_save, "请输入职务具体内容");
        type(activity, R.id.et_job_content, "收银");
        saved(activity);

        JsonArray rows = resume(user, id).getAsJsonArray("workExperList");
        assertEquals(1, rows.size());
        assertEquals("某某科技", rows.get(0).getAsJsonObject().get("comName").getAsString());
        // The saved end date keeps the year chosen at the second attempt.
        assertTrue(rows.get(0).getAsJsonObject().get("endTime").getAsString().startsWith("2010-"));
        // a row opens the editor on that row
        clickRow(waitRows(detail, R.id.rv_work_experience, 1), 0, 0);
        WorkExperActivity edit = next(WorkExperActivity.class);
        assertEquals("店员", text(edit, R.id.et_job_name));
        type(edit, R.id.et_job_name, "店长");
        saved(edit);
        rows = resume(user, id).getAsJsonArray("workExperList");
        assertEquals(1, rows.size());
        // The row count stays 1, so editing updates the existing entry. The job field is stored as
        // post.
        assertEquals("店长", rows.get(0).getAsJsonObject().get("post").getAsString());
        deleteFirstRow(detail, R.id.rv_work_experience, R.id.tv_exper_post, "店长");
        // The server confirms the deletion, not just the list.
        assertEquals(0, resume(user, id).getAsJsonArray("workExperList").size());
    }

    @Test
    public void educationChecksAddsEditsAndDeletes() {
        TestUser user = signIn(newUser());
        ResumeDetailActivity detail = detail(user);
        String id = resumeId(detail);
        EducExperActivity activity = open(detail, R.id.tv_add_educ_exper, EducExperActivity.class);

        clickToast(activity, R.id.btn_save, "请输入学校姓名");
        type(activity, R.id.et_school_name, "某某大学");
        clickToast(activity, R.id.btn_save, "请选择毕业年份");
        pickDate(activity, R.id.rl_educ_time, 2012);
        // Seven characters fit a year and month such as "2012-06", so the graduation field holds
        // no day.
        assertEquals(7, text(activity, R.id.tv_educ_time).length());
        clickToast(activity, R.id.btn_save, "请输入专业全称");
        type(activity, R.id.et_profession_name, "计算机");
        clickToast(activity, R.id.btn_save, "请输入主修课程");
        type(activity, R.id.et_content, "数据结构");
        saved(activity);

        JsonArray rows = resume(user, id).getAsJsonArray("educExperList");
        assertEquals(1, rows.size());
        // The server stores the graduation time with the picked year.
        assertTrue(rows.get(0).getAsJsonObject().get("graduateTime").getAsString().startsWith("2012-"));
        clickRow(waitRows(detail, R.id.rv_education_experience, 1), 0, 0);
        EducExperActivity edit = next(EducExperActivity.class);
        assertEquals("某某大学", text(edit, R.id.et_school_name));
        type(edit, R.id.et_profession_name, "软件工程");
        saved(edit);
        rows = resume(user, id).getAsJsonArray("educExperList");
        // The edit replaced the row rather than adding one. The new profession is stored as
        // profession.
        assertEquals(1, rows.size());
        assertEquals("软件工程", rows.get(0).getAsJsonObject().get("profession").getAsString());

        deleteFirstRow(detail, R.id.rv_education_experience, R.id.tv_educ_profession, "软件工程");
        // After deletion the server returns an empty education list.
        assertEquals(0, resume(user, id).getAsJsonArray("educExperList").size());
    }
}
