/*
 * Binds a collected-item search result to its row: the image URL goes to GlideManager along with
 * the default_group resource, the description is shown with the current query highlighted through
 * a SearchPresenter, and the form text is set as is. The caller sets the query with setQueryKey
 * before rows are bound; until then the key is empty.
 */
package com.peldeno.cc.modules.search.adapter.provider;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.SearchContentBean;
import com.peldeno.cc.modules.search.presenter.SearchPresenter;

public class SearchCollectProvider {

    /**
     * Created once in the constructor and used only to build the highlighted description.
     */
    private SearchPresenter searchPresenter;
    private String queryKey = "";

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public SearchCollectProvider() {
        this.searchPresenter = new SearchPresenter();
    }

    public void register(Context context, BaseViewHolder helper, MultiItemEntity item) {
        final SearchContentBean searchContentBean = (SearchContentBean) item;
        //collect
        ImageView ivImag = helper.getView(R.id.iv_head);
        GlideManager.loadUrlCir(context,
                searchContentBean.getCollect().getImg(),
                ivImag,
                R.mipmap.default_group);
        TextView tvDes = helper.getView(R.id.tv_des);
        // Occurrences of the query key in the description are tinted with colorAccent before the
        // text is shown.
        tvDes.setText(searchPresenter.highlightKeyword(searchContentBean.getCollect().getDes(), queryKey, context.getResources().getColor(R.color.colorAccent)));

        helper.setText(R.id.tv_form, searchContentBean.getCollect().getForm());
    }
}
