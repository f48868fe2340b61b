/*
 * Declares an empty ModuleResultCode subclass for the session package.
 */
package com.welrozo.session;

import com.welrozo.im.sdk.ModuleResultCode;

public class SessionResultCode extends ModuleResultCode {

}
