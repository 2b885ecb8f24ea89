package com.garrivo.ron;

public final class R {
    public static final class drawable {
        public static final int info=0x7f0200c7;
        public static final int infoicon=0x7f0200c8;
    }
    public static final class id {
        public static final int btnUpdate=0x7f0a012d;
        /**  id for update progress view 
         */
        public static final int update_progress=0x7f0a012e;
    }
    public static final class layout {
        public static final int main=0x7f030037;
        public static final int softupdate_progress=0x7f030038;
    }
    public static final class string {
        public static final int app_exit_time_tips=0x7f06001a;
        public static final int app_name=0x7f060019;
        public static final int check_sign_failed=0x7f06001e;
        public static final int confirm=0x7f06002a;
        public static final int confirm_install=0x7f06001d;
        public static final int confirm_install_hint=0x7f06001c;
        public static final int net_connect=0x7f060029;
        public static final int net_wrong=0x7f060028;
        public static final int remote_call_failed=0x7f06001b;
        public static final int soft_update_cancel=0x7f060025;
        public static final int soft_update_cancel_msg=0x7f060027;
        public static final int soft_update_exit=0x7f060026;
        public static final int soft_update_info=0x7f060021;
        public static final int soft_update_later=0x7f060023;
        public static final int soft_update_no=0x7f06001f;
        public static final int soft_update_title=0x7f060020;
        public static final int soft_update_updatebtn=0x7f060022;
        public static final int soft_updating=0x7f060024;
    }
}
