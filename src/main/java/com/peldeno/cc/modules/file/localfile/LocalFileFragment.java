/*
 * Browses external storage in a list, letting the user open directories and pick files to send.
 * Opening a directory goes through findFileListByPath, which saves the scroll place of the page
 * being left, pushes the new path on a history stack and loads the listing in the background. Back
 * presses pop the stack and reload the new top. Selected files live in the adapter, and each
 * toggle reports the new count to the host, which must implement OnLocalFileCountListener or
 * attaching throws.
 */
package com.peldeno.cc.modules.file.localfile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.modules.file.FileActivity;
import com.peldeno.common.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class LocalFileFragment extends BaseSupportFragment {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    private CompositeDisposable compositeDisposable;
    /**
     * Visited directories, newest on top. The top is the page being shown, and a path already
     * present is not pushed again.
     */
    private Stack<String> historyPaths = new Stack<>();
    /**
     * First visible adapter position and its top pixel offset for each directory path. They are
     * saved when a page is left and used to restore its scroll when it is shown again.
     */
    private HashMap<String, Integer> dirPathPosition = new HashMap<>();
    private HashMap<String, Integer> dirPathOffset = new HashMap<>();
    /**
     * A file may be selected only when fileFilter finds no reason to refuse it.
     */
    private FileAdapter fileAdapter = new FileAdapter(new ArrayList<FileBean>()) {
        @Override
        public boolean canAdd(FileBean fileBean) {
            return !fileFilter(fileBean.file);
        }
    };
    LinearLayoutManager gridLayoutManager;
    private String lastPagePath;
    private OnLocalFileCountListener mListener;

    public static LocalFileFragment newInstance() {
        LocalFileFragment fragment = new LocalFileFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_single_recycle_view;
    }

    @Override
    protected void initView() {
        gridLayoutManager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(gridLayoutManager);
        rvContent.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position > fileAdapter.getData().size() - 1) {
                return;
            }
            File file = fileAdapter.getData().get(position).file;
            // Opening a directory navigates into it. A plain file toggles its selection, and the
            // host hears the new count.
            if (FileUtils.isDir(file)) {
                findFileListByPath(file.getPath());
            } else {
                fileAdapter.toggle(position);
                mListener.localFileCount(fileAdapter.getSelect().size());
            }
        });
        closeDefaultAnimator(rvContent);

        findFileListByPath(PathUtils.getExternalStoragePath());
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        // Reloads the page on top of the stack. That path is already in history, so it is not
        // pushed again, and the scroll place saved just before is restored.
        if (historyPaths.isEmpty() || TextUtils.isEmpty(historyPaths.lastElement())) return;
        findFileListByPath(historyPaths.lastElement());
    }

    /**
     * Shows a toast and returns true when the file must not be selected. This happens when the
     * host FileActivity already counts three or more files, when the file exceeds 200 * 1024 *
     * 1024 = 209,715,200 bytes, or when FileUtil flags it. The checks stop at the first hit.
     */
    private boolean fileFilter(File file) {
        if (getActivity() instanceof FileActivity && ((FileActivity) getActivity()).totalFileCount >= 3) {
            ToastUtils.show(getString(R.string.conversation_toast_max_select_three_file_to_send));
            return true;
        }
        if (FileUtils.getLength(file) > 200 * 1024 * 1024) {
            ToastUtils.show(getString(R.string.conversation_toast_select_file_limit_200m));
            return true;
        }
        if (FileUtil.isIllegalFIle(new File(file.getPath()))) {
            ToastUtils.show(getString(R.string.conversation_toast_send_file_illegal));
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        compositeDisposable = new CompositeDisposable();
    }


    @Override
    public boolean onBackPressedSupport() {
        // Goes back within the browser only while at least two paths remain. For example, [root,
        // root/Download] pops Download and reloads root. With the root alone, the press is passed
        // on.
        if (!historyPaths.isEmpty() && historyPaths.size() > 1) {
            historyPaths.pop();
            refresh();
            return true;
        }
        return super.onBackPressedSupport();
    }


    private void findFileListByPath(String path) {
        // Records where the outgoing page was scrolled: the adapter position of the first attached
        // child and its top edge, keyed by that page's path.
        if (!TextUtils.isEmpty(lastPagePath)) {
            View topView = gridLayoutManager.getChildAt(0);
            if (topView != null && !TextUtils.isEmpty(lastPagePath)) {
                int offset = topView.getTop();
                int position = gridLayoutManager.getPosition(topView);
                dirPathPosition.put(lastPagePath, position);
                dirPathOffset.put(lastPagePath, offset);
            }
        }
        // Set before loading, so onNext can drop emissions from an earlier, slower load whose path
        // no longer matches.
        lastPagePath = path;

        if (!historyPaths.contains(path)) {
            historyPaths.push(path);
        }

        // Emits the plain listing first, then again once sub-file counts are known
        Observable.create((ObservableOnSubscribe<List<FileBean>>) emitter -> {

            // Entries whose FileUtils.getLength is zero are skipped, and the listing is not
            // recursive.
            List<File> files = FileUtils.listFilesInDirWithFilter(path, pathname -> FileUtils.getLength(pathname) != 0, false);
            int size = files.size();
            List<FileBean> fIleBeans = scanDirectory(files, size);
            // The first emission shows the page quickly. The second reuses the same beans with
            // subFilesCount filled in.
            emitter.onNext(fIleBeans);
            List<FileBean> tempFileBeans = scanSubDirectoryCount(path, size, fIleBeans);
            emitter.onNext(tempFileBeans);
        }).map(fileBeans -> {
            // Sorts in place by type, so directories (0) come before files (1), then by name with
            // String.compareTo. That comparison is case-sensitive, so "B" sorts before "a".
            Collections.sort(fileBeans, (o1, o2) -> {
                if (o1.type != o2.type) {
                    return o1.type - o2.type;
                }
                return o1.file.getName().compareTo(o2.file.getName());
            });
            return fileBeans;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<FileBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (compositeDisposable != null) {
                    compositeDisposable.add(d);
                }
            }

            @Override
            public void onNext(List<FileBean> fileBeans) {
                if (!path.equals(lastPagePath)) {
                    return;
                }
                fileAdapter.setNewData(fileBeans);
                try {
                    String currentDirPath = historyPaths.lastElement();
                    // A page seen before returns to its saved item and offset; a new page starts
                    // at the top.
                    if (dirPathPosition.containsKey(currentDirPath)) {
                        gridLayoutManager.scrollToPositionWithOffset(dirPathPosition.get(currentDirPath), dirPathOffset.get(currentDirPath));
                    } else {
                        gridLayoutManager.scrollToPosition(0);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private List<FileBean> scanSubDirectoryCount(String path, int size, List<FileBean> fIleBeans) {
        List<FileBean> tempFileBeans = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            FileBean fIleBean = fIleBeans.get(i);
            // Lists each entry's path under the current directory with the same non-empty filter.
            // When the result is null, the count stays at its default of zero.
            List<File> subFiles = FileUtils.listFilesInDirWithFilter(String.format("%s%s%s", path, "/", fIleBean.file.getName()), pathname -> FileUtils.getLength(pathname) != 0, false);
            if (subFiles != null) {
                fIleBean.subFilesCount = subFiles.size();
            }
            tempFileBeans.add(fIleBean);
        }
        return tempFileBeans;
    }

    private List<FileBean> scanDirectory(List<File> files, int size) {
        List<FileBean> fIleBeans = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            FileBean fIleBean = new FileBean();
            fIleBean.file = files.get(i);
            if (FileUtils.isDir(fIleBean.file)) {
                fIleBean.type = FileBean.Type_Directory;
            } else {
                fIleBean.type = FileBean.Type_File;
            }
            fIleBeans.add(fIleBean);
        }
        return fIleBeans;
    }


    public void closeDefaultAnimator(RecyclerView rvContent) {
        // Zero durations and no change animations mean that notifyItemChanged from a selection
        // toggle redraws the row in place instead of cross-fading it.
        rvContent.getItemAnimator().setAddDuration(0);
        rvContent.getItemAnimator().setChangeDuration(0);
        rvContent.getItemAnimator().setMoveDuration(0);
        rvContent.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public List<FileBean> getSelect() {
        return fileAdapter.getSelect();
    }

    public long getTotalSelectSize() {
        return fileAdapter.getTotalSelectSize();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLocalFileCountListener) {
            mListener = (OnLocalFileCountListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnLocalFileCountListener {
        void localFileCount(int count);
    }
}
