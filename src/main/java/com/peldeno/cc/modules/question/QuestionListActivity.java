/*
 * Shows a paged list of pending work items and keeps a count of the non-sub-task items in the
 * title. initView wires the adapter and pull-to-load-more, then initData sets a provisional title
 * and requests page zero through the presenter. Each later pull calls fetchWorkList again. The
 * activity's workItemBeans list is the one the adapter displays, and pageIndex advances only after
 * a full page arrives, so a short page or an error never moves it forward.
 */
package com.peldeno.cc.modules.question;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.views.RecycleViewDivider;
import com.peldeno.cc.data.bean.WorkItemBean;
import com.peldeno.cc.data.bean.WorkList;
import com.peldeno.cc.modules.work.adapter.WorkListAdapter;
import com.peldeno.cc.modules.work.presenter.WorkPresenter;
import com.peldeno.common.utils.RxLifecycleUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class QuestionListActivity extends BaseMvpActivity<WorkPresenter> {
    @BindView(R.id.tb_header)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.rv_work_list)
    RecyclerView rvWorkList;
    /**
     * Backing list shared with workListAdapter; each page is appended here and the same list is
     * handed to the adapter again after every load.
     */
    List<WorkItemBean> workItemBeans = new ArrayList<>();
    WorkListAdapter workListAdapter;

    private int pageIndex = 0;  //用来控制分页的参数
    /**
     * Sent to the server as the page size and also used to spot the last page: any reply whose
     * size falls below it ends paging.
     */
    private final int pageSize = 10;

    /**
     * Footer that marks the end of the list; it is inflated against the list's parent so it gets
     * layout params without being attached.
     */
    private View emptyView;

    @Override
    protected void initData() {
        String str = getString(R.string.todo_question_list_title);
        // Before any data arrives, the title is the template with its last five characters cut
        // off, and the full formatted template is used once a count is known. The template must be
        // at least five characters long, or substring throws.
        tvTitle.setText(str.substring(0, str.length() - 5));
        fetchWorkList();
    }

    @Override
    protected void initView() {
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view_txt, (ViewGroup) rvWorkList.getParent(), false);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        // The toolbar's own title and up arrow are turned off because tvTitle carries the title; a
        // home item still finishes the activity in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(false);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        srlContent.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The load-more indicator stays open until the request completes, so a second
                // pull cannot start another fetch for the same page.
                fetchWorkList();
            }
        });

        workListAdapter = new WorkListAdapter(this, workItemBeans);
        rvWorkList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                ConvertUtils.dp2px(16), getResources().getColor(R.color.colorContentBg)));
        rvWorkList.setAdapter(workListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quesiton_list;
    }

    @Override
    protected WorkPresenter createPresenter() {
        return new WorkPresenter();
    }


    private void fetchWorkList() {
        // The page number is captured when the request starts, so onNext clears the list and
        // advances the page based on the page that was actually requested.
        int index = pageIndex;
        presenter.getWorkList(pageIndex, pageSize)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new CCApiObserver<WorkList>() {
                    @Override
                    public void onNext(WorkList workList) {
                        srlContent.finishLoadMore();
                        // Page zero replaces everything, dropping items from any earlier load.
                        if (index == 0) {
                            workItemBeans.clear();
                        }
                        // A short reply is treated as the last page: further pulls are disabled
                        // and the footer is shown. With pageSize 10, page 0 returns 10 items and
                        // pageIndex becomes 1; page 1 then returns 4, so loading stops and
                        // pageIndex stays 1.
                        if (workList.getSize() == 0 || workList.getSize() < pageSize) {
                            srlContent.setEnableLoadMore(false);
                            workListAdapter.setFooterView(emptyView);
                        } else {
                            pageIndex = index + 1;
                        }
                        // Items are appended even on the last page, before the adapter is
                        // refreshed with the whole list.
                        workItemBeans.addAll(workList.getContent());
                        workListAdapter.setNewData(workItemBeans);
                        //获取待办未处理问题总数(子任务不算)

                        List<WorkItemBean> tempWorkItemBeans = workItemBeans.stream()
                                .filter(workItemBean ->
                                        !workItemBean.getTypeCode().equals("sub_task"))
                                .collect(Collectors.toList());
                        // The count covers every loaded page except items whose type code is
                        // sub_task; an empty page leaves the previous title in place.
                        if (workList.getSize() > 0) {
                            tvTitle.setText(getString(R.string.todo_question_list_title, tempWorkItemBeans.size()));
                        }

                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        // Closing the indicator lets the user pull again, and because pageIndex is
                        // untouched, the retry asks for the same page.
                        srlContent.finishLoadMore();
                        super.onFailed(throwable);
                    }
                });
    }
}
