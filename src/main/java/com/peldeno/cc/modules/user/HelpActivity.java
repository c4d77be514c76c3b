/*
 * Shows the top-level help menu. initData asks HelpPresenter for the help menus and flattens each
 * returned row into a HelpMenuBean whose children are "label-value" strings. It adds the results
 * to two index-aligned lists that QuestionHelpAdapter already holds, then refreshes the adapter.
 * initView wires the toolbar and the list; tapping the header finishes the screen and tapping the
 * content link opens the help web page.
 */
package com.peldeno.cc.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.views.custom.ToolbarHeader;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.HelpMenuBean;
import com.peldeno.cc.data.bean.HelpResultBean;
import com.peldeno.cc.modules.miniapp.AndroidWebViewActivity;
import com.peldeno.cc.modules.user.adapter.QuestionHelpAdapter;
import com.peldeno.cc.modules.user.callback.HelpMenuCallback;
import com.peldeno.cc.modules.user.presenter.HelpPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HelpActivity extends BaseMvpActivity<HelpPresenter> implements View.OnClickListener {
    @BindView(R.id.toolbar_help)
    ToolbarHeader toolbarHelp;
    @BindView(R.id.rv_help)
    RecyclerView rvHelp;
    /**
     * This field is not bound through the annotations; initView looks it up with findViewById.
     */
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content_help)
    TextView tvContentHelp;

    private QuestionHelpAdapter adapter;
    /**
     * Holds the same labels as parentMenu at the same indices, and both lists are shared with the
     * adapter by reference.
     */
    private List<String> parentLabel;
    private List<HelpMenuBean> parentMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected HelpPresenter createPresenter() {
        return new HelpPresenter();
    }

    @Override
    protected void initData() {
        parentLabel = new ArrayList<>();
        parentMenu = new ArrayList<>();
        // The adapter receives the empty lists now and sees rows only after the callback fills
        // them and calls notifyDataSetChanged.
        adapter = new QuestionHelpAdapter(parentLabel, parentMenu,this);
        presenter.getHelpMenus(new HelpMenuCallback.getHelpMenus() {
            @Override
            public void success(HelpResultBean result) {
                int helpMenuSize = result.getRows().size();
                for(int i=0;i<helpMenuSize;i++){
                    HelpMenuBean bean = new HelpMenuBean();
                    bean.setLable(result.getRows().get(i).getLabel());
                    List<HelpResultBean.RowsBean.ChildrenBean> childrenList = result.getRows().get(i).getChildren();
                    List<String> saveChildList = new ArrayList<>();
                    for(int j=0;j<childrenList.size();j++){
                        // Joins a child's label and value with "-", for example label "Login" and
                        // value 12 give "Login-12". HelpNextActivity splits the string back on
                        // "-".
                        String str = childrenList.get(j).getLabel()+"-"+childrenList.get(j).getValue();
                        saveChildList.add(str);
                    }
                    bean.setChildren(saveChildList);
                    parentLabel.add(bean.getLable());
                    parentMenu.add(bean);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail() {

            }
        });

    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.tb_header);
        setSupportActionBar(toolbar);
        // requireNonNull throws right away if no action bar was installed, and the next line then
        // depends on that check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvTitle.setText(getString(R.string.help));
        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(this);
        rvHelp.setLayoutManager(layoutManagerContent);
        rvHelp.setAdapter(adapter);
        toolbarHelp.setOnClickListener(this);
        tvContentHelp.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_help:
                finish();
                break;
            case R.id.tv_content_help:
                Intent intent = new Intent(this, AndroidWebViewActivity.class);
                // The help page address is the configured base URL with "cc-help/" appended, and
                // it is passed under the "webView_url" extra.
                String URL = UrlConst.BASE_HELP_DETAIL_URL+"cc-help/";
                intent.putExtra("webView_url", URL);
                startActivity(intent);
                break;
        }
    }
}
