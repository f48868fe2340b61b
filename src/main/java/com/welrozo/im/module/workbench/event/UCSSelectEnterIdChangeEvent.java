/*
 * Empty event class with no fields; its type alone is the message.
 */
package com.welrozo.im.module.workbench.event;

public class UCSSelectEnterIdChangeEvent {
}
