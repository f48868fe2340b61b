/*
 * Parses message JSON in two passes for each UCSMessageItem: the content field is taken out, the
 * rest is read with a plain Gson, and then content is read into the bean chosen by messageType.
 * Any JSON that holds items, such as lists or notify beans, goes through the same adapter when
 * parsed with these methods.
 */
package com.welrozo.im.sdk.communication.course.remote.function.im.message.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageAudioOffline;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRecall;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRichText;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageVideoOffline;

import java.lang.reflect.Type;

/**
 * Reads message JSON: each message's content becomes the bean its messageType names; an unknown
 * type keeps its content as JSON.
 */
public class MessageJsonUtils {

    private static final Gson sPlainGson = new Gson();
    private static final Gson sGson = new GsonBuilder()
            .registerTypeAdapter(UCSMessageItem.class, (JsonDeserializer<UCSMessageItem>) (json, typeOfT, context) -> {
                JsonObject object = json.getAsJsonObject();
                // Removing content first stops the plain Gson from reading it into an Object
                // field, which would give generic maps; this changes the parsed tree in place.
                JsonElement content = object.remove("content");
                // sPlainGson has no adapter registered, so this call does not re-enter this
                // deserializer.
                UCSMessageItem item = sPlainGson.fromJson(object, UCSMessageItem.class);
                if (content != null) {
                    Class<?> type = contentType(item.getMessageType());
                    // For example, messageType 2 gives a UCSMessageAudioOffline, while messageType
                    // 7 keeps the JsonElement as it is.
                    item.setContent(type == null ? content : sPlainGson.fromJson(content, type));
                }
                return item;
            })
            .create();

    private static Class<?> contentType(int messageType) {
        switch (messageType) {
            case 1:
                return UCSMessageRichText.class;
            case 2:
                return UCSMessageAudioOffline.class;
            case 3:
                return UCSMessageVideoOffline.class;
            case 201:
                return UCSMessageRecall.class;
            default:
                return null;
        }
    }

    public static <T> T fromJsonDeserializerUCSMessageItem(String json, Class<T> type) {
        return sGson.fromJson(json, type);
    }

    public static <T> T fromJsonDeserializerUCSMessageItem(String json, Type type) {
        return sGson.fromJson(json, type);
    }
}
