package com.peldeno.cc.common.event;

/**
 * A screen change on which the open message popup closes.
 */
public class ScreenEvent {
}
