package com.simba.base.utils;

import java.util.List;

public class SDEmptyUtils {

    /**
     * True for null or an empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
