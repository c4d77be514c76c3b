/*
 * Shows saved collection items in tabbed pages, one CollectionListFragment per content type, with
 * a search box, and runs in one of three modes: browsing (0), multi-select editing (1) or picking
 * items to send (2). The mode comes from the launching intent, and both the fragment list and the
 * tab titles read it, so it must be set before initSupportView builds the pages. The fragments
 * report selections through the ISelectItemAction callbacks into one shared map. In mode 2 the
 * send button turns the picked items into MessageBean results through the presenter and returns
 * them to the caller. Deletes go through the presenter, and on success the item is removed from
 * the all tab and from its type tab.
 */
package com.peldeno.cc.modules.collection.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.peldeno.cc.common.event.CollectionEvent;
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
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionActivity extends BaseSupportActivity<CollectionPresenter> implements CollectionAdapter.ISelectItemAction, ICollectionUIAction {

    /**
     * Intent extra keys: STATUS_TYPE is read into sessionType, STATUS_ID into editStatus and
     * SESSION_ID into sessionId, each defaulting to 0 when absent.
     */
    public static final String STATUS_TYPE = "Status_Type";
    public static final String STATUS_ID = "Status_Id";
    public static final String SESSION_ID = "Session_Id";
    public static final String MESSAGE_PARAMETER = "Message";
    public static final String RESULT_SESSION_LIST = "Session_List";
    public static final String SEND_MESSAGE_PARAMETER = "Send_Message";
    @BindView(R.id.psts_tab_bar_collection)
    CustomPagerSlidingTabStrip pstsTabBar;
    @BindView(R.id.vp_content_collection)
    ControlSlidingViewPager2 vpContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rcl_search)
    RCRelativeLayout rclSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_content)
    TextView etContent;
    @BindView(R.id.v_bg)
    View viewBackground;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_search_clean)
    ImageView ivSearchClean;
    /**
     * Selected items keyed by collection id, so checking the same item twice keeps a single entry;
     * the map is shared by all tabs rather than held per page.
     */
    HashMap<Integer, CollectionBean> beanHashMap = new HashMap<>();
    /**
     * Page fragments kept by type so deleteCollection can reach a specific tab; voiceFragment
     * stays null when the activity starts in mode 2.
     */
    CollectionListFragment allFragment;
    CollectionListFragment fileFragment;
    CollectionListFragment imgFragment;
    CollectionListFragment locationFragment;
    CollectionListFragment voiceFragment;
    CollectionListFragment textFragment;
    CollectionPageAdapter adapter;
    //编辑状态0表示默认收藏，1表示编辑模式，2表示选择收藏
    private int editStatus = 0;

    private int sessionId = 0;
    private int sessionType = 0;

    /**
     * In mode 2 checkItem refuses a pick once three items are held, and the send button also
     * rejects more than three.
     */
    public static final int MAX_FORWARD_COUNT = 3;

    public static final int REQUEST_REVIEW_TEXT_CODE = 1;
    public static final int REQUEST_REVIEW_IMAGE_CODE = 2;
    public static final int REQUEST_REVIEW_LOCATION_CODE = 3;
    public static final int REQUEST_REVIEW_VOICE_CODE = 4;

    /**
     * Its value -1 equals Activity.RESULT_OK, so any started activity that returns RESULT_OK takes
     * the delete path in onActivityResult; the send result uses the same code.
     */
    public static final int RESULT_DELETE_CODE = -1;
    //当前选中的页数
    private int mPosition;
    /**
     * Page order matches the title array: all, file, image, location, voice (left out in mode 2),
     * text.
     */
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected CollectionPresenter createPresenter() {
        return new CollectionPresenter();
    }

    @Override
    protected void initSupportView() {
        initFragment();
        adapter = new CollectionPageAdapter(this, fragments, getPageTitleArr());
        adapter.setViewPage(vpContent);
        vpContent.setAdapter(adapter);
        vpContent.setCurrentItem(0);
        // The limit equals the page count, so every page stays attached while the user swipes
        // between tabs.
        vpContent.setOffscreenPageLimit(adapter.titles.length);
        pstsTabBar.setViewPager(vpContent);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mPosition is stored first because setEditingStatus looks up its page through
                // mPosition; the current mode is then reapplied to the new page, and the page
                // reloads with the current search text so every tab shows the same filter.
                mPosition = position;
                setEditingStatus(editStatus);
                CollectionListFragment currentPage = (CollectionListFragment) fragments.get(position);
                currentPage.queryCollectionData(etContent.getText().toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the launch mode to the first page and hides the soft keyboard after a 300 ms
        // delay; until then the title and right button have not been set for the mode.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideSoftInput(etContent);
                setEditingStatus(editStatus);
            }
        }, 300);
        etContent.setOnKeyListener((v, keyCode, event) -> {
            // Reacts only on key release, so one Enter press runs one query rather than one for
            // key-down and one for key-up; returning true consumes the key.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                CollectionListFragment currentPage = (CollectionListFragment) fragments.get(vpContent.getCurrentItem());
                currentPage.queryCollectionData(etContent.getText().toString());
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(etContent);
                return true;
            }
            return false;
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field reloads the current page with an empty query, so clearing a
                // filter restores the full list without pressing Enter; non-empty text only shows
                // the clear icon and waits for Enter.
                if (editable.length() == 0) {
                    ivSearchClean.setVisibility(View.GONE);
                    CollectionListFragment currentPage = (CollectionListFragment) fragments.get(vpContent.getCurrentItem());
                    currentPage.queryCollectionData(etContent.getText().toString());
                } else {
                    ivSearchClean.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no extras, sessionId, sessionType and editStatus all become 0, which gives browsing
        // mode.
        sessionId = intent.getIntExtra(SESSION_ID, 0);
        sessionType = intent.getIntExtra(STATUS_TYPE, 0);
        editStatus = intent.getIntExtra(STATUS_ID, 0);
    }

    /**
     * Type codes are -1 all, 4 file, 3 image, 5 location, 2 voice and 1 text; deleteCollection
     * matches the same codes against getContentType. In mode 2 voice is skipped, so text moves
     * from index 5 to index 4.
     */
    private void initFragment() {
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

        if(editStatus != 2) {
            voiceFragment = CollectionListFragment.newInstance(2, editStatus);
            voiceFragment.setSelectItemAction(this);
            fragments.add(voiceFragment);
        }

        textFragment = CollectionListFragment.newInstance(1, editStatus);
        textFragment.setSelectItemAction(this);
        fragments.add(textFragment);
    }

    private String[] getPageTitleArr() {
        // Drops the voice title in mode 2 in step with initFragment, so tab titles and pages stay
        // aligned.
        return editStatus == 2 ? new String[]{getString(R.string.collection_page_title_all),
                getString(R.string.collection_page_title_file),
                getString(R.string.collection_page_title_image),
                getString(R.string.collection_page_title_location),
                getString(R.string.collection_page_title_text)
        } : new String[]{getString(R.string.collection_page_title_all),
                getString(R.string.collection_page_title_file),
                getString(R.string.collection_page_title_image),
                getString(R.string.collection_page_title_location),
                getString(R.string.collection_page_title_voice),
                getString(R.string.collection_page_title_text)};
    }

    @OnClick({R.id.tv_cancel, R.id.tv_right, R.id.iv_search_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clean:
                etContent.setText("");
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_right:
                // The right button toggles between modes 0 and 1, clearing both the shared
                // selection and the current page's check marks on every switch.
                if (this.editStatus == 0) {
                    beanHashMap.clear();
                    getCurrentCollectionPage().clearCheckItem();
                    setEditingStatus(1);
                } else if (this.editStatus == 1) {
                    beanHashMap.clear();
                    getCurrentCollectionPage().clearCheckItem();
                    setEditingStatus(0);
                } else if (this.editStatus == 2) {
                    //跳转回去
                    if (beanHashMap.size() > MAX_FORWARD_COUNT) {
                        ToastUtils.show(getString(R.string.collection_toast_forward_max_three));
                        return;
                    }
                    // Items are taken in HashMap iteration order, which does not follow the order
                    // in which they were checked.
                    ArrayList<CollectionBean> collectionBeans = new ArrayList<CollectionBean>(beanHashMap.values());
                    ArrayList<MessageBean> messageBeans  = presenter.getSendMessageList(collectionBeans,sessionId,sessionType);
                    Intent intent = new Intent();
                    intent.putExtra(MESSAGE_PARAMETER, messageBeans);
                    // Hands the MessageBean list back under MESSAGE_PARAMETER with result code -1
                    // and closes with a slide-out-to-bottom animation.
                    setResult(RESULT_DELETE_CODE, intent);
                    ActivityUtils.finishActivity(this, R.anim.no_anim, R.anim.translate_slide_out_bottom_500);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A deleting child must return data; the CollectionBean under MESSAGE_PARAMETER is removed
        // from the page currently shown only.
        if (resultCode == RESULT_DELETE_CODE) {
            if (data == null) {
                throw new AssertionError();
            }
            CollectionBean collectionBean = data.getParcelableExtra(MESSAGE_PARAMETER);
            if (collectionBean != null) {
                getCurrentCollectionPage().deleteCollection(collectionBean);
            }
        }
    }

    /**
     * A preview deletes through this event (one item) as it does for the main tab; an event without
     * items (a collection added) changes nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CollectionEvent<CollectionBean> event) {
        // Only the first element of the event data is applied, and only to the visible page.
        if (event.getData() != null) {
            getCurrentCollectionPage().deleteCollection(event.getData().get(0));
        }
    }

    /**
     * 设置当前编辑状态
     *
     * @param status
     */
    private void setEditingStatus(final int status) {
        // The page comes from mPosition, which onPageSelected keeps in step with the ViewPager.
        // Mode 1 locks swiping and hides the tabs and search so editing stays on one page; mode 0
        // unlocks them and clears the selection; mode 2 leaves swiping and search as they are, so
        // the user can browse tabs while picking. Any other status only stores the value.
        CollectionListFragment currentPage = (CollectionListFragment) fragments.get(mPosition);
        this.editStatus = status;
        if (status == 1) {
            //普通编辑
            tvTitle.setText(getString(R.string.collection_title_edit_collection));
            vpContent.setNoScrollable(true);
            tvRight.setText(getString(R.string.cancel));
            currentPage.setEditStatus(status);
            tvRight.setTextColor(getResources().getColor(R.color.colorSecondaryText));
            tvCancel.setVisibility(View.GONE);
            rclSearch.setVisibility(View.GONE);
            pstsTabBar.setVisibility(View.GONE);
            viewBackground.setVisibility(View.GONE);
            ivSearch.setVisibility(View.GONE);
            etContent.setVisibility(View.GONE);
            if (StringUtil.isEmpty(etContent.getText())) {
                ivSearchClean.setVisibility(View.GONE);
            } else {
                ivSearchClean.setVisibility(View.VISIBLE);
            }
        } else if (status == 0) {
            //默认状态
            tvTitle.setText(getString(R.string.collection_title_my_collection));
            vpContent.setNoScrollable(false);
            beanHashMap.clear();
            tvRight.setText(getString(R.string.edit));
            pstsTabBar.setVisibility(View.VISIBLE);
            tvRight.setTextColor(getResources().getColor(R.color.colorPrimary));
            currentPage.setEditStatus(status);
            rclSearch.setVisibility(View.VISIBLE);
            pstsTabBar.setVisibility(View.VISIBLE);
            viewBackground.setVisibility(View.VISIBLE);
            ivSearch.setVisibility(View.VISIBLE);
            etContent.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(etContent.getText())) {
                ivSearchClean.setVisibility(View.GONE);
            } else {
                ivSearchClean.setVisibility(View.VISIBLE);
            }
        } else if (status == 2) {
            //选择状态
            tvTitle.setText(getString(R.string.select_collection));
            currentPage.setEditStatus(status);
            tvRight.setText(getString(R.string.send));
            tvRight.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvCancel.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(etContent.getText())) {
                ivSearchClean.setVisibility(View.GONE);
            } else {
                ivSearchClean.setVisibility(View.VISIBLE);
            }
            tvCancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isCheckedItem(CollectionBean bean) {
        // Membership is by collection id, so two bean objects with the same id count as one
        // selection.
        return beanHashMap.containsKey(bean.getCollectionId());
    }

    @Override
    public void checkItem(CollectionBean bean) {
        // A fourth pick in mode 2 is refused: the item is not stored, and the current page reloads
        // with the current search text.
        if (this.editStatus == 2 && beanHashMap.size() == MAX_FORWARD_COUNT) {
            ToastUtils.show(getString(R.string.collection_toast_forward_max_three));
            CollectionListFragment currentPage = (CollectionListFragment) fragments.get(vpContent.getCurrentItem());
            currentPage.queryCollectionData(etContent.getText().toString());
            return;
        }
        // Re-checking an id already held replaces the entry without changing the count.
        beanHashMap.put(bean.getCollectionId(), bean);
        if (this.editStatus == 1) {
            //普通编辑状态刷新选中数量
            CollectionListFragment currentPage = (CollectionListFragment) fragments.get(mPosition);
            // Fills the title with the selected count and the current page's item count; for
            // example, two checked on a page of ten items gives 2 and 10.
            tvTitle.setText(getString(R.string.collection_title_select_collection, beanHashMap.size(), currentPage.getData().size()));
        }
    }

    @Override
    public void refreshSelectCount() {
        // Only mode 1 shows a count in the title; modes 0 and 2 keep the title set by
        // setEditingStatus.
        if (this.editStatus == 1) {
            tvTitle.setText(getString(R.string.collection_title_select_collection, beanHashMap.size(), getCurrentCollectionPage().getData().size()));
        }
    }

    @Override
    public void cancelCheckItem(CollectionBean bean) {
        beanHashMap.remove(bean.getCollectionId());
        refreshSelectCount();
    }

    /**
     * 删除收藏，成功后同步刷新相关页面和选中数量
     */
    public void deleteCollection(final int pageType,final CollectionBean collectionBean) {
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
                                voiceFragment.callbackDeleteCollection(collectionBean);
                                break;
                            case 3:
                                imgFragment.callbackDeleteCollection(collectionBean);
                                break;
                            case 5:
                                locationFragment.callbackDeleteCollection(collectionBean);
                                break;
                            case 4:
                                fileFragment.callbackDeleteCollection(collectionBean);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        // Uses the visible page rather than looking one up by pageType, so the
                        // request is expected to come from the page on screen.
                        getCurrentCollectionPage().callbackDeleteCollection(collectionBean);
                        allFragment.callbackDeleteCollection(collectionBean);
                        break;
                }
                beanHashMap.remove(collectionBean.getCollectionId());
                refreshSelectCount();
            }
        });
    }

    /**
     * Reads the ViewPager's current item directly, while setEditingStatus and checkItem's mode-1
     * branch use mPosition.
     */
    private CollectionListFragment getCurrentCollectionPage() {
        return (CollectionListFragment) fragments.get(vpContent.getCurrentItem());
    }
}
