/*
 * Shows one tab of the saved-collection list inside a parent CollectionFragmentMain, backed by the
 * shared `data` list and a CollectionAdapterMain. When the type is -1 it pages through every type
 * with socket requests (`beginId`/`count`) and merges each page into `data` through
 * callbackAllTypeData. Any other type loads its whole list in one request, and callbackTypeData
 * replaces `data` with it. The search key in `queryKey` is applied to every result before the
 * adapter sees it. In edit mode a bottom bar forwards or deletes checked items, and every delete
 * goes through the parent fragment. EventBus events redraw file rows or mark the page for a reload
 * on the next onResume.
 */
package com.peldeno.cc.modules.collection.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.event.CollectionEvent;
import com.peldeno.cc.common.event.FileTaskInfoEvent;
import com.peldeno.cc.common.http.UploadDownloadHelper;
import com.peldeno.cc.common.utils.ClipboardUtils;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.DisplayUtil;
import com.peldeno.cc.data.bean.LocationInfo;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.modules.collection.CollectionDataListen;
import com.peldeno.cc.modules.collection.ICollectionUIAction;
import com.peldeno.cc.modules.collection.ISearchData;
import com.peldeno.cc.modules.collection.adapter.CollectionAdapterMain;
import com.peldeno.cc.modules.collection.presenter.CollectionPresenter;
import com.peldeno.cc.modules.location.MapManager;
import com.peldeno.common.utils.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shehuan.nicedialog.BaseNiceDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionListFragmentMain extends BaseSupportFragment<CollectionPresenter> implements TabBarPopCollection.ICollectionPopAction, ISearchData {

    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String COLLECTION_TYPE = "CollectionType";

    /**
     * -1 selects the paged all-types mode; any other value loads that single type in full.
     */
    private int mCollectionType;//收藏的类型
    /**
     * In single-type mode this same list is handed to the adapter. In all-types mode the adapter
     * gets a filtered copy, so adapter.getData() and this list can be different objects.
     */
    private List<CollectionBean> data = new ArrayList<>();
    @BindView(R.id.rv_member)
    RecyclerView rvContent;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    public CollectionAdapterMain adapter;
    /**
     * 1 shows the selection bar, 0 hides it, and 2 drops voice items from incoming all-types
     * pages. It is assigned directly by newInstance and setEditStatus rather than read from the
     * arguments.
     */
    private int editStatus;
    /**
     * Starts empty and is applied to each load result, so a key set before the first load still
     * filters it.
     */
    private String queryKey = "";

    @BindView(R.id.ll_select)
    ConstraintLayout llSelect;
    @BindView(R.id.iv_transmit)
    ImageView ivTransmit;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    /**
     * Set by oCollectionEvent and cleared by refreshData; onResume reads it to decide whether to
     * reload.
     */
    private boolean hasCollectionEvent = false;
    private boolean isPageInit = false;
    private CollectionAdapterMain.ISelectItemAction selectItemAction;

    /**
     * Holds the collectionId of the last item in `data`, and 0 requests the first page. For
     * example, if the last loaded item has id 57, load-more sends beginId 57 with count 10.
     */
    private long beginId = 0;//分页参数，只有全部分页需要传
    private int count = 10;//分页参数，只有全部分页需要传
    private View emptyView;
    /**
     * Shown only for single-type pages and dismissed when callbackTypeData runs.
     */
    private BaseNiceDialog loading;

    public int getmCollectionType() {
        return mCollectionType;
    }

    public List<CollectionBean> getData() {
        return data;
    }

    @Override
    protected CollectionPresenter createPresenter() {
        return new CollectionPresenter();
    }

    public CollectionListFragmentMain() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @param param1 收藏的类型，-1 表示全部
     * @param _editStatus 编辑状态
     * @return A new instance of fragment CollectionListFragmentMain.
     */
    public static CollectionListFragmentMain newInstance(int param1, int _editStatus) {
        CollectionListFragmentMain fragment = new CollectionListFragmentMain();
        // editStatus is written straight onto the instance, while the type goes into the arguments
        // and is only read in onCreate.
        fragment.editStatus = _editStatus;
        Bundle args = new Bundle();
        args.putInt(COLLECTION_TYPE, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appends an all-types page. filterContent's return value is unused and the list it works on
     * is then shown, so it is given a copy; `data` keeps every loaded item, and load-more needs
     * that to take its last id.
     */
    CollectionDataListen<CollectionBean> callbackAllTypeData = new CollectionDataListen<CollectionBean>() {
        @Override
        public void getData(int type, List<CollectionBean> dataList) {
            if (dataList != null) {
                // In mode 2 voice items are removed from the incoming page before it is merged.
                if (editStatus == 2) {
                    presenter.removeVoiceItem(dataList);
                }
                presenter.addCollectionBeans(data, dataList);
                ArrayList queryList = new ArrayList(data);
                presenter.filterContent(queryList, queryKey);
                adapter.setKeyHightColor(queryKey);
                adapter.setNewData(queryList);
                adapter.expandAll();
                // Only these two host activities are cast to ICollectionUIAction to update their
                // selected-item count.
                if (getActivity() instanceof CollectionActivity
                        || getActivity() instanceof SendCollectionActivity) {
                    ICollectionUIAction collectionUIAction = (ICollectionUIAction) getActivity();
                    collectionUIAction.refreshSelectCount();
                }
                // The empty view starts hidden in setMyAdapter and appears only once a filtered
                // result comes back empty.
                if (queryList.size() == 0) adapter.getEmptyView().setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Replaces the whole single-type list. dataList itself is filtered before copying, so in this
     * mode `data` holds only the items that match queryKey.
     */
    CollectionDataListen<CollectionBean> callbackTypeData = new CollectionDataListen<CollectionBean>() {
        @Override
        public void getData(int type, List<CollectionBean> dataList) {
            // Dismissed before the null check, so a failed load with null data still closes the
            // dialog.
            loading.dismiss();
            if (dataList != null) {
                presenter.filterContent(dataList, queryKey);
                data.clear();
                data.addAll(dataList);
                adapter.setKeyHightColor(queryKey);
                adapter.setNewData(data);
                adapter.expandAll();
                if (data.size() == 0) adapter.getEmptyView().setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Registration is guarded so a repeated onCreate does not register twice; onDestroy
     * unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCollectionType = getArguments().getInt(COLLECTION_TYPE);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_collection_view;
    }

    /**
     * On the all-types page a pending collection event reloads it directly. On a single-type page
     * the parent's all-types page is refreshed first, and this page reloads 500 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isPageInit && mCollectionType == -1 && !hasCollectionEvent) {
            isPageInit = false;
            initMyData();
        }
        if (hasCollectionEvent && mCollectionType == -1) {
            refreshData();
        } else if (hasCollectionEvent) {
            // requireParentFragment throws when there is no parent, and the cast requires that
            // parent to be a CollectionFragmentMain.
            CollectionFragmentMain parentFragment = (CollectionFragmentMain) this.requireParentFragment();

            parentFragment.getCollectionAllPage().refreshData();
            if (rvContent != null) {
                // Posting on rvContent ties the delayed reload to a live view; if the views are
                // unbound the reload is skipped and hasCollectionEvent stays set.
                rvContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 500);
            }
        }
    }

    /**
     * The first load is posted 1000 ms after view setup, and the loading dialog is shown only for
     * single-type pages, which are the ones whose callback dismisses it.
     */
    @Override
    protected void initView() {
        initMyView();

        loading = presenter.getLoadingDialog();
        if (mCollectionType != -1) {
            loading.show(getParentFragmentManager());
        }
        //延迟1秒请求
        srlContent.postDelayed(this::initMyData, 1000);
        showEditPop(editStatus);
    }

    private void initMyView() {
        setMyAdapter();
        if (mCollectionType == -1) {
            // Pull-to-refresh is off on every page; only the all-types page can load more.
            srlContent.setEnableRefresh(false);
            srlContent.setEnableLoadMore(true);
        } else {
            srlContent.setEnableRefresh(false);
            srlContent.setEnableLoadMore(false);
        }

        srlContent.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts paging from the first page with an empty list.
                beginId = 0;
                if (data.size() > 0) {
                    data.clear();
                }
                initMyData();
                // The refresh indicator is closed right away rather than when the response
                // arrives.
                refreshLayout.finishRefresh();
            }
        });

        srlContent.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // `data` holds every loaded item, not just the filtered ones shown, so its last
                // element is the true paging cursor.
                if (data.size() > 0) {//只有全部分页需要分页参数
                    beginId = data.get(data.size() - 1).getCollectionId();
                }
                initMyData();
                refreshLayout.finishLoadMore();
                if (rvContent != null) {
                    // Scrolls to the position just past the current items, which is where the next
                    // page will appear.
                    rvContent.smoothScrollToPosition(data.size());
                }

            }
        });
    }

    private void setMyAdapter() {
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(manager);
        //关闭RecyclerView的条目变化动画
        rvContent.getItemAnimator().setChangeDuration(0);

        // selectItemAction is passed only here, so setSelectItemAction has to run before initView
        // for the adapter to receive it.
        adapter = new CollectionAdapterMain(data, getContext(), this, selectItemAction);
        adapter.setEditStatus(editStatus);

        // Inflated with rvContent's parent for layout params but not attached. It is hidden until
        // a load finds nothing, so it does not show before the first response.
        emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.empty_view_collection_main, (ViewGroup) rvContent.getParent(), false);
        adapter.setEmptyView(emptyView);
        adapter.getEmptyView().setVisibility(View.GONE);
        rvContent.setAdapter(adapter);
        setRvContentPaddingBottom(editStatus);
    }

    /**
     * Chooses the request by type: a paged socket request from beginId for all types, or a full
     * fetch for one type.
     */
    public void initMyData() {
        if (mCollectionType == -1) {//全部页面分页拉取
            presenter.sendSocketRequestGetCollectionList(beginId, count, mCollectionType, callbackAllTypeData);
        } else {
            presenter.getAllCollectionListWhereType(mCollectionType, callbackTypeData);
        }
    }

    /**
     * Clears the list and requests from the first page again, and clears hasCollectionEvent before
     * the request.
     */
    public void refreshData() {
        beginId = 0;
        if (data.size() > 0) {
            data.clear();
        }
        // A notify is needed only when the adapter still shows `data` itself. In all-types mode
        // after a load it holds a copy that clearing `data` does not touch.
        if (adapter != null && adapter.getData() == data) {
            adapter.notifyDataSetChanged();
        }
        hasCollectionEvent = false;
        initMyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTaskInfoEvent event) {
        // Action 5 redraws every row; other actions redraw only the matching file rows.
        if (event.taskAction == 5) {
            adapter.notifyDataSetChanged();
        } else {
            try {
                if (null != adapter) {
                    // This local shadows the field and holds the adapter's own list, so each index
                    // i is an adapter position even when a filtered copy is shown.
                    List<CollectionBean> data = adapter.getData();
                    try {
                        int size = data.size();
                        for (int i = size - 1; i >= 0; i--) {
                            // Content type 4 is a file; a row matches when its download tag, built
                            // the same way previewCollection builds it, equals the event tag.
                            if (data.get(i).getContentType() == 4 &&
                                    TextUtils.equals(event.tag, UploadDownloadHelper.getDownTag(data.get(i)))) {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only marks the page; the reload happens in the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oCollectionEvent(CollectionEvent collectionEvent) {
        //删除下载文件，切换页面自动刷新，所以这里只传标识
        hasCollectionEvent = true;
    }

    /*service返回已经删除了，然后收到删除消息，删除本地数据*/
    public void callbackDeleteCollection(CollectionBean collectionBean) {
        // Removes only the first item with the same collectionId. If none matches, the adapter is
        // still reset.
        if (data == null || adapter == null) {
            return;
        }

        Iterator<CollectionBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            CollectionBean entity = iterator.next();
            if (entity.getCollectionId() == collectionBean.getCollectionId()) {
                iterator.remove();
                break;
            }
        }
        List<CollectionBean> shownList = data;
        // In all-types mode the shown list is rebuilt as a filtered copy, while a single-type
        // `data` is already filtered and can be shown as it is.
        if (mCollectionType == -1) {
            shownList = new ArrayList<>(data);
            presenter.filterContent(shownList, queryKey);
        }
        adapter.setNewData(shownList);
        adapter.expandAll();
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
        // The adapter gets the new status only when there are items; the bar is updated only once
        // the views are bound.
        if (data.size() > 0 && adapter != null) {
            adapter.setEditStatus(editStatus);
        }
        if (llSelect != null) {
            showEditPop(editStatus);
        }
    }

    /**
     * Mode 1 slides the bar up from one bar-height below and adds a 50 dp bottom margin so the
     * list is not covered. Mode 0 reverses both. Any other value only re-binds the click
     * listeners. Both animations cast the host to MainActivity.
     */
    private void showEditPop(int editStatus) {
        if (editStatus == 1) {
            TranslateAnimation ctrlAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);

            ctrlAnimation.setDuration(300);
            // Posted so the bar and the host's bottom bar change together after pending layout.
            llSelect.post(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) requireActivity()).setBottomBarVisible(View.GONE);
                    llSelect.setVisibility(View.VISIBLE);
                    llSelect.startAnimation(ctrlAnimation);
                }
            });
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) srlContent.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtil.dip2px(requireActivity(), 50);
            srlContent.setLayoutParams(layoutParams);
        } else if (editStatus == 0) {
            TranslateAnimation ctrlAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);

            ctrlAnimation.setDuration(300);
            llSelect.post(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) requireActivity()).setBottomBarVisible(View.VISIBLE);
                    // The bar is set to GONE before its slide-down starts.
                    llSelect.setVisibility(View.GONE);
                    llSelect.startAnimation(ctrlAnimation);
                }
            });
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) srlContent.getLayoutParams();
            layoutParams.bottomMargin = 0;
            srlContent.setLayoutParams(layoutParams);
        }
        // The listeners are replaced on each call, and each click reads the checked state at that
        // moment.
        ivTransmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked voice item blocks forwarding before any other check.
                if (checkHaveSelectVoice()) return;
                // At most three items can be forwarded; with four checked only the toast is shown
                // and nothing is sent.
                if (adapter.getCheckedItems().size() > 3) {
                    ToastUtils.show(getString(R.string.collection_toast_forward_max_three));
                    return;
                }
                List<CollectionBean> collectionBeans = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    CollectionBean bean = data.get(i);
                    if (bean.isChecked()) {
                        collectionBeans.add(bean);
                    }
                }
                if (collectionBeans.size() == 0) {
                    ToastUtils.show(getString(R.string.collection_forward_toast_no_select));
                    return;
                }
                presenter.forwardCollection(collectionBeans, CollectionListFragmentMain.this);
            }
        });
        // The checked items are collected when the button is clicked, and after one confirmation
        // each is deleted through the parent without a further prompt.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CollectionBean> collectionBeans = new ArrayList<>();
                for (CollectionBean collectionBean : data) {
                    if (collectionBean.isChecked()) {
                        collectionBeans.add(collectionBean);
                    }
                }
                if (collectionBeans.size() == 0) {
                    ToastUtils.show(getString(R.string.collection_delete_empty_toast));
                    return;
                }
                DialogUtils.showCommonContentBlueConfirmButtonDialogForPhone(getParentFragmentManager(), requireContext().getString(R.string.collection_delete_items), new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        for (CollectionBean collectionBean : collectionBeans) {
                            deleteCollectionWithoutAsk(collectionBean);
                        }
                    }
                });
            }
        });
    }

    /**
     * Content type 2 is voice. The method toasts and returns true at the first checked voice item,
     * and returns false when none is checked.
     */
    private boolean checkHaveSelectVoice() {
        for (int i = 0; i < data.size(); i++) {
            CollectionBean bean = data.get(i);
            if (bean.isChecked() && bean.getContentType() == 2) {
                ToastUtils.show(getString(R.string.collection_forward_toast_can_not_forward_voice));
                return true;
            }
        }
        return false;
    }

    /**
     * After confirmation the parent fragment performs the delete for this page's type.
     */
    @Override
    public void deleteCollection(CollectionBean collectionBean) {
        DialogUtils.showCommonContentBlueConfirmButtonDialogForPhone(getParentFragmentManager(), requireContext().getString(R.string.collection_delete_items), new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onConfirmClick() {
                CollectionFragmentMain parentFragment = (CollectionFragmentMain) CollectionListFragmentMain.this.requireParentFragment();
                parentFragment.deleteCollection(mCollectionType, collectionBean);
            }
        });

    }

    @Override
    public void deleteCollectionWithoutAsk(CollectionBean collectionBean) {
        CollectionFragmentMain parentFragment = (CollectionFragmentMain) this.requireParentFragment();
        parentFragment.deleteCollection(mCollectionType, collectionBean);
    }

    @Override
    public void copyCollection(CollectionBean collectionBean) {
        // The emptiness check is on getContent, but the text copied is getFilterContent.
        if (!TextUtils.isEmpty(collectionBean.getContent())) {
            ClipboardUtils.copyText(collectionBean.getFilterContent());
            ToastUtils.show(getString(R.string.collection_toast_had_copy));
        }
    }

    @Override
    public void forwardCollection(CollectionBean collectionBean) {
        presenter.forwardCollection(collectionBean, this);
    }

    /**
     * Types 1 to 3 open a review activity with the bean and the current edit status. Type 4 opens
     * or downloads the file under the same tag onEvent matches. Type 5 shows the location on a
     * map, and any other type does nothing.
     */
    @Override
    public void previewCollection(BaseViewHolder helper, CollectionBean collectionBean) {
        Intent intent;
        switch (collectionBean.getContentType()) {
            case 1://文字
                intent = new Intent(getActivity(), ReviewTextActivity.class);
                intent.putExtra("Message_Content", collectionBean);
                intent.putExtra("Edit_Status", editStatus);
                // The activity, not this fragment, starts the review, so the result is delivered
                // to the activity's onActivityResult.
                getActivity().startActivityForResult(intent, CollectionActivity.REQUEST_REVIEW_TEXT_CODE);
                break;
            case 2://语音
                intent = new Intent(getActivity(), ReviewVoiceActivity.class);
                intent.putExtra("Message_Content", collectionBean);
                intent.putExtra("Edit_Status", editStatus);
                getActivity().startActivityForResult(intent, CollectionActivity.REQUEST_REVIEW_VOICE_CODE);
                break;
            case 3://图片
                intent = new Intent(getActivity(), ReviewImageActivity.class);
                intent.putExtra("Message_Content", collectionBean);
                intent.putExtra("Edit_Status", editStatus);
                getActivity().startActivityForResult(intent, CollectionActivity.REQUEST_REVIEW_IMAGE_CODE);
                break;
            case 4://文件
                FileMessageBean fileMessageBean = UploadDownloadHelper.createFileMessageBean(collectionBean);
                String tag = UploadDownloadHelper.getDownTag(collectionBean);
                UploadDownloadHelper.openOrDown(getActivity(), tag, fileMessageBean);
                break;
            case 5://位置
                LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(collectionBean);
                LocationInfo locationInfo = LocationInfo.CREATOR.createLocationInfo(locationMessageBean);
                MapManager.INSTANCE.showLocationActivity(requireActivity(), locationInfo);
                break;
        }

    }

    @Override
    public void queryCollectionData(String key) {
        // The key is stored before the presenter check, so a search that arrives too early still
        // applies to the first load.
        queryKey = key;
        if (presenter == null) {//presenter尚未创建时直接返回，避免崩溃
            return;
        }

        // On the all-types page beginId is reset to 0 and data cleared, so the search starts again
        // from the first page.
        if (mCollectionType == -1) {//全部页面分页拉取
            beginId = 0;
            data.clear();
            presenter.sendSocketRequestGetCollectionList(beginId, count, mCollectionType, callbackAllTypeData);
        } else {
            // The full type list is fetched again, and callbackTypeData filters it with the new
            // key.
            presenter.getAllCollectionListWhereType(mCollectionType, callbackTypeData);
        }
    }

    /**
     * Must be called before initView, because setMyAdapter reads this field only once.
     */
    public void setSelectItemAction(CollectionAdapterMain.ISelectItemAction selectItemAction) {
        this.selectItemAction = selectItemAction;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void clearCheckItem() {
        // Needs the adapter, so it works only after initView.
        adapter.clearCheckedItems();
    }

    /**
     * A 14 dp bottom padding is used in edit mode, where the bar and margin already lift the list,
     * and 70 dp otherwise.
     */
    public void setRvContentPaddingBottom(int editStatus) {
        if (rvContent != null) {
            if (editStatus == 1) {
                rvContent.setPadding(0, 0, 0, ConvertUtils.dp2px(14));
            } else {
                rvContent.setPadding(0, 0, 0, ConvertUtils.dp2px(70));
            }
        }
    }
}
