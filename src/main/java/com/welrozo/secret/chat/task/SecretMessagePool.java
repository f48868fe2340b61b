package com.welrozo.secret.chat.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread secret-chat requests run on, in the order they were made.
 */
public class SecretMessagePool implements Executor {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
