/*
 * Lists file messages from the local database under month headers and lets the user pick files to
 * send. generateData needs the single-thread pool that initData creates. It drops messages that
 * repeat a view path and builds DateItem/FileItem groups off the main thread, then hands them to
 * the adapter on the UI thread. Each tap toggles a row through the adapter and reports the new
 * count to the host activity, which onAttach requires to implement OnRecentFileSizeListener. The
 * adapter's canAdd is overridden so it refuses new picks once the host FileActivity's
 * totalFileCount reaches 3.
 */
package com.peldeno.cc.modules.file.recentfile;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseActivity;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.modules.file.FileActivity;
import com.peldeno.cc.modules.file.recentfile.date.DateItem;
import com.peldeno.cc.modules.file.recentfile.date.FileItem;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class SendAndReceiveFileFragment extends BaseSupportFragment {
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    /**
     * Ties selection to the host activity's file limit; fileFilter also shows the toast when it
     * refuses.
     */
    private SendAndReceiveAdapter sendAndReceiveAdapter = new SendAndReceiveAdapter(new ArrayList<>()){
        @Override
        public boolean canAdd(FileItem fileItem) {
            return !fileFilter();
        }
    };
    private CompositeDisposable compositeDisposable;
    /**
     * Created in initData and used by generateData, so it must be set before initView runs.
     */
    private ExecutorService getRecentFilePool ;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    public OnRecentFileSizeListener mListener;

    public static SendAndReceiveFileFragment newInstance() {
        SendAndReceiveFileFragment fragment = new SendAndReceiveFileFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_single_recycle_view;
    }

    @Override
    protected void initView() {
        // Starts the background load. The adapter is attached below with an empty list and is
        // refilled when the load finishes.
        generateData(getActivity());
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(gridLayoutManager);
        rvContent.setAdapter(sendAndReceiveAdapter);
        closeDefaultAnimator(rvContent);

        sendAndReceiveAdapter.expandAll();
        sendAndReceiveAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Skips positions beyond the data list before toggle indexes into it.
            if (position > adapter.getData().size() - 1) {
                return;
            }
            sendAndReceiveAdapter.toggle(position);
            // Sends only this fragment's selection count, and sends it even when canAdd refused
            // the item.
            mListener.recentFileCount(sendAndReceiveAdapter.fileItemSelectList.size());
        });
    }

    private void generateData(Context context) {
        // Shown on the calling thread and dismissed only from the UI-thread callback after the new
        // data is set.
        BaseNiceDialog dialog = getLoadingDialog();
        // context must be a BaseActivity, both for the fragment manager here and for runOnUiThread
        // below.
        dialog.show(((BaseActivity) context).getSupportFragmentManager());
        getRecentFilePool.execute(() -> {
            //获取最近文件
            List<MessageBean> list = MessageDaoHelper.instance().getMessageFile();
            // Walks a copy so that removing duplicates from list does not shift the indices being
            // visited.
            List<MessageBean> tempList = new ArrayList<>(list);
            HashSet<String> viewPathSet = new HashSet<>();
            for (int i = 0; i < tempList.size(); i++) {
                FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(tempList.get(i));
                if (!TextUtils.isEmpty(fileMessageBean.getViewPath())) {
                    // The first message with a given non-empty view path is kept and later ones
                    // are removed. Messages with an empty view path are never dropped.
                    if (!viewPathSet.add(fileMessageBean.getViewPath())) {
                        list.remove(tempList.get(i));
                    }
                }
            }
            ArrayList<MultiItemEntity> data = new ArrayList<>();
            HashSet<String> hashSet = new HashSet<>();
            DateItem dateItem = new DateItem();
            String dateFile;
            String dateTitle;
            for (int i = 0; i < list.size(); i++) {
                MessageBean messageBean = list.get(i);
                // msgTime is in seconds, while Date takes milliseconds.
                long secondTime = messageBean.getMsgTime() * 1000L;
                dateFile = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(secondTime));
                dateTitle = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date(secondTime));
                // A month not seen before opens a new DateItem, which receives the messages that
                // follow. A message from a month already seen goes into the most recently opened
                // group, so groups match months only when one month's messages are adjacent in
                // list. For example, months A, A, B give two headers holding two rows and one row.
                if (hashSet.add(dateTitle)) {
                    //添加date yyyy-MM
                    dateItem = new DateItem();
                    dateItem.setTitle(dateTitle);
                    FileItem fileItem = new FileItem();
                    fileItem.setMessageBean(messageBean);
                    fileItem.setDate(dateFile);
                    dateItem.addSubItem(fileItem);
                    data.add(dateItem);
                } else {
                    //添加fileItem
                    FileItem fileItem = new FileItem();
                    fileItem.setMessageBean(messageBean);
                    fileItem.setDate(dateFile);
                    dateItem.addSubItem(fileItem);
                }
            }
            ((BaseActivity) context).runOnUiThread(() -> {
                // Replaces the adapter's data, then expandAll opens every new month group so file
                // rows show without a tap.
                sendAndReceiveAdapter.setNewData(data);
                sendAndReceiveAdapter.expandAll();
                dialog.dismiss();
            });
        });
    }

    @Override
    protected void initData() {
        compositeDisposable = new CompositeDisposable();
        getRecentFilePool = ThreadUtils.getSinglePool(10);
    }


    /**
     * close the default item animator
     *
     * @param progressRecycleView recycle view
     */
    public void closeDefaultAnimator(RecyclerView progressRecycleView) {
        // Zero durations and no change animation let notifyItemChanged from toggle redraw a row in
        // place. The cast below assumes the installed animator is a SimpleItemAnimator.
        progressRecycleView.getItemAnimator().setAddDuration(0);
        progressRecycleView.getItemAnimator().setChangeDuration(0);
        progressRecycleView.getItemAnimator().setMoveDuration(0);
        progressRecycleView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) progressRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private boolean fileFilter() {
        // Refuses, with a toast, once the activity's totalFileCount is 3 or more. This method only
        // reads that count and never changes it.
        if (((FileActivity)getActivity()).totalFileCount >= 3) {
            ToastUtils.show(getString(R.string.conversation_toast_max_select_three_file_to_send));
            return true;
        }
        return false;
    }

    /**
     * Returns the adapter's own list object, so later taps change what callers hold.
     */
    public List<FileItem> getSelect() {
        return sendAndReceiveAdapter.getFileItemSelectList();
    }

    public long getTotalSelectSize() {
        return sendAndReceiveAdapter.getTotalSelectSize();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with a RuntimeException unless the host implements the listener.
        if (context instanceof OnRecentFileSizeListener) {
            mListener = (OnRecentFileSizeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public BaseNiceDialog getLoadingDialog() {
        // Builds a new dialog on each call instead of keeping one in a field.
        return NiceDialog.init()
                .setLayoutId(R.layout.dialog_loading)     // 设置dialog布局文件
                .setOutCancel(true)     // 点击空白是否消失
                .setHeight(114)         // dialog高度
                .setWidth(114)        // dialog宽度
                .setDimAmount(0f)
                .setGravity(Gravity.CENTER);
    }

    /**
     * Implemented by the host activity to receive the selected count after each tap.
     */
    public interface OnRecentFileSizeListener {
        void recentFileCount(int count);
    }
}
