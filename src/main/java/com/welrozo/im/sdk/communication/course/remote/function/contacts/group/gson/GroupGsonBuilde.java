package com.welrozo.im.sdk.communication.course.remote.function.contacts.group.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson that reads groups: unknown fields are skipped, and numbers may come as strings.
 */
public class GroupGsonBuilde {

    private static final Gson sGroupGson = new GsonBuilder().create();

    public static Gson getGoupGson() {
        return sGroupGson;
    }
}
