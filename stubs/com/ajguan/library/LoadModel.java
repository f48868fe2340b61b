// Stand-in for LoadModel of a pull-to-refresh library, written from the app's callers: whether
// a scroll to the end of the list asks for more.
package com.ajguan.library;

public enum LoadModel {
    COMMON_MODEL,
    NONE
}
