/*
 * Binds a contact search result row and wires its click according to the item type. Users open
 * through an OpenSearchItem after a lookup in IMUserManager, and groups open after a lookup in
 * IMGroupManager. Departments and organizations call back into IOpenDeptData with the contract id.
 * Whatever the type, the description is then shown with the first match of the query key tinted.
 * The query key is held as state and read at each bind, so setQueryKey must be called before the
 * list is rebound for new highlights to appear.
 */
package com.peldeno.cc.modules.search.adapter.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.control.OpenSearchItem;
import com.peldeno.cc.data.bean.SearchContentBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMGroupManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.search.IOpenDeptData;
import com.peldeno.cc.modules.search.IOpenSearchItem;

public class SearchContactProvider {

    private Context context;
    /**
     * Receives department and organization clicks; it is either supplied directly or taken from
     * the context.
     */
    private IOpenDeptData iOpenDeptData;
    private IOpenSearchItem iOpenSearchItem;
    private String queryKey = "";
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    /**
     * The context itself must implement IOpenDeptData, otherwise the cast throws
     * ClassCastException at construction.
     */
    public SearchContactProvider(Context context) {
        this.context = context;
        this.iOpenSearchItem = new OpenSearchItem();
        this.iOpenDeptData = (IOpenDeptData) context;
    }

    public SearchContactProvider(Context context, IOpenDeptData _iOpenDeptData) {
        this.context = context;
        this.iOpenSearchItem = new OpenSearchItem();
        this.iOpenDeptData = _iOpenDeptData;
    }

    /**
     * Click handlers use the context passed here, while the highlight color comes from the context
     * given to the constructor.
     */
    public void register(Context context, BaseViewHolder helper, MultiItemEntity item) {
        final SearchContentBean searchContentBean = (SearchContentBean) item;
        ImageView ivHeadPortrait = helper.getView(R.id.iv_head);
        if (item.getItemType() == 5) {//用户
            GlideManager.loadUserAvatar(ivHeadPortrait,
                    searchContentBean.getContract().getImg(),
                    "" + searchContentBean.getContract().getId(), searchContentBean.getContract().getDes());

            helper.setText(R.id.tv_dept_title, searchContentBean.getContract().getDept());
            // For users the whole row (cl_main) is clickable. The user is looked up by the string
            // form of the contract id, and the click does nothing if the manager has no such user.
            helper.getView(R.id.cl_main).setOnClickListener(new FastClickListener() {
                @Override
                public void onFastClick(View view) {
                    UserBean userBean = IMUserManager.instance().getUserBean(String.valueOf(searchContentBean.getContract().getId()));
                    if (userBean != null) {
                        iOpenSearchItem.openUserItem(context, userBean);
                    }
                }
            });

        } else if (item.getItemType() == 2) {//群组
            String nameStr = searchContentBean.getContract().getDes();
            // Groups get a round text avatar built from the name, with white text and a background
            // color taken from the generator for the group's id.
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(nameStr, Color.WHITE, mColorGenerator.getColor(searchContentBean.getContract().getId()));
            ivHeadPortrait.setImageDrawable(drawable);
            // For groups and the branches below, only the description text is clickable.
            helper.getView(R.id.tv_des).setOnClickListener(new FastClickListener() {
                @Override
                public void onFastClick(View view) {
                    GroupBean groupBean = IMGroupManager.instance().getGroupBeanById(searchContentBean.getContract().getId());
                    iOpenSearchItem.openGroupItem(context, groupBean);
                }
            });
        } else if (item.getItemType() == 3) {//部门
            ivHeadPortrait.setImageResource(R.mipmap.contact_list_item_dept);
            helper.getView(R.id.tv_des).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOpenDeptData.openDept(searchContentBean.getContract().getId());
                }
            });
        } else if (((SearchContentBean) item).getType() == 6) {//机构和公司
            String nameStr = ((SearchContentBean) item).getContract().getDes();
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(nameStr, Color.WHITE, mColorGenerator.getColor(((SearchContentBean) item).getContract().getId()));
            ivHeadPortrait.setImageDrawable(drawable);
            helper.getView(R.id.tv_des).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOpenDeptData.openDept(searchContentBean.getContract().getId());
                }
            });
        }
        // Only the first occurrence is tinted, found with indexOf. With an empty query, contains
        // is true and indexOf returns 0, so a zero-length span is set at 0 and nothing shows as
        // tinted. Example: for the description "Sales Dept" and the key "Dept", the span covers 6
        // to 10.
        SpannableString stringSpan = new SpannableString(searchContentBean.getContract().getDes());
        if (searchContentBean.getContract().getDes().contains(queryKey)) {
            int startIndex = searchContentBean.getContract().getDes().indexOf(queryKey);
            stringSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.colorAccent)), startIndex, startIndex + queryKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_des, stringSpan);
    }

}
