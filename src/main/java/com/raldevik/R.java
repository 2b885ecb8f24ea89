package com.raldevik;

public final class R {
    public static final class drawable {
        public static final int umeng_common_gradient_green = 2130837705;
        public static final int umeng_common_gradient_orange = 2130837706;
        public static final int umeng_common_gradient_red = 2130837707;
        public static final int umeng_update_button_cancel_bg_focused = 2130837708;
        public static final int umeng_update_button_cancel_bg_normal = 2130837709;
        public static final int umeng_update_button_cancel_bg_selector = 2130837710;
        public static final int umeng_update_button_cancel_bg_tap = 2130837711;
        public static final int umeng_update_button_close_bg_selector = 2130837712;
        public static final int umeng_update_button_ok_bg_focused = 2130837713;
        public static final int umeng_update_button_ok_bg_normal = 2130837714;
        public static final int umeng_update_button_ok_bg_selector = 2130837715;
        public static final int umeng_update_button_ok_bg_tap = 2130837716;
        public static final int umeng_update_close_bg_normal = 2130837717;
        public static final int umeng_update_close_bg_tap = 2130837718;
        public static final int umeng_update_dialog_bg = 2130837719;
        public static final int umeng_update_title_bg = 2130837720;
        public static final int umeng_update_wifi_disable = 2130837721;
    }

    public static final class id {
        public static final int umeng_common_notification = 2131362099;
        public static final int umeng_common_notification_controller = 2131362096;
        public static final int umeng_common_progress_bar = 2131362101;
        public static final int umeng_common_progress_text = 2131362095;
        public static final int umeng_common_rich_notification_cancel = 2131362098;
        public static final int umeng_common_rich_notification_continue = 2131362097;
        public static final int umeng_common_title = 2131362100;
        public static final int umeng_update_content = 2131362104;
        public static final int umeng_update_id_cancel = 2131362106;
        public static final int umeng_update_id_close = 2131362103;
        public static final int umeng_update_id_ignore = 2131362107;
        public static final int umeng_update_id_ok = 2131362105;
        public static final int umeng_update_wifi_indicator = 2131362102;
    }

    public static final class layout {
        public static final int umeng_common_download_notification = 2130903097;
        public static final int umeng_update_dialog = 2130903098;
    }

    public static final class string {
        public static final int UMNewVersion = 2131099662;
        public static final int UMUpdateContent = 2131099663;
        public static final int UMTargetSize = 2131099665;
        public static final int UMUpdateSize = 2131099664;
        public static final int UMBreak_Network = 2131099660;
        public static final int UMGprsCondition = 2131099666;
        public static final int UMToast_IsUpdating = 2131099671;
        public static final int UMUpdateNow = 2131099667;
        public static final int UMNotNow = 2131099669;
        public static final int UMIgnore = 2131099670;
        public static final int UMDialog_InstallAPK = 2131099672;
        public static final int UMUpdateTitle = 2131099661;
        public static final int umeng_common_action_pause = 2131099650;
        public static final int umeng_common_action_continue = 2131099651;
        public static final int umeng_common_action_cancel = 2131099652;
        public static final int umeng_common_info_interrupt = 2131099649;
        public static final int umeng_common_start_download_notification = 2131099654;
        public static final int umeng_common_start_patch_notification = 2131099655;
        public static final int umeng_common_network_break_alert = 2131099656;
        public static final int umeng_common_download_failed = 2131099657;
        public static final int umeng_common_download_finish = 2131099658;
        public static final int umeng_common_patch_finish = 2131099659;
        public static final int umeng_common_action_info_exist = 2131099648;
        public static final int umeng_common_download_notification_prefix = 2131099653;
        public static final int UMAppUpdate = 2131099668;
    }
}
