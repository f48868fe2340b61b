/*
 * Declares an empty ModuleCommon subclass for the session package.
 */
package com.welrozo.session;

import com.welrozo.im.sdk.ModuleCommon;

public class SessionCommon extends ModuleCommon {

}
