package com.valtaren.undergroundsymphony;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int colorAccent=0x7f050002;
        public static final int colorPrimary=0x7f050000;
        public static final int colorPrimaryDark=0x7f050001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int demo_bg=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int ic_launcher_round=0x7f020004;
    }
    public static final class id {
        public static final int btnBind=0x7f090003;
        public static final int btnGoogleLogin=0x7f090002;
        public static final int btnInit=0x7f090000;
        public static final int btnLogout=0x7f090006;
        public static final int btnStartLogin=0x7f090001;
        public static final int notify=0x7f090009;
        public static final int settransform=0x7f090005;
        public static final int transform=0x7f090004;
        public static final int transform_code=0x7f090007;
        public static final int tvReturnValues=0x7f090008;
    }
    public static final class layout {
        public static final int activity_main=0x7f040000;
        public static final int activity_notify=0x7f040001;
    }
    public static final class mipmap {
        public static final int demo_bg=0x7f030000;
        public static final int ic_launcher=0x7f030001;
        public static final int ic_launcher_round=0x7f030002;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int bind_cancel=0x7f070009;
        public static final int bind_failed=0x7f070008;
        public static final int bind_success=0x7f070007;
        public static final int getinfo_failed=0x7f07000d;
        public static final int getinfo_success=0x7f07000c;
        public static final int init_failed=0x7f070003;
        public static final int init_success=0x7f070002;
        public static final int login_cancel=0x7f070006;
        public static final int login_failed=0x7f070005;
        public static final int login_success=0x7f070004;
        public static final int logout_failed=0x7f07000b;
        public static final int logout_success=0x7f07000a;
        public static final int no_network=0x7f070010;
        public static final int not_init=0x7f07000f;
        public static final int server_exception=0x7f07000e;
    }
    public static final class style {
        public static final int FullScreenTheme=0x7f080000;
        public static final int UnityThemeSelector=0x7f080001;
    }
}
