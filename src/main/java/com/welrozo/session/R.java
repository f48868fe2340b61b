package com.welrozo.session;

public final class R {
    private R(){
    }

    public static final class string{
        public static final int session_at_user_name = 2131822277;
        public static final int session_msg_type_online_file = 2131822288;
        public static final int session_msg_type_off_file  = 2131822287;
        public static final int receive_shake_remind = 2131822130;
        public static final int send_shake_remind = 2131822266;
        public static final int session_at_all_member = 2131822275;
        public static final int session_msg_type_business_card = 2131822281;
        public static final int session_msg_type_consultation_invitation = 2131822282;
        public static final int session_msg_type_custom = 2131822283;
        public static final int session_msg_type_forward_msgs = 2131822284;
        public static final int session_msg_type_location = 2131822285;
        public static final int session_msg_type_meeting_video = 2131822286;
        public static final int session_msg_type_pic = 2131822289;
        public static final int session_msg_type_recall = 2131822290;
        public static final int session_msg_type_share = 2131822292;
        public static final int session_msg_type_unknow = 2131822293;
        public static final int session_msg_type_video = 2131822294;
        public static final int session_msg_type_video_call = 2131822295;
        public static final int session_msg_type_voice = 2131822296;
        public static final int session_msg_type_voice_call = 2131822297;
        public static final int app_name = 2131820772;
        public static final int session_at_me = 2131822276;
        public static final int session_msg_type_shake = 2131822291;
        private string() {
        }
    }

}
