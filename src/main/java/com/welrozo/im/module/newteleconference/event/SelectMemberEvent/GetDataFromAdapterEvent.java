package com.welrozo.im.module.newteleconference.event.SelectMemberEvent;

/**
 * Asks the visible member list to put its members into TmCache.
 */
public class GetDataFromAdapterEvent {
}
