package com.rallevik.superparttimejob;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResumeTest extends AppTest {

    /** The activity the app started last, started from the Intent it built. */
    private static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static RecyclerView.ViewHolder row(Activity activity, int rvId, int position) {
        RecyclerView rv = (RecyclerView) activity.findViewById(rvId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static void waitRows(final Activity activity, final int rvId, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(rvId)).getAdapter();
                return adapter != null && adapter.getItemCount() == count;
            }
        });
    }

    private static void waitText(final Activity activity, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /** Clicks a view of the dialog shown last (a picker's 确定 or DialogTip's yes). */
    private static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Turns a picker column of the dialog shown last to a value, as a scroll that stops there does. */
    private static void scroll(int id, int value) {
        ReflectionHelpers.callInstanceMethod(ShadowDialog.getLatestDialog().findViewById(id), "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** Opens a CustomDatePicker by its row, turns the year (0: keeps today) and confirms. */
    private static void pickDate(Activity activity, int rowId, int year) {
        click(activity, rowId);
        if (year > 0) scroll(R.id.np_year, year);
        clickDialog(R.id.tv_select);
    }

    private static void save(Activity activity, String toast) {
        click(activity, R.id.btn_save);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void saved(Activity activity) {
        ShadowToast.reset();
        click(activity, R.id.btn_save);
        waitForToast("保存成功");
        assertTrue(activity.isFinishing());
    }

    private static JsonObject resume(TestUser user, String id) {
        return post("/api/userApiController/getResumeInfo", user.with("resumeId", id)).getAsJsonObject("resultData");
    }

    /** A signed-in user with one new resume, shown on its detail page as MyResumeActivity opens it. */
    private ResumeDetailActivity detail(TestUser user) {
        JsonObject res = post("/api/userApiController/saveResume", user.auth()).getAsJsonObject("resultData");
        ResumeDetailActivity.start(RuntimeEnvironment.getApplication(), WzhGson.fromJson(res.toString(), ResumeModel.class));
        final ResumeDetailActivity activity = next(ResumeDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the load page shows the content 200 ms after the reply
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return activity.findViewById(R.id.rv_work_experience) != null
                        && ((RecyclerView) activity.findViewById(R.id.rv_work_experience)).getAdapter() != null;
            }
        });
        return activity;
    }

    @Test
    public void myResumesListNewDeleteAndDefault() {
        final TestUser user = signIn(newUser());
        MyResumeActivity activity = start(MyResumeActivity.class);
        assertEquals("我的简历", text(activity, R.id.tv_center_title));
        waitForToast("暂无简历");

        click(activity, R.id.btn_new_resume);
        waitRows(activity, R.id.rv_resume, 1);
        click(activity, R.id.btn_new_resume);
        waitRows(activity, R.id.rv_resume, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_new_resume).getVisibility());
        RecyclerView.ViewHolder first = row(activity, R.id.rv_resume, 0), second = row(activity, R.id.rv_resume, 1);
        assertEquals("简历1", ((android.widget.TextView) first.itemView.findViewById(R.id.tv_resume_name)).getText().toString());
        assertTrue(((CheckBox) first.itemView.findViewById(R.id.cb_def_resume)).isChecked());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.iv_delete_resume).getVisibility());

        // delete the second (not default) one after the confirmation
        second.itemView.findViewById(R.id.iv_delete_resume).performClick();
        assertEquals("确定删除吗？", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        clickDialog(R.id.tv_recommended_yes);
        waitRows(activity, R.id.rv_resume, 1);
        assertTrue(activity.findViewById(R.id.btn_new_resume).isShown());
        assertEquals(1, post("/api/userApiController/getResumeList", user.auth()).getAsJsonArray("resultData").size());

        // a new one, then make it the default
        click(activity, R.id.btn_new_resume);
        waitRows(activity, R.id.rv_resume, 2);
        row(activity, R.id.rv_resume, 1).itemView.findViewById(R.id.tv_def).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post("/api/userApiController/getResumeList", user.auth()).getAsJsonArray("resultData")
                        .get(1).getAsJsonObject().get("isDefault").getAsString().equals("1");
            }
        });
        final MyResumeActivity shown = activity;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((CheckBox) row(shown, R.id.rv_resume, 1).itemView.findViewById(R.id.cb_def_resume)).isChecked();
            }
        });
        assertFalse(((CheckBox) row(activity, R.id.rv_resume, 0).itemView.findViewById(R.id.cb_def_resume)).isChecked());
        assertTrue(row(activity, R.id.rv_resume, 0).itemView.findViewById(R.id.iv_delete_resume).isShown());

        // a row opens its detail page
        row(activity, R.id.rv_resume, 0).itemView.performClick();
        ResumeDetailActivity detail = next(ResumeDetailActivity.class);
        assertEquals("简历详情", text(detail, R.id.tv_center_title));
    }

    @Test
    public void aThirdResumeMadeElsewhereShowsTheServersRefusal() {
        final TestUser user = signIn(newUser());
        post("/api/userApiController/saveResume", user.auth());
        MyResumeActivity activity = start(MyResumeActivity.class);
        waitRows(activity, R.id.rv_resume, 1);
        post("/api/userApiController/saveResume", user.auth());
        click(activity, R.id.btn_new_resume);
        waitForToast("最多只能创建两份简历");
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_resume)).getAdapter().getItemCount());
    }

    @Test
    public void baseInfoChecksEachFieldThenSaves() {
        TestUser user = signIn(newUser());
        ResumeDetailActivity detail = detail(user);
        click(detail, R.id.tv_edit_base_info);
        BaseInfoActivity activity = next(BaseInfoActivity.class);
        assertEquals("基本信息", text(activity, R.id.tv_center_title));

        save(activity, "请输入姓名");
        type(activity, R.id.et_name, "王小明");
        save(activity, "请输入手机号");
        type(activity, R.id.et_phone, "1234");
        save(activity, "手机号格式不正确");
        type(activity, R.id.et_phone, "13912345678");
        save(activity, "请输入邮箱");
        type(activity, R.id.et_email, "wang@");
        save(activity, "邮箱格式不正确");
        type(activity, R.id.et_email, "wang@example.com");
        save(activity, "请选择工作年限");
        click(activity, R.id.rl_work_time);
        clickDialog(R.id.tv_select);
        assertEquals("1年以下", text(activity, R.id.tv_work_time));
        save(activity, "请选择生日日期");
        pickDate(activity, R.id.rl_birthday, 1995);
        String birthday = text(activity, R.id.tv_birthday);
        assertTrue(birthday, birthday.startsWith("1995-"));
        save(activity, "请选择最高学历");
        click(activity, R.id.rl_record);
        clickDialog(R.id.tv_select);
        assertEquals("初中", text(activity, R.id.tv_record));
        save(activity, "请选择所在城市");
        // the city column follows the province: 广东 (third), then its second city
        click(activity, R.id.rl_city);
        scroll(R.id.np_options1, 2);
        scroll(R.id.np_options2, 1);
        clickDialog(R.id.tv_picker_submit);
        String city = "广东深圳";
        assertEquals(city, text(activity, R.id.tv_city));
        ((android.widget.RadioButton) activity.findViewById(R.id.rb_women)).performClick();
        saved(activity);

        JsonObject res = resume(user, ((ResumeModel) detail.getIntent().getSerializableExtra("resumeModel")).getId());
        assertEquals("王小明", res.get("name").getAsString());
        assertEquals("2", res.get("gender").getAsString());
        assertEquals("1", res.get("record").getAsString());
        assertEquals(birthday, res.get("birthday").getAsString());
        assertEquals(city, res.get("localAddress").getAsString());
        assertEquals("44", res.get("localProvId").getAsString());
        assertEquals("199", res.get("localCityId").getAsString());
        // the detail page reloads on the saved resume
        waitText(detail, R.id.tv_resume_name, "王小明");
        assertEquals("女", text(detail, R.id.tv_resume_gender));
        assertEquals("初中", text(detail, R.id.tv_resume_education));
        assertEquals("wang@example.com", text(detail, R.id.tv_resume_email));
    }

    @Test
    public void hopedForWorkChecksThenSavesTheTypedWages() {
        TestUser user = signIn(newUser());
        ResumeDetailActivity detail = detail(user);
        click(detail, R.id.tv_edit_expect_work);
        HopeWorkActivity activity = next(HopeWorkActivity.class);
        assertEquals("期望工作", text(activity, R.id.tv_center_title));

        save(activity, "请输入期望工作");
        type(activity, R.id.et_hope_work, "前端开发");
        save(activity, "请选择工作类型");
        click(activity, R.id.rl_work_type);
        clickDialog(R.id.tv_select);
        assertEquals("全职", text(activity, R.id.tv_work_type));
        save(activity, "请选择期望工作地点");
        click(activity, R.id.rl_hope_address);
        clickDialog(R.id.tv_picker_submit);
        String address = "北京北京东城区";
        assertEquals(address, text(activity, R.id.tv_hope_address));
        save(activity, "请选择期望最低工资");
        // the wage row's picker fills only its hidden text; the check reads the typed field
        click(activity, R.id.rl_hope_wage_low);
        clickDialog(R.id.tv_select);
        save(activity, "请选择期望最低工资");
        type(activity, R.id.et_hope_wages_low, "4500");
        save(activity, "请选择期望最高工资");
        type(activity, R.id.et_hope_wages_high, "8000");
        saved(activity);

        String id = ((ResumeModel) detail.getIntent().getSerializableExtra("resumeModel")).getId();
        JsonObject res = resume(user, id);
        assertEquals("1", res.get("hopeWorkType").getAsString());
        assertEquals(address, res.get("hopeAddress").getAsString());
        assertEquals("10101", res.get("hopeDistId").getAsString());
        waitText(detail, R.id.tv_resume_expect_salary, "4500-8000");
        assertEquals("前端开发", text(detail, R.id.tv_resume_expect_work));
        assertEquals("全职", text(detail, R.id.tv_resume_work_type));
    }

    @Test
    public void selfEvaluationAndSkills() {
        TestUser user = signIn(newUser());
        ResumeDetailActivity detail = detail(user);
        String id = ((ResumeModel) detail.getIntent().getSerializableExtra("resumeModel")).getId();

        click(detail, R.id.tv_edit_intro);
        EvaluateActivity intro = next(EvaluateActivity.class);
        assertEquals("自我评价", text(intro, R.id.tv_center_title));
        save(intro, "请输入内容");
        type(intro, R.id.et_content, "认真负责");
        assertEquals("4/800", text(intro, R.id.tv_content_num));
        saved(intro);
        waitText(detail, R.id.tv_resume_intro, "认真负责");

        click(detail, R.id.tv_edit_skills);
        EvaluateActivity skills = next(EvaluateActivity.class);
        assertEquals("专业技能", text(skills, R.id.tv_content_title));
        save(skills, "请输入内容");
        type(skills, R.id.et_content, "Java");
        saved(skills);
        waitText(detail, R.id.tv_resume_profession_skills, "Java");
        JsonObject res = resume(user, id);
        assertEquals("认真负责", res.get("selfIntroduce").getAsString());
        assertEquals("Java", res.get("selfSkills").getAsString());
    }

    @Test
    public void workExperienceChecksDatesAddsEditsAndDeletes() {
        TestUser user = signIn(newUser());
        ResumeDetailActivity detail = detail(user);
        String id = ((ResumeModel) detail.getIntent().getSerializableExtra("resumeModel")).getId();
        click(detail, R.id.tv_add_work_exper);
        WorkExperActivity activity = next(WorkExperActivity.class);

        save(activity, "请输入公司姓名");
        type(activity, R.id.et_com_name, "某某科技");
        save(activity, "请输入曾担任的职务");
        type(activity, R.id.et_job_name, "店员");
        save(activity, "请选择开始时间");
        pickDate(activity, R.id.rl_start_time, 2005);
        save(activity, "请选择结束时间");
        pickDate(activity, R.id.rl_end_time, 2003);
        assertEquals("结束时间必须大于等于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.tv_end_time));
        pickDate(activity, R.id.rl_end_time, 2010);
        pickDate(activity, R.id.rl_start_time, 0);
        assertEquals("开始时间必须小于等于结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(text(activity, R.id.tv_start_time).startsWith("2005-"));
        save(activity, "请输入职务具体内容");
        type(activity, R.id.et_job_content, "收银");
        saved(activity);

        JsonArray rows = resume(user, id).getAsJsonArray("workExperList");
        assertEquals(1, rows.size());
        assertEquals("某某科技", rows.get(0).getAsJsonObject().get("comName").getAsString());
        assertTrue(rows.get(0).getAsJsonObject().get("endTime").getAsString().startsWith("2010-"));
        waitRows(detail, R.id.rv_work_experience, 1);

        // a row opens the editor on that row
        row(detail, R.id.rv_work_experience, 0).itemView.performClick();
        WorkExperActivity edit = next(WorkExperActivity.class);
        assertEquals("店员", text(edit, R.id.et_job_name));
        type(edit, R.id.et_job_name, "店长");
        saved(edit);
        rows = resume(user, id).getAsJsonArray("workExperList");
        assertEquals(1, rows.size());
        assertEquals("店长", rows.get(0).getAsJsonObject().get("post").getAsString());
        final ResumeDetailActivity shown = detail;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder holder = row(shown, R.id.rv_work_experience, 0);
                return holder != null && "店长".equals(((android.widget.TextView) holder.itemView.findViewById(R.id.tv_exper_post)).getText().toString());
            }
        });

        row(detail, R.id.rv_work_experience, 0).itemView.findViewById(R.id.tv_delete).performClick();
        clickDialog(R.id.tv_recommended_yes);
        waitForToast("删除成功");
        waitRows(detail, R.id.rv_work_experience, 0);
        assertEquals(0, resume(user, id).getAsJsonArray("workExperList").size());
    }

    @Test
    public void educationChecksAddsEditsAndDeletes() {
        TestUser user = signIn(newUser());
        ResumeDetailActivity detail = detail(user);
        String id = ((ResumeModel) detail.getIntent().getSerializableExtra("resumeModel")).getId();
        click(detail, R.id.tv_add_educ_exper);
        EducExperActivity activity = next(EducExperActivity.class);

        save(activity, "请输入学校姓名");
        type(activity, R.id.et_school_name, "某某大学");
        save(activity, "请选择毕业年份");
        pickDate(activity, R.id.rl_educ_time, 2012);
        assertEquals(7, text(activity, R.id.tv_educ_time).length());
        save(activity, "请输入专业全称");
        type(activity, R.id.et_profession_name, "计算机");
        save(activity, "请输入主修课程");
        type(activity, R.id.et_content, "数据结构");
        saved(activity);

        JsonArray rows = resume(user, id).getAsJsonArray("educExperList");
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getAsJsonObject().get("graduateTime").getAsString().startsWith("2012-"));
        waitRows(detail, R.id.rv_education_experience, 1);

        row(detail, R.id.rv_education_experience, 0).itemView.performClick();
        EducExperActivity edit = next(EducExperActivity.class);
        assertEquals("某某大学", text(edit, R.id.et_school_name));
        type(edit, R.id.et_profession_name, "软件工程");
        saved(edit);
        rows = resume(user, id).getAsJsonArray("educExperList");
        assertEquals(1, rows.size());
        assertEquals("软件工程", rows.get(0).getAsJsonObject().get("profession").getAsString());

        final ResumeDetailActivity shown = detail;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder holder = row(shown, R.id.rv_education_experience, 0);
                return holder != null && "软件工程".equals(((android.widget.TextView) holder.itemView.findViewById(R.id.tv_educ_profession)).getText().toString());
            }
        });
        row(detail, R.id.rv_education_experience, 0).itemView.findViewById(R.id.tv_delete).performClick();
        clickDialog(R.id.tv_recommended_yes);
        waitForToast("删除成功");
        waitRows(detail, R.id.rv_education_experience, 0);
        assertEquals(0, resume(user, id).getAsJsonArray("educExperList").size());
    }
}
