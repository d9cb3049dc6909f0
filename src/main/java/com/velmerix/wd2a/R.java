package com.velmerix.wd2a;

public final class R {
    private R() {
    }

    public static final class mipmap {
        private mipmap() {

        }

        public static int app_icon = 0x7f100001;
        public static int app_icon_round = 0x7f100002;
    }

    public static final class string {
        private string() {

        }

        public static int app_name = 0x7f13002a;
    }
}
