/*
 * Builds small popup menus anchored to a collection row. initTagReviewPopWindow inflates
 * pop_collection_item with delete, copy and forward entries and sizes it by content type. Each
 * entry dismisses the popup and then calls ICollectionPopAction. initTagPopSendingWindow reuses
 * the same layout, hides those three entries and keeps only preview. Both centre the popup
 * horizontally on the anchor, placing it below when the anchor sits near the top of the window and
 * above it otherwise.
 */
package com.peldeno.cc.modules.collection.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.popup.CustomPopWindow;
import com.peldeno.cc.data.entity.CollectionBean;

/**
 * description：标签长按弹窗控制
 */
public class TabBarPopCollection {

    /**
     * Returns this so calls can be chained. The buttons are wired and hidden after the popup is
     * shown, which works because they are views inside the layout the popup displays.
     */
    public TabBarPopCollection initTagReviewPopWindow(final Context context, final CollectionBean collectionBean, View forBaseActivity, final BaseViewHolder helper, final ICollectionPopAction collectionPopAction) {

        View popLayout = LayoutInflater.from(context).inflate(R.layout.pop_collection_item, null);
        final CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(popLayout)
                .size(ConvertUtils.dp2px(getWidth(collectionBean)), ConvertUtils.dp2px(40)) //显示大小
                .setFocusable(true)//是否获取焦点
                .setOutsideTouchable(true)//是否PopupWindow 以外触摸dissmiss  --主要是影响 返回键 ,点击外部是否消失
                .create();          //创建PopupWindow

        //计算控件位置，居中显示
        int[] location = new int[2];
        // The test below puts the popup under the anchor when its top y is less than half its own
        // height: an anchor 200 px tall at y 80 gives 100 > 80, so below. The x offset centres it:
        // a 480 px popup on a 1080 px anchor gives -(480-1080)/2 = 300. Above, y = -(anchorHeight
        // + popupHeight - 30) lifts it over the anchor with a 30 px overlap.
        forBaseActivity.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

        //判断是否在上方
        if(forBaseActivity.getHeight() / 2 > location[1])
        {
            //显示在下方
            popWindow.showAsDropDown(forBaseActivity, -(popWindow.getWidth() - forBaseActivity.getWidth())/ 2, -30);//显示位置 第一个参数为相对View 偏移量 x ,y(可以为负数，正好相反
        }
        else
        {
            //显示在上方
            //显示位置 第一个参数为相对View 偏移量 x ,y(可以为负数，正好相反
            popWindow.showAsDropDown(forBaseActivity, -(popWindow.getWidth() - forBaseActivity.getWidth())/ 2, -(forBaseActivity.getHeight() + popWindow.getHeight() - 30));
        }

        // Listeners are bound before setDisplayState, which only changes visibility, so hidden
        // entries keep listeners they can never fire.
        initReviewPopAction(collectionBean, collectionPopAction, popLayout, popWindow);
        setDisplayState(popLayout, collectionBean);

        return this;
    }

    /**
     * Each entry dismisses the popup before delegating, so the callback's own dialogs or
     * navigation do not sit under a still-open popup.
     */
    private void initReviewPopAction(final CollectionBean collectionBean, final ICollectionPopAction collectionPopAction, View popLayout, final CustomPopWindow popWindow) {
        popLayout.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                collectionPopAction.deleteCollection(collectionBean);
            }
        });
        popLayout.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                collectionPopAction.copyCollection(collectionBean);
            }
        });

        popLayout.findViewById(R.id.tv_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                collectionPopAction.forwardCollection(collectionBean);
            }
        });
    }

    public TabBarPopCollection initTagPopSendingWindow(final Context context, final CollectionBean collectionBean, View forBaseActivity, final BaseViewHolder helper, final ICollectionPopAction chatPopAction) {

        View popLayout = LayoutInflater.from(context).inflate(R.layout.pop_collection_item, null);
        TextView textView = popLayout.findViewById(R.id.tv_preview);

        // All three actions are hidden, leaving only the preview entry that stays visible in this
        // layout, in a fixed 80 dp width.
        popLayout.findViewById(R.id.tv_copy).setVisibility(View.GONE);
        popLayout.findViewById(R.id.tv_delete).setVisibility(View.GONE);
        popLayout.findViewById(R.id.tv_forward).setVisibility(View.GONE);
        final CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(popLayout)
                .size(ConvertUtils.dp2px(80), ConvertUtils.dp2px(40)) //显示大小
                .setFocusable(true)//是否获取焦点
                .setOutsideTouchable(true)//是否PopupWindow 以外触摸dissmiss  --主要是影响 返回键 ,点击外部是否消失
                .create();          //创建PopupWindow

        //计算控件位置，居中显示
        int[] location = new int[2];
        // Positioned the same way as the review popup, except that below the anchor it overlaps by
        // 15 px instead of 30.
        forBaseActivity.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

        //判断是否在上方
        if(forBaseActivity.getHeight() / 2 > location[1])
        {
            //显示在下方
            popWindow.showAsDropDown(forBaseActivity, -(popWindow.getWidth() - forBaseActivity.getWidth())/ 2, -15);//显示位置 第一个参数为相对View 偏移量 x ,y(可以为负数，正好相反
        }
        else
        {
            //显示在上方
            //显示位置 第一个参数为相对View 偏移量 x ,y(可以为负数，正好相反
            popWindow.showAsDropDown(forBaseActivity, -(popWindow.getWidth() - forBaseActivity.getWidth())/ 2, -(forBaseActivity.getHeight() + popWindow.getHeight() - 30));
        }

        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                popWindow.dismiss();
                // Passes the row's view holder along with the bean so the callback knows which row
                // was previewed.
                chatPopAction.previewCollection(helper, collectionBean);
            }
        });


        return this;
    }

    // 1: 文本, 2: 语音
    private int getWidth(CollectionBean collectionBean) {
        // The width in dp follows how many entries setDisplayState leaves: text (1) keeps copy,
        // forward and delete at 241; voice (2) keeps only delete at 80; every other type keeps
        // forward and delete at 160.
        if(collectionBean.getContentType() == 1){
            return 241;
        }else if(collectionBean.getContentType() == 2){
            return 80;
        }else {
            return 160;
        }
    }

    /**
     * Preview is always hidden here, copy is shown only for text, and forward is hidden for voice.
     */
    private void setDisplayState(View popView, CollectionBean collectionBean){
        popView.findViewById(R.id.tv_preview).setVisibility(View.GONE);
        if(collectionBean.getContentType() != 1){
            popView.findViewById(R.id.tv_copy).setVisibility(View.GONE);
        }
        if(collectionBean.getContentType() == 2){
            popView.findViewById(R.id.tv_forward).setVisibility(View.GONE);
        }
    }

    public interface ICollectionPopAction {

        /**
         * Empty default, so implementers may leave this hook out.
         */
        default void deleteCollectionWithoutAsk(CollectionBean collectionBean){}

        void deleteCollection(CollectionBean collectionBean);

        void copyCollection(CollectionBean collectionBean);

        void forwardCollection(CollectionBean collectionBean);

        void previewCollection(BaseViewHolder helper, CollectionBean collectionBean);

    }
}
