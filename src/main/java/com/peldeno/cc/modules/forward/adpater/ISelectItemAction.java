/*
 * Host-side selection and navigation: membership check, add, remove, single pick, the mode flag,
 * and opening a page by title.
 */
package com.peldeno.cc.modules.forward.adpater;

import com.peldeno.cc.data.bean.ForwardSessionBean;

public interface ISelectItemAction {
    boolean isSelectedItem(ForwardSessionBean data);

    void selectItem(ForwardSessionBean data);

    void unselectItem(ForwardSessionBean data);

    void singleSelectItem(ForwardSessionBean data);

    boolean isMultipleChoice();

    void gotoPage(String title);
}
