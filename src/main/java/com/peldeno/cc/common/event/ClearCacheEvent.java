/*
 * Empty marker type; posting an instance is itself the whole message.
 */
package com.peldeno.cc.common.event;

public class ClearCacheEvent {
}
