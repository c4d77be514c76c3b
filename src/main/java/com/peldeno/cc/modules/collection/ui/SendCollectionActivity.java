/*
 * Lets the user pick saved collection items from tabbed lists and returns them to the calling
 * screen as messages. initSupportView puts five CollectionListFragment pages (all, file, image,
 * location, text) into a ViewPager with a tab strip. Each fragment reports checks and unchecks
 * through the ISelectItemAction callbacks, which all share the selectItems list. editStatus starts
 * at 2 (select to send) and drives the header through setEditingStatus. In that mode the right
 * button turns the selection into messages through the presenter and finishes with RESULT_OK; the
 * search field re-queries the current page on Enter, on clearing and on page change.
 */
package com.peldeno.cc.modules.collection.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.common.matisse.internal.ui.widget.ControlSlidingViewPager2;
import com.peldeno.cc.common.utils.KeyboardUtils;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;
import com.peldeno.cc.common.views.clickView.RCRelativeLayout;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.modules.collection.ICollectionUIAction;
import com.peldeno.cc.modules.collection.adapter.CollectionAdapter;
import com.peldeno.cc.modules.collection.adapter.CollectionPageAdapter;
import com.peldeno.cc.modules.collection.callback.CollectionCallback;
import com.peldeno.cc.modules.collection.presenter.CollectionPresenter;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SendCollectionActivity extends BaseSupportActivity<CollectionPresenter> implements CollectionAdapter.ISelectItemAction, ICollectionUIAction
{
    /**
     * Index of the page last reported by onPageSelected, starting at 0 to match setCurrentItem(0);
     * setEditingStatus and checkItem read the fragment at this index, while
     * getCurrentCollectionPage asks the pager directly.
     */
    private int mPosition;

    public static final String SESSION_ID         = "Session_Id";
    public static final String STATUS_TYPE        = "Status_Type";
    public static final String STATUS_ID          = "Status_Id";
    public static final String RESULT_SESSION_LIST = "Session_List";
    public static final String MESSAGE_PARAMETER = "Message";
    /**
     * Matched against the result code, not the request code, in onActivityResult, which then reads
     * the deleted bean from the MESSAGE_PARAMETER extra.
     */
    public static final int     RESULT_DELETE_CODE = -1;
    public static final String SEND_MESSAGE_PARAMETER = "Send_Message";
    /**
     * Upper bound checked before sending: selecting 4 items shows a toast and keeps the screen
     * open, while 1 to 3 items are sent.
     */
    public static final int     MAX_FORWARD_COUNT            = 3;
    public static final int     REQUEST_REVIEW_TEXT_CODE     = 0x001;
    public static final int     REQUEST_REVIEW_IMAGE_CODE    = 0x002;
    public static final int     REQUEST_REVIEW_LOCATION_CODE = 0x003;
    public static final int     REQUEST_REVIEW_VOICE_CODE    = 0x004;

    @BindView(R.id.psts_tab_bar_collection)
    CustomPagerSlidingTabStrip pstsTabBar;
    @BindView(R.id.vp_content_collection)
    ControlSlidingViewPager2    vpContent;
    @BindView(R.id.rcl_search)
    RCRelativeLayout           rclSearch;
    @BindView(R.id.v_bg)
    View viewBackground;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.et_content)
    TextView etContent;
    @BindView(R.id.iv_search_clean)
    ImageView ivSearchClean;
    @BindView(R.id.tv_cancel)
    TextView                   tvCancel;
    @BindView(R.id.tv_right)
    TextView                   tvRight;

    /**
     * Its titles array length also sets the pager's offscreen page limit, so every tab stays
     * alive.
     */
    CollectionPageAdapter        adapter;
    //所有收藏fragment
    CollectionListFragment       allFragment;
    //文件收藏fragment
    CollectionListFragment       fileFragment;
    //图片收藏fragment
    CollectionListFragment       imgFragment;
    //位置收藏fragment
    CollectionListFragment       locationFragment;
    //文本收藏fragment
    CollectionListFragment       textFragment;
    //语音收藏fragment（未创建）
    CollectionListFragment       voiceFragment;

    /**
     * Selection shared by all pages, so items checked on one tab stay selected after switching
     * tabs; fragments ask about it through isCheckedItem, and entries are dropped by
     * cancelCheckItem, mode changes and successful deletes.
     */
    ArrayList<CollectionBean> selectItems = new ArrayList<>();

    // 0: 浏览, 1: 编辑, 2: 选择发送
    private int editStatus = 2;
    /**
     * Filled from the intent in initData and passed to the presenter when building the outgoing
     * messages; both stay 0 if the caller sent no extras.
     */
    private int sessionId  = 0;
    private int sessionType = 0;

    /**
     * Page order here must match getPageTitleArr, because an index into this list is used as a
     * pager position.
     */
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_collection;
    }

    @Override
    protected CollectionPresenter createPresenter()
    {
        return new CollectionPresenter();
    }

    @Override
    protected void initSupportView()
    {
        // Must run before the adapter is built, since the adapter takes this list and the title
        // array when it is created.
        initFragment();
        adapter = new CollectionPageAdapter(this, fragments, getPageTitleArr());
        adapter.setViewPage(vpContent);
        vpContent.setAdapter(adapter);
        vpContent.setCurrentItem(0); //设置当前显示标签
        vpContent.setOffscreenPageLimit(adapter.titles.length); //设置缓存的页面数。当页面的数量大于3页时，如果不设置该属性，页面切换的时候会重新初始化界面，刷新所有的数据。
        pstsTabBar.setViewPager(vpContent);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // mPosition is set before setEditingStatus so the current mode is pushed to the
                // newly shown fragment; that page is then re-queried with the current search text
                // so the filter carries across tabs.
                mPosition = position;
                setEditingStatus(editStatus);
                ((CollectionListFragment) fragments.get(position)).queryCollectionData(etContent.getText().toString());
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

        });
        // The Handler is created on the UI thread and uses its looper; 300 ms after setup it hides
        // the soft keyboard and applies the starting mode (2) to the header and the first
        // fragment.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                KeyboardUtils.hideSoftInput(etContent);
                setEditingStatus(editStatus);
            }
        }, 300);

        etContent.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-up of Enter runs the search, so one press queries once instead of
                // on both down and up; returning true consumes the key so it is not handled
                // further.
                if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction() ==KeyEvent.ACTION_UP)
                {
                    ((CollectionListFragment)fragments.get(vpContent.getCurrentItem())).queryCollectionData(etContent.getText().toString());
                    com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(etContent);
                    return true;
                }
                return false;
            }
        });

        etContent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Clearing the text re-queries the current page with an empty string to restore
                // the unfiltered list; non-empty text only shows the clear icon, and the search
                // waits for Enter.
                if(editable.length() == 0){
                    ivSearchClean.setVisibility(View.GONE);
                    ((CollectionListFragment)fragments.get(vpContent.getCurrentItem())).queryCollectionData(etContent.getText().toString());
                }else {
                    ivSearchClean.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The toolbar's home arrow closes the screen without setting a result.
        if(item.getItemId()== android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData()
    {
        // Missing extras default to 0.
        sessionId = getIntent().getIntExtra(SESSION_ID, 0);
        sessionType = getIntent().getIntExtra(STATUS_TYPE, 0);
    }

    private void initFragment()
    {
        // The first argument is the page type: -1 lists everything, and 4, 3, 5 and 1 are the
        // content types that deleteCollection maps back to these pages (file, image, location,
        // text). Type 2 has no page.
        allFragment = CollectionListFragment.newInstance(-1, editStatus);
        allFragment.setSelectItemAction(this);
        fragments.add(allFragment);

        fileFragment = CollectionListFragment.newInstance(4, editStatus);
        fileFragment.setSelectItemAction(this);
        fragments.add(fileFragment);

        imgFragment = CollectionListFragment.newInstance(3, editStatus);
        imgFragment.setSelectItemAction(this);
        fragments.add(imgFragment);

        locationFragment = CollectionListFragment.newInstance(5, editStatus);
        locationFragment.setSelectItemAction(this);
        fragments.add(locationFragment);

        textFragment = CollectionListFragment.newInstance(1, editStatus);
        textFragment.setSelectItemAction(this);
        fragments.add(textFragment);
    }

    private String[] getPageTitleArr(){
        return new String[]{getString(R.string.collection_page_title_all),
                getString(R.string.collection_page_title_file),
                getString(R.string.collection_page_title_image),
                getString(R.string.collection_page_title_location),
                getString(R.string.collection_page_title_text)};
    }

    @OnClick({R.id.tv_cancel, R.id.tv_right, R.id.iv_search_clean, R.id.tv_title})
    public void onViewClicked(View view)
    {
        switch(view.getId())
        {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_right:
                // The right button's action depends on the mode: 0 clears the selection and enters
                // 1, 1 clears it and returns to 0, and 2 validates and sends.
                if(editStatus == 0)
                {
                    selectItems.clear();
                    getCurrentCollectionPage().clearCheckItem();
                    setEditingStatus(1);
                }
                else if(editStatus == 1)
                {
                    selectItems.clear();
                    getCurrentCollectionPage().clearCheckItem();
                    setEditingStatus(0);
                }
                else if(editStatus == 2)
                {
                    // An empty selection and a selection larger than MAX_FORWARD_COUNT are both
                    // rejected with a toast, and the method returns before any result is set.
                    if(selectItems.size() == 0)
                    {
                        ToastUtils.show(getString(R.string.conversation_toast_select_send_content));
                        return;
                    }else if(selectItems.size() > MAX_FORWARD_COUNT){
                        ToastUtils.show(getString(R.string.collection_toast_forward_max_three));
                        return;
                    }

                    // The ArrayList goes into the intent through the Serializable overload of
                    // putExtra, so the caller must read it back as a Serializable under
                    // MESSAGE_PARAMETER.
                    ArrayList<MessageBean> messageBeans = presenter.getSendMessageList(selectItems, sessionId, sessionType);
                    Intent intent = new Intent();
                    intent.putExtra(MESSAGE_PARAMETER, messageBeans);
                    setResult(RESULT_OK, intent);

                    // Closes with a slide-out-to-bottom animation instead of the default
                    // transition.
                    ActivityUtils.finishActivity(SendCollectionActivity.this, R.anim.no_anim, R.anim.translate_slide_out_bottom_500);
                }
                break;
            case R.id.iv_search_clean:
                // Setting empty text fires afterTextChanged, which hides this icon and re-queries
                // the current page.
                etContent.setText("");
                break;
            case R.id.tv_title:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a child result equal to RESULT_DELETE_CODE is handled; the returned bean is removed
        // from the visible page only, not from the other tabs.
        switch(resultCode)
        {
            case RESULT_DELETE_CODE:
                assert data != null;
                CollectionBean collectionBean = data.getParcelableExtra(MESSAGE_PARAMETER);
                if(collectionBean != null)
                {
                    getCurrentCollectionPage().deleteCollection(collectionBean);
                }
                break;
        }
    }

    /**
     * Stores the mode and restyles the header for the fragment at mPosition. Mode 1 hides the
     * search bar, tabs and Cancel and locks paging. Mode 0 restores them, unlocks paging and
     * clears the selection. Mode 2 sets the title, a Send label and Cancel. Any other value is
     * stored without changing the UI.
     */
    private void setEditingStatus(int editStatus)
    {
        CollectionListFragment collectionListFragment = (CollectionListFragment) fragments.get(mPosition);
        this.editStatus = editStatus;
        if(editStatus == 1)
        {
            tvTitle.setText(getString(R.string.collection_title_edit_collection));
            // Locks swiping while editing so the page cannot change under an in-progress
            // selection.
            vpContent.setNoScrollable(true);
            tvRight.setText(getString(R.string.cancel));
            collectionListFragment.setEditStatus(editStatus);
            tvRight.setTextColor(getResources().getColor(R.color.colorSecondaryText));
            tvCancel.setVisibility(View.GONE);
            rclSearch.setVisibility(View.GONE);
            pstsTabBar.setVisibility(View.GONE);
            viewBackground.setVisibility(View.GONE);
            ivSearch.setVisibility(View.GONE);
            etContent.setVisibility(View.GONE);
            // The clear icon stays in step with whether search text is present, even though the
            // field itself is hidden in this mode.
            if(StringUtil.isEmpty(etContent.getText())){
                ivSearchClean.setVisibility(View.GONE);
            }else {
                ivSearchClean.setVisibility(View.VISIBLE);
            }
        }
        else if(editStatus == 0)
        {
            tvTitle.setText(getString(R.string.collection_title_my_collection));
            vpContent.setNoScrollable(false);
            selectItems.clear();
            tvRight.setText(getString(R.string.edit));
            pstsTabBar.setVisibility(View.VISIBLE);
            tvRight.setTextColor(getResources().getColor(R.color.colorPrimary));
            collectionListFragment.setEditStatus(editStatus);
            rclSearch.setVisibility(View.VISIBLE);
            pstsTabBar.setVisibility(View.VISIBLE);
            viewBackground.setVisibility(View.VISIBLE);
            ivSearch.setVisibility(View.VISIBLE);
            etContent.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);

            if(StringUtil.isEmpty(etContent.getText())){
                ivSearchClean.setVisibility(View.GONE);
            }else {
                ivSearchClean.setVisibility(View.VISIBLE);
            }
        }
        else if(editStatus == 2)
        {
            tvTitle.setText(getString(R.string.select_collection));
            collectionListFragment.setEditStatus(editStatus);
            tvRight.setText(getString(R.string.send));
            tvRight.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvCancel.setVisibility(View.VISIBLE);
            if(StringUtil.isEmpty(etContent.getText())){
                ivSearchClean.setVisibility(View.GONE);
            }else {
                ivSearchClean.setVisibility(View.VISIBLE);
            }
            tvCancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isCheckedItem(CollectionBean collectionBean)
    {
       // Membership uses the bean's equals, so a fragment marks a row as checked only when an
       // equal bean was recorded.
       return selectItems.contains(collectionBean);
    }

    @Override
    public void checkItem(CollectionBean collectionBean)
    {
        // There is no duplicate check: two calls with the same bean add two entries, and both
        // count toward the limit of MAX_FORWARD_COUNT.
        selectItems.add(collectionBean);
        if(editStatus == 1)
        {
            CollectionListFragment collectionListFragment = (CollectionListFragment) fragments.get(mPosition);
            // Only in mode 1 does the title show the count, as selected items over the current
            // page's size, for example 2 of 10.
            tvTitle.setText(getString(R.string.collection_title_select_collection, selectItems.size(), collectionListFragment.getData().size()));
        }
    }

    @Override
    public void cancelCheckItem(CollectionBean collectionBean)
    {
        // Removes only the first equal entry, so one uncheck undoes one checkItem.
        selectItems.remove(collectionBean);
    }

    @Override
    public void refreshSelectCount()
    {

    }

    /**
     * Deletes on the server side through the presenter by collection id and updates the lists only
     * in the success callback. A delete from the All page (-1) also removes the item from the page
     * for its content type, and the voice page is null-checked because it is never created. A
     * delete from a typed page removes it from the current page and from All. Either way the bean
     * leaves the selection.
     */
    public void deleteCollection(int pageType, CollectionBean collectionBean){
        //Deletion collection no matter what page type
        presenter.deleteCollection(collectionBean.getCollectionId(), new CollectionCallback.IDeleteCollection() {
            @Override
            public void onSuccess() {
                switch (pageType){
                    case -1:
                        allFragment.callbackDeleteCollection(collectionBean);
                        switch (collectionBean.getContentType()){
                            case 1:
                                textFragment.callbackDeleteCollection(collectionBean);
                                break;
                            case 2:
                                if (voiceFragment != null) {
                                    voiceFragment.callbackDeleteCollection(collectionBean);
                                }
                                break;
                            case 3:
                                imgFragment.callbackDeleteCollection(collectionBean);
                                break;
                            case 4:
                                fileFragment.callbackDeleteCollection(collectionBean);
                                break;
                            case 5:
                                locationFragment.callbackDeleteCollection(collectionBean);
                                break;
                        }
                        break;
                    default:
                        // Relies on the current pager page being the page that asked for the
                        // delete.
                        getCurrentCollectionPage().callbackDeleteCollection(collectionBean);
                        allFragment.callbackDeleteCollection(collectionBean);
                        break;
                }
                selectItems.remove(collectionBean);
            }
        });
    }

    private CollectionListFragment getCurrentCollectionPage(){
        // Uses the pager's live position rather than mPosition, so it is correct even before any
        // onPageSelected call.
        return (CollectionListFragment) fragments.get(vpContent.getCurrentItem());
    }
}
