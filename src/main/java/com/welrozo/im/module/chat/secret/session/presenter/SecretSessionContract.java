/*
 * Declares the view and presenter pair for the secret session list: the view adds nothing to
 * BaseView, and the presenter's one method returns the beans that the list adapter shows.
 */
package com.welrozo.im.module.chat.secret.session.presenter;

import com.simba.base.BaseView;
import com.simba.base.IPresenter;
import com.welrozo.im.module.chat.secret.session.SecretSessionBean;

import java.util.List;

public interface SecretSessionContract {

    interface SecretSessionView extends BaseView<SecretSessionPresenter> {
    }

    interface SecretSessionPresenter extends IPresenter {
        List<SecretSessionBean> loadSessionList();
    }
}
