package com.jallazo.business;

/**
 * Web page addresses opened from login, gift and room screens. Agreement, privacy and cp pages
 * are the ones UrlConfig loads; the others lie under AppConfig's h5 base. Read once when the class
 * loads, which is after UrlConfig.init.
 */
public class AppUrls {
    public static final String AGREEMENT_URL = com.jallazo.business.app.config.UrlConfig.serviceAgreementUrl;
    public static final String PRIVACY_URL = com.jallazo.business.app.config.UrlConfig.privacyPolicyUrl;
    public static final String CP_PAGE_URL = UrlConfig.cpPageUrl;

    /**
     * Callers append "&..." parameters, so it carries a query already.
     */
    public static final String ROOM_CP_URL = AppConfig.H5_HOST + "/room/cp?isfullscreen=1&isstatusbar=1&hidenavbar=1";
}
