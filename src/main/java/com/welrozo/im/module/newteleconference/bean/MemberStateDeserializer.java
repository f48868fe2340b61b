/*
 * Turns a JSON member-state object into a MemberStateBean with Gson's default mapping, then cleans
 * up its mobile field. A value of letters only is kept as it is. Any other value has its
 * non-digits removed and is cut to its last 11 digits. The result is written back to both mobile
 * and confPhoneNum. It is then copied into bindMobile if it passes the phone-number check, or into
 * simbaID if it is exactly 8 characters, but only when that field is not already positive.
 */
package com.welrozo.im.module.newteleconference.bean;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.simba.base.utils.SDStringUtils;
import com.simba.base.utils.SDTextUtil;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemberStateDeserializer implements JsonDeserializer<MemberStateBean> {
    @Override
    public MemberStateBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        // A fresh Gson without this deserializer registered is used, so that parsing the same type
        // does not call back into this method.
        Gson gson = new Gson();
        MemberStateBean memberStateBean = gson.fromJson(json, typeOfT);
        String mobile = replacePhoneNum(memberStateBean.getMobile());
        memberStateBean.setMobile(mobile);
        memberStateBean.setConfPhoneNum(mobile);

        // 分别变量设置手机号和asr
        if (SDStringUtils.isPhoneNum(mobile)) {
            if (memberStateBean.getBindMobile() <= 0) {
                memberStateBean.setBindMobile(SDTextUtil.stringToLong(mobile));
            }
        } else {
            // An empty input arrives here as "", with length 0, and leaves simbaID unchanged.
            int mobileSize = mobile.length();
            if (mobileSize == 8) {
                if (memberStateBean.getSimbaID() <= 0) {
                    memberStateBean.setSimbaID(SDTextUtil.stringToLong(mobile));
                }
            }
        }
        return memberStateBean;
    }

    /**
     * Example: "+86 138-0013-8000" becomes "8613800138000" (13 digits), and its last 11 digits
     * give "13800138000"; "ab12" becomes "12"; "abc" is returned unchanged; empty input gives "".
     */
    private String replacePhoneNum(String mobileOrAsr) {
        String replacement = "";
        if (SDTextUtil.isEmpty(mobileOrAsr)) {
            return replacement;
        } else {
            Pattern p;

            if (mobileOrAsr.matches("[a-zA-Z]+")) {
                return mobileOrAsr;
            }
            p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(mobileOrAsr);
            mobileOrAsr = m.replaceAll(replacement);
            int phoneNumSize = mobileOrAsr.length();
            if (phoneNumSize > 11) {
                // 提取手机号
                return mobileOrAsr.substring(phoneNumSize - 11, phoneNumSize);
            }
            return mobileOrAsr;
        }
    }
}
