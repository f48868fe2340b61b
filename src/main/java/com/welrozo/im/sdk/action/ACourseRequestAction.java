package com.welrozo.im.sdk.action;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * An action whose requests are the methods of a function class: each request calls the method of
 * that name on a new instance of the class, which asks the IM server.
 */
public abstract class ACourseRequestAction implements IAction {

    protected abstract Class getDefaultActionClass();

    /**
     * Waits for the named method's answer; null when the call fails.
     */
    protected String requestStringRemote(String methodName, Object... args) {
        return (String) invoke(methodName, args);
    }

    /**
     * Sends without waiting and returns the request's id; -1 when it could not be sent.
     */
    protected long requestReqIdRemote(String methodName, Object... args) {
        Object reqId = invoke(methodName, args);
        return reqId == null ? -1 : (Long) reqId;
    }

    private Object invoke(String methodName, Object[] args) {
        try {
            for (Method method : getDefaultActionClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    return method.invoke(getDefaultActionClass().newInstance(), args);
                }
            }
            throw new NoSuchMethodException(methodName);
        } catch (Exception e) {
            Log.w("UCSClient", methodName + " failed", e);
            return null;
        }
    }
}
