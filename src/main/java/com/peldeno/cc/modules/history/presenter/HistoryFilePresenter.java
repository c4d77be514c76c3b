/*
 * Loads one session's file messages from the local database one page at a time and hands each page
 * to a HistoryCallback.GetMessages on the main thread. The constructor builds the sessionKey that
 * the DAO filters by. Before each query, getPagingFileMessages advances or resets the shared
 * pageIndex and theOffset, so calls must come in order: a fresh load first, then the load-more
 * calls.
 */
package com.peldeno.cc.modules.history.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.modules.history.callback.HistoryCallback;
import com.peldeno.common.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HistoryFilePresenter extends BasePresenter {

    public static final int PAGE_LIMIT_COUNT = 100;

    public int sessionType;

    public int sessionId;

    public String sessionKey;

    private int pageIndex = 0;

    private int theOffset = 0;

    /**
     * sessionKey is the session type and id joined by an underscore; sessionType 1 and sessionId
     * 42 give "1_42".
     */
    public HistoryFilePresenter(int sessionType, int sessionId) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        this.sessionKey = sessionType + "_" + sessionId;
    }

    /**
     * 分页获取文件消息
     *
     * @param theStartTimestamp
     * @param isLoadMore
     * @param historyCallback
     */
    public void getPagingFileMessages(long theStartTimestamp, boolean isLoadMore, HistoryCallback.GetMessages historyCallback) {
        // A load-more call moves to the next page; any other call starts again from page 0 with
        // offset 0. theStartTimestamp is passed to the DAO unchanged on every call.
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 0;
            theOffset = 0;
        }

        // The query runs only when the chain is subscribed, on an IO thread, and reads pageIndex
        // at that moment.
        Observable.fromCallable(() -> MessageDaoHelper.instance().getPagingFileMessagesBySessionKey(sessionKey, pageIndex, PAGE_LIMIT_COUNT, theOffset, theStartTimestamp))
                .map(messageBeans -> {
                    // Each bean has its session key fields rebuilt before it reaches the UI.
                    for (MessageBean item : messageBeans) {
                        item.buildSessionKey();
                        item.buildSessionKeyId();
                    }
                    return messageBeans;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new Observer<List<MessageBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MessageBean> messageBeanList) {
                        historyCallback.callback(messageBeanList);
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
}
