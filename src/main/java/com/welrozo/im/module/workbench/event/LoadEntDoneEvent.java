/*
 * Empty marker event whose arrival makes WorkbenchFragment reload its enterprise data.
 */
package com.welrozo.im.module.workbench.event;

public class LoadEntDoneEvent {
}
