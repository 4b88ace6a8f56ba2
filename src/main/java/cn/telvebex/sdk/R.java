package cn.telvebex.sdk;

/**
 * 工程的资源中心
 *
 */
public final class R {
    public static final class attr {
    }

    public static final class id {

        public final static int LinearLayout01 = 0x7f050003;
        public final static int agile_buddy = 0x7f050000;
        public final static int deleteMessage = 0x7f050006;
        public final static int getMessages = 0x7f050004;
        public final static int messageListView = 0x7f050001;
        public final static int messageText = 0x7f050002;
        public final static int sendMessage = 0x7f050005;
    }

    public static final class layout {
        public final static int main_menu_item = 0x7f020001;
        public final static int messageapp = 0x7f020002;
        public final static int main = 0x7f020000;
    }

    public static final class raw {
        public final static int opening_sound = 0x7f030000;
    }

    public static final class string {

        public static final int gc_api_level = 0x7f040027;
        public static final int g_class_name = 0x7f040000;
        public static final int gc_billing_dialog_charging = 0x7f040014;
        public static final int gc_billing_dialog_clear = 0x7f04002e;
        public static final int gc_billing_dialog_clear_space = 0x7f040029;
        public static final int gc_billing_dialog_continue = 0x7f04002a;
        public static final int gc_billing_dialog_exit = 0x7f04002b;
        public static final int gc_billing_dialog_information = 0x7f04002c;
        public static final int gc_billing_dialog_sure = 0x7f04002d;
        public static final int gc_billing_dialog_sure_space = 0x7f040028;
        public static final int gc_billing_fail = 0x7f04000f;
        public static final int gc_billing_dialog_no = 0x7f040030;
        public static final int gc_billing_require = 0x7f040010;
        public static final int gc_billing_sending = 0x7f040003;
        public final static int gc_billing_check_network = 0x7f040012;
        public final static int gc_billing_cmgc_game_tag = 0x7f040013;
        public final static int gc_billing_dialog_cancel = 0x7f040033;
        public final static int gc_billing_dialog_neutral = 0x7f040032;
        public final static int gc_billing_dialog_positive = 0x7f040031;
        public final static int gc_billing_dialog_yes = 0x7f04002f;
        public final static int gc_billing_fail_phone = 0x7f040016;
        public final static int gc_billing_fail_vericode = 0x7f040017;
        public final static int gc_billing_info_sms_1 = 0x7f040004;
        public final static int gc_billing_info_sms_2 = 0x7f040005;
        public final static int gc_billing_info_sms_3 = 0x7f040006;
        public final static int gc_billing_info_sms_4 = 0x7f040007;
        public final static int gc_billing_info_sms_5 = 0x7f040008;
        public final static int gc_billing_info_sms_6 = 0x7f040009;
        public final static int gc_billing_info_sms_7 = 0x7f04000a;
        public final static int gc_billing_info_sms_8 = 0x7f04000b;
        public final static int gc_billing_info_sms_9 = 0x7f04000c;
        public final static int gc_billing_info_title = 0x7f04001b;
        public final static int gc_billing_info_title_2 = 0x7f04001c;
        public final static int gc_billing_invalid_china_mobile_card = 0x7f040015;
        public final static int gc_billing_net_info = 0x7f04001e;
        public final static int gc_billing_net_phone = 0x7f040022;
        public final static int gc_billing_net_phone_1 = 0x7f040023;
        public final static int gc_billing_net_phone_2 = 0x7f040024;
        public final static int gc_billing_net_prop = 0x7f04001d;
        public final static int gc_billing_net_provision = 0x7f040025;
        public final static int gc_billing_net_provision_content = 0x7f040026;
        public final static int gc_billing_net_verifycode = 0x7f04001f;
        public final static int gc_billing_net_verifycode_1 = 0x7f040020;
        public final static int gc_billing_net_verifycode_2 = 0x7f040021;
        public final static int gc_billing_no_charge = 0x7f040018;
        public final static int gc_billing_no_phone_number = 0x7f04001a;
        public final static int gc_billing_no_simcard = 0x7f040011;
        public final static int gc_billing_no_vericode = 0x7f040019;
        public final static int gc_billing_ok = 0x7f04000d;
        public final static int gc_billing_ok_history = 0x7f04000e;
        public final static int gc_billing_title = 0x7f040001;
        public final static int gc_billing_title_2 = 0x7f040002;
    }

}
