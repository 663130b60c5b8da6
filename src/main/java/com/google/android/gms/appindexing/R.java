package com.google.android.gms.appindexing;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int circleCrop = 2130968776;
        public static final int imageAspectRatio = 2130969087;
        public static final int imageAspectRatioAdjust = 2130969088;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131099732;
        public static final int common_signin_btn_dark_text_default = 2131099735;
        public static final int common_signin_btn_dark_text_disabled = 2131099736;
        public static final int common_signin_btn_dark_text_focused = 2131099737;
        public static final int common_signin_btn_dark_text_pressed = 2131099738;
        public static final int common_signin_btn_default_background = 2131099739;
        public static final int common_signin_btn_light_text_default = 2131099740;
        public static final int common_signin_btn_light_text_disabled = 2131099741;
        public static final int common_signin_btn_light_text_focused = 2131099742;
        public static final int common_signin_btn_light_text_pressed = 2131099743;
        public static final int common_signin_btn_text_dark = 2131099744;
        public static final int common_signin_btn_text_light = 2131099745;

        private color() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230894;
        public static final int common_ic_googleplayservices = 2131230897;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131296345;
        public static final int adjust_width = 2131296346;
        public static final int none = 2131297149;
        public static final int normal = 2131297150;
        public static final int slide = 2131297442;
        public static final int wrap_content = 2131297775;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361803;

        private integer() {
        }
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131755062;
        public static final int auth_google_play_services_client_google_display_name = 2131755063;
        public static final int common_android_wear_notification_needs_update_text = 2131755091;
        public static final int common_android_wear_update_text = 2131755092;
        public static final int common_android_wear_update_title = 2131755093;
        public static final int common_google_play_services_api_unavailable_text = 2131755094;
        public static final int common_google_play_services_enable_button = 2131755095;
        public static final int common_google_play_services_enable_text = 2131755096;
        public static final int common_google_play_services_enable_title = 2131755097;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131755098;
        public static final int common_google_play_services_install_button = 2131755099;
        public static final int common_google_play_services_install_text_phone = 2131755100;
        public static final int common_google_play_services_install_text_tablet = 2131755101;
        public static final int common_google_play_services_install_title = 2131755102;
        public static final int common_google_play_services_invalid_account_text = 2131755103;
        public static final int common_google_play_services_invalid_account_title = 2131755104;
        public static final int common_google_play_services_needs_enabling_title = 2131755105;
        public static final int common_google_play_services_network_error_text = 2131755106;
        public static final int common_google_play_services_network_error_title = 2131755107;
        public static final int common_google_play_services_notification_needs_update_title = 2131755108;
        public static final int common_google_play_services_notification_ticker = 2131755109;
        public static final int common_google_play_services_sign_in_failed_text = 2131755110;
        public static final int common_google_play_services_sign_in_failed_title = 2131755111;
        public static final int common_google_play_services_unknown_issue = 2131755112;
        public static final int common_google_play_services_unsupported_text = 2131755113;
        public static final int common_google_play_services_unsupported_title = 2131755114;
        public static final int common_google_play_services_update_button = 2131755115;
        public static final int common_google_play_services_update_text = 2131755116;
        public static final int common_google_play_services_update_title = 2131755117;
        public static final int common_google_play_services_updating_text = 2131755118;
        public static final int common_google_play_services_updating_title = 2131755119;
        public static final int common_open_on_phone = 2131755121;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130968776, 2130969087, 2130969088};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        private styleable() {
        }
    }
}
