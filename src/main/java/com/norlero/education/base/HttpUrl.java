/*
 * Centralizes the endpoint addresses the app calls, as String constants grouped by feature into
 * nested interfaces. Nearly every constant is built by appending a relative path to HOST_URL, so
 * the server host and API prefix are set in one place; SHARE_YQM is the one constant written as a
 * full address of its own. Interface fields are implicitly public, static and final, and each
 * value here is a constant expression, so callers read them as, for example,
 * HttpUrl.UserModule.REGISTER, and the compiler copies the joined strings into the classes that
 * use them. No methods, mutable state or call order are involved.
 */
package com.norlero.education.base;

/**
 * 类说明: 网络请求url地址管理
 */

public interface HttpUrl {

    String HOST_URL = "https://www.school-app.example/api/";

    /**
     * 系统模块
     */
    interface SysModule {

        /**
         * Member interfaces of an interface are implicitly public and static, so SysModule needs
         * no enclosing instance and its constants are reached as HttpUrl.SysModule.START_INDEX.
         */
        String START_INDEX = HOST_URL + "start/index";

        // 获取服务器时间
        String GETSERVICETIME = HOST_URL + "config/getTime";

        // 获取版本信息
        String GET_VERSION = HOST_URL + "config/androidUpdateVer";

        // 获取用户协议
        String GET_AGREMENT = HOST_URL + "config/getAgreement";

        // 获取关于我们
        String ABOUT_US = HOST_URL + "config/aboutUs";

    }

    /**
     * 用户模块
     */
    interface UserModule {

        /**
         * UserModule constants are bare URLs only; the HTTP method and parameters for each
         * endpoint are set wherever the constant is used, not here.
         */
        String REGISTER = HOST_URL + "user/register";
        String IS_REGISTER = HOST_URL + "user/isRegister";
        String GET_CODE = HOST_URL + "code/sendCode";
        String FORGET_PASS = HOST_URL + "user/forgetLoginPassword";
        String LOGIN_BY_ACCOUNT = HOST_URL + "user/loginByAccount";
        String LOGIN_BY_MOBILE = HOST_URL + "user/loginByMobile";
        String UPLOAD_ADD = HOST_URL + "upload/add";

        //获取个人信息
        String GET_USER_INFO = HOST_URL + "user/getUserInfo";
        /**
         * GET_USER_INFO_TO_ID targets "user/getUserByUserId", a separate path from GET_USER_INFO,
         * so the two are not interchangeable.
         */
        String GET_USER_INFO_TO_ID = HOST_URL + "user/getUserByUserId";

        //修改个人信息
        String UPDATE_USER_INFO = HOST_URL + "user/updateInfo";

        //绑定邮箱
        String BIND_EMAIL = HOST_URL + "user/bindEmail";

        //修改密码
        String CHANGE_PASS = HOST_URL + "user/changePassword";

        //修改手机号
        String CHANGE_MOBILE = HOST_URL + "user/changeMobile";

        //意见反馈
        String FEEDBACK = HOST_URL + "user/feedBack";

        //选择身份
        String IDENTITY = HOST_URL + "user_group/identity";

        //变更班级
        String USER_CHANGECLASSES = HOST_URL + "user/changeClasses";
        //变更角色
        String USER_CHANGEROLE = HOST_URL + "user/changeRole";


        //用户登录
        String USER_LOGIN = HOST_URL + "user/UserLogin";

        //退出登录
        String LOGOUT = HOST_URL + "user/logout";

        //第三方登录
        String OAUTH_USET_LOGIN = HOST_URL + "third_login/oauthUserLogin";
        /**
         * The three third-party constants share the "third_login/" prefix; binding to an existing
         * account and binding a new account are separate paths.
         */
        String OAUTH_BIND_ACCOUNT = HOST_URL + "third_login/bindAccount";
        String OAUTH_BIND_NEW_ACCOUNT = HOST_URL + "third_login/bindNewAccount";

        //话题回答
        String HT_LIST = HOST_URL + "topic_answer";
        /**
         * HT_LIST is the bare "topic_answer" path with no action segment, while its siblings
         * append "/view" and "/add" to the same prefix.
         */
        String HT_LIST_INFO = HOST_URL + "topic_answer/view";
        String HT_LIST_COMMENT = HOST_URL + "topic_answer/add";
        /**
         * CLASS_LIST_LIKE, CLASS_LIST_NO_LIKE and CLASS_LIST_COMMENT are declared again in
         * MsgModule with the same paths; they are independent constants, so editing a path here
         * leaves the MsgModule copies unchanged and the two sets can drift apart.
         */
        String CLASS_LIST_LIKE = HOST_URL + "like/add";
        String CLASS_LIST_NO_LIKE = HOST_URL + "like/delete";
        String CLASS_LIST_COMMENT = HOST_URL + "comment/add";


    }

    /**
     * 班级模块
     */
    interface ClassModule {
        /**
         * Grouping follows app features, not server prefixes: "app_config/" paths also appear in
         * MsgModule (SQQX) and PersonalModule (LOOK_ME, MSG_SET, MSG_SET_GET, SOFTWARE).
         */
        String APP_CONFIG_SENDAUTH = HOST_URL + "app_config/sendAuth";
        String APP_CONFIG_USERAUTH = HOST_URL + "app_config/userAuth";
        String CLASS_MANAGE_CLASSBYROLE = HOST_URL + "class_manage/classByRole";
        String CLASS_MANAGE_GETUSERINFO = HOST_URL + "class_manage/getUserInfo";
        String CLASS_MANAGE_REMOVEJOIN = HOST_URL + "class_manage/removeJoin";
        String CLASS_MANAGE_SETAUTH = HOST_URL + "class_manage/setAuth";
        String APPELLATION_INDEX = HOST_URL + "appellation/index";
        String GET_SCHOOL = HOST_URL + "school/getAllList";
        String GET_CLASSES = HOST_URL + "classes/getAllList";
        String CREATE_CLASS = HOST_URL + "classes/add";
        String JOIN_CLASS = HOST_URL + "classes/join";

        //查看授课班级或代课班级内所有老师
        String TEACHER_GETLIST = HOST_URL + "teacher/getList";
        String GET_SUBJECT = HOST_URL + "subject/getAllList";
        //查看自己的年级和班级信息
        String CLASSES_GETLIST_MY = HOST_URL + "classes/getList";
        //查找班级
        String CLASSES_FIND = HOST_URL + "classes/find";

        /**
         * The schedule and course constants each come as a pair, reading through "info" and
         * writing through "add" on the same prefix.
         */
        String TIME_TABLE_INFO = HOST_URL + "schedule/info";

        String TIME_TABLE_INFO_CHANGE = HOST_URL + "schedule/add";

        String CLASS_TABLE_INFO = HOST_URL + "course/info";

        String CLASS_TABLE_ADD = HOST_URL + "course/add";

        //课件
        String COLLECTION_ADD = HOST_URL + "collection/add";
        String COLLECTION_DEL = HOST_URL + "collection/del";
        /**
         * COLLECTION_SENDCLASS and COLLECTION_SENDCLASSBYMOBILE are distinct server paths even
         * though one name extends the other.
         */
        String COLLECTION_SENDCLASS = HOST_URL + "collection/sendClass";
        String COLLECTION_SENDCLASSBYMOBILE = HOST_URL + "collection/sendClassByMobile";
        String COLLECTION_SENDAGAIN = HOST_URL + "collection/sendAgain";
        String COLLECTION_TEACHER_DEL_HISTORY = HOST_URL + "collection/teacherDelHistory";

        //通知
        String NOTICE_GET_LIST = HOST_URL + "notice/getList";
        /**
         * The message-list variants for notices (msgGetList, noticeInfoList, remindUser, msgDel)
         * are kept in MsgModule under the same "notice/" prefix.
         */
        String NOTICE_ADD = HOST_URL + "notice/add";
        String NOTICE_INFO = HOST_URL + "notice/info";
        String NOTICE_NOTICERATE = HOST_URL + "notice/noticeRate";
        /**
         * Teacher and student deletion of a notice use two separate paths, and the same split
         * appears for tasks in TEACHER_TASK_DEL and STUDENT_TASK_DEL.
         */
        String TEACHER_NOTICE_DEL = HOST_URL + "notice/teacherNoticeDel";
        String STUDENT_NOTICE_DEL = HOST_URL + "notice/studentNoticeDel";

        //课件使用记录
        String HISTORY_COLLECTION = HOST_URL + "collection/historyCollection";
        //作业
        String HOME_WORK_ADD = HOST_URL + "task/add";
        /**
         * Homework constants use the server's "task/" prefix, which MsgModule's MSG_WORK_LIST and
         * MSG_WORK_LIST_DEL share.
         */
        String HOME_WORK_INFO = HOST_URL + "task/info";
        String HOME_WORK_LOOK = HOST_URL + "task/getList";
        String HOME_WORK_UP_INFO = HOST_URL + "task/upInfo";
        // 作业提交情况
        String TASK_INFO_LIST = HOST_URL + "task/taskInfoList";
        String TASK_COUNTUSERTASK = HOST_URL + "task/countUserTask";
        String TASK_SUBMITTASK = HOST_URL + "task/submitTask";
        String STUDENT_TASK_DEL = HOST_URL + "task/studentTaskDel";
        String TEACHER_TASK_DEL = HOST_URL + "task/teacherTaskDel";

        // 上交作品情况
        String TASK_INFO_LIST_UP = HOST_URL + "task/taskInfoUpList";
        /**
         * TASK_REMINDUSER and MsgModule.MSG_NOTICE_REMIND both end in "remindUser" but under
         * different prefixes, "task/" and "notice/".
         */
        String TASK_REMINDUSER = HOST_URL + "task/remindUser";

        //备忘录
        String MEMORANDUM_ADD= HOST_URL + "remark/addRemark";
        String MEMORANDUM_LIST= HOST_URL + "remark/remarkList";
        String MEMORANDUM_SC= HOST_URL + "remark/delRemark";

        //问卷
        String QUESTION_ADD = HOST_URL + "survey/addSurvey";
        /**
         * QUESTION_ADD ("survey/addSurvey") and ADD_QUESTION ("survey/addQuestion") are different
         * endpoints despite the mirrored names.
         */
        String QUESTION_LIST = HOST_URL + "survey/myAddSurvey";
        String QUESTION_LIST_INFO = HOST_URL + "survey/info";
        String ADD_QUESTION = HOST_URL + "survey/addQuestion";
        String QUESTION_LIST_SUBMIT = HOST_URL + "survey/submit";

        //请假
        String LEAVE_ADD = HOST_URL + "leave/add";
        /**
         * MsgModule.LEAVE_LIST points at "leave/msgGetList", a path separate from LEAVE_GETLIST
         * here.
         */
        String LEAVE_GETLIST = HOST_URL + "leave/getList";
        String LEAVE_INFO = HOST_URL + "leave/info";
        String LEAVE_DEL = HOST_URL + "leave/del";
        String LEAVE_EDIT = HOST_URL + "leave/edit";

        //成果
        String RESULT_GETLIST_TEA = HOST_URL + "achievement/getList";
        /**
         * Listing achievements has two paths, "achievement/getList" for RESULT_GETLIST_TEA and
         * "achievement/studentGetList" for RESULT_STU_GETINFO.
         */
        String RESULT_GETINFO = HOST_URL + "achievement/getInfo";
        String RESULT_SAVE = HOST_URL + "achievement/upAchievement";
        String RESULT_PUBLISH_UP = HOST_URL + "achievement/publishUp";
        String RESULT_DELETE = HOST_URL + "achievement/del";
        String RESULT_GETMYREPORT = HOST_URL + "achievement/getMyReport";
        String RESULT_STU_GETINFO = HOST_URL + "achievement/studentGetList";
    }

    /**
     * 消息模块
     */
    interface MsgModule {
        /**
         * SQQX sits in MsgModule but uses the "app_config/" prefix.
         */
        String SQQX = HOST_URL + "app_config/getAuthList";

        // 消息首页 信息列表
        String DYNAMIC_LIST = HOST_URL + "dynamic";

        //消息通知红点
        String MSG_COUNT = HOST_URL + "message/comment_count";
        //事项通知列表
        String MSG_WORK_LIST = HOST_URL + "task/msgGetList";
        //删除消息
        String MSG_WORK_LIST_DEL = HOST_URL + "task/msgDel";

        //通知
        String MSG_NOTICE_LIST = HOST_URL + "notice/msgGetList";
        //通知内容情况
        String MSG_NOTICE_GL = HOST_URL + "notice/noticeInfoList";
        //提醒老师阅读
        String MSG_NOTICE_REMIND = HOST_URL + "notice/remindUser";
        //删除消息
        String MSG_NOTICE_LIST_DEL = HOST_URL + "notice/msgDel";

        //默认背景图
        String CLASS_LIST_BG = HOST_URL + "dynamic/getDefaultImg";
        //消息详情
        String CLASS_MSG_INFO = HOST_URL + "dynamic/view";
        //更换背景
        String DYNAMIC_BG = HOST_URL + "user/updateDynamicImage";
        //请假消息列表
        String LEAVE_LIST= HOST_URL + "leave/msgGetList";


        //点赞
        String CLASS_LIST_LIKE = HOST_URL + "like/add";
        //取消点赞
        String CLASS_LIST_NO_LIKE = HOST_URL + "like/delete";
        //删除信息
        String MSG_CLEAR = HOST_URL + "message/delete";

        //点赞评论列表
        String CLASS_MSG_LIST = HOST_URL + "message/comment";

        //信息发布
        String DYNAMIC_ADD = HOST_URL + "dynamic/add";
        //系统消息
        String SYS_MSG = HOST_URL + "message/system";
        //验证消息
        String SYS_MSG_YZ = HOST_URL + "classes/joinmsg";
        //删除验证消息
        String CLEAR_YZ = HOST_URL + "classes/delJoinMsg";
        //处理验证消息
        String SYS_MSG_YZ_SET = HOST_URL + "classes/setjoinmsg";

        //评论
        String CLASS_LIST_COMMENT = HOST_URL + "comment/add";
        //收藏列表
        String COLLECTION_LIST = HOST_URL + "collection/getList";
        //分享
        String CLASS_LIST_SHARE = HOST_URL + "share/add";
        //获取班级发送人员信息
        String CLASS_SEND_PEOPLE = HOST_URL + "classes/get_people";

        //群聊列表
        String CHAT_LIST = HOST_URL + "talk/group_list";
        //发群对话成员查询
        String CHAT_LIST_MEMBER = HOST_URL + "talk/get_group_join";
        //发群对话退出群
        String CHAT_LIST_MEMBER_MINUS = HOST_URL + "talk/quit_group";
        //发群对话解散群
        String CHAT_LIST_MEMBER_OUT = HOST_URL + "talk/dismiss_group";
        //发群对话添加群人员
        String CHAT_LIST_MEMBER_ADD = HOST_URL + "talk/join_group";
        //发群对话人员查询
        String CHAT_LIST_MEMBER_SELECT = HOST_URL + "talk/select_people";
        //创建群聊
        String CHAT_CREATE_GROUP = HOST_URL + "talk/add_group";
        //发送群消息
        String SEND_MSG_GROUP = HOST_URL + "talk/send_group_message";
        //获取群聊信息
        String GET_GROUP_INFO= HOST_URL + "talk/group_view";
        //课件使用记录
        String HISTORY_COLLECTION = HOST_URL + "collection/historyCollection";

        //减负瓶发布录音
        String MINUS_BOTTLE_SEND = HOST_URL + "minus_bottle/add";
        //减负瓶背景
        String MINUS_BOTTLE_BG= HOST_URL + "minus_bottle/index";

        //话题
        String TOPIC_LIST = HOST_URL + "topic/getList";
        /**
         * The "topic/" constants here are separate from UserModule's HT_LIST group, which uses the
         * "topic_answer/" prefix.
         */
        String TOPIC_ADD = HOST_URL + "topic/add";
        //话题举报
        String TOPIC_REPORT = HOST_URL + "topic/report";
        //话题举报类型列表
        String CREATE_TITLE_REPORT_TYPE = HOST_URL + "topic/getReportType";
    }


    /**
     * 资讯模块
     */
    interface NewsModule {
        //资讯频道列表
        String NEWS_ZX = HOST_URL + "enrich_station/getChannelList";
        /**
         * Every enrich_station constant shares one prefix; like, unlike and collect are each their
         * own action path.
         */
        String NEWS_ZX_WZ = HOST_URL + "enrich_station/getArticleList";
        String NEWS_ZX_WZ_INFO = HOST_URL + "enrich_station/getArticleInfo";
        String NEWS_ZX_WZ_INFO_DZ = HOST_URL + "enrich_station/like";
        String NEWS_ZX_WZ_INFO_CAI = HOST_URL + "enrich_station/unlike";
        String NEWS_ZX_WZ_INFO_SC = HOST_URL + "enrich_station/collect";
        //减负瓶列表
        String MINUS_BOTTLE_INFO = HOST_URL + "minus_bottle/info";
        //减负瓶详情
        String MINUS_BOTTLE_MSG_INFO = HOST_URL + "minus_bottle/view";
        //减负瓶举报
        String MINUS_BOTTLE_REPORT= HOST_URL + "minus_bottle/report";
        //减负瓶举报类型
        String MINUS_BOTTLE_REPORT_TYPE= HOST_URL + "minus_bottle/getReportType";
    }

    /**
     * 个人模块
     */
    interface PersonalModule {
        //修改班级信息
        String CLASS_INFO_CHANGE = HOST_URL + "classes/edit";
        //退出班级
        String CLASS_INFO_CHANGE_OUT = HOST_URL + "classes/classOut";
        //转让班级
        String CLASS_INFO_CHANGE_ZR = HOST_URL + "classes/classMove";
        String GET_MY_SCHOOL = HOST_URL + "school/mySchool";
        String HELP = HOST_URL + "help";
        String HELP_INFO = HOST_URL + "help/view";
        String LOOK_ME = HOST_URL + "app_config/tellWe";
        String MSG_SET = HOST_URL + "app_config/setConfig";
        String MSG_SET_GET = HOST_URL + "app_config/getMyConfig";
        /**
         * MY_CLASS holds the same path as ClassModule.CLASSES_GETLIST_MY ("classes/getList"); they
         * are independent constants, so a change to one must be repeated in the other to keep them
         * equal.
         */
        String MY_CLASS = HOST_URL + "classes/getList";
        //邀请码分享页，不在接口路径下
        String SHARE_YQM = "https://www.school-app.example/web/tshare.html?num=";
        String SOFTWARE = HOST_URL + "app_config/getShareUrl";
        //工作时间
        String USER_TIME = HOST_URL + "setting/save";
        /**
         * USER_TIME and USER_TIME_CANCEL use the generic "setting/save" and "setting/delete"
         * paths, while reading goes through "setting/get_work_time".
         */
        String USER_TIME_CANCEL = HOST_URL + "setting/delete";
        String USER_TIME_GET = HOST_URL + "setting/get_work_time";
    }

    /**
     * 埋点统计
     */
    interface TrackPointModel {
        /**
         * Each of the four tracking constants adds one segment under "track_point/", one per tab.
         */
        String CLASSES_TAB = HOST_URL + "track_point/classes";
        String HOME_TAB = HOST_URL + "track_point/home";
        String INFORMATION_TAB = HOST_URL + "track_point/information";
        String MESSAGE_TAB = HOST_URL + "track_point/message";
    }

}
