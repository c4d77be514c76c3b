/*
 * Adapter for the add-to-group screen that shows organisation roots, departments, selectable users
 * and existing members in one list. Each ContactItemBean's type picks which of four providers
 * draws it, and the setters forward the screen's callbacks into those providers so their clicks
 * reach the caller.
 */
package com.peldeno.cc.modules.group.adpater;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.group.adpater.provider.GroupAddUserContentProvider;
import com.peldeno.cc.modules.group.adpater.provider.GroupExistedUserContentProvider;
import com.peldeno.cc.modules.group.adpater.provider.OrgDeptContentProvider;
import com.peldeno.cc.modules.group.adpater.provider.OrgRootListProvider;
import com.peldeno.cc.modules.group.callback.AddGroupCallBack;
import com.peldeno.cc.modules.group.callback.SearchDeptCallback;

import java.util.List;

public class AddGroupListAdapter extends MultipleItemRvAdapter<ContactItemBean, BaseViewHolder> {


    private OrgRootListProvider orgRootListProvider;
    private OrgDeptContentProvider orgDeptContentProvider;

    private GroupAddUserContentProvider groupAddUserContentProvider;
    private GroupExistedUserContentProvider groupExistedUserContentProvider;


    public AddGroupListAdapter(List<ContactItemBean> data) {
        super(data);
        orgRootListProvider = new OrgRootListProvider();
        orgDeptContentProvider = new OrgDeptContentProvider();

        groupAddUserContentProvider = new GroupAddUserContentProvider();
        groupExistedUserContentProvider = new GroupExistedUserContentProvider();

        // finishInitialize calls registerItemProvider, so the four providers must be created above
        // first, or null would be registered.
        finishInitialize();
    }

    @Override
    protected int getViewType(ContactItemBean contactItemBean) {
        // The item's own type is the routing key, so it has to match the view type declared by one
        // of the registered providers.
        return contactItemBean.getType();
    }

    @Override
    public void registerItemProvider() {

        mProviderDelegate.registerProvider(orgRootListProvider);
        mProviderDelegate.registerProvider(orgDeptContentProvider);
        mProviderDelegate.registerProvider(groupAddUserContentProvider);
        mProviderDelegate.registerProvider(groupExistedUserContentProvider);

    }

    /**
     * 点击部门
     */
    public void setiShowDeptDir(SearchDeptCallback.IShowDeptDir iShowDeptDir) {
        // Both organisation providers share the same department callback, so a tap on either a
        // root entry or a department entry reaches one handler.
        orgRootListProvider.iShowDeptDir = iShowDeptDir;
        orgDeptContentProvider.iShowDeptDir = iShowDeptDir;

    }

    public void setiShowDeptContent(SearchDeptCallback.IOpenDeptContent iOpenDeptContent) {
        orgRootListProvider.iOpenDeptContent = iOpenDeptContent;
        orgDeptContentProvider.iOpenDeptContent = iOpenDeptContent;

    }

    /**
     * Only the add-user provider receives the add, remove and is-selected callbacks; the
     * existing-member provider gets none.
     */
    public void setAddUserCallBack(AddGroupCallBack.IAddSelectUser iAddSelectUser) {
        groupAddUserContentProvider.iAddSelectUser = iAddSelectUser;
    }

    public void setRemoveUserCallBack(AddGroupCallBack.IRemoveSelectUser iRemoveSelectUser) {
        groupAddUserContentProvider.iRemoveSelectUser = iRemoveSelectUser;
    }

    public void setIsSelectUser(AddGroupCallBack.IIsSelectedUser iIsSelectedUser) {
        groupAddUserContentProvider.iIsSelectedUser = iIsSelectedUser;
    }

}
