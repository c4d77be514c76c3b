/*
 * Searches the logged-in user's groups by the typed text, using GroupDaoHelper. The search runs
 * only when the Enter key is released, not on each keystroke. Clearing the text empties the
 * results and brings back the empty view, and the clean icon shows only while there is text.
 */
package com.peldeno.cc.modules.contact.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.modules.contact.adapter.GroupListAdapter;
import com.peldeno.cc.modules.contact.presenter.ContactPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupActivity extends BaseSupportActivity<ContactPresenter> {

    @BindView(R.id.rv_org_search_list)
    RecyclerView rvOrgSearchList;
    @BindView(R.id.et_query)
    EditText etQuery;
    @BindView(R.id.iv_org_search_clean)
    ImageView ivOrgSearchClean;

    GroupListAdapter groupListAdapter;
    View emptyView;
    /**
     * The adapter's starting list; each search replaces this field with the helper's result.
     */
    List<GroupBean> groupBeans = new ArrayList<>();

    @Override
    protected ContactPresenter createPresenter() {
        return new ContactPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_org_search;
    }

    @Override
    protected void initSupportView() {
        ivOrgSearchClean.setVisibility(View.GONE);

        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(this);
        rvOrgSearchList.setLayoutManager(layoutManagerContent);
        groupListAdapter = new GroupListAdapter(groupBeans,this);
        // The empty view is inflated against the list's parent for layout params but not attached
        // (false); the adapter shows it when there are no results.
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvOrgSearchList.getParent(), false);
        TextView tvEmptyMsg = emptyView.findViewById(R.id.tv_empty_msg);
        tvEmptyMsg.setText(getString(R.string.contact_toast_search_group_empty));
        groupListAdapter.setEmptyView(emptyView);
        rvOrgSearchList.setAdapter(groupListAdapter);

        // 监听输入框内容变化
        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text resets the results to a new empty list and sets the empty view again.
                if (etQuery.getText().length() == 0) {
                    ivOrgSearchClean.setVisibility(View.GONE);
                    groupListAdapter.setNewData(new ArrayList<>());
                    groupListAdapter.setEmptyView(emptyView);
                } else {
                    ivOrgSearchClean.setVisibility(View.VISIBLE);
                }

            }
        });

        etQuery.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter runs a search. Key-down and other keys return false,
                // so they reach the EditText's default handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {

                    // Queried afresh on every Enter, using the current text as the key.
                    groupBeans =
                            GroupDaoHelper.instance().getUserAllGroupList(etQuery.getText().toString());

                    if (groupBeans.size() == 0) {
                        groupListAdapter.setEmptyView(emptyView);
                    }
                   // The adapter receives both the key and the matches; returning true consumes
                   // the Enter release.
                   groupListAdapter.queryKey(etQuery.getText().toString(),groupBeans);
                   return true;

                }
                return false;
            }
        });

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.iv_cancel_search,R.id.iv_org_search_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel_search:
                this.finish();
                break;
            case R.id.iv_org_search_clean:
                // Clearing the text also fires afterTextChanged, which resets the results and
                // hides the icon.
                etQuery.setText("");
                ivOrgSearchClean.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
