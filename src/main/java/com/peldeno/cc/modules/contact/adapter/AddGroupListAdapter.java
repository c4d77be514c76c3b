/*
 * Feeds a RecyclerView of mixed ContactItemBean rows, choosing the row renderer from each item's
 * type value among four registered providers. The callback setters write straight into the
 * providers' public fields, so one listener object can serve several providers. Construction order
 * matters: the providers come from field initializers, which Java runs after super(data) returns
 * and before finishInitialize, so registration sees them non-null.
 */
package com.peldeno.cc.modules.contact.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.contact.adapter.provider.AddGroupRootListProvider;
import com.peldeno.cc.modules.contact.adapter.provider.GroupAddUserContentProvider;
import com.peldeno.cc.modules.contact.adapter.provider.GroupExistedUserContentProvider;
import com.peldeno.cc.modules.contact.adapter.provider.OrgDeptContentProvider;
import com.peldeno.cc.modules.contact.callback.AddGroupCallBack;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;

import java.util.List;

public class AddGroupListAdapter extends MultipleItemRvAdapter<ContactItemBean, BaseViewHolder> {
    private AddGroupRootListProvider addGroupRootListProvider = new AddGroupRootListProvider();
    private OrgDeptContentProvider orgDeptContentProvider = new OrgDeptContentProvider();
    private GroupAddUserContentProvider groupAddUserContentProvider = new GroupAddUserContentProvider();
    private GroupExistedUserContentProvider groupExistedUserContentProvider = new GroupExistedUserContentProvider();

    public AddGroupListAdapter(List<ContactItemBean> data) {
        super(data);
        // Must stay in the constructor body, because the library creates its provider delegate
        // here and calls registerItemProvider, which needs the provider fields already set.
        finishInitialize();
    }
    @Override
    protected int getViewType(ContactItemBean contactItemBean) {
        // The value must equal the viewType of one registered provider, since the library picks
        // the provider by that match.
        return contactItemBean.getType();
    }


    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(addGroupRootListProvider);
        mProviderDelegate.registerProvider(orgDeptContentProvider);
        mProviderDelegate.registerProvider(groupAddUserContentProvider);
        mProviderDelegate.registerProvider(groupExistedUserContentProvider);
    }

    /**
     * The same listener goes to both the root list provider and the department content provider,
     * so either row kind reports to one handler.
     */
    public void setiShowDeptDir(ContactFragmentCallback.IShowDeptDir iShowDeptDir) {
        addGroupRootListProvider.iShowDeptDir = iShowDeptDir;
        orgDeptContentProvider.iShowDeptDir = iShowDeptDir;

    }
    public void setiShowDeptContent(ContactFragmentCallback.IOpenDeptContent iopen){
        addGroupRootListProvider.iOpenDeptContent = iopen;
        orgDeptContentProvider.iOpenDeptContent = iopen;
    }
    /**
     * The three selection callbacks below are wired only to the add-user provider.
     */
    public void setAddUserCallBack(AddGroupCallBack.IAddSelectUser iAddSelectUser){
        groupAddUserContentProvider.iAddSelectUser = iAddSelectUser;
    }
    public void setRemoveUserCallBack(AddGroupCallBack.IRemoveSelectUser iRemoveSelectUser){
        groupAddUserContentProvider.iRemoveSelectUser = iRemoveSelectUser;
    }
    public void setIsSelectUser(AddGroupCallBack.IIsSelectedUser iIsSelectedUser){
        groupAddUserContentProvider.iIsSelectedUser = iIsSelectedUser;
    }
}
