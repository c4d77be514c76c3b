/*
 * Drives a RecyclerView of ContactItemBean rows for an organization view, picking one of three
 * providers from each item's type value. The callback setters copy the same listener into the
 * public fields of the root and department providers. queryKey forwards the search key to the
 * department provider only, then replaces the data.
 */
package com.peldeno.cc.modules.contact.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.contact.ISearchDepAction;
import com.peldeno.cc.modules.contact.adapter.provider.OrgDeptContentProvider;
import com.peldeno.cc.modules.contact.adapter.provider.OrgRootListProvider;
import com.peldeno.cc.modules.contact.adapter.provider.OrgUserContentProvider;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;

import java.util.List;

public class OrgContentListAdapter extends MultipleItemRvAdapter<ContactItemBean, BaseViewHolder> {
    private OrgRootListProvider orgRootListProvider = new OrgRootListProvider();
    private OrgDeptContentProvider orgDeptContentProvider = new OrgDeptContentProvider();
    private OrgUserContentProvider orgUserListProvider = new OrgUserContentProvider();
    private ISearchDepAction iSearchDepAction;

    public void setiSearchDepAction(ISearchDepAction iSearchDepAction) {
        this.iSearchDepAction = iSearchDepAction;
    }

    public OrgContentListAdapter(List<ContactItemBean> data) {
        super(data);
        // Kept in the constructor body, after the field initializers, because the library calls
        // registerItemProvider from here and the providers must already exist.
        finishInitialize();
    }

    @Override
    protected int getViewType(ContactItemBean contactItemBean) {
        // Must equal the viewType that one of the three providers declares.
        return contactItemBean.getType();
    }


    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(orgRootListProvider);
        mProviderDelegate.registerProvider(orgDeptContentProvider);
        mProviderDelegate.registerProvider(orgUserListProvider);
    }

    public void setiShowDeptDir(ContactFragmentCallback.IShowDeptDir iShowDeptDir) {
        orgRootListProvider.iShowDeptDir = iShowDeptDir;
        orgDeptContentProvider.iShowDeptDir = iShowDeptDir;

    }
    public void setiShowDeptContent(ContactFragmentCallback.IOpenDeptContent iopen){
        orgRootListProvider.iOpenDeptContent = iopen;
        orgDeptContentProvider.iOpenDeptContent = iopen;
    }

    public void queryKey(String queryKey, List<ContactItemBean> deptBeans) {
        // The key goes to the provider before setNewData so rows rebound by that call use it.
        orgDeptContentProvider.setQueryKey(queryKey);
        setNewData(deptBeans);
    }

}
