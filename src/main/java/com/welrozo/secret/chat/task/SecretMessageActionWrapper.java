package com.welrozo.secret.chat.task;

import com.welrozo.im.sdk.action.AActionWrapper;

/**
 * Runs secret-chat requests on the module's pool.
 */
public class SecretMessageActionWrapper extends AActionWrapper {

    public SecretMessageActionWrapper(SecretMessagePool pool) {
        super(pool);
    }
}
