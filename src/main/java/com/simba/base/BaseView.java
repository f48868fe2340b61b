package com.simba.base;

/**
 * A screen driven by the presenter P.
 */
public interface BaseView<P> {
}
