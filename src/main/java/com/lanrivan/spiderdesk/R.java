package com.lanrivan.spiderdesk;

public final class R {

    public static final class color {
        public static int black = 2131099681;
        public static int on_primary = 2131100440;
        public static int on_secondary = 2131100441;
        public static int primary = 2131100459;
        public static int primary_container = 2131100460;
        public static int primary_dark = 2131100461;
        public static int primary_variant = 2131100470;
        public static int purple_200 = 2131100471;
        public static int purple_500 = 2131100472;
        public static int purple_700 = 2131100473;
        public static int secondary = 2131100819;
        public static int secondary_dark = 2131100820;
        public static int secondary_variant = 2131100825;
        public static int teal_200 = 2131100832;
        public static int teal_700 = 2131100833;
        public static int white = 2131100838;

        private color() {
        }
    }

    private R() {
    }

    public static final class raw {
        public static int banwords = 2131820544;

        private raw() {
        }
    }

    public static final class string {
        public static int accountExistsWithDifferentCredential = 2131886107;
        public static int accountLinkingMessage = 2131886108;
        public static int accountLinkingTitle = 2131886109;
        public static int app_name = 2131886113;
        public static int availability_checking = 2131886115;
        public static int availability_error = 2131886116;
        public static int availability_ng = 2131886117;
        public static int availability_ok = 2131886118;
        public static int badge_available = 2131886119;
        public static int badge_taken = 2131886120;
        public static int beauty = 2131886121;
        public static int breakup = 2131886128;
        public static int cancel = 2131886136;
        public static int cancelMessage = 2131886137;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886144;
        public static int confirm = 2131886186;
        public static int country = 2131886188;
        public static int createPost = 2131886189;
        public static int credentialAlreadyInUse = 2131886190;
        public static int default_web_client_id = 2131886193;
        public static int divorce = 2131886194;
        public static int drama = 2131886195;
        public static int email = 2131886197;
        public static int emailAlreadyInUse = 2131886198;
        public static int emailLogin = 2131886199;
        public static int emailLoginTitle = 2131886200;
        public static int emailSignUpTitle = 2131886201;
        public static int emailVerificationReminder = 2131886202;
        public static int enterEmail = 2131886203;
        public static int enterPassword = 2131886204;
        public static int err_handle_banned = 2131886205;
        public static int err_handle_empty = 2131886206;
        public static int err_handle_pattern = 2131886207;
        public static int err_handle_too_long = 2131886208;
        public static int err_handle_too_short = 2131886209;
        public static int err_nick_banned = 2131886210;
        public static int err_nick_empty = 2131886211;
        public static int err_nick_pattern = 2131886212;
        public static int err_nick_too_long = 2131886213;
        public static int err_nick_too_short = 2131886214;
        public static int error = 2131886215;
        public static int errorContent = 2131886216;
        public static int errorTitle = 2131886217;
        public static int facebookLinkError = 2131886275;
        public static int facebookLinkSuccess = 2131886276;
        public static int facebookLogin = 2131886277;
        public static int facebookLoginError = 2131886278;
        public static int facebookLoginSuccess = 2131886279;
        public static int facebook_app_id = 2131886280;
        public static int facebook_client_token = 2131886281;
        public static int fb_login_protocol_scheme = 2131886285;
        public static int food = 2131886287;
        public static int game = 2131886288;
        public static int gcm_defaultSenderId = 2131886289;
        public static int generalError = 2131886290;
        public static int googleLinkError = 2131886291;
        public static int googleLinkSuccess = 2131886292;
        public static int googleLogin = 2131886293;
        public static int googleLoginError = 2131886294;
        public static int googleLoginSuccess = 2131886295;
        public static int google_api_key = 2131886296;
        public static int google_app_id = 2131886297;
        public static int google_crash_reporting_api_key = 2131886298;
        public static int google_maps_key = 2131886299;
        public static int google_storage_bucket = 2131886300;
        public static int greetingAppName = 2131886301;
        public static int greetingHello = 2131886302;
        public static int greetingLovePlace = 2131886303;
        public static int greetingNewStory = 2131886304;
        public static int handle_idle_hint = 2131886305;
        public static int handle_label = 2131886306;
        public static int home = 2131886308;
        public static int invalidCredential = 2131886312;
        public static int invalidEmail = 2131886313;
        public static int invalidEmailFormat = 2131886314;
        public static int invalidPhoneExample = 2131886315;
        public static int invalidPhoneNumber = 2131886316;
        public static int invalidVerificationCode = 2131886317;
        public static int invalidVerificationId = 2131886318;
        public static int job = 2131886320;
        public static int job_description = 2131886321;
        public static int job_salary_label = 2131886322;
        public static int job_title = 2131886323;
        public static int job_type_label = 2131886324;
        public static int language = 2131886325;
        public static int latest = 2131886326;
        public static int lifestyle = 2131886327;
        public static int linkFacebook = 2131886328;
        public static int linkGoogle = 2131886329;
        public static int loginFailed = 2131886330;
        public static int loginPrompt = 2131886331;
        public static int loginTitle = 2131886332;
        public static int logoutError = 2131886333;
        public static int logoutMessage = 2131886334;
        public static int logoutSuccess = 2131886335;
        public static int love = 2131886336;
        public static int marriage = 2131886410;
        public static int me = 2131886433;
        public static int message = 2131886434;
        public static int moments = 2131886436;
        public static int movie = 2131886437;
        public static int music = 2131886500;
        public static int networkRequestFailed = 2131886502;
        public static int nickname_hint = 2131886503;
        public static int nickname_label = 2131886504;
        public static int nickname_placeholder = 2131886505;
        public static int ok = 2131886507;
        public static int operationNotAllowed = 2131886508;
        public static int parenting = 2131886509;
        public static int partTime = 2131886510;
        public static int password = 2131886511;
        public static int passwordLengthRequirement = 2131886512;
        public static int passwordReset = 2131886513;
        public static int passwordResetEmailSent = 2131886514;
        public static int phoneLogin = 2131886520;
        public static int phoneLoginTitle = 2131886521;
        public static int phoneNumber = 2131886522;
        public static int phoneSignupTitle = 2131886523;
        public static int popular = 2131886532;
        public static int post = 2131886533;
        public static int post_cancel_button = 2131886534;
        public static int post_submit_button = 2131886535;
        public static int project_id = 2131886536;
        public static int resendCode = 2131886539;
        public static int resendEmail = 2131886540;
        public static int search_hint = 2131886541;
        public static int sendCode = 2131886547;
        public static int signOut = 2131886550;
        public static int signUpFailed = 2131886551;
        public static int skip_format = 2131886552;
        public static int smsCode = 2131886553;
        public static int splashTagline = 2131886554;
        public static int sports = 2131886555;
        public static int success = 2131886560;
        public static int talk = 2131886563;
        public static int tooManyRequests = 2131886565;
        public static int tour = 2131886568;
        public static int trade = 2131886569;
        public static int trade_condition_label = 2131886570;
        public static int trade_description = 2131886571;
        public static int trade_price_label = 2131886572;
        public static int trade_title = 2131886573;
        public static int travel = 2131886574;
        public static int userDisabled = 2131886575;
        public static int userNotFound = 2131886576;
        public static int verificationEmailSent = 2131886577;
        public static int verificationError = 2131886578;
        public static int verificationMessage = 2131886579;
        public static int verificationResent = 2131886580;
        public static int verificationTitle = 2131886581;
        public static int weakPassword = 2131886582;
        public static int writeSomething = 2131886583;
        public static int wrongPassword = 2131886584;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_TodayTalk = 2131952316;
        public static int Theme_TodayTalk_Splash = 2131952317;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
        public static int file_paths = 2132082690;
        public static int locales_config = 2132082693;

        private xml() {
        }
    }

    public static final class drawable {
        public static int ic_call = 2131230982;
        public static int ic_call_end = 2131230989;
        public static int ic_close = 2131230992;
        public static int ic_done_all = 2131230993;
        public static int ic_facebook_logo = 2131230994;
        public static int ic_google_logo = 2131230995;
        public static int ic_notification = 2131231004;
        public static int ic_reply = 2131231008;
        public static int splash_icon = 2131231100;
        public static int splash_icon_final_v3 = 2131231101;
        public static int splash_icon_resized = 2131231102;
        public static int splash_icon_safe = 2131231103;
        public static int splash_logo_alt = 2131231104;
        public static int splash_logo_alt_resized = 2131231105;
        public static int splash_logo_final = 2131231106;

        private drawable() {
        }
    }

    public static final class id {
        public static int bottomBar = 2131361884;
        public static int btnCall = 2131361892;
        public static int btnHangup = 2131361893;
        public static int in_app_notification_container = 2131362077;
        public static int local = 2131362101;
        public static int notification_body = 2131362179;
        public static int notification_close = 2131362180;
        public static int notification_icon = 2131362181;
        public static int notification_time = 2131362184;
        public static int notification_title = 2131362185;
        public static int remote = 2131362247;
        public static int root = 2131362254;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_video_call = 2131558428;
        public static int in_app_notification_banner = 2131558464;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }
}
