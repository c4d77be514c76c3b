/*
 * Callback pair that reports a fetched HelpResultBean on success, or a failure with no details.
 */
package com.peldeno.cc.modules.user.callback;

import com.peldeno.cc.data.bean.HelpResultBean;

public class HelpMenuCallback {
    public interface getHelpMenus {
        void success(HelpResultBean result);

        void fail();
    }
}
