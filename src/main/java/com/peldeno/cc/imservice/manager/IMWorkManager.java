package com.peldeno.cc.imservice.manager;

import com.google.gson.Gson;
import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.common.event.WorkMessageEvent;
import com.peldeno.cc.common.http.CCApiFunction;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.data.bean.GroupNoticeBean;
import com.peldeno.cc.data.bean.MoreQueriesDto;
import com.peldeno.cc.data.bean.NewsCategory;
import com.peldeno.cc.data.bean.NewsItemBean;
import com.peldeno.cc.data.bean.NoticeBean;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.bean.RequestNoticeListBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.callback.IMListener;
import com.peldeno.cc.modules.miniapp.bean.BpmResult;
import com.peldeno.cc.protobuf.IMApp;
import com.peldeno.common.utils.locale.LocaleManagerUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 工作台: the work tab's notices, news, to-dos and approvals over HTTP, and their red points over the
 * IM socket (unread items 2/630, clear 2/627; pushes 626 new, 629 withdrawn, 634 read elsewhere,
 * posted as WorkMessageEvent 1/2/3). Notices, approval and to-do counts arrive on the main thread:
 * their callers show them as they come.
 */
public class IMWorkManager extends BaseIMManager {

    private static final String TENANT_CODE = "PELDENO";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final IMWorkManager inst = new IMWorkManager();

    public static IMWorkManager instance() {
        return inst;
    }

    private IMWorkManager() {
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
    }

    // ---- red points (socket) ----

    private static WorkMessageEvent.EventData eventData(IMApp.NoticeItemType itemType, String itemId, String groupId) {
        WorkMessageEvent.EventData data = new WorkMessageEvent.EventData();
        data.setItemType(itemType.getNumber());
        data.setItemId(parseInt(itemId));
        data.setGroupId(parseInt(groupId));
        return data;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void onLineMessageNotify(IMApp.IMSetNoticeRedPointNotify notify) {
        EventBus.getDefault().post(new WorkMessageEvent(1, eventData(notify.getItemtype(), notify.getItemid(), notify.getGroupid())));
    }

    public void onOfflineMessageNotify(IMApp.IMClearNoticeRedPointnotify notify) {
        EventBus.getDefault().post(new WorkMessageEvent(2, eventData(notify.getItemtype(), notify.getItemid(), notify.getGroupid())));
    }

    public void handleReadNotify(IMApp.IMReadNoticeRedPointNotify notify) {
        EventBus.getDefault().post(new WorkMessageEvent(3, eventData(notify.getItemtype(), notify.getItemid(), notify.getGroupid())));
    }

    public void sendSocketRequestGetUnreadNotice(IMListener<List<IMApp.IMNoticeDetail>> listener) {
        IMApp.IMGetNoticeRedPointReq req = IMApp.IMGetNoticeRedPointReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .build();
        int sid = 2;
        int cid = 630;
        IMSocketManager.instance().sendRequest(req, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    IMApp.IMGetNoticeRedPointRes res = IMApp.IMGetNoticeRedPointRes.parseFrom((CodedInputStream) response);
                    listener.onSuccess(res.getNoticedetailList());
                } catch (IOException e) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }
        });
    }

    public void sendSocketRequestClearRedPoint(GroupNoticeBean noticeBean, IMListener<IMApp.IMClearNoticeRedPointRes> listener) {
        sendSocketRequestClearRedPoint(IMApp.NoticeItemType.NOTICE_ITEM_TYPE_NOTICE, noticeBean.getNoticeId(), listener);
    }

    public void sendSocketRequestClearRedPoint(RemindPageListBean.RowsBean rowsBean, IMListener<IMApp.IMClearNoticeRedPointRes> listener) {
        sendSocketRequestClearRedPoint(IMApp.NoticeItemType.NOTICE_ITEM_TYPE_TODO, rowsBean.getId(), listener);
    }

    private void sendSocketRequestClearRedPoint(IMApp.NoticeItemType itemType, int itemId, IMListener<IMApp.IMClearNoticeRedPointRes> listener) {
        IMApp.IMClearNoticeRedPointReq req = IMApp.IMClearNoticeRedPointReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setItemtype(itemType)
                .setItemid(String.valueOf(itemId))
                .build();
        int sid = 2;
        int cid = 627;
        IMSocketManager.instance().sendRequest(req, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    listener.onSuccess(IMApp.IMClearNoticeRedPointRes.parseFrom((CodedInputStream) response));
                } catch (IOException e) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }
        });
    }

    // ---- lists (HTTP) ----

    public Observable<List<NoticeBean>> getNoticePageList(int recordStartIndex, int pageCount) {
        return RetrofitManager.builder(10).apiService
                .getAllNoticesPageList(String.valueOf(IMLoginManager.instance().getLoginId()), TENANT_CODE, pageCount, recordStartIndex)
                .map(new CCApiFunction<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<GroupNoticeBean>> getGroupNoticePageList(int recordStartIndex, int groupId) {
        MoreQueriesDto moreQueriesDto = new MoreQueriesDto();
        moreQueriesDto.setTopId(recordStartIndex);
        RequestNoticeListBean requestNoticeListBean = new RequestNoticeListBean();
        requestNoticeListBean.setType(1);
        requestNoticeListBean.setGroupId(String.valueOf(groupId));
        requestNoticeListBean.setMoreQueriesDto(moreQueriesDto);
        requestNoticeListBean.setUserId(IMLoginManager.instance().getLoginId());
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(requestNoticeListBean));
        return RetrofitManager.builder(10).apiService.getGroupNoticePageList(body)
                .map(new CCApiFunction<>())
                .subscribeOn(Schedulers.io());
    }

    public Observable<List<NewsItemBean>> getFirstNewsPageList() {
        return getNewsPageList(new MoreQueriesDto());
    }

    /** The pad's home card shows more news at once. */
    public Observable<List<NewsItemBean>> getFirstNewsPageListPad() {
        MoreQueriesDto moreQueriesDto = new MoreQueriesDto();
        moreQueriesDto.setNumber(20);
        return getNewsPageList(moreQueriesDto);
    }

    public Observable<List<NewsItemBean>> getNewsPageList(MoreQueriesDto moreQueriesDto) {
        RequestBody body = RequestBody.create(JSON, moreQueriesDto.toString());
        return RetrofitManager.builder(10).apiService.getNewsPageList(IMLoginManager.instance().getLoginId(), body)
                .map(new CCApiFunction<>())
                .subscribeOn(Schedulers.io());
    }

    /** A list the caller may add to. */
    public Observable<List<NewsCategory>> getNewsCategory() {
        int language = LocaleManagerUtil.instance().isChineseLocale() ? 0 : 1;
        return RetrofitManager.builder(10).apiService.getNewsCategoryAllList(language, TENANT_CODE, 1)
                .map(new CCApiFunction<>())
                .map(categories -> (List<NewsCategory>) new ArrayList<>(categories))
                .subscribeOn(Schedulers.io());
    }

    public Observable<BpmResult<Integer>> requestBpmCount() {
        return RetrofitManager.builder(9).apiService
                .countTodoTaskList(String.valueOf(IMLoginManager.instance().getLoginId()), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Open to-dos (status 1): the answer's total. */
    public Observable<RemindPageListBean> requestGetRemindCount() {
        RequestBody body = RequestBody.create(JSON, new MoreQueriesDto().toString());
        return RetrofitManager.builder(10).apiService
                .remindGetCountNumber(IMLoginManager.instance().getLoginId(), 1, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
