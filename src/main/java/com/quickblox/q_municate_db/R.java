package com.quickblox.q_municate_db;

public final class R {

    public static final class raw {
        public static final int orm = 2131165186;
    }

    public static final class integer {
        public static final int db_version = 2131558409;
    }

    public static final class string {
        public static final int app_name = 2131230769;
        public static final int db_name = 2131230937;
    }

    public static final class drawable {
        public static final int app_icon=2130837585;

    }
}
