package com.peldeno.cc.protobuf.base;

/**
 * Header of a request the app sends: a new seq number each (1..65535, never 0, which server pushes
 * carry).
 */
public class DefaultHeader extends Header {

    private static int lastSeq;

    public DefaultHeader(int serviceId, int commandId) {
        setServiceId(serviceId);
        setCommandId(commandId);
        setSeqnum(nextSeq());
    }

    private static synchronized int nextSeq() {
        lastSeq = lastSeq % 0xffff + 1;
        return lastSeq;
    }
}
