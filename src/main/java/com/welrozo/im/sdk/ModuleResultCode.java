package com.welrozo.im.sdk;

/**
 * Result codes of an SDK module.
 */
public class ModuleResultCode {
}
