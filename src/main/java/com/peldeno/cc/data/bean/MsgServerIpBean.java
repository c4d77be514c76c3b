package com.peldeno.cc.data.bean;

/**
 * Answer of msg_server: code 0 with the IM server's address (priorIP, port) and the file server
 * address (filePrior) used for log uploads.
 */
public class MsgServerIpBean {
    private int code;
    private String priorIP;
    private int port;
    private String filePrior;

    public int getCode() {
        return code;
    }

    public String getPriorIP() {
        return priorIP;
    }

    public int getPort() {
        return port;
    }

    public String getFilePrior() {
        return filePrior;
    }

    @Override
    public String toString() {
        return "MsgServerIpBean{code=" + code + ", priorIP='" + priorIP + "', port=" + port + ", filePrior='" + filePrior + "'}";
    }
}
