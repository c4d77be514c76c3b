/*
 * Listens on EventBus for work message events and, for group notices, fetches the notice and
 * updates the group's chat session summary. The single instance is created when the class is
 * initialized, and its constructor registers it with the bus, so calling init only forces that
 * loading. onEvent runs off the main thread and builds a JSON body, and the request's success
 * callback runs on the main thread.
 */
package com.peldeno.cc.modules.work;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.WorkMessageEvent;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.data.bean.GroupNoticeBean;
import com.peldeno.cc.data.bean.NoticeList;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMSessionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkMessageHandler {

    /**
     * Eager singleton; constructing it is what subscribes this handler to events.
     */
    private static WorkMessageHandler workHandler = new WorkMessageHandler();

    public static void init() {

    }

    private WorkMessageHandler() {
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WorkMessageEvent event) {
        WorkMessageEvent.EventData imSetNoticeRedPointNotify = event.getEventData();
        // Only item type 3 with a positive group id is handled.
        if (imSetNoticeRedPointNotify.getItemType() == 3 && imSetNoticeRedPointNotify.getGroupId() > 0) {
            List<String> noticeIds = new ArrayList<>();
            noticeIds.add(imSetNoticeRedPointNotify.getItemId() + "");
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String[] newsIdArr = noticeIds.toArray(new String[0]);
            // Arrays.toString gives a bracketed list: item id 42 becomes the body [42].
            RequestBody jsonBody = RequestBody.create(JSON, Arrays.toString(newsIdArr));

            RetrofitManager.builder(10).apiService.getNoticeByIds(IMLoginManager.instance().getLoginId(), "PELDENO", jsonBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpCustomObserver2<NoticeList>() {
                        @Override
                        public void onSuccess(NoticeList response) {
                            if (response.getRows() != null && response.getRows().size() > 0) {
                                // Only the first returned row is used; an empty or null list
                                // changes nothing.
                                GroupNoticeBean noticeBean = response.getRows().get(0);
                                String pre = CCApplication.getContext().getString(R.string.group_new_notice);
                                // The session key is "2_" plus the group id, for example "2_7" for
                                // group 7.
                                String sessionKey = "2_" + imSetNoticeRedPointNotify.getGroupId();
                                boolean isCurrentSession = IMSessionManager.instance().isCurrentSession(sessionKey);
                                // The summary is the localized prefix followed by the notice name;
                                // the last argument is true only when that session is not the one
                                // currently open.
                                IMSessionManager.instance().updateSession(imSetNoticeRedPointNotify.getGroupId() + "", pre + noticeBean.getName(), !isCurrentSession);
                            }
                        }
                    });
        }
    }
}
