/*
 * Describes rich text as an ordered list of elements. The factories build text and image elements,
 * while @-mention elements arrive only from parsing, since no factory sets TYPE_AT or userId.
 */
package com.welrozo.im.sdk.communication.course.bean.message;

import java.util.ArrayList;
import java.util.List;

/**
 * Rich text: a row of elements, each plain text, an image or an @-mention.
 */
public class UCSMessageRichText {

    /**
     * Values of Element.type. Fields that don't belong to an element's type keep their defaults;
     * for example, a text element has a null url and a width of 0.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AT = 2;

    /**
     * Starts empty, and the getter returns this same list, so callers add elements through
     * getElements().
     */
    private List<Element> elements = new ArrayList<>();

    public List<Element> getElements() {
        return elements;
    }

    public static class Element {
        private int type;
        /** The text, or the nickname of an @-mention. */
        private String text;
        private String url;
        private int width;
        private int height;
        private long userId;

        public static Element text(String text) {
            Element element = new Element();
            element.type = TYPE_TEXT;
            element.text = text;
            return element;
        }

        public static Element image(String url, int width, int height) {
            Element element = new Element();
            element.type = TYPE_IMAGE;
            element.url = url;
            element.width = width;
            element.height = height;
            return element;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getUserId() {
            return userId;
        }
    }
}
