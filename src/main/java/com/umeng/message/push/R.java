package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int notification_bar_image = 0x7f0700a1;
        public static final int notification_large_icon1 = 0x7f0700a2;
        public static final int notification_large_icon2 = 0x7f0700a3;
        public static final int notification_text = 0x7f0700a6;
        public static final int notification_title = 0x7f0700a7;
        public static final int upush_notification1 = 0x7f0700f2;
        public static final int upush_notification2 = 0x7f0700f3;

        private id() {
        }
    }

    public static final class layout {
        public static final int upush_bar_image_notification = 0x7f09003c;
        public static final int upush_notification = 0x7f09003d;

        private layout() {
        }
    }

    public static final class style {
        public static final int UPushNotifyActivity = 0x7f0d0136;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 0x7f0f0003;

        private xml() {
        }
    }
}
