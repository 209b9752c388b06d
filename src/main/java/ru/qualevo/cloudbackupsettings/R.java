package ru.qualevo.cloudbackupsettings;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static int app_name = 0x7f130027;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_stat_ic_notif = 0x7f080286;
    }

    public static final class xml {
        private xml() {
        }

        public static int data_extraction_rules = 0x7f160004;
    }
}
