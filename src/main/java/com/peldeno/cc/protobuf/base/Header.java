package com.peldeno.cc.protobuf.base;

/**
 * The 16-byte header in front of every IM frame, big-endian: length (int, header + body), version
 * (short), flag (short), service id (short), command id (short), seq number (short, unsigned;
 * a reply carries the seq of its request, a server push 0), reserved (short).
 */
public class Header {

    public static final int LENGTH = 16;
    public static final short VERSION = 1;

    private int length;
    private short version = VERSION;
    private short flag;
    private short serviceId;
    private short commandId;
    private short seqnum;
    private short reserved;

    public DataBuffer encode() {
        DataBuffer buffer = new DataBuffer(LENGTH);
        buffer.writeInt(length);
        buffer.writeShort(version);
        buffer.writeShort(flag);
        buffer.writeShort(serviceId);
        buffer.writeShort(commandId);
        buffer.writeShort(seqnum);
        buffer.writeShort(reserved);
        return buffer;
    }

    public void decode(DataBuffer buffer) {
        length = buffer.readInt();
        version = buffer.readShort();
        flag = buffer.readShort();
        serviceId = buffer.readShort();
        commandId = buffer.readShort();
        seqnum = buffer.readShort();
        reserved = buffer.readShort();
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getServiceId() {
        return serviceId & 0xffff;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = (short) serviceId;
    }

    public int getCommandId() {
        return commandId & 0xffff;
    }

    public void setCommandId(int commandId) {
        this.commandId = (short) commandId;
    }

    public int getSeqnum() {
        return seqnum & 0xffff;
    }

    public void setSeqnum(int seqnum) {
        this.seqnum = (short) seqnum;
    }
}
