/*
 * Static helpers for conference screens. They pick an avatar color and a two-character label from
 * a member name, normalize phone numbers and names before a conference starts, find an index
 * letter for sorting, and build time-stamped notice lines from localized strings. None of them
 * keeps state apart from the shared color palette.
 */
package com.welrozo.im.module.newteleconference.manager;

import android.graphics.Color;

import cn.simba.activity.R;

import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.utils.CommonUtil;

import java.util.regex.Pattern;

public class TmDataTool {
    /**
     * A sixteen-entry palette; its length is the modulus in getRoundColor, so adding or removing
     * colors changes which color each name maps to.
     */
    public static int[] colors = {Color.rgb(162, 136, 128),
            Color.rgb(84, 202, 242), Color.rgb(251, 92, 97), Color.rgb(155, 138, 181),
            Color.rgb(101, 182, 203), Color.rgb(255, 146, 79), Color.rgb(251, 93, 139),
            Color.rgb(255, 140, 113), Color.rgb(90, 153, 239), Color.rgb(196, 202, 114),
            Color.rgb(119, 145, 156), Color.rgb(143, 133, 200), Color.rgb(248, 189, 75),
            Color.rgb(114, 191, 120), Color.rgb(91, 107, 218), Color.rgb(37, 194, 181)};


    /**
     * Status codes accepted by getTmInfoChangeNoticeText(int); each pair gives the on and off text
     * for one setting.
     */
    public static final int TYPE_tmIsMuteTrue = 0;
    public static final int TYPE_tmIsMuteFalse = 1;
    public static final int TYPE_tmIsOpenRingTrue = 2;
    public static final int TYPE_tmIsOpenRingFalse = 3;
    public static final int TYPE_tmIsRecordingTrue = 4;
    public static final int TYPE_tmIsRecordingFalse = 5;


    public static String getColorHeadName(String memberName){
        if(memberName==null){
            return "";
        }
        // Strips ASCII and full-width parentheses and spaces, then keeps the last two characters,
        // e.g. "Ann Lee (x)" becomes "AnnLeex" and then "ex"; names of two characters or fewer are
        // returned whole.
        String temp = memberName.replaceAll("[\\(\\)（） ]","" );
        return temp.length()>2?temp.substring(temp.length()-2,temp.length()):temp;
    }


    /**
     * 判断字符串不等于 null ""
     */
    public static boolean strIsValid(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * 初始化PhoneNum
     */
    public static String initPhoneNumString(String phone_num) {
        if (strIsValid(phone_num)) {
            // Removes every non-digit, so "+86 10-1234" gives "86101234".
            return phone_num.replaceAll("[^0-9]", "");
        }
        return "";
    }

    /***
     * 当发起会议时候,如果电话号码有开头的 86 或者 0086 删除86,
     */
    public static String formatPhoneNumForStartConference(String phoneNumDraw) {
        String phoneNum = initPhoneNumString(phoneNumDraw);
        // Prefixes are stripped only from numbers longer than 9 digits, so a short number starting
        // with 86 is kept; e.g. "+86-10-1234-5678" cleans to "861012345678" and returns
        // "1012345678".
        if (phoneNum.length() > 9) {
            if (phoneNum.startsWith("86")) {
                return phoneNum.substring(2, phoneNum.length());
            } else if (phoneNum.startsWith("0086")) {
                // A number starting with 0086 reaches this branch because it does not start with
                // 86, so the first test never catches it.
                return phoneNum.substring(4, phoneNum.length());
            } else {
                return phoneNum;
            }
        } else {
            return phoneNum;
        }
    }

    /**
     * 格式化名字
     */
    public static String formatNameForStartConference(String name) {
        // Turns ASCII parentheses into full-width ones; name must not be null.
        if (name.contains("(")) {
            name = name.replace("(", "（");
        }
        if (name.contains(")")) {
            name = name.replace(")", "）");
        }
        return name;
    }

    public static String getLineStrsBysIDs(String sIDs) {
        // Each comma-separated part is followed by a newline, so "1,2" gives two lines, each
        // ending in a newline; split drops trailing empty parts.
        final String[] split = sIDs.split(",");
        String current = "";
        for (int i = 0; i < split.length; i++) {
            current += (split[i] + "\n");
        }

        return current;
    }

    /**
     * 根据name 返回图像的背景色
     */
    public static int getRoundColor(String name) {
        int position = 0;
        if (name != null && name.length() > 0) {
            // The sum of the name's char codes, taken modulo the palette size, picks the color;
            // e.g. "AB" sums 65 + 66 = 131, and 131 % 16 = 3 selects colors[3]. Null or empty
            // names use colors[0].
            position = string2Unicode2Int(name) % colors.length;
        }

        return colors[position];
    }

    private static int string2Unicode2Int(String string) {
        //递增求和
        int unicode = 0;

        for (int i = 0; i < string.length(); i++) {
            // Formatting as hex and then parsing in base 16 gives back the char's own numeric
            // value, so the loop simply sums the UTF-16 code units.
            String temUnicode = Integer.toHexString(string.charAt(i));
            unicode = unicode + Integer.parseInt(temUnicode, 16);
        }
        return unicode;

    }


    public static String getAlpha(String input) {
        String alpha = "#";
        if (input == null)
            return alpha;
        if (input.trim().length() == 0)
            return alpha;    //如果字段为空串，返回"#"  
        // Only the first non-blank character decides the result: an ASCII letter is returned
        // upper-cased, and anything else, such as a digit or a Chinese character, gives "#".
        char result = input.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$"); //正则表达式 判断首字母是否是英文字母  
        if (pattern.matcher(result + "").matches()) {  //指定为字符串类型才能正常使用该方法(c+"")  
            alpha = (result + "").toUpperCase();
        } else {
            alpha = "#";
        }
        return alpha;
    }

    /**
     * 构建全成员禁言,全局振铃 ..
     *
     * @param status
     */
    public static String getTmInfoChangeNoticeText(int status) {
        String changeName = "";
        switch (status) {
            case TYPE_tmIsMuteTrue:
                changeName = UCSChatApplication.mContext.getString(R.string.all_ban_speak);
                break;
            case TYPE_tmIsMuteFalse:
                changeName = UCSChatApplication.mContext.getString(R.string.all_ban_speak_remove);
                break;
            case TYPE_tmIsOpenRingTrue:
                changeName = UCSChatApplication.mContext.getString(R.string.global_ring_open);
                break;
            case TYPE_tmIsOpenRingFalse:
                changeName =  UCSChatApplication.mContext.getString(R.string.global_ring_close);
                break;
            case TYPE_tmIsRecordingTrue:
                changeName =UCSChatApplication.mContext.getString( R.string.open_meeting_recording);
                break;
            case TYPE_tmIsRecordingFalse:
                changeName =  UCSChatApplication.mContext.getString(R.string.close_meeting_recording);
                break;
            default:
                // Unknown codes return an empty string with no time prefix.
                return "";
        }
        // The formatted current time is put directly in front of the localized text, with no
        // separator.
        return CommonUtil.getFormatTime(System.currentTimeMillis()) +changeName
                ;
    }


    //邀请别人进入了会议 ..
    public static String getTmInfoChangeNoticeText(String callerName, String remoteName, boolean switchResult) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CommonUtil.getFormatTime(System.currentTimeMillis()));
        if (switchResult) {
            stringBuilder.append(UCSChatApplication.mContext.getString(R.string.fragment_searchuser_invite));
            // When the caller and the invitee have the same name, it is written once; otherwise
            // both names are appended with no separator. The two branches differ only in the
            // success or failure text appended last.
            if (callerName.equals(remoteName)) {
                stringBuilder.append(callerName);
            } else {
                stringBuilder
                        .append(callerName)
                        .append(remoteName);
            }
            stringBuilder.append(UCSChatApplication.mContext.getString(R.string.enter_meeting_success));
        } else {
            stringBuilder.append(UCSChatApplication.mContext.getString(R.string.fragment_searchuser_invite));
            if (callerName.equals(remoteName)) {
                stringBuilder.append(callerName);
            } else {
                stringBuilder
                        .append(callerName)
                        .append(remoteName);
            }
            stringBuilder.append(UCSChatApplication.mContext.getString(R.string.enter_meeting_failure));
        }
        return stringBuilder.toString();
    }

}
