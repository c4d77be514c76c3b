/*
 * Shows a scrolling list of saved collection items and lets the user preview, copy, forward or
 * delete them. Items are loaded through the presenter: collection type -1 pages through a socket
 * request using the beginId and count cursor, and any other type fetches every item of that type
 * at once. Both loads return through the two callback fields, which apply the current search key
 * and hand the result to the adapter. setEditStatus switches the adapter into selection mode and
 * slides in a bottom bar whose forward and delete buttons act on the checked items. Types -1, 3
 * and 4 also listen on the event bus so file rows redraw as transfers progress.
 */
package com.peldeno.cc.modules.collection.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.event.FileTaskInfoEvent;
import com.peldeno.cc.common.http.UploadDownloadHelper;
import com.peldeno.cc.common.utils.ClipboardUtils;
import com.peldeno.cc.common.utils.DisplayUtil;
import com.peldeno.cc.common.views.RecycleViewDivider;
import com.peldeno.cc.data.bean.LocationInfo;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.modules.collection.CollectionDataListen;
import com.peldeno.cc.modules.collection.ICollectionUIAction;
import com.peldeno.cc.modules.collection.ISearchData;
import com.peldeno.cc.modules.collection.adapter.CollectionAdapter;
import com.peldeno.cc.modules.collection.presenter.CollectionPresenter;
import com.peldeno.cc.modules.location.MapManager;
import com.peldeno.common.utils.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All collection data
 */
public class CollectionListFragment extends BaseSupportFragment<CollectionPresenter> implements TabBarPopCollection.ICollectionPopAction, ISearchData {

    /**
     * Argument key for the collection type passed through newInstance.
     */
    private static final String COLLECTION_TYPE = "CollectionType";
    /**
     * -1 selects the paged all-types list; any other value loads only items of that type.
     */
    private int mCollectionType;
    /**
     * 1 shows the selection bar, 0 hides it, and 2 makes the paged callback pass each page to
     * presenter.removeVoiceItem before merging it.
     */
    private int editStatus;

    /**
     * For type -1 this accumulates every page unfiltered and the adapter shows a filtered copy.
     * For other types it holds the already-filtered list that the adapter shows.
     */
    private List<CollectionBean> data = new ArrayList<>();

    /**
     * Search key applied by presenter.filterContent and highlighted by the adapter. Empty until
     * queryCollectionData sets it.
     */
    private String queryKey = "";

    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    @BindView(R.id.iv_transmit)
    ImageView ivTransmit;

    @BindView(R.id.ll_select)
    ConstraintLayout llSelect;

    @BindView(R.id.tv_finish_load)
    TextView tvFinishLoad;

    @BindView(R.id.rv_member)
    RecyclerView rvContent;

    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;

    public CollectionAdapter adapter;

    /**
     * Paging cursor: 0 requests the first page, otherwise it holds the collectionId of the last
     * loaded item.
     */
    private long beginId = 0;
    /**
     * Page size sent with each socket request.
     */
    private int count = 10;

    /**
     * item select callback
     */
    private CollectionAdapter.ISelectItemAction selectItemAction;

    /**
     * callback for getting all data
     */
    CollectionDataListen<CollectionBean> callbackAllTypeData = (type, dataList) -> {
        // Merges the page into data, then shows a filtered copy, so data stays the full cursor
        // source while the search only narrows what is displayed.
        if (dataList != null) {
            if (editStatus == 2) {
                //remove voice item
                presenter.removeVoiceItem(dataList);
            }

            // Adds the new page to the accumulated list, which onLoadMore reads for its next
            // cursor.
            presenter.addCollectionBeans(data, dataList);

            // The copy keeps filterContent from removing entries from data itself.
            List<CollectionBean> queryList = new ArrayList<>(data);

            presenter.filterContent(queryList, queryKey);

            adapter.setKeyHightColor(queryKey);

            adapter.setNewData(queryList);
            adapter.expandAll();

            if (getActivity() instanceof CollectionActivity || getActivity() instanceof SendCollectionActivity) {
                //notify the collection interface to refresh the number of selected items
                ((ICollectionUIAction) getActivity()).refreshSelectCount();
            }
            // The empty-state text shows when nothing matches the search, even if data still holds
            // items.
            if (queryList.size() == 0) {
                tvFinishLoad.setVisibility(View.VISIBLE);
            } else {
                tvFinishLoad.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles a whole-type load: filters the received list in place, then makes it the new content
     * of data.
     */
    CollectionDataListen<CollectionBean> callbackTypeData = (type, dataList) -> {
        if (dataList != null) {

            presenter.filterContent(dataList, queryKey);

            // Clears before adding, because each typed load returns the complete list rather than
            // one page.
            data.clear();
            data.addAll(dataList);

            adapter.setKeyHightColor(queryKey);

            adapter.setNewData(data);
            adapter.expandAll();

            if (data.size() == 0) {
                tvFinishLoad.setVisibility(View.VISIBLE);
            } else {
                tvFinishLoad.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected CollectionPresenter createPresenter() {
        return new CollectionPresenter();
    }

    public static CollectionListFragment newInstance(int param1, int _editStatus) {
        CollectionListFragment fragment = new CollectionListFragment();
        // Only the collection type goes into the arguments Bundle; editStatus is set directly on
        // this instance.
        fragment.editStatus = _editStatus;
        Bundle args = new Bundle();
        args.putInt(COLLECTION_TYPE, param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mCollectionType keeps its default of 0 and the typed branch is used.
        if (getArguments() != null) {
            mCollectionType = getArguments().getInt(COLLECTION_TYPE);
        }

        //Focus on event bus
        if ((mCollectionType == -1 || mCollectionType == 4 || mCollectionType == 3)
                && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_collection_view;
    }

    @Override
    protected void initView() {
        initMyView();
        initMyData();
    }

    private void initMyView() {
        // The selection bar starts hidden until setEditStatus passes 1.
        llSelect.setVisibility(View.GONE);
        setMyAdapter();

        // Only the paged list allows load-more; typed lists arrive complete, so pull gestures are
        // off.
        if (mCollectionType == -1) {
            srlContent.setEnableRefresh(false);
            srlContent.setEnableLoadMore(true);
        } else {//Specially typed data
            srlContent.setEnableRefresh(false);
            srlContent.setEnableLoadMore(false);
        }

        //refresh the collection data
        srlContent.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets the cursor and drops accumulated pages so the reload starts from the
                // first page.
                beginId = 0;
                if (data.size() > 0)
                    data.clear();
                initMyData();
                refreshLayout.finishRefresh();
            }
        });

        //Load More Collection Data
        srlContent.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With 10 loaded items whose last collectionId is 57, beginId becomes 57 for the
                // next request. When data is empty, beginId keeps its current value.
                if (data.size() > 0) {
                    beginId = data.get(data.size() - 1).getCollectionId();
                }
                initMyData();
                // Called right after issuing the request, not from callbackAllTypeData.
                refreshLayout.finishLoadMore();
                if (rvContent != null)
                    rvContent.smoothScrollToPosition(data.size());
            }
        });
    }

    private void setMyAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(manager);
        // A zero change duration lets notifyItemChanged from transfer events redraw a row without
        // the change animation.
        rvContent.getItemAnimator().setChangeDuration(0);
        rvContent.addItemDecoration(new RecycleViewDivider(
                getContext(), LinearLayoutManager.VERTICAL, ConvertUtils.dp2px(10),
                requireActivity().getResources().getColor(R.color.colorBackground)));

        // selectItemAction is read only here, so setSelectItemAction must run before initView to
        // reach the adapter.
        adapter = new CollectionAdapter(data, getContext(), this, selectItemAction);
        adapter.setEditStatus(editStatus);
        rvContent.setAdapter(adapter);
    }

    public void initMyData() {
        // Chooses the request by type: a cursor-based page for -1, or the whole list for one type.
        if (mCollectionType == -1) {
            presenter.sendSocketRequestGetCollectionList(beginId, count, mCollectionType, callbackAllTypeData);
        } else {
            presenter.getAllCollectionListWhereType(mCollectionType, callbackTypeData);
        }
    }

    /**
     * refreshes the list when an upload or download task changes;
     * action 5 refreshes everything, otherwise only the matching type 4 items
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTaskInfoEvent event) {
        // Action 5 redraws every row; any other action looks for the file rows tied to the event's
        // transfer tag.
        if (event.taskAction == 5) {
            adapter.notifyDataSetChanged();
        } else {
            try {
                if (adapter != null) {
                    // Uses the adapter's list, not the field, so indices match adapter positions
                    // even when a filtered copy is shown.
                    List<CollectionBean> data = adapter.getData();

                    try {
                        int size = data.size();//check from the bottom
                        // No break: every type-4 row whose download tag equals event.tag is
                        // redrawn.
                        for (int i = size - 1; i >= 0; i--) {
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
     * callback for deleting collection data
     */
    public void callbackDeleteCollection(CollectionBean collectionBean) {
        // Removes only the first entry whose collectionId matches, then redraws.
        if (data != null && adapter != null) {

            Iterator<CollectionBean> iterator = data.iterator();
            while (iterator.hasNext()) {
                CollectionBean entity = iterator.next();
                if (entity.getCollectionId() == collectionBean.getCollectionId()) {
                    iterator.remove();
                    break;
                }
            }
            List<CollectionBean> shownList = data;
            // The paged list re-applies the search to a fresh copy so data stays unfiltered. Typed
            // lists are shown directly from data, which is already filtered.
            if (mCollectionType == -1) {
                shownList = new ArrayList<>(data);
                presenter.filterContent(shownList, queryKey);
            }
            adapter.setNewData(shownList);
            adapter.expandAll();
        }
    }


    //Set pop-up menu status
    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
        // The adapter gets the new status only when data has items.
        if (data.size() > 0) {
            if (adapter != null)
                adapter.setEditStatus(editStatus);
        }
        // llSelect is null before the view is bound, so the bar is only animated after initView.
        if (llSelect != null)
            showEditPop(editStatus);
    }

    //display or hide the select menu based on the edit status.
    private void showEditPop(int editStatus) {
        // Status 1 slides the bar up from one bar-height below into place. The list gets a 50dp
        // bottom margin so the bar does not cover its last rows.
        if (editStatus == 1) {
            TranslateAnimation ctrlAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                    , Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            ctrlAnimation.setDuration(300);
            // Posted so visibility and animation are applied on a later main-thread pass rather
            // than during the current call.
            llSelect.post(new Runnable() {
                @Override
                public void run() {
                    llSelect.setVisibility(View.VISIBLE);
                    llSelect.startAnimation(ctrlAnimation);
                }
            });

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) srlContent.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtil.dip2px(requireActivity(), 50);
            srlContent.setLayoutParams(layoutParams);
        } else if (editStatus == 0) {

            // Status 0 runs the reverse slide and removes the bottom margin. Other values change
            // neither the bar nor the margin.
            TranslateAnimation ctrlAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                    , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            ctrlAnimation.setDuration(300);
            llSelect.post(new Runnable() {
                @Override
                public void run() {
                    llSelect.setVisibility(View.GONE);
                    llSelect.startAnimation(ctrlAnimation);
                }
            });

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) srlContent.getLayoutParams();
            layoutParams.bottomMargin = 0;
            srlContent.setLayoutParams(layoutParams);
        }
        // The click listeners are installed again on every status change, replacing the previous
        // ones.
        ivTransmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Voice items are rejected first, before the count check runs.
                if (checkHaveSelectVoice()) {
                    return;
                }
                // Selecting 4 checked items shows the limit toast; 1 to 3 pass on.
                if (adapter.getCheckedItems().size() > 3) {
                    //forward up to 3 at a time
                    ToastUtils.show(getString(R.string.collection_toast_forward_max_three));
                    return;
                }

                //forward selected items
                List<CollectionBean> collectionBeans = new ArrayList<>();

                // Collects the checked items from data, the list that carries each bean's checked
                // flag.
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

                presenter.forwardCollection(collectionBeans, CollectionListFragment.this);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //delete selected items
                List<CollectionBean> collectionBeans = new ArrayList<>();
                // Gathers the checked items first, then deletes each one through deleteCollection,
                // one activity call per item.
                for (CollectionBean collectionBean : data) {
                    if (collectionBean.isChecked()) {
                        collectionBeans.add(collectionBean);
                    }
                }
                if (collectionBeans.size() == 0) {
                    ToastUtils.show(getString(R.string.collection_delete_empty_toast));
                } else {
                    for (CollectionBean collectionBean : collectionBeans) {
                        deleteCollection(collectionBean);
                    }
                }
            }
        });
    }

    /**
     * check if the currently selected messages include voice data
     */
    private boolean checkHaveSelectVoice() {
        // Returns true on the first checked item with content type 2, after showing the toast.
        // Unchecked type 2 items do not block forwarding.
        for (int i = 0; i < data.size(); i++) {
            CollectionBean bean = data.get(i);
            if (!bean.isChecked()) //ignore unchecked
                continue;

            if (bean.getContentType() == 2) {
                ToastUtils.show(getString(R.string.collection_forward_toast_can_not_forward_voice));
                return true;
            }
        }
        return false;
    }

    /**
     * delete a single bar message
     */
    @Override
    public void deleteCollection(CollectionBean collectionBean) {
        ((CollectionActivity) getActivity()).deleteCollection(mCollectionType, collectionBean);
    }

    /**
     * copy a single piece of data
     */
    @Override
    public void copyCollection(CollectionBean collectionBean) {
        // The check reads getContent, but the clipboard receives getFilterContent.
        if (!TextUtils.isEmpty(collectionBean.getContent())) {
            ClipboardUtils.copyText(collectionBean.getFilterContent());
            ToastUtils.show(getString(R.string.collection_toast_had_copy));
        }
    }

    /**
     * forward a single item
     */
    @Override
    public void forwardCollection(CollectionBean collectionBean) {
        // Delegates the single-item forward to the presenter with this fragment as the context.
        presenter.forwardCollection(collectionBean, this);
    }

    /**
     * preview a single piece of data
     */
    @Override
    public void previewCollection(BaseViewHolder baseViewHolder, CollectionBean collectionBean) {
        // Content types 1, 2 and 3 open review screens that receive the bean and editStatus.
        // Results go to the hosting activity because getActivity() starts them.
        switch (collectionBean.getContentType()) {
            case 2://audio preview
                Intent intent = new Intent(getActivity(), ReviewVoiceActivity.class);
                intent.putExtra("Message_Content", collectionBean);
                intent.putExtra("Edit_Status", editStatus);
                getActivity().startActivityForResult(intent, CollectionActivity.REQUEST_REVIEW_VOICE_CODE);
                break;
            case 3://preview picture
                Intent intent1 = new Intent(getActivity(), ReviewImageActivity.class);
                intent1.putExtra("Message_Content", collectionBean);
                intent1.putExtra("Edit_Status", editStatus);
                getActivity().startActivityForResult(intent1, CollectionActivity.REQUEST_REVIEW_IMAGE_CODE);
                break;
            case 1://preview text
                Intent intent2 = new Intent(getActivity(), ReviewTextActivity.class);
                intent2.putExtra("Message_Content", collectionBean);
                intent2.putExtra("Edit_Status", editStatus);
                getActivity().startActivityForResult(intent2, CollectionActivity.REQUEST_REVIEW_TEXT_CODE);
                break;
            case 5://preview location
                // Builds a LocationInfo from the bean's parsed location message and opens the map
                // screen with it.
                LocationMessageBean messageBean = LocationMessageBean.parseMsgContent(collectionBean);
                LocationInfo locationInfo = LocationInfo.CREATOR.createLocationInfo(messageBean);
                MapManager.INSTANCE.showLocationActivity(requireActivity(), locationInfo);
                break;
            case 4://preview file
                FileMessageBean fileMessageBean = UploadDownloadHelper.createFileMessageBean(collectionBean);
                // The same download tag is what onEvent compares with event.tag when redrawing
                // file rows.
                String tag = UploadDownloadHelper.getDownTag(collectionBean);
                UploadDownloadHelper.openOrDown(getActivity(), tag, fileMessageBean);
                break;

            // Any other content type has no preview.
            default:
                break;
        }
    }

    /**
     * reload the collection data filtered by the search key
     */
    @Override
    public void queryCollectionData(String key) {
        // The key is saved before the presenter check, so it still applies to any later load even
        // when presenter is null.
        queryKey = key;
        if (presenter == null) return;
        if (mCollectionType == -1) {
            // Resets beginId to 0 and clears data, so the search starts again from the first page.
            beginId = 0;
            // For typed lists the whole type is fetched again and then filtered by the new key.
            data.clear();
            presenter.sendSocketRequestGetCollectionList(beginId, count, mCollectionType, callbackAllTypeData);
        } else {
            presenter.getAllCollectionListWhereType(mCollectionType, callbackTypeData);
        }
    }

    public void setSelectItemAction(CollectionAdapter.ISelectItemAction selectItemAction) {
        // Takes effect only if called before setMyAdapter constructs the adapter.
        this.selectItemAction = selectItemAction;
    }

    public int getmCollectionType() {
        return mCollectionType;
    }

    /**
     * Returns the live list, so changes made by callers alter what the fragment later filters,
     * forwards and deletes.
     */
    public List<CollectionBean> getData() {
        return data;
    }

    public void clearCheckItem() {
        // Needs the adapter, which exists only after initView.
        adapter.clearCheckedItems();
    }

    /**
     * cancel event bus subscription
     */
    @Override
    public void onDestroy() {
        // Unregisters even for types that never registered in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
