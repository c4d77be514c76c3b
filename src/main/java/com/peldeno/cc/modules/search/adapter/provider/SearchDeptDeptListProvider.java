/*
 * Item provider for department hits in a department search list, registered for view type 0 with
 * the item_search_department layout. Each row shows the fixed department icon and the department
 * path name, with the first match of the query key tinted. Tapping the text first asks the
 * ISearchDepAction to show the department's directory and then to open its content; with no action
 * set, the tap does nothing.
 */
package com.peldeno.cc.modules.search.adapter.provider;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.AvatarColorGenerator;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.search.ISearchDepAction;

public class SearchDeptDeptListProvider extends BaseItemProvider<ContactItemBean, BaseViewHolder> {

    private ISearchDepAction iSearchDepAction;
    private String queryKey = "";
    private AvatarColorGenerator mColorGenerator = AvatarColorGenerator.DEFAULT;

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_search_department;
    }

    @Override
    public void convert(BaseViewHolder helper, final ContactItemBean data, int position) {
        ImageView view = helper.getView(R.id.iv_head);
        view.setImageResource(R.mipmap.contact_list_item_dept);
        // Both calls get the same department id and run in this order: directory first, then
        // content.
        helper.getView(R.id.tv_des).setOnClickListener(v -> {
            if (null != iSearchDepAction) {
                iSearchDepAction.showDeptDir(data.getDepId());
            }
            if (null != iSearchDepAction) {
                iSearchDepAction.openDeptContent(data.getDepId());
            }
        });
        SpannableString stringSpan = new SpannableString(data.getPathName());
        // Matching runs on the path name, not the plain name; an empty key yields a zero-length
        // span at 0.
        if (data.getPathName().contains(queryKey)) {
            int startIndex = data.getPathName().indexOf(queryKey);
            stringSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), startIndex, startIndex + queryKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_des, stringSpan);
    }

    public void setiSearchDepAction(ISearchDepAction iSearchDepAction) {
        this.iSearchDepAction = iSearchDepAction;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }
}
