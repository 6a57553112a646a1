/*
 * Fills a flat table of request and web page addresses in one pass. initUrls reads bases and
 * credentials from the config class of the same simple name and joins each base with a fixed path
 * or query suffix. It then stores the result in a public static field that the rest of the app
 * reads directly. Each field is a snapshot, so a base changed in the config class afterwards is
 * not seen here until initUrls runs again. The config class must be filled before the call.
 * shareRoomPageUrl also captures whatever share key UserSession returns at that moment.
 */
package com.jallazo.business;

import com.jallazo.business.app.session.UserSession;

/**
 * Holds every endpoint and web page address as a mutable static string. All fields stay null until
 * initUrls runs, and each call overwrites them. Values come from
 * com.jallazo.business.app.config.UrlConfig, a class with the same simple name in another
 * package, which is why that class is always written out in full.
 */
public class UrlConfig {
    /**
     * The three credentials are copied as references, not built, so a null source stays null here.
     * The built addresses below behave differently: a null base turns into the text null inside
     * the result.
     */
    public static String appId;
    public static String appSecret;
    public static String appChannel;

    /**
     * Along with faceIdUrl, these two are given complete literal addresses inside initUrls rather
     * than a configured base, so editing the config class never moves them.
     */
    public static String weixinAccessTokenUrl; // 微信 access_token
    public static String weixinUserInfoUrl;   // 微信用户信息
    public static String faceIdUrl;       // 人脸识别 faceid

    /**
     * Both are literals as well. Every other page field in this group copies or decorates a base
     * from the config class.
     */
    public static String carrierContractUrl;// 运营商协议页
    public static String disclaimerUrl;// 免责声明页
    public static String userAgreementUrl;
    /**
     * vipPageUrl takes the config's aboutUsUrl, and the fields around it are likewise fed from
     * differently named sources. For example, rankPageUrl comes from accountCancellationUrl and
     * aboutUrl from childUrl. Find the assignment in initUrls before relying on what a field's
     * name suggests.
     */
    public static String vipPageUrl;
    public static String rankPageUrl;
    public static String helpCenterUrl;
    public static String feedbackUrl;
    public static String aboutUrl;
    public static String activityPageUrl;
    public static String walletPageUrl;
    /**
     * Built with a fragment suffix, #/?v5=1, instead of a query string. Everything after the hash
     * stays on the client side of an HTTP request, so the page must read it itself.
     */
    public static String mainH5Url;//首页（h5形式）
    public static String serviceUrl;
    public static String statementUrl;
    public static String redPacketUrl;
    public static String familyPageUrl;
    public static String gamePageUrl;
    public static String guildPageUrl;
    public static String sharePageUrl;
    public static String noticePageUrl;

    public static String cpPageUrl;
    /**
     * Copied bare with no display flags, like userAgreementUrl, vipPageUrl, helpCenterUrl,
     * feedbackUrl, aboutUrl, serviceUrl, statementUrl and redPacketUrl. The remaining page fields
     * carry a query suffix.
     */
    public static String webBaseUrl;
    public static String roomPageUrl;

    /**
     * Unlike the other pages, this value depends on the session. The share key is read once during
     * initUrls and baked into the string, so a key that changes later is only picked up by calling
     * initUrls again.
     */
    public static String shareRoomPageUrl;// 房间分享，带 shareKey

    // 获取 IM 接入服务器
    public static String accessServersUrl;
    // appList上报
    public static String appListUrl;
    // 发送短信
    public static String sendSmsUrl;
    // 短信验证码登录
    public static String loginWithMessageUrl;
    // 第三方账号登录
    public static String loginWithOtherAccountUrl;
    /**
     * Built on the same loginUrl base as its login siblings under /login/main_login. For a base B
     * it reads B/login/main_login/loginwithsi.
     */
    public static String loginWithSiUrl;
    // token登录
    public static String loginWithTokenUrl;
    // 绑定第三方账号
    public static String bindOtherUrl;
    // 绑定手机号
    public static String bindMobileUrl;
    // 绑定前验证
    public static String bindCheckUrl;
    // 错误日志上报
    public static String errorLogUrl;
    // 版本更新
    public static String androidUpdateUrl;
    // 个推绑定
    public static String getuiBindUrl;
    // 个推解绑
    public static String getuiUnbindUrl;
    // 推送回调
    public static String pushCallbackUrl;
    // 红包查询
    public static String bonusSelectUrl;
    // 实名认证状态查询
    public static String authStatusUrl;
    // 实名认证信息提交
    public static String putRealNameUrl;
    // 用户信息编辑
    public static String editUserInfoUrl;
    // 用户信息设置-重新随机默认昵称
    public static String defaultNicknameUrl;
    /**
     * Sits on the loginUrl base, not on the javaLogUrl base that the click, screen, connect, photo
     * and room operate logs use.
     */
    public static String recordLogUrl; //操作记录
    /**
     * The only field built from the pollingUrl base.
     */
    public static String pollingConfigUrl; //轮询：轮询配置信息获取
    /**
     * Shares the /index/usersig prefix on loginUrl with getUsersigUrl and putRealNameUrl.
     */
    public static String authSignUrl;
    // 点击日志
    public static String screenClickLogUrl;
    // 批量屏幕日志
    public static String batchScreenLogUrl;
    // 连接日志
    public static String connectLogUrl;
    // 开屏
    public static String openScreenUrl;
    // 道具
    public static String propsUploadUrl;
    // 未成年人模式校验
    public static String verifyJuvenileUrl;
    // 用户信息
    public static String userInfoQueryUrl;
    // 获取usersig
    public static String getUsersigUrl;
    // 隐私开关设置
    public static String setPrivacySwitchUrl;
    // 私聊消息预校验
    public static String privateChatPreValidateUrl;
    // 直播房间发消息预校验
    public static String liveRoomPreValidateUrl;
    // 群消息撤回
    public static String withdrawGroupMsgUrl;
    // 群聊消息校验
    public static String liveGroupPreValidateUrl;
    // 公共资源缓存
    public static String resourceCacheUrl;
    // 设置推送属性
    public static String setPushAttrUrl;
    // 是否新礼物
    public static String giftIsNewUrl;
    /**
     * 礼物相关接口
     ***/
    public static String giftResourcesUrl;
    /**
     * The gift endpoints, including cpGiftListUrl, giftPackageListUrl, giftIsNewUrl and
     * giftResourcesUrl, all hang off srcGiftUrl. Only luckVerifyUrl sits under /shop rather than
     * /gift.
     */
    public static String giftListUrl;
    // 发送礼物
    public static String sendGiftUrl;
    // 送礼偏好设置
    public static String giftPreferencesUrl;
    // 活动信息
    public static String giftActivitySetUrl;
    // 幸运值校验
    public static String luckVerifyUrl;
    // cp礼物
    public static String cpGiftListUrl;
    /**
     * 直播间相关接口
     ***/
    //礼物包裹
    public static String giftPackageListUrl;
    // 创建房间信息
    public static String createRoomUrl;
    // 上一次直播信息
    public static String lastLiveInfoUrl;
    // 新用户推荐房间
    public static String recommendNewUserUrl;
    // 新用户上麦引导
    public static String newUserMikeGuideUrl;
    //创建房间校验封面地址
    public static String checkImgUrl;
    // 用户下麦
    public static String mikeDownUrl;
    // 开启麦
    public static String openMikeUrl;
    // 关闭麦
    public static String closeMikeUrl;

    //推荐房间列表
    public static String recommendIndexUrl;
    // 卡片用户信息
    public static String cardUserInfoUrl;
    //白名单房间
    public static String whiteUserRoomUrl;
    // 游戏卡片列表
    public static String gameCardListUrl;
    // 游戏卡片图标
    public static String gameCardIconUrl;
    // 游戏卡片信息
    public static String gameInfoUrl;
    // 添加游戏卡片
    public static String addGameCardUrl;
    // 删除游戏卡片
    public static String delGameCardUrl;
    // 游戏卡片查询
    public static String gameCardQueryUrl;

    // CP 上麦
    public static String cpOnMikeUrl;
    // 女主播任务通知
    public static String femaleTaskNotifyUrl;
    // cp出账失败通知接口
    public static String cpBonusFailNoticeUrl;
    // 动画事件回调
    public static String animationEventUrl;

    // 房间详情
    public static String roomDetailUrl;
    // 上麦
    public static String mikeUpUrl;
    // 踢麦
    public static String mikeKickUrl;
    // 邀请上麦
    public static String mikeInviteUrl;
    // 用户进入房间
    public static String audienceJoinUrl;
    // 用户退出房间
    public static String audienceQuitUrl;
    // 直播停止
    public static String roomStopUrl;
    // 修改直播基本信息
    public static String roomUpdateUrl;
    // 获取房间在座用户
    public static String audienceListUrl;
    // cp状态
    public static String coupleStatusUrl;
    // 房间内发送红包
    public static String roomRedPackageUrl;
    // cp信息
    public static String cpInfoUrl;
    // 用户cp详情
    public static String coupleDetailUrl;
    // 解除cp
    public static String dissolveCpUrl;
    // 获取交友礼物
    public static String makeFriendGiftUrl;
    // 赠送交友礼物
    public static String sendMakeFriendGiftUrl;
    // 查询今日上麦奖励
    public static String todayMikeRewardUrl;

    // 设置未成年人模式
    public static String setJuvenileUrl;
    // 恋爱铃铛操作
    public static String operateLoveBellUrl;
    // 房间操作日志
    public static String roomOperateLogUrl;

    /****家族-相关接口****/
    // 更新家族信息
    public static String familyGroupUpdateUrl;
    /**
     * Most endpoints in this block are built on familyUrl under /carry-family/v1. However,
     * banSpeakListUrl, roomOpListUrl and roomOpUrl are live-room paths on liveRoomUrl.
     */
    public static String joinFamilyMemberUrl;  //申请加入家族
    public static String quitFamilyMemberUrl;  //退出家族
    public static String listUserGroupsUrl;  //查询用户参与的大小家族
    public static String banSpeakListUrl;  //查询禁言名单
    public static String roomOpListUrl;  //房管列表
    public static String roomOpUrl;  //房管操作
    public static String familyGroupDetailUrl;  //查询大家族详情
    // 获取大家族简单信息（下拉列表用）
    public static String groupSimpleInfoUrl;
    // 查询小家族详情
    public static String smallGroupDetailUrl;
    // 批量查询用户在房间状态
    public static String batchUserInRoomStatusUrl;

    // 家族成员信息
    public static String memberInfoUrl;
    // 批量获取家族成员信息
    public static String memberBatchInfoUrl;
    // 邀请加入家族
    public static String memberInviteJoinUrl;
    // 随机主播
    public static String randomHostUrl;
    //上报用户
    public static String reportUserUrl;
    // 家族成员列表
    public static String familyMemberListUrl;
    // 搜索家族成员
    public static String familyMemberSearchUrl;
    // 添加拉黑记录
    public static String addBlackUrl;
    // 移除拉黑记录
    public static String removeBlackUrl;
    // 查询黑名单信息
    public static String isBlackUrl;
    // 黑名单列表
    public static String blackListUrl;

    // 家族成员
    public static String familyMembersUrl;
    // 小家族成员
    public static String smallGroupMembersUrl;

    // 用户在房间状态
    public static String userInRoomStatusUrl;

    // 加入家族聊天
    public static String joinFamilyChatUrl;

    // 上报房间
    public static String reportRoomUrl;
    // 加入小家族聊天
    public static String joinSmallChatUrl;

    // 家族优先级列表
    public static String priorityListUrl;

    // 家族优先级操作
    public static String priorityOperateUrl;

    // 退出家族聊天
    public static String quitFamilyChatUrl;
    // 退出小家族聊天
    public static String quitSmallChatUrl;
    // 获取主播正在直播的房间
    public static String anchorStaringRoomUrl;
    // 批量查询进入的家族小群组
    public static String familyInsideQueryUrl;
    // 获取警告信息
    public static String warnReasonsUrl;
    // 获取点赞用户信息
    public static String likeUserInfoUrl;
    // 试音
    public static String soundCheckUrl;
    // 获取试音状态
    public static String soundCheckStatusUrl;

    // 分配恋爱铃铛女主播
    public static String allocateGirlUrl;
    // 恋爱铃铛用户状态列表
    public static String loveBellStatusUrl;

    // 获取用户音视频通信鉴权
    public static String rtcTokenUrl;
    // 访问日志上报
    public static String accessLogUrl;
    // 房间密码校验
    public static String checkPasswordUrl;
    // 直播间资源列表
    public static String listRoomResourcesUrl;
    // 更新房间资源
    public static String updateRoomResourceUrl;

    // 家族群组分页
    public static String familyGroupPageUrl;
    // 推荐家族小房间
    public static String familySmallRoomUrl;

    //Banner图
    public static String bannerIndexUrl;
    // 家族小房间剩余数量
    public static String leftCountSmallRoomUrl;
    // 分享房间
    public static String shareRoomUrl;

    /***--------常用语相关---------***/
    public static String commonTermsListUrl;
    /**
     * The nine quick-text and quick-voice endpoints all sit on cloudIcUrl, under
     * custom_common_terms or custom_common_voice. Only the text side has a top action, and only
     * the voice side has edit_remark.
     */
    public static String commonTermsAddUrl;
    public static String commonTermsDelUrl;
    public static String commonTermsTopUrl;
    public static String commonTermsSortUrl;
    public static String commonVoiceAddUrl;
    public static String commonVoiceRemarkUrl;
    public static String commonVoiceDelUrl;
    public static String commonVoiceSortUrl;

    // 添加相册
    public static String addAlbumUrl;
    // 删除相册
    public static String delAlbumUrl;
    // 照片日志
    public static String photoLogUrl;

    /**
     * Reassigns every field declared above in one straight pass. No assignment reads another field
     * of this class, so the order of statements does not matter. The flag is handed unchanged to
     * UserSession.getShareKey and used nowhere else. Running it again with the same sources gives
     * the same values, since each field is rebuilt from the sources rather than extended from its
     * current content.
     */
    public static void initUrls(boolean isRatingSmallGunMachine) {
        // The other class is only read here; none of its fields are changed by this method.
        appId = com.jallazo.business.app.config.UrlConfig.appId;
        appSecret = com.jallazo.business.app.config.UrlConfig.appSecret;
        appChannel = com.jallazo.business.app.config.UrlConfig.appChannel;

        // Fixed literals that do not depend on the config class, so they get real values even when
        // every configured base is still null.
        carrierContractUrl = "https://wap.cmpassport.com/resources/html/contract.html";
        disclaimerUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";

        userAgreementUrl = com.jallazo.business.app.config.UrlConfig.userAgreementUrl;
        // Copied without a suffix. The source name differs from the field name, as with most page
        // fields below.
        vipPageUrl = com.jallazo.business.app.config.UrlConfig.aboutUsUrl;
        // The base gets a query string appended. For a base P the result is P followed by
        // ?isfullscreen=1 and the other flags. The suffix opens with '?', so it forms a proper
        // query only when P has none of its own. A null base yields the text null followed by the
        // suffix.
        rankPageUrl = com.jallazo.business.app.config.UrlConfig.accountCancellationUrl + "?isfullscreen=1&isstatusbar=2&touming=0&hidenavbar=1&hidestatusbar=2";
        helpCenterUrl = com.jallazo.business.app.config.UrlConfig.helpCenterUrl;
        feedbackUrl = com.jallazo.business.app.config.UrlConfig.feedbackUrl;
        aboutUrl = com.jallazo.business.app.config.UrlConfig.childUrl;

        // activityPageUrl, walletPageUrl, familyPageUrl and sharePageUrl all end in systemBar=1.
        // walletPageUrl, familyPageUrl, sharePageUrl and noticePageUrl also carry need_back=0,
        // while activityPageUrl does not.
        activityPageUrl = com.jallazo.business.app.config.UrlConfig.accountIncomeUrl + "?isfullscreen=1&isstatusbar=1&hidenavbar=1&systemBar=1";
        walletPageUrl = com.jallazo.business.app.config.UrlConfig.accountPayUrl + "?isfullscreen=1&isstatusbar=1&hidenavbar=1&need_back=0&systemBar=1";
        // Only this page gets a hash fragment rather than a query string. For a base H the field
        // becomes H#/?v5=1.
        mainH5Url = com.jallazo.business.app.config.UrlConfig.accountHelpUrl + "#/?v5=1";
        serviceUrl = com.jallazo.business.app.config.UrlConfig.collectionUrl;
        statementUrl = com.jallazo.business.app.config.UrlConfig.sdkUrl;

        redPacketUrl = com.jallazo.business.app.config.UrlConfig.appUrl;
        familyPageUrl = com.jallazo.business.app.config.UrlConfig.h5TaskUrl + "?isfullscreen=1&isstatusbar=1&hidenavbar=1&need_back=0&systemBar=1";
        // The only page with forbidSlide=1. It shares hidestatusbar=2 with rankPageUrl, though
        // rankPageUrl pairs it with isstatusbar=2 where this one uses isstatusbar=1.
        gamePageUrl = com.jallazo.business.app.config.UrlConfig.h5CpUrl + "?isfullscreen=1&isstatusbar=1&hidenavbar=1&hidestatusbar=2&forbidSlide=1";
        guildPageUrl = com.jallazo.business.app.config.UrlConfig.reportUrl + "?isfullscreen=1&isstatusbar=1&hidenavbar=1";
        sharePageUrl = com.jallazo.business.app.config.UrlConfig.payH5Url + "?isfullscreen=1&isstatusbar=1&hidenavbar=1&need_back=0&systemBar=1";
        // The share key is concatenated last with no encoding here, so it must already be usable
        // as a query value. For key K the address ends in &shareKey=K, and a null key gives
        // &shareKey=null. If getShareKey throws, the fields assigned above keep their new values
        // and the ones assigned after this line keep their old ones.
        shareRoomPageUrl = com.jallazo.business.app.config.UrlConfig.inviteFriendUrl + "?isfullscreen=1&isstatusbar=1&hidenavbar=1&shareKey=" + UserSession.getShareKey(isRatingSmallGunMachine);

        noticePageUrl = com.jallazo.business.app.config.UrlConfig.giftGoldUrl + "?isfullscreen=1&isstatusbar=1&hidenavbar=1&need_back=0";

        // cpPageUrl and roomPageUrl take the giftEggsUrl and dataDecorateUrl bases with display
        // flags. webBaseUrl between them is the dataCenterUrl base unchanged.
        cpPageUrl = com.jallazo.business.app.config.UrlConfig.giftEggsUrl + "?isstatusbar=1&isfullscreen=1&hidenavbar=1";
        webBaseUrl = com.jallazo.business.app.config.UrlConfig.dataCenterUrl;
        roomPageUrl = com.jallazo.business.app.config.UrlConfig.dataDecorateUrl + "?isstatusbar=1&isfullscreen=1&hidenavbar=1";

        // From here on, each endpoint is a base plus an absolute path starting with '/'. With a
        // base X that has no trailing slash, this gives X/apppubliclogs/applist. A base ending in
        // '/' produces a double slash, and a null base stores the text null/apppubliclogs/applist
        // instead of null.
        appListUrl = com.jallazo.business.app.config.UrlConfig.applistLogUrl + "/apppubliclogs/applist";

        // Every login and binding endpoint uses loginUrl. SMS sending is under /login/send_sms,
        // bind_other and bind_mobile are under /login/account_api, and the login variants plus
        // bind_check are under /login/main_login.
        sendSmsUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/login/send_sms/sendmessage";

        loginWithMessageUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/login/main_login/loginwithmessage";

        loginWithTokenUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/login/main_login/loginwithtoken";

        loginWithSiUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/login/main_login/loginwithsi";

        loginWithOtherAccountUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/login/main_login/loginwithotheraccount";

        bindOtherUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/login/account_api/bind_other";

        bindMobileUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/login/account_api/bind_mobile";

        bindCheckUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/login/main_login/bind_check";

        // The two OAuth addresses here and faceIdUrl below are complete literals with no base, so
        // they ignore the config class entirely.
        weixinAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";// 获取微信的 openId ，unionId, token 接口

        weixinUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo";// 获取微信user_info 接口

        // Also on javaLogUrl, but under /gamefunction_logs rather than the /lightsweetlogs prefix
        // that the other log endpoints on this base use.
        errorLogUrl = com.jallazo.business.app.config.UrlConfig.javaLogUrl + "/gamefunction_logs/qtzb/errorlog";

        // Shares the typeUpVersionUrl base with accessLogUrl, which is the only other field built
        // from it.
        androidUpdateUrl = com.jallazo.business.app.config.UrlConfig.typeUpVersionUrl + "/update/androidupdate/android";

        // The two binding calls and the report callback below share pushUrl and the /push-api
        // prefix.
        getuiBindUrl = com.jallazo.business.app.config.UrlConfig.pushUrl + "/push-api/getui/binding";// 个推绑定

        getuiUnbindUrl = com.jallazo.business.app.config.UrlConfig.pushUrl + "/push-api/getui/unbind";// 个推服务解绑

        pushCallbackUrl = com.jallazo.business.app.config.UrlConfig.pushUrl + "/push-api/report/callback";// 消息推送回调

        // The only field built from txUrl.
        bonusSelectUrl = com.jallazo.business.app.config.UrlConfig.txUrl + "/wallet/select_bonus/index";

        // The javaUserUrl base serves this status query, userInfoQueryUrl, cardUserInfoUrl,
        // gameCardQueryUrl and likeUserInfoUrl, all under /carry-user-api/v1/user/query.
        authStatusUrl = com.jallazo.business.app.config.UrlConfig.javaUserUrl + "/carry-user-api/v1/user/query/authentication-status";

        putRealNameUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/index/usersig/putRealName";

        // The only field built from socketUrl.
        accessServersUrl = com.jallazo.business.app.config.UrlConfig.socketUrl + "/carry-im-gateway/getAccessServers";

        editUserInfoUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/user_info/user_info/edit_info";// 用户信息编辑

        // This path keeps a capital U in User_info, while the other loginUrl paths use user_info.
        // URL paths are case-sensitive in general, so copy each segment exactly as written.
        defaultNicknameUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/User_info/Default_info/get_defalut_nickname";// 用户信息设置-重新随机默认昵称

        recordLogUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/record/record/record_log";//  操作记录

        pollingConfigUrl = com.jallazo.business.app.config.UrlConfig.pollingUrl + "/app-control/polling.config";//   轮询：轮询配置信息获取

        faceIdUrl = "https://idasc.webank.com/api/server/getfaceid"; // 人脸识别 getfaceid

        authSignUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/index/usersig/getAuthSign";

        // The only field built from cdnUploadUrl.
        propsUploadUrl = com.jallazo.business.app.config.UrlConfig.cdnUploadUrl + "/cdn-upload-pro/upload/getProps";// 道具

        setJuvenileUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/user_info/Juvenile/set_juvenile";// 设置未成年人模式

        verifyJuvenileUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/user_info/Juvenile/verify_juvenile";// 未成年人模式校验

        userInfoQueryUrl = com.jallazo.business.app.config.UrlConfig.javaUserUrl + "/carry-user-api/v1/user/query/userInfo";// 查询用户信息

        getUsersigUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/index/usersig/getUsersig";// 获取usersig

        // The click, batch screen, connect, photo and room operate logs all take the javaLogUrl
        // base with a /lightsweetlogs prefix. The room operate log adds a further /woc segment.
        screenClickLogUrl = com.jallazo.business.app.config.UrlConfig.javaLogUrl + "/lightsweetlogs/screenclick";// 点击上报日志

        batchScreenLogUrl = com.jallazo.business.app.config.UrlConfig.javaLogUrl + "/lightsweetlogs/batchscreen";// 批量屏幕日志

        connectLogUrl = com.jallazo.business.app.config.UrlConfig.javaLogUrl + "/lightsweetlogs/connect";// 连接日志

        // indexUrl also backs the privacy switch, resource cache, blacklist, cp_on_mike and
        // animation callback endpoints. It is not the same base as indexTaskUrl, which serves the
        // two task notices further down.
        openScreenUrl = com.jallazo.business.app.config.UrlConfig.indexUrl + "/cloud/open_scree";// 开屏

        setPrivacySwitchUrl = com.jallazo.business.app.config.UrlConfig.indexUrl + "/privacy/set_switch";//   隐私开关设置

        // The four message checks share shumeiCheckUrl and the /carry-risk/msg prefix. They cover
        // private-chat, live-group (with its withdrawGroupMsg), and live-room, the last of which
        // is assigned further down.
        privateChatPreValidateUrl = com.jallazo.business.app.config.UrlConfig.shumeiCheckUrl + "/carry-risk/msg/private-chat/pre-validate"; // 私聊聊天预校验

        liveGroupPreValidateUrl = com.jallazo.business.app.config.UrlConfig.shumeiCheckUrl + "/carry-risk/msg/live-group/pre-validate";//群聊预校验接口

        withdrawGroupMsgUrl = com.jallazo.business.app.config.UrlConfig.shumeiCheckUrl + "/carry-risk/msg/live-group/withdrawGroupMsg";//群聊消息撤回

        resourceCacheUrl = com.jallazo.business.app.config.UrlConfig.indexUrl + "/resources/cache";//   公共资源缓存

        sendGiftUrl = com.jallazo.business.app.config.UrlConfig.srcGiftUrl + "/gift/send_gift/send";//   发送礼物

        giftPreferencesUrl = com.jallazo.business.app.config.UrlConfig.srcGiftUrl + "/gift/index/preferences";//   送礼偏好设置

        giftActivitySetUrl = com.jallazo.business.app.config.UrlConfig.srcGiftUrl + "/gift/index/activity_set";//   活动信息

        // Same srcGiftUrl base as the other gift calls, but the path starts at /shop.
        luckVerifyUrl = com.jallazo.business.app.config.UrlConfig.srcGiftUrl + "/shop/gift/luckVerify";//   幸运值校验

        addAlbumUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/user_info/Albums/add_album";// 添加相册

        delAlbumUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/user_info/Albums/del_album";// 删除相册

        photoLogUrl = com.jallazo.business.app.config.UrlConfig.javaLogUrl + "/lightsweetlogs/photolog";// 照片日志

        // Every live-room endpoint is built on liveRoomUrl with the /carry-live-room/v1 prefix.
        // The prefix is followed by an area such as room, mike, audience, recommend, riskcontrol,
        // priority or user/task.
        recommendIndexUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/recommend/index";// 推荐首页房间列表

        cardUserInfoUrl = com.jallazo.business.app.config.UrlConfig.javaUserUrl + "/carry-user-api/v1/user/query/card-userInfo";// 卡片用户信息

        createRoomUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/create";// 创建房间信息

        lastLiveInfoUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/getLastLiveInfo";// 上一次直播信息

        // The five game card actions are on loginUrl under /user_info/game_card. The matching
        // query, gameCardQueryUrl, is on javaUserUrl instead.
        gameCardListUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/user_info/game_card/get_list";// 游戏卡片列表

        gameCardIconUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/user_info/game_card/get_icon";// 游戏卡片图标

        gameInfoUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/user_info/game_card/get_game_info";// 游戏卡片信息

        addGameCardUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/user_info/game_card/add_game_card";// 添加游戏卡片

        delGameCardUrl = com.jallazo.business.app.config.UrlConfig.loginUrl + "/user_info/game_card/del_card";// 删除游戏卡片

        gameCardQueryUrl = com.jallazo.business.app.config.UrlConfig.javaUserUrl + "/carry-user-api/v1/user/query/game-card";// 游戏卡片查询

        giftResourcesUrl = com.jallazo.business.app.config.UrlConfig.srcGiftUrl + "/gift/resources/get";

        giftListUrl = com.jallazo.business.app.config.UrlConfig.srcGiftUrl + "/gift/index/get_list";// 普通礼物列表

        cpGiftListUrl = com.jallazo.business.app.config.UrlConfig.srcGiftUrl + "/gift/cp/get_list"; // cp礼物列表

        giftPackageListUrl = com.jallazo.business.app.config.UrlConfig.srcGiftUrl + "/gift/package/get_list";// 礼物包裹列表

        // Sent to cloudIcUrl under /im/push, not to the pushUrl base the binding endpoints use.
        setPushAttrUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/im/push/set_attr";// 设置推送属性

        // All member, group, chat and priority endpoints for families are built on familyUrl under
        // /carry-family/v1.
        memberInfoUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/member/info";// 家族成员信息

        memberBatchInfoUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/member/batch-info";// 批量获取家族成员信息

        memberInviteJoinUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/member/invite-join";// 邀请加入家族

        // roomRecommendUrl carries the /carry-system-dispatcher prefix for user and room reports
        // and for the three love/bell endpoints.
        reportUserUrl = com.jallazo.business.app.config.UrlConfig.roomRecommendUrl + "/carry-system-dispatcher/dispatcher/user/report";// 上报用户

        reportRoomUrl = com.jallazo.business.app.config.UrlConfig.roomRecommendUrl + "/carry-system-dispatcher/dispatcher/room";// 上报房间

        giftIsNewUrl = com.jallazo.business.app.config.UrlConfig.srcGiftUrl + "/gift/index/gift_is_new";// 是否新礼物

        // Built on cloudIcUrl under /index/white_user. accessLogUrl uses the same path prefix on a
        // different base, typeUpVersionUrl.
        whiteUserRoomUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/index/white_user/room";// 白名单房间

        roomDetailUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/detail";// 房间详情

        mikeUpUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/mike/up";// 上麦

        mikeDownUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/mike/down";// 下麦

        mikeKickUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/mike/kick";// 踢麦

        mikeInviteUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/mike/invite";// 邀请上麦

        audienceJoinUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/audience/join";// 用户进入房间

        audienceQuitUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/audience/quit";// 用户退出房间

        roomStopUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/stop";// 直播停止

        roomUpdateUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/update";// 修改直播基本信息

        audienceListUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/audience/list";// 获取房间在座用户

        // The couple and make-friend endpoints share cpUrl and the /carry-user-biz prefix.
        coupleStatusUrl = com.jallazo.business.app.config.UrlConfig.cpUrl + "/carry-user-biz/couple/status";// CP状态

        roomRedPackageUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/user/task/roomSendRedPackage";// 房间内发送红包

        cpInfoUrl = com.jallazo.business.app.config.UrlConfig.cpUrl + "/carry-user-biz/couple/get-cp-info";// cp信息

        coupleDetailUrl = com.jallazo.business.app.config.UrlConfig.cpUrl + "/carry-user-biz/couple/detail";// CP详情

        dissolveCpUrl = com.jallazo.business.app.config.UrlConfig.cpUrl + "/carry-user-biz/couple/dissolve-cp";// 解除CP

        makeFriendGiftUrl = com.jallazo.business.app.config.UrlConfig.cpUrl + "/carry-user-biz/friend/get-make-friend-gift";// 获取交友礼物

        sendMakeFriendGiftUrl = com.jallazo.business.app.config.UrlConfig.cpUrl + "/carry-user-biz/friend/send-gift-make-friend";// 赠送交友礼物

        todayMikeRewardUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/user/task/getTodayUpMikeReward";//查询今日上麦奖励

        recommendNewUserUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/recommend/recomandForNewUser";//新用户推荐房间

        newUserMikeGuideUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/user/task/newUserUpMikeGuid";//新用户上麦引导

        checkImgUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/riskcontrol/checkImg";//创建房间校验封面地址

        liveRoomPreValidateUrl = com.jallazo.business.app.config.UrlConfig.shumeiCheckUrl + "/carry-risk/msg/live-room/pre-validate"; // 直播房间聊天预校验

        roomOperateLogUrl = com.jallazo.business.app.config.UrlConfig.javaLogUrl + "/lightsweetlogs/woc/roomOperateLog";// 房间操作日志

        familyGroupUpdateUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/group/update";// 更新家族信息

        joinFamilyMemberUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/member/join";  //申请加入家族

        quitFamilyMemberUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/member/quit";  //退出家族

        listUserGroupsUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/group/listUserInGroups";  //查询用户参与的大小家族信息

        banSpeakListUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/op/ban-speak-list";  //查询禁言名单

        roomOpListUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/op-list";  //房管列表

        roomOpUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/op";  //房管操作

        familyGroupDetailUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/group/getFamilyGroupDetail";  //查询大家族详情

        groupSimpleInfoUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/group/getGroupSimpleInfo";  //查询大家族简单信息(下拉列表用)

        smallGroupDetailUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/group/getSmallGroupDetail";  //查询小家族详情

        familyMemberListUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/member/list";  //家族成员列表

        familyMemberSearchUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/member/search";  // 搜索家族成员

        // The four blacklist endpoints are on indexUrl under /user/black. The field for the remove
        // action points at remBlack.
        addBlackUrl = com.jallazo.business.app.config.UrlConfig.indexUrl + "/user/black/addBlack";  // 添加拉黑记录

        removeBlackUrl = com.jallazo.business.app.config.UrlConfig.indexUrl + "/user/black/remBlack";  // 移除拉黑记录

        isBlackUrl = com.jallazo.business.app.config.UrlConfig.indexUrl + "/user/black/isBlack";  // 查询是不是黑名单

        blackListUrl = com.jallazo.business.app.config.UrlConfig.indexUrl + "/user/black/getBlackList";  // 查询拉黑列表

        familyMembersUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/member/family-members";  // 家族成员

        smallGroupMembersUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/member/small-group-members"; // 小家族成员

        userInRoomStatusUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/audience/getUserInRoomStatus"; // 获取用户在房间状态

        batchUserInRoomStatusUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/audience/batchGetUserInRoomStatus"; // 批量获取用户在房间状态

        joinFamilyChatUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/family/chat/joinFamilyGroupChat";  // 加入家族聊天

        joinSmallChatUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/family/chat/joinSmallGroupChat";  // 加入小家族聊天

        priorityListUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/family/priority/list";  // 家族优先级列表

        priorityOperateUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/family/priority/operate";  // 家族优先级操作

        quitFamilyChatUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/family/chat/quitFamilyGroupChat";  //退出家族聊天

        quitSmallChatUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/family/chat/quitSmallGroupChat";  //退出小家族聊天

        anchorStaringRoomUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/getAnchorStaringRoom";  // 获取主播正在直播的房间

        familyInsideQueryUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/member/query/family-inside";  // 批量查询进入的家族小群组

        // Lives under /priority on liveRoomUrl, separate from priorityListUrl and
        // priorityOperateUrl, which are on familyUrl.
        warnReasonsUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/priority/getWarnReasons";  // 获取警告信息

        likeUserInfoUrl = com.jallazo.business.app.config.UrlConfig.javaUserUrl + "/carry-user-api/v1/user/query/like-userInfo";  // 获取点赞用户信息

        soundCheckUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/mike/soundCheck";  // 试音

        soundCheckStatusUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/mike/getSoundCheckStatus";  // 获取试音状态

        allocateGirlUrl = com.jallazo.business.app.config.UrlConfig.roomRecommendUrl + "/carry-system-dispatcher/love/bell/allocateGirl";  // 分配恋爱铃铛女主播

        loveBellStatusUrl = com.jallazo.business.app.config.UrlConfig.roomRecommendUrl + "/carry-system-dispatcher/love/bell/listLoveBellUserStatus";  // 恋爱铃铛用户状态列表

        operateLoveBellUrl = com.jallazo.business.app.config.UrlConfig.roomRecommendUrl + "/carry-system-dispatcher/love/bell/operateLoveBellGirl";  // 恋爱铃铛操作

        // Both sides are named randomHostUrl. The left is this class's field, and the right is the
        // other class's base, read through its full name. So each call starts from that base, and
        // repeated calls never stack the path twice.
        randomHostUrl = com.jallazo.business.app.config.UrlConfig.randomHostUrl + "/invite/randomhost2/jsonrandomhost_s";// 随机主播

        rtcTokenUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/getRtcToken";// 获取用户音视频通信鉴权

        openMikeUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/mike/open";// 开启麦

        closeMikeUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/mike/close";// 关闭麦
        // Uses the typeUpVersionUrl base, not indexUrl or cloudIcUrl, even though its path begins
        // with /index.
        accessLogUrl = com.jallazo.business.app.config.UrlConfig.typeUpVersionUrl + "/index/white_user/log_access";// 访问日志上报
        checkPasswordUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/check-password";// 房间密码校验
        listRoomResourcesUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/resource/listRoomResources";// 直播间资源列表
        updateRoomResourceUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/resource/updateRoomResource";// 更新房间资源

        // On indexUrl under /client, like animationEventUrl.
        cpOnMikeUrl = com.jallazo.business.app.config.UrlConfig.indexUrl + "/client/live/cp_on_mike";// CP 上麦

        // femaleTaskNotifyUrl and cpBonusFailNoticeUrl are the only fields built from
        // indexTaskUrl.
        femaleTaskNotifyUrl = com.jallazo.business.app.config.UrlConfig.indexTaskUrl + "/female_task/notify/notify";// 女主播任务通知

        cpBonusFailNoticeUrl = com.jallazo.business.app.config.UrlConfig.indexTaskUrl + "/cp_task/bonus_pool/fail_notice";// cp出账失败通知接口

        animationEventUrl = com.jallazo.business.app.config.UrlConfig.indexUrl + "/client/callback/animation_event";// 动画事件回调

        familyGroupPageUrl = com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/group/page";// 家族群组分页

        familySmallRoomUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/recommend/familySmallRoom";// 推荐家族小房间

        // The banner index is on cloudIcUrl, the same base as the white-user room and quick-reply
        // endpoints.
        bannerIndexUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/banner/index";// banner图

        leftCountSmallRoomUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/leftCountFamilySmallRoom";// 家族小房间剩余数量

        shareRoomUrl = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/room/shareRoom";// 分享房间

        // These statements close the method. After they run, every field declared in this class
        // has been reassigned in this call.
        commonTermsListUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/index/custom_common_terms/get_list";
        commonTermsAddUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/index/custom_common_terms/add_to";
        commonTermsDelUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/index/custom_common_terms/del";
        commonTermsTopUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/index/custom_common_terms/top";
        commonTermsSortUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/index/custom_common_terms/sort";// 快捷文字排序
        // The voice endpoints mirror the text ones on cloudIcUrl, except that edit_remark replaces
        // top.
        commonVoiceAddUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/index/custom_common_voice/add_to";// 添加快捷语音
        commonVoiceRemarkUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/index/custom_common_voice/edit_remark";// 快捷语音备注
        commonVoiceDelUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/index/custom_common_voice/del";// 删除快捷语音
        commonVoiceSortUrl = com.jallazo.business.app.config.UrlConfig.cloudIcUrl + "/index/custom_common_voice/sort";// 快捷语音排序
    }

}
