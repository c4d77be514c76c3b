/*
 * Callback interfaces that forward-screen components use to hand back search results, the typed
 * message text, edited target lists and removal notices. Each interface is implemented by the
 * caller and invoked once its work completes.
 */
package com.peldeno.cc.modules.forward.callback;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.data.bean.ForwardSessionBean;

import java.util.List;

public class ForwardCallback {

    public interface IContactSearch {
        void finishSearch(List<ForwardSessionBean> contacts);
    }

    public interface IContactSearchAll {
        void finishSearch(List<MultiItemEntity> contacts);
    }

    public interface IFinishForwardDialog {
        void finishForwardDialog(String inputMessage);
    }

    public interface IFinishEditForwardSessions {
        void ForwardSessions(List<ForwardSessionBean> forwardSessions);

        void finishEditForwardSessions(List<ForwardSessionBean> forwardSessions);
    }

    public interface IFinishRemoveSelectSessions {
        void finish();
    }
}
