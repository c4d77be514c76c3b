package com.peldeno.cc.imservice.callback;

/**
 * Waits for the reply to one socket request; onSuccess gets the reply body as a
 * com.google.protobuf.CodedInputStream.
 */
public interface BasePacketListener extends IMListener<Object> {
}
