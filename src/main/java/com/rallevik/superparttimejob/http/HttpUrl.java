/*
 * Builds every server endpoint as a static String by appending a fixed path to one of two base
 * addresses. Upload endpoints use UPLOAD_BASE, and all other endpoints use BASE_URL. Both bases
 * come from system properties when the class is initialized, so a property set after the class has
 * loaded changes no URL. Static fields are initialized in textual order, so the two bases must
 * stay declared above the endpoints built from them.
 */
package com.rallevik.superparttimejob.http;

/**
 * 接口类
 */
public class HttpUrl {

    //服务器地址，可用系统属性 app.baseUrl / app.uploadBase 指定
    private static final String BASE_URL = System.getProperty("app.baseUrl", "https://203.0.113.10:8080");
    /**
     * Only UPLOAD_PIC and UPLOAD_MORE use this base. Paths are appended starting with "/api", so a
     * configured value that ends in a slash would produce a double slash.
     */
    private static final String UPLOAD_BASE = System.getProperty("app.uploadBase", "https://203.0.113.10:9999");

    /*--------------------登录模块--------------------*/

    //注册 --- 此接口用于后台验证 短信验证码是否正确 然后再通过手机注册接口 注册 -- POST
    public static final String REGISTER = BASE_URL + "/api/loginApiController/regist";

    //获取验证码 -- POST
    public static final String SMS_CODE = BASE_URL + "/api/loginApiController/smsCode";

    //密码登录 --- 不需要登陆 --- POST
    public static final String LOGIN_BY_PSW = BASE_URL + "/api/loginApiController/loginByPassword";

    //根据Openid登陆 ---- POST
    public static final String LOGIN_BY_OPENID = BASE_URL + "/api/loginApiController/loginByOpenid";

    //绑定手机号 ---- POST
    public static final String BIND_PHONE = BASE_URL + "/api/loginApiController/bindPhone";

    //忘记密码  POST
    public static final String FORGOT_PWD = BASE_URL + "/api/loginApiController/forgotPassword";

    //修改密码
    public static final String EDIT_PWD = BASE_URL + "/api/loginApiController/editPassword";

    //设置支付密码
    public static final String SET_PWD_PAY = BASE_URL + "/api/loginApiController/setPasswordPay";

    //退出登录
    public static final String LOGOUT = BASE_URL + "/api/loginApiController/logout";




    /*--------------------首页搜索模块--------------------*/

    //首页精选列表
    public static final String GET_INDEX_LIST = BASE_URL + "/api/indexApiController/getIndexList";

    //获取底部个人列表 --- 不需要登陆
    public static final String GET_PERSONAL_LIST = BASE_URL + "/api/indexApiController/getPersonalList";

    // 首页中间排行列表
    public static final String GET_RANK_LIST = BASE_URL + "/api/indexApiController/getRankList";

    //搜索接口 ---- POST
    public static final String SEARCH = BASE_URL + "/api/indexApiController/search";

    //获取所有工作列表  获取全部列表时间点  POST
    public static final String GET_WORK_LIST = BASE_URL + "/api/workApiController/getWorkList";

    //首页中间列表
    public static final String GET_MIDDLE_LIST = BASE_URL + "/api/indexApiController/getMiddleList";




    /*---------------------用户模块-----------------------*/

    //根据工作状态获取我的工作列表 ---首页的状态接口 - -- POST
    public static final String GET_WORK_STATE_LIST = BASE_URL + "/api/publicApiController/getMyWorkListByStatus";

    //企业认证提交(企业端)  --  POST
    public static final String COM_AUTH = BASE_URL + "/api/userApiController/comAuth";

    //提交个人认证(员工端)
    public static final String PER_AUTH = BASE_URL + "/api/userApiController/perAuth";

    //编辑用户信息 --- POST
    public static final String EDIT_USER_INFO = BASE_URL + "/api/userApiController/editUserInfo";

    //获取用户信息
    public static final String GET_USER_INFO = BASE_URL + "/api/userApiController/getUserInfo";

    //获取个人简历信息 ---- POST
    public static final String GET_RESUME_INFO = BASE_URL + "/api/userApiController/getResumeInfo";

    //保存个人简历信息 --- POST
    public static final String SAVE_RESUME = BASE_URL + "/api/userApiController/saveResume";

    //修改个人简历信息 --- POST
    public static final String EDIT_RESUME = BASE_URL + "/api/userApiController/editResume";

    //删除简历族群 --- POST
    public static final String DEL_RESUME = BASE_URL + "/api/userApiController/delResume";

    //获取自己的简历族群 --- POST
    public static final String GET_RESUME_LIST = BASE_URL + "/api/userApiController/getResumeList";

    //设置自己的默认群体 ---- POST
    public static final String SET_RESUME = BASE_URL + "/api/userApiController/setResume";

    //保存工作经历(可多次提交) ---- POST
    public static final String SAVE_WORK_EXPER = BASE_URL + "/api/userApiController/saveWorkExper";

    //删除工作经历信息 --- POST
    public static final String DEL_WORK_EXPER = BASE_URL + "/api/userApiController/delWorkExper";

    //修改工作经历 --- POST
    public static final String EDIT_WORK_EXPER = BASE_URL + "/api/userApiController/editWorkExper";

    //保存教育经历(可多次提交) ---- POST
    public static final String SAVE_EDUC_EXPER = BASE_URL + "/api/userApiController/saveEducExper";

    //修改教育经历 --- POST
    public static final String EDIT_EDUC_EXPER = BASE_URL + "/api/userApiController/editEducExper";

    //删除教育简历
    public static final String DEL_EDUC_EXPER = BASE_URL + "/api/userApiController/delEducExper";

    //检查用户是否已经认证 --- POST
    public static final String CHECK = BASE_URL + "/api/publicApiController/check";

    //是否是个人身份
    public static final String CHECK_OUT = BASE_URL + "/api/publicApiController/checkout";

    //查看简历详情 --- POST
    public static final String VIEW_RESUME = BASE_URL + "/api/userApiController/viewResume";

    //获取用户工作收入报表列表 --- POST
    public static final String GET_LOG_USER = BASE_URL + "/api/userApiController/getLogUser";

    //获取用户工作免费报表列表 --- POST
    public static final String GET_LOG_FREE = BASE_URL + "/api/userApiController/getLogFree";

    //申请提现 --- POST
    public static final String APPLY_FETCH = BASE_URL + "/api/userApiController/applyFetch";

    //提现记录列表 --- POST
    public static final String GET_FETCH_LIST = BASE_URL + "/api/userApiController/getFetchList";

    //获取公司范围简历 -- POST
    public static final String GET_COM_SCOPE = BASE_URL + "/api/userApiController/getComScope";

    //获取员工列表
    public static final String GET_STAFF_LIST = BASE_URL + "/api/userApiController/employeeManagement";

    //删除用户订单信息 -- POST
    public static final String DEL_CEN_ORDER = BASE_URL + "/api/userApiController/delCenOrder";

    //获取融云token --- POST
    public static final String GET_RONGYUN_TOKEN = BASE_URL + "/api/userApiController/getRongYun";





    /*--------------------工作模块------------------------*/

    //获取当前工作信息 --- POST
    public static final String GET_WORK_INFO = BASE_URL + "/api/workApiController/getWorkInfo";

    //根据企业获取工种类型(所有的类型)
    public static final String GET_WORK_TYPE = BASE_URL + "/api/workApiController/getWorkType";

    //企业端取消工作 --- POST
    public static final String COM_CEL_WORK = BASE_URL + "/api/workApiController/comCelWork";

    //企业--当前福利信息
    public static final String GET_WEAL_INFO = BASE_URL + "/api/workApiController/getWealInfo";

    //获取公司的所有福利列表 --- POST
    public static final String GET_WEAL_LIST = BASE_URL + "/api/workApiController/getWealList";

    //个人申请福利补贴
    public static final String APPLY_WEAL = BASE_URL + "/api/workApiController/applyWeal";

    //删除员工取消工作信息 --- POST
    public static final String DEL_CEL_WORK = BASE_URL + "/api/workApiController/delCelWork";

    //根据公司ID获取该公司发布的工作列表 --- POST  （根据公司ID返回该公司发布的工作列表）
    public static final String GET_COM_WORK_LIST = BASE_URL + "/api/workApiController/getComWorkList";

    //获取自己已经发布的工作列表
    public static final String GET_MY_WORK_LIST = BASE_URL + "/api/workApiController/getMyWorkList";

    //获取公司信息 --- POST
    public static final String GET_COM_INFO = BASE_URL + "/api/workApiController/getComInfo";

    //获取收藏列表 ---- POST
    public static final String GET_COLLECT_LIST = BASE_URL + "/api/publicApiController/getCollectList";

    //用户取消工作 --- POST
    public static final String USER_CEL_WORK = BASE_URL + "/api/workApiController/userCelWork";

    //用户支付工作发布费用
    public static final String PAY_WORK = BASE_URL + "/api/workApiController/payWork";

    //获取所有用户简历投递列表 --- POST
    public static final String APPLY_WORK = BASE_URL + "/api/workApiController/applyWork";

    //后台新增工作
    public static final String ADD_WORK = BASE_URL + "/api/workApiController/addWork";




     /*-----------------公共模块-----------------*/

    //获取签到记录 --- POST
    public static final String GET_SIGN_LIST = BASE_URL + "/api/publicApiController/getSignList";

    //获取app广告配置 --- POST
    public static final String GET_CONFIG = BASE_URL + "/api/publicApiController/getConfig";

    //获取APP版本信息
    public static final String GET_VERSION = BASE_URL + "/api/publicApiController/getVersion";

    //获取个人信息
    public static final String GET_PERSONAL = BASE_URL + "/api/publicApiController/getPersonal";

    // 获取我的评论 --- POST
    public static final String GET_MY_COMMENT = BASE_URL + "/api/publicApiController/getCommentList";

    //新增投诉接口
    public static final String ADD_ADVICE = BASE_URL + "/api/publicApiController/addAdvice";

    //新增预支
    public static final String ADD_ADVANCE = BASE_URL + "/api/publicApiController/addAdvance";

    //添加评论 ---- POST
    public static final String ADD_COMMENT = BASE_URL + "/api/publicApiController/addComment";

    //添加工作笔记， 留言板可以新增一条笔记
    public static final String ADD_NOTE = BASE_URL + "/api/publicApiController/addNote";

    //获取我的笔记
    public static final String GET_MY_NOTE = BASE_URL + "/api/publicApiController/getMyNote";

    //扫码签到
    public static final String SCAN_CODE_SIGN = BASE_URL + "/api/publicApiController/scanCodeSign";

    //根据企业获取企业评论 --- POST
    public static final String GET_COMMENT_LIST_BY_COMID = BASE_URL + "/api/publicApiController/getCommentListByComId";

    //添加收藏 --- POST
    public static final String ADD_COLLECT = BASE_URL + "/api/publicApiController/addCollect";

    //删除收藏
    public static final String DEL_COLLECT = BASE_URL + "/api/publicApiController/delCollect";

    //添加昵称、电话、系统用户不可用该接口
    public static final String ADD_PERSONAL = BASE_URL + "/api/publicApiController/addPersonal";

    //分享
    public static final String SHARE = BASE_URL + "/api/publicApiController/share";



    /*-----------------充值提现模块-----------------*/
    //微信充值
    public static final String WE_CHARGE = BASE_URL + "/api/payApiController/tenpayCharge";

    //支付宝充值
    public static final String ALIPAY_CHARGE = BASE_URL + "/api/payApiController/alipayCharge";





    /*--------------------图片模块--------------------*/

    //上传图片
    public static final String UPLOAD_PIC = UPLOAD_BASE + "/api/uploadApiController/upload";

    //上传多个图片
    public static final String UPLOAD_MORE = UPLOAD_BASE + "/api/uploadApiController/uploadMulti";
}
