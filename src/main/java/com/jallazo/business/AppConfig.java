package com.jallazo.business;

import com.jallazo.business.app.manager.AppHostConfig;
import com.jallazo.business.ui.ResourceUtils;

/**
 * Addresses of in-app web pages (and one api) that callers open directly. All lie under the h5
 * base address, whose host AppHostConfig points at the configured backend. Read once when the
 * class loads, which is after app start.
 */
public class AppConfig {
    /**
     * Flags the web container reads: full screen under the status bar, no native title bar.
     */
    private static final String FULL_SCREEN = "?isfullscreen=1&isstatusbar=1&hidenavbar=1";

    public static final String H5_HOST = AppHostConfig.getInstance().resolveUrl(ResourceUtils.getString(R.string.h5_base_url));

    public static String myWeddingUrl = H5_HOST + "/wedding/mine" + FULL_SCREEN;
    public static String weddingApplyUrl = H5_HOST + "/wedding/apply" + FULL_SCREEN;
    public static String weddingInviteUrl = H5_HOST + "/wedding/invite" + FULL_SCREEN;
    public static String allWeddingUrl = H5_HOST + "/wedding/all" + FULL_SCREEN;

    public static final String ROCKET_ACTIVITY_URL = H5_HOST + "/room/rocket" + FULL_SCREEN;
    public static final String CP_LIST_URL = H5_HOST + "/room/cp_list" + FULL_SCREEN;
    public static final String GAME_RANK_URL = H5_HOST + "/room/game_rank" + FULL_SCREEN;
    public static final String TRANSMIT_RANK_URL = H5_HOST + "/room/transmit_rank" + FULL_SCREEN;
    public static final String GAME_MODEL_RANK_URL = H5_HOST + "/room/game_model_rank" + FULL_SCREEN;

    /**
     * These two take their own "?roomId=..." query.
     */
    public static final String DOU_DI_ZHU_RULES_URL = H5_HOST + "/doudizhu/rules";
    public static final String DOU_DI_ZHU_TIMES_URL = H5_HOST + "/doudizhu/times";

    public static final String GIFT_WALL_URL = H5_HOST + "/gift/wall" + FULL_SCREEN;
    public static final String SKILL_H5_URL = H5_HOST + "/user/skill" + FULL_SCREEN;
    public static final String MILESTONE_H5_URL = H5_HOST + "/user/milestone" + FULL_SCREEN;
    public static final String PARTNER_MATCHING_RULE_URL = H5_HOST + "/game/partner_rule" + FULL_SCREEN;
    public static final String FAMILY_PK_H5_URL = H5_HOST + "/family/pk" + FULL_SCREEN;
    // 头条 pages: room news, the rank list, and news of type 0
    public static final String TOP_NEWS_TYPE_2_URL = H5_HOST + "/top_news/room" + FULL_SCREEN;
    public static final String TOP_NEWS_RANK_URL = H5_HOST + "/top_news/rank" + FULL_SCREEN;
    public static final String TOP_NEWS_TYPE_0_URL = H5_HOST + "/top_news/index" + FULL_SCREEN;

    /**
     * Api that lists the sample texts for recording a voice signature.
     */
    public static final String SIGNER_CONTENT_URL = AppHostConfig.getInstance()
            .resolveUrl(ResourceUtils.getString(R.string.signer_content_url));
}
