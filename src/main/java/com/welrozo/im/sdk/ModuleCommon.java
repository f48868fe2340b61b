package com.welrozo.im.sdk;

/**
 * Common constants of an SDK module.
 */
public class ModuleCommon {
}
