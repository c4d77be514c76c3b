/*
 * Shows the second-level help list for one menu entry. initData reads the "title" and "childMenu"
 * extras and splits each "label-value" string into two index-aligned lists, labels and ids, which
 * are handed to QuestionHelpNextAdapter. initView sets the title, attaches the adapter, and
 * finishes the screen when the header is tapped.
 */
package com.peldeno.cc.modules.user;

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
import com.peldeno.cc.modules.user.adapter.QuestionHelpNextAdapter;
import com.peldeno.cc.modules.user.presenter.HelpPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HelpNextActivity extends BaseMvpActivity<HelpPresenter> {
    @BindView(R.id.toolbar_help)
    ToolbarHeader toolbarHelpNext;
    @BindView(R.id.rv_help_next)
    RecyclerView rvHelpNext;
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private QuestionHelpNextAdapter adapter;
    private String title;
    private List<String> childMenu;
    private List<String> childLabel;
    private List<String> childMenuId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_next;
    }

    @Override
    protected HelpPresenter createPresenter() {
        return new HelpPresenter();
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        childMenu = new ArrayList<>();
        childLabel = new ArrayList<>();
        childMenuId = new ArrayList<>();
        // Replaces the empty list made above with the caller's list, which is null when the extra
        // is absent, and the check below handles that case.
        childMenu = (ArrayList<String>) getIntent().getSerializableExtra("childMenu");
        if(childMenu != null && childMenu.size() > 0){
            for(int i=0;i<childMenu.size();i++){
                // Each entry must contain "-", since index 1 is read. For example, "Login-12" adds
                // "Login" to childLabel and "12" to childMenuId at the same index.
                String [] spitMenus = childMenu.get(i).split("-");
                childLabel.add(spitMenus[0]);
                childMenuId.add(spitMenus[1]);
            }
        }
        adapter = new QuestionHelpNextAdapter(childLabel, childMenuId,this);
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.tb_header);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Sets the title read from the "title" extra, which is null when the caller did not supply
        // one.
        tvTitle.setText(title);
        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(this);
        rvHelpNext.setLayoutManager(layoutManagerContent);
        rvHelpNext.setAdapter(adapter);
        toolbarHelpNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

}
