package com.simba.base;

/**
 * A screen's presenter: released when its screen is gone.
 */
public interface IPresenter {

    void release();
}
