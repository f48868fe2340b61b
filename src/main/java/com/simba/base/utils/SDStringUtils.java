package com.simba.base.utils;

public class SDStringUtils {

    /**
     * True for a mobile number: 11 digits starting with 1, e.g. "13800138000"; false for null.
     */
    public static boolean isPhoneNum(String text) {
        return text != null && text.matches("1\\d{10}");
    }
}
