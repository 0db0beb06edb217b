package com.valreren.elektrasdkdemo;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int elektra_off_bright=0x7f020000;
        public static final int elektra_off_dark=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int old_elektra_off_bright=0x7f020003;
        public static final int old_elektra_off_dark=0x7f020004;
        public static final int sdk_icon=0x7f020005;
        public static final int sentry_bright=0x7f020006;
        public static final int sentry_dark=0x7f020007;
    }
    public static final class id {
        public static final int LinearLayoutMain=0x7f080001;
        public static final int btnCancelAcquire=0x7f080004;
        public static final int btnManualCapture=0x7f080005;
        public static final int btnStartAcquire=0x7f080003;
        public static final int checkBoxContinuousCapture=0x7f080006;
        public static final int container=0x7f080000;
        public static final int display_versions=0x7f080008;
        public static final int enable_img_logging=0x7f08000a;
        public static final int enable_msg_logging=0x7f080009;
        public static final int imageView_Fingerprint=0x7f080007;
        public static final int textViewMsg=0x7f080002;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int fragment_main=0x7f030001;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int acquire_stopped=0x7f050007;
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int cancel=0x7f050005;
        public static final int capture=0x7f050006;
        public static final int continuous_capture_on=0x7f050008;
        public static final int display_versions=0x7f05000b;
        public static final int enable_img_logging=0x7f050009;
        public static final int please_wait=0x7f05000a;
        public static final int start_acquire=0x7f050004;
        public static final int enable_msg_logging=0x7f050003;
        public static final int hello_world=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
