/*
 * Lets the user pick files from two pages, sent-and-received files and local files, and returns
 * the picks to the caller. initData fills the fragment list that initView hands to the pager
 * adapter. Page swipes, tab taps and setTopBarStatus keep the tab highlight on the shown page.
 * Each fragment reports its selection count through the listener callbacks, which recompute
 * totalFileCount and refresh the send bar from both fragments' total selected size. The send
 * button drops local files that no longer exist and returns both selections in the result Intent.
 */
package com.peldeno.cc.modules.file;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.common.FragmentPageAdapter;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.modules.file.localfile.FileBean;
import com.peldeno.cc.modules.file.localfile.LocalFileFragment;
import com.peldeno.cc.modules.file.recentfile.SendAndReceiveFileFragment;
import com.peldeno.cc.modules.file.recentfile.date.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件选择（收发文件、本地文件）
 */
public class FileActivity extends BaseSupportActivity implements SendAndReceiveFileFragment.OnRecentFileSizeListener, LocalFileFragment.OnLocalFileCountListener {

    /**
     * Extra keys for the result Intent: RECENT_FILE carries the recent-file picks and File_Key
     * carries the local-file picks.
     */
    public static final String RECENT_FILE = "recent_file";
    public static final String File_Key = "File_Key";
    /**
     * Sum of the latest counts reported by both fragments.
     */
    public int totalFileCount;
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPageAdapter adapter;
    private LocalFileFragment localFileFragment;
    private SendAndReceiveFileFragment recentFileFragment;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.tv_file_total_size)
    TextView tvFileTotalSize;
    @BindView(R.id.rst_send)
    TextView rstSend;
    @BindView(R.id.tv_send_and_receive_file)
    TextView tvSendAndReceiveFile;
    @BindView(R.id.tv_local_file)
    TextView tvLocalFile;
    @BindView(R.id.v_local_file)
    View vLocalFile;
    @BindView(R.id.v_send_and_receive_file)
    View vSendAndReceiveFile;
    @BindView(R.id.v_send_bg)
    View vSendBg;
    private int recentFileCount;
    private int localFileCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file;
    }

    @Override
    protected void initView() {
        // The adapter gets the same list object that initData fills.
        adapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        vpContent.setAdapter(adapter);


        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTopBarStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setCurrentItem(0) does not fire onPageSelected when page 0 is already current, so the
        // tab highlight is set directly.
        vpContent.setCurrentItem(0);
        setTopBarStatus(0);

    }

    /**
     * Position 0 highlights the sent-and-received tab; any other value, including 1, highlights
     * the local tab.
     */
    private void setTopBarStatus(int position) {
        switch (position) {
            case 0:

                tvSendAndReceiveFile.setTextColor(getResources().getColor(R.color.colorMainText));
                vSendAndReceiveFile.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                tvLocalFile.setTextColor(getResources().getColor(R.color.colorPromptText));
                vLocalFile.setBackgroundColor(getResources().getColor(R.color.white));
                break;

            case 1:
            default:
                tvSendAndReceiveFile.setTextColor(getResources().getColor(R.color.colorPromptText));
                vSendAndReceiveFile.setBackgroundColor(getResources().getColor(R.color.white));

                tvLocalFile.setTextColor(getResources().getColor(R.color.colorMainText));
                vLocalFile.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                break;

        }
    }

    @Override
    protected void initData() {
        this.totalFileCount = 0;
        this.recentFileCount = 0;
        this.localFileCount = 0;

        // The order of adding fixes the page indexes: recent files at 0 and local files at 1. The
        // tab taps and setTopBarStatus rely on these indexes.
        recentFileFragment = SendAndReceiveFileFragment.newInstance();
        fragments.add(recentFileFragment);

        localFileFragment = LocalFileFragment.newInstance();
        fragments.add(localFileFragment);
    }

    @OnClick({R.id.iv_back, R.id.rst_send, R.id.tv_send_and_receive_file, R.id.tv_local_file})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityUtils.finishActivity(this, R.anim.no_anim, R.anim.translate_slide_out_bottom_500);
                break;
            case R.id.rst_send:
                List<FileBean> fileBeans = localFileFragment.getSelect();
                List<FileItem> fileItems = recentFileFragment.getSelect();
                // 过滤掉已不存在的本地文件
                ArrayList<FileBean> tempBeans = new ArrayList<>();
                // If three local files were picked and one has since been deleted, a toast names
                // that path and only two are returned.
                for (FileBean fileBean : fileBeans) {
                    boolean exists = fileBean.file.exists();

                    if (exists) {
                        tempBeans.add(fileBean);
                    } else {
                        ToastUtils.showShort(getString(R.string.chat_file_open_fail_not_exist) + fileBean.file.getPath());
                    }
                }
                // The picks are copied into an ArrayList so they can go into the Intent as an
                // ArrayList extra.
                ArrayList<FileItem> fileItemArrayList = new ArrayList<>(fileItems);
                Intent result = new Intent();
                result.putExtra(File_Key, tempBeans);
                result.putExtra(RECENT_FILE, fileItemArrayList);
                // The result is set before finishing, so the caller receives RESULT_OK with both
                // lists.
                setResult(RESULT_OK, result);
                ActivityUtils.finishActivity(this, R.anim.no_anim, R.anim.translate_slide_out_bottom_500);

                break;
            case R.id.tv_send_and_receive_file:
                vpContent.setCurrentItem(0);
                break;
            case R.id.tv_local_file:
                vpContent.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        ActivityUtils.finishActivity(this, R.anim.no_anim, R.anim.translate_slide_out_bottom_500);
    }

    public void refreshFileSize() {
        setSendingState();
    }

    public void setSendingState() {
        // Total selected size across both pages. For example, 1024 from local plus 0 from recent
        // gives 1024, which is above 0, so send is enabled.
        long l = localFileFragment.getTotalSelectSize() + recentFileFragment.getTotalSelectSize();
        // 设置发送背景颜色
        if (l > 0) {
            vSendBg.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            rstSend.setEnabled(true);
            tvFileTotalSize.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the size text's space in the layout, so the bar does not shift when
            // selection toggles.
            vSendBg.setBackgroundColor(Color.parseColor("#FF87A7F7"));
            rstSend.setEnabled(false);
            tvFileTotalSize.setVisibility(View.INVISIBLE);
        }

        // The text is updated even while hidden, so it is current when it next appears.
        tvFileTotalSize.setText(DeviceUtils.getUnit(l));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife fills the @BindView fields and wires onViewClicked through
        // FileActivity_ViewBinding.
        ButterKnife.bind(FileActivity.this);
    }

    /**
     * Stores this page's count and adds the other page's last count. For example, recent 2 and
     * local 3 give 5. The size bar is refreshed either way.
     */
    @Override
    public void recentFileCount(int count) {
        this.recentFileCount = count;
        totalFileCount = 0;
        this.totalFileCount = localFileCount + count;
        refreshFileSize();
    }

    /**
     * Mirrors recentFileCount with the pages swapped.
     */
    @Override
    public void localFileCount(int count) {
        this.localFileCount = count;
        totalFileCount = 0;
        this.totalFileCount = recentFileCount + count;
        refreshFileSize();
    }
}
