/*
 * Decodes the UTF-8 bytes of the page-count answer into a typed result bean with Gson.
 */
package com.welrozo.im.action.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrozo.im.bean.AllShareFilePageBean;
import com.welrozo.im.sdk.bean.UCSResultBean;

import java.nio.charset.StandardCharsets;

/**
 * Reads the page-count answer, {"code":0,"msg":"","result":{"pageCount":2,"total":12}}.
 */
public class AllShareFileParser {

    /**
     * Null when there is no answer.
     */
    public UCSResultBean<AllShareFilePageBean> parse(byte[] data) {
        if (data == null) {
            return null;
        }
        // The anonymous TypeToken keeps the generic payload type, so Gson can build the inner
        // AllShareFilePageBean; malformed JSON makes Gson throw.
        return new Gson().fromJson(new String(data, StandardCharsets.UTF_8),
                new TypeToken<UCSResultBean<AllShareFilePageBean>>() { }.getType());
    }
}
