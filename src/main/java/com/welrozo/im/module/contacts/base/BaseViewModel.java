package com.welrozo.im.module.contacts.base;

import androidx.lifecycle.ViewModel;

/**
 * Base of the screens' view models.
 */
public class BaseViewModel extends ViewModel {
}
