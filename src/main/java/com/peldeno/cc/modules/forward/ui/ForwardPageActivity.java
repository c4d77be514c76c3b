/*
 * Lets the user pick chat sessions as forward targets across tabbed pages and then confirm the
 * forward. Selection lives in forwardSessionBeanHashMap keyed by session key; the page fragments
 * read and change it through the ISelectItemAction callbacks, and every change ends in
 * showTotalSelectItem or refreshView to update the counter. Search text reaches only the current
 * page's fragment, through queryPageData, which runs on Enter, when the box is emptied and after a
 * swipe settles. After the presenter's confirmation dialog, the ACTION extra decides whether the
 * selection is returned as a result or the messages are sent from here.
 */
package com.peldeno.cc.modules.forward.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;
import com.peldeno.cc.data.bean.ForwardSessionBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.cc.modules.forward.adpater.ForwardPageAdapter;
import com.peldeno.cc.modules.forward.adpater.IPageSearchData;
import com.peldeno.cc.modules.forward.adpater.ISelectItemAction;
import com.peldeno.cc.modules.forward.callback.ForwardCallback;
import com.peldeno.cc.modules.forward.presenter.ForwardPresenter;
import com.peldeno.cc.modules.share.ShareReceiveManager;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description forward select contact
 */
public class ForwardPageActivity extends BaseSupportActivity<ForwardPresenter> implements ISelectItemAction {

    /**
     * Result codes checked in onActivityResult: SELECT_RESULT_CODE replaces the selection, and
     * SELECT_FINISH_CODE passes a finished selection straight back to this activity's caller.
     */
    public static final int SELECT_RESULT_CODE = 1;
    public static final int SELECT_FINISH_CODE = 2;

    /**
     * Read from the ACTION extra in initSupportView; ACTION_SELECT returns the choice to the
     * caller and ACTION_SEND transmits the messages here.
     */
    private int finishAction = ACTION_SELECT;
    public static final String ACTION = "FORWARD_PAGE_ACTION";
    public static final int ACTION_SELECT = 1;
    public static final int ACTION_SEND = 2;

    @BindView(R.id.tv_select_count)
    TextView tvSelectCount;
    @BindView(R.id.psts_tab_bar)
    CustomPagerSlidingTabStrip pstsTabBar;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.ll_total)
    LinearLayout llTotal;
    @BindView(R.id.tv_select_kind)
    TextView tvSelectKind;
    @BindView(R.id.tv_select_hint)
    TextView tvSelectHint;
    @BindView(R.id.et_search)
    EditText etQuery;
    @BindView(R.id.civ_search_clean)
    ImageView civSearchClean;
    ForwardPageAdapter forwardPageAdapter;

    public static final String SEND_MESSAGE_PARAMETER = "Send_Message";
    public static final String MESSAGE_PARAMETER = "Message";
    public static final String RESULT_SESSION_LIST = "Session_List";
    private final int INTERVAL = 500;
    /**
     * Time of the last Enter press that ran a search; it starts at 0, so the first press always
     * runs.
     */
    private long preLongTim = 0;
    /**
     * Starts false; fragments read it through isMultipleChoice.
     */
    private boolean multipleChoice = false;
    /**
     * Selected sessions keyed by session key, so each session can be picked only once.
     */
    HashMap<String, ForwardSessionBean> forwardSessionBeanHashMap = new HashMap<>();
    ArrayList<ForwardSessionBean> forwardSessionBeanArrayList = new ArrayList<>();
    /**
     * Messages to forward, read from the intent in initData and passed on unchanged in every
     * result and to transmit.
     */
    private ArrayList<MessageBean> forwardMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forward_page_message;
    }

    @Override
    protected void initSupportView() {
        finishAction = getIntent().getIntExtra(ACTION, ACTION_SELECT);
        initViewPage();
        tvSelectCount.setText(getString(R.string.has_select_item_total, forwardSessionBeanHashMap.size()));
        llTotal.setVisibility(multipleChoice ? View.VISIBLE : View.GONE);
        showTotalSelectItem();
        etQuery.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //判断是否是“回车键”
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // 当前时间
                    long curTime = new Date().getTime();
                    Log.d(TAG, "onKey: curTime" + curTime);
                    Log.d(TAG, "onKey: preLongTim" + preLongTim);
                    // Debounces Enter: with INTERVAL 500, presses at 1000 and 1600 ms both search,
                    // while one at 1300 ms is ignored and does not move preLongTim.
                    if (curTime - preLongTim > INTERVAL) {
                        queryPageData();
                        preLongTim = curTime;
                    }
                    // Consumes the Enter release; other keys and the Enter press-down are left for
                    // the field to handle.
                    return true;
                }
                return false;
            }
        });
        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied box reloads the current page unfiltered; typed text only shows the
                // clear button and waits for Enter.
                if (editable.length() == 0) {
                    civSearchClean.setVisibility(View.GONE);
                    queryPageData();
                } else {
                    civSearchClean.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    protected void initViewPage() {
        forwardPageAdapter = new ForwardPageAdapter(getSupportFragmentManager(), this);
        forwardPageAdapter.setViewPage(vpContent);
        vpContent.setAdapter(forwardPageAdapter);
        vpContent.setCurrentItem(0);
        // Keeps every page's fragment alive, so switching tabs does not recreate them and each
        // keeps its list.
        vpContent.setOffscreenPageLimit(forwardPageAdapter.titles.length);
        pstsTabBar.setViewPager(vpContent);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "onPageSelected: " + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Searches 500 ms after a swipe starts settling, so the page being settled on is
                // filtered with the current text as well.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryPageData();
                        }
                    }, 500);

                }
            }
        });
    }

    @Override
    protected void initData() {
        forwardMessage = (ArrayList) getIntent().getSerializableExtra(MESSAGE_PARAMETER);
    }

    @Override
    protected ForwardPresenter createPresenter() {
        return new ForwardPresenter();
    }

    @OnClick({R.id.tv_back, R.id.btn_finish, R.id.tv_select_count, R.id.tv_select_kind, 2131297241, R.id.civ_search_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_search_clean:
                // Clearing the text triggers afterTextChanged, which reloads the current page
                // unfiltered.
                etQuery.setText("");
                break;
            case R.id.tv_select_count:
                showSelectedForwardSessionDialog();
                break;
            case R.id.tv_select_kind:
                // Toggling the mode also drops the current selection; see setMultipleChoice.
                setMultipleChoice(!multipleChoice);
                break;
            case R.id.tv_back:
                finish();
                setResult(RESULT_CANCELED);
                break;
            case R.id.btn_finish:
                showForwardDialog();
                break;
        }
    }

    @Override
    public void finish() {
        // Drops any pending incoming share whenever this activity finishes through finish().
        if (ShareReceiveManager.isHasReceiveShareData()) {
            ShareReceiveManager.cancelReceiveShare();
        }
        super.finish();
    }

    private void showSelectedForwardSessionDialog() {
        if (forwardSessionBeanHashMap.size() == 0) {
            return;
        }
        // Sorted by id, which selectItem sets from the clock, so the dialog lists sessions in pick
        // order.
        presenter.showSelectSessionDialog(getSupportFragmentManager(), this, sortById(new ArrayList<>(forwardSessionBeanHashMap.values())), new ForwardCallback.IFinishEditForwardSessions() {
            @Override
            public void finishEditForwardSessions(List<ForwardSessionBean> forwardSessionBeans) {
                finishEditSelectedSession(forwardSessionBeans);
            }

            // The second callback applies the edits and then goes on to the forward confirmation.
            @Override
            public void ForwardSessions(List<ForwardSessionBean> forwardSessionBeans) {
                finishEditSelectedSession(forwardSessionBeans);
                showForwardDialog();
            }
        });
    }

    public void finishEditSelectedSession(List<ForwardSessionBean> forwardSessionBeans) {
        // Equal sizes are taken to mean nothing was removed, so the map and the view stay as they
        // are.
        if (forwardSessionBeanHashMap.size() == forwardSessionBeans.size()) {
            return;
        }
        forwardSessionBeanHashMap.clear();
        for (ForwardSessionBean forwardSessionBean : forwardSessionBeans) {
            forwardSessionBeanHashMap.put(forwardSessionBean.getSessionKey(), forwardSessionBean);
        }

        refreshView();
    }

    private List<ForwardSessionBean> sortById(List<ForwardSessionBean> data) {
        // Sorts the given list in place by ascending id and returns the same list.
        Collections.sort(data, new Comparator<ForwardSessionBean>() {
            @Override
            public int compare(ForwardSessionBean forwardSessionBean1, ForwardSessionBean forwardSessionBean2) {
                return (int) (forwardSessionBean1.getId() - forwardSessionBean2.getId());
            }
        });
        return data;
    }

    private void showForwardDialog() {
        if (forwardSessionBeanHashMap.size() == 0) {
            ToastUtils.show(R.string.forward_error_select_empty);
            return;
        }
        // Copied out of the map, so the order follows the HashMap rather than the pick order.
        final ArrayList<ForwardSessionBean> forwardSessionBeans = new ArrayList<>(forwardSessionBeanHashMap.values());
        presenter.forwardMessage(this, forwardSessionBeans, new ForwardCallback.IFinishForwardDialog() {
            @Override
            public void finishForwardDialog(String sendMessage) {
                // Any finishAction other than the two constants does nothing after the dialog.
                switch (finishAction) {
                    case ACTION_SELECT:
                        Intent intent = new Intent();
                        // Hands back the chosen sessions, the text typed in the dialog and the
                        // original messages.
                        intent.putExtra(RESULT_SESSION_LIST, forwardSessionBeans);
                        intent.putExtra(SEND_MESSAGE_PARAMETER, sendMessage);
                        intent.putExtra(MESSAGE_PARAMETER, forwardMessage);
                        setResult(RESULT_OK, intent);
                        ActivityUtils.finishActivity(ForwardPageActivity.this, R.anim.no_anim, R.anim.translate_slide_out_bottom_500);
                        break;
                    case ACTION_SEND:
                        // Each message bean that transmit hands back is posted on the default
                        // EventBus as a MessageEvent.
                        IMMessageManager.instance().transmit(forwardSessionBeans, sendMessage, forwardMessage, messageBean -> {
                            EventBus.getDefault().post(new MessageEvent(18, messageBean));
                        });
                        ToastUtils.show(R.string.chat_forward_finish);
                        ActivityUtils.finishActivity(ForwardPageActivity.this, R.anim.no_anim, R.anim.translate_slide_out_bottom_500);
                        break;
                }
            }
        });
    }

    private void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
        // Switching mode in either direction starts with an empty selection and clears the
        // selected flag on each bean in forwardSessionBeanArrayList.
        forwardSessionBeanHashMap.clear();
        for (ForwardSessionBean forwardSessionBean : forwardSessionBeanArrayList) {
            forwardSessionBean.setSelected(false);
        }
        refreshView();
    }

    private void refreshView() {
        llTotal.setVisibility(multipleChoice ? View.VISIBLE : View.GONE);
        // The button names the mode a tap would switch to: multiple_choice while in single mode
        // and single_choice while in multiple mode.
        tvSelectKind.setText(getText(multipleChoice ? R.string.single_choice : R.string.multiple_choice));
        showTotalSelectItem();
        // Asks the page adapter to refresh its fragments' lists against the new selection.
        forwardPageAdapter.refreshFragmentAdapter();
    }

    private void showTotalSelectItem() {
        // An empty selection shows the hint; otherwise the count replaces it.
        if (forwardSessionBeanHashMap.size() == 0) {
            tvSelectHint.setVisibility(View.VISIBLE);
            tvSelectCount.setVisibility(View.GONE);
        } else {
            tvSelectHint.setVisibility(View.GONE);
            tvSelectCount.setVisibility(View.VISIBLE);
            tvSelectCount.setText(getString(R.string.has_select_item_total, forwardSessionBeanHashMap.size()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; only the result code picks the branch, and a null data
        // intent is ignored in both branches.
        if (resultCode == SELECT_FINISH_CODE) {
            if (data != null) {
                String sendMsg = data.getStringExtra(SEND_MESSAGE_PARAMETER);
                ArrayList<ForwardSessionBean> forwardSessionBeans = (ArrayList<ForwardSessionBean>) data.getSerializableExtra(RESULT_SESSION_LIST);
                Intent intent = new Intent();
                intent.putExtra(RESULT_SESSION_LIST, forwardSessionBeans);
                intent.putExtra(MESSAGE_PARAMETER, forwardMessage);
                intent.putExtra(SEND_MESSAGE_PARAMETER, sendMsg);
                setResult(RESULT_OK, intent);
                ActivityUtils.finishActivity(this, R.anim.no_anim, R.anim.translate_slide_out_bottom_500);
            }
        } else if (resultCode == SELECT_RESULT_CODE) {
            if (data != null) {
                // Replaces the whole selection with the returned list and redraws.
                ArrayList<ForwardSessionBean> forwardSessionBeans = (ArrayList<ForwardSessionBean>) data.getSerializableExtra(RESULT_SESSION_LIST);
                forwardSessionBeanHashMap.clear();
                for (ForwardSessionBean forwardSessionBean : forwardSessionBeans) {
                    forwardSessionBeanHashMap.put(forwardSessionBean.getSessionKey(), forwardSessionBean);
                }
                refreshView();
            }
        }
    }

    @Override
    public void selectItem(ForwardSessionBean forwardSessionBean) {
        // The limit is tested before the duplicate check, so with 10 already picked even
        // re-selecting one of them shows the toast.
        if (forwardSessionBeanHashMap.size() == 10) {
            ToastUtils.show(getString(R.string.conversation_toast_select_limit_session_count));
            return;
        }
        if (!forwardSessionBeanHashMap.containsKey(forwardSessionBean.getSessionKey())) {
            // The id records pick order for sortById; adding the map size separates picks made in
            // the same millisecond, e.g. at 1000 ms an empty map gives 1000 and the next pick
            // 1001.
            forwardSessionBean.setId(System.currentTimeMillis() + forwardSessionBeanHashMap.size());
            forwardSessionBeanHashMap.put(forwardSessionBean.getSessionKey(), forwardSessionBean);
        }
        showTotalSelectItem();
    }

    @Override
    public void unselectItem(ForwardSessionBean forwardSessionBean) {
        forwardSessionBeanHashMap.remove(forwardSessionBean.getSessionKey());
        showTotalSelectItem();
    }

    @Override
    public boolean isSelectedItem(ForwardSessionBean forwardSessionBean) {
        return forwardSessionBeanHashMap.containsKey(forwardSessionBean.getSessionKey());
    }

    @Override
    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    @Override
    public void singleSelectItem(ForwardSessionBean forwardSessionBean) {
        // Single choice: the tapped session becomes the only selection and the forward
        // confirmation opens at once.
        forwardSessionBeanHashMap.clear();
        forwardSessionBeanHashMap.put(forwardSessionBean.getSessionKey(), forwardSessionBean);
        showForwardDialog();
    }

    @Override
    public void gotoPage(String title) {
        // Looks up the page by title; if titles repeat, the last match wins.
        for (int i = 0; i < forwardPageAdapter.titles.length; i++) {
            if (forwardPageAdapter.titles[i].equals(title)) {
                vpContent.setCurrentItem(i);
            }
        }
    }

    private void queryPageData() {
        // Casts the current page's fragment, so every fragment in the page adapter must implement
        // IPageSearchData.
        IPageSearchData pageSearchData = (IPageSearchData) forwardPageAdapter.fragments.get(vpContent.getCurrentItem());
        pageSearchData.searchData(etQuery.getText().toString());
    }

}
