package ru.qualevo.commonresources;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static int app_name = 0x7f130027;
        public static int pgs_app_id = 0x7f13036f;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int notif_icon = 0x7f08036d;

    }
}
