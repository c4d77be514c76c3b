package com.peldeno.cc.config;

import com.blankj.utilcode.util.Utils;
import com.peldeno.cc.R;

/**
 * Texts for message types that this client shows but cannot act on.
 */
public class MessageConstant {

    /** Client type "1" of a process-approval message: the PC client. */
    private static final String APPROVAL_CLIENT_PC = "1";

    /**
     * The notice shown for a process-approval message whose client type (from
     * [client_type_B]...[client_type_E]) this client does not handle: it names the client that does.
     */
    public static String getGeneralProcessApprovalMsgClientName(String clientType) {
        int clientName = APPROVAL_CLIENT_PC.equals(clientType)
                ? R.string.general_process_approval_client_pc
                : R.string.general_process_approval_client_other;
        return Utils.getApp().getString(R.string.general_process_approval_unsupported_client,
                Utils.getApp().getString(clientName));
    }
}
