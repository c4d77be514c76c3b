/*
 * Builds date-sectioned image lists for one session's history. Pages of image messages are read
 * from the local database, grouped under this week, this month or a per-month title, and flattened
 * into one list in which each header item comes before its images. getPagingImageMessages shares
 * pageIndex and theOffset across calls: load-more advances the page and any other call resets
 * both. It returns a cold Observable that runs the query on an IO thread only when it is
 * subscribed, so the caller picks the thread it observes on.
 */
package com.peldeno.cc.modules.history.presenter;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.ImageMsgSectionBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.DateUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryImagePresenter extends BasePresenter {

    public static final int PAGE_LIMIT_COUNT = 100;

    public int sessionType;

    public int sessionId;

    public String sessionKey;

    private int pageIndex = 0;

    private int theOffset = 0;

    public HistoryImagePresenter(int sessionType, int sessionId) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        this.sessionKey = sessionType + "_" + sessionId;
    }

    /**
     * 分页获取图片消息
     *
     * @param theStartTimestamp
     * @param isLoadMore
     */
    public Observable<List<ImageMsgSectionBean>> getPagingImageMessages(long theStartTimestamp, boolean isLoadMore) {
        // The page counter changes when the method is called, not when the result is subscribed,
        // so a call whose Observable is never subscribed still moves the page.
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 0;
            theOffset = 0;
        }

        return Observable.fromCallable(() -> MessageDaoHelper.instance().getPagingImageMessagesBySessionKey(sessionKey, pageIndex, PAGE_LIMIT_COUNT, theOffset, theStartTimestamp))
                .map(messageBeans -> {
                    Map<String, List<ImageMsgSectionBean>> groupMap = groupMsgByDate(messageBeans);
                    List<ImageMsgSectionBean> imageMsgSectionList = new ArrayList<>();
                    // The LinkedHashMap keeps groups in the order they were first seen, so
                    // sections follow the message order. For example, one image from this week
                    // followed by two from an earlier month gives: this-week header, image, month
                    // header, image, image.
                    for (String key : groupMap.keySet()) {
                        List<ImageMsgSectionBean> sectionBeanList = groupMap.get(key);
                        if (sectionBeanList != null) {
                            imageMsgSectionList.add(new ImageMsgSectionBean(true, key));
                            imageMsgSectionList.addAll(sectionBeanList);
                        }
                    }
                    return imageMsgSectionList;
                })
                .subscribeOn(Schedulers.io());
    }

    private Map<String, List<ImageMsgSectionBean>> groupMsgByDate(List<MessageBean> messageBeans) {
        // Message times are in seconds (they are multiplied by 1000L to build a Date below), so
        // the week and month start times are divided by 1000 before they are compared.
        long weekStartTime = DateUtil.getWeedStartTime() / 1000;
        long monthStartTime = DateUtil.getMonthStartTime() / 1000;
        // Starting at Integer.MAX_VALUE makes the first message older than this month always take
        // the last branch, which sets up that message's month group.
        long lastMonthStartTime = Integer.MAX_VALUE;
        String lastMonthGroupName = null;

        Map<String, List<ImageMsgSectionBean>> groupMap = new LinkedHashMap<>();
        for (MessageBean item : messageBeans) {
            String timeGroupName;
            if (item.getMsgTime() >= weekStartTime) {
                timeGroupName = CCApplication.getContext().getString(R.string.common_this_week);
            } else if (item.getMsgTime() >= monthStartTime) {
                timeGroupName = CCApplication.getContext().getString(R.string.common_this_month);
            } else if (item.getMsgTime() >= lastMonthStartTime) {
                timeGroupName = lastMonthGroupName;
            } else {
                lastMonthGroupName = DateUtil.getTimeStringWithoutYear(new Date(item.getMsgTime() * 1000L));
                lastMonthStartTime = DateUtil.getMonthStartTime(item.getMsgTime() * 1000L);
                timeGroupName = lastMonthGroupName;
            }
            List<ImageMsgSectionBean> imageMsgSectionList = groupMap.get(timeGroupName);
            if (imageMsgSectionList == null) {
                imageMsgSectionList = new ArrayList<>();
                groupMap.put(timeGroupName, imageMsgSectionList);
            }
            imageMsgSectionList.add(new ImageMsgSectionBean(item));
        }
        return groupMap;
    }
}
