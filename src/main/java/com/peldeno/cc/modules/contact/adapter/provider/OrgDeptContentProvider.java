/*
 * Draws a department row in the organization list with a fixed department icon and the department
 * name. Tapping the name passes the department id to two optional callbacks. After setQueryKey
 * gives a non-empty key, rows bound from then on show the department's full path instead of its
 * name. The first occurrence of the key in that path is colored in the accent color.
 */
package com.peldeno.cc.modules.contact.adapter.provider;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;

public class OrgDeptContentProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;
    /**
     * Public fields set by the owner. A null callback is skipped on click.
     */
    public ContactFragmentCallback.IShowDeptDir iShowDeptDir;
    public ContactFragmentCallback.IOpenDeptContent iOpenDeptContent;

    @Override
    public int viewType() {
        // Type 0 routes department items here.
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_organization_content;
    }

    /**
     * Empty means no search is active, and the plain name set in convert stays.
     */
    private String queryKey = "";

    @Override
    public void convert(BaseViewHolder helper, final ContactItemBean data, int position) {
        ImageView ivItemHead = helper.getView(R.id.iv_item_head);
        ivItemHead.setImageResource(R.mipmap.contact_list_item_dept);
        // Always sets the name first. The search branch below may overwrite the same view with the
        // path.
        helper.setText(R.id.tv_org_item_content_name, data.getName());
        helper.getView(R.id.tv_org_item_content_name).setOnClickListener(v -> {
            if (iShowDeptDir != null) {
                iShowDeptDir.showDeptDir(data.getDepId());
            }
            if (iOpenDeptContent != null) {
                iOpenDeptContent.openDeptContent(data.getDepId());
            }
        });

        // While searching, show the full path with the matched part highlighted
        if (!StringUtil.isEmpty(queryKey)) {
            SpannableString spannableString = new SpannableString(data.getPathName());
            // The match is case-sensitive and only the first hit is colored. For example, path
            // "Sales/East Sales" with key "Sales" gives indexOf 0, so characters 0 to 5 are
            // colored.
            if (data.getPathName().contains(queryKey)) {
                int startIndex = data.getPathName().indexOf(queryKey);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startIndex, startIndex + queryKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            helper.setText(R.id.tv_org_item_content_name, spannableString);
        }
    }

    /**
     * Only rows bound afterwards use the new key, so the owner has to refresh the list for the
     * change to show.
     */
    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }


}
