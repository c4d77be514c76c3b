package com.peldeno.cc.modules.todo;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.RemindAddEvent;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.data.bean.MoreQueriesDto;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.imservice.callback.IMListener;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMWorkManager;
import com.peldeno.cc.modules.miniapp.bean.DeviceAppResult;
import com.peldeno.cc.protobuf.IMApp;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class TodoPresenter extends BasePresenter {

    /**
     * Paging cursor sent as topId. It starts at 0 and only onNext changes it, so each successful
     * call continues after the last row of the previous page.
     */
    private int remindPageTopId = 0;

    /**
     * Set to true after a successful complete or stick request and read by finishActivity. It is
     * public, so callers can also set it.
     */
    public boolean refreshTag = false;

    /**
     * Requests 20 rows and binds the request to this presenter's own lifecycle.
     */
    public void requestGetRemindPageList(final TodoCallback.getRemindPageList callback) {
        requestGetRemindPageList(20, this, callback);
    }

    /**
     * 获取待办列表
     */
    public void requestGetRemindPageList(int number, final BasePresenter presenter, final TodoCallback.getRemindPageList callback) {
        MoreQueriesDto moreQueriesDto = new MoreQueriesDto();
        moreQueriesDto.setTopId(remindPageTopId);
        moreQueriesDto.setNumber(number);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody jsonBody = RequestBody.create(JSON, moreQueriesDto.toString());
        RetrofitManager.builder(10).apiService
                .remindPageList(IMLoginManager.instance().getLoginId(), 1, jsonBody)
                .map(new Function<RemindPageListBean, List<RemindPageListBean.RowsBean>>() {
                    @Override
                    public List<RemindPageListBean.RowsBean> apply(RemindPageListBean remindPageListBean) {
                        // Rows are changed in place and the same list is returned, so every row
                        // goes to the callback with its MessageBean attached.
                        List<RemindPageListBean.RowsBean> rowsBeans = remindPageListBean.getRows();
                        for (RemindPageListBean.RowsBean rowBean : rowsBeans) {
                            String content = rowBean.getContent();
                            MessageBean tempMessageBean = new MessageBean();
                            tempMessageBean.setMsgId(rowBean.getMessageId());
                            tempMessageBean.setSessionType(rowBean.getSessionType());
                            tempMessageBean.setFromId(rowBean.getFromId());
                            tempMessageBean.setToId(rowBean.getToId());
                            tempMessageBean.setMsgContent(content);
                            // The session is the other party: toId when the logged-in user sent
                            // the row, otherwise fromId.
                            if (String.valueOf(rowBean.getFromId()).equals(IMLoginManager.instance().getLoginUser().getUserId()))
                                tempMessageBean.setSessionId(rowBean.getToId());
                            else
                                tempMessageBean.setSessionId(rowBean.getFromId());
                            // Session keys are built on the temporary bean before any parse, so
                            // the parseFromNet calls below receive them.
                            tempMessageBean.buildSessionKey();
                            tempMessageBean.buildSessionKeyId();
                            // Placeholder bean. Case 15 keeps it and fills it directly, while
                            // every other case replaces it with a parsed bean.
                            MessageBean messageBean = new MessageBean();
                            switch (rowBean.getMessageType()) {
                                case 3:
                                    // Wraps the raw content between fixed marker strings before
                                    // handing it to ImageMessageBean.parseFromNet. Display type
                                    // 402 is set when the logged-in user sent the row, otherwise
                                    // 401.
                                    content = "&$#@~^@[{:" + content + ":}]&$~@#@";
                                    tempMessageBean.setMsgContent(content);
                                    messageBean = ImageMessageBean.parseFromNet(tempMessageBean);
                                    if (String.valueOf(rowBean.getFromId()).equals(IMLoginManager.instance().getLoginUser().getUserId()))
                                        messageBean.setDisPlayType(402);
                                    else
                                        messageBean.setDisPlayType(401);
                                    break;
                                case 4:
                                    content = "&$#@~^@[{:" + content + ":}]&$~@#@";
                                    tempMessageBean.setMsgContent(content);
                                    // File rows get no display type here, unlike the image and
                                    // text cases.
                                    messageBean = FileMessageBean.parseFromNet(tempMessageBean);
                                    break;
                                case 5:
                                    content = "%LO%}CA%TI!ON!" + content + ":}]&$~@#@";
                                    tempMessageBean.setMsgContent(content);
                                    messageBean = LocationMessageBean.parseFromNet(tempMessageBean);
                                    break;
                                //在线表情
                                case 15:
                                    messageBean.setMsgContent(content);
                                    messageBean.setMessageType(15);
                                    break;
                                case 1:
                                // Any unrecognised type is parsed as text, and the row's type is
                                // rewritten to 1 so it is rendered as text.
                                default:
                                    tempMessageBean.setMsgContent(content);
                                    messageBean = TextMessageBean.parseFromNet(tempMessageBean);
                                    messageBean.setSendContent(tempMessageBean.getContentEncryptByte());
                                    messageBean.setDisPlayType(101);
                                    rowBean.setMessageType(1);
                                    break;
                            }
                            rowBean.setMessageBean(messageBean);
                        }
                        return remindPageListBean.getRows();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(presenter.<List<RemindPageListBean.RowsBean>>bindLifecycle())
                .subscribe(new Observer<List<RemindPageListBean.RowsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<RemindPageListBean.RowsBean> rowsBeans) {
                        // The callback runs before the cursor moves. If a page returns ids 50, 48,
                        // 45, the next request sends topId 45; an empty page leaves the cursor
                        // unchanged.
                        callback.callback(rowsBeans);
                        if (!rowsBeans.isEmpty()) {
                            remindPageTopId = rowsBeans.get(rowsBeans.size() - 1).getId();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the caller receives an empty list, and the cursor is left
                        // untouched so the same page can be requested again.
                        callback.callback(new ArrayList<>());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 待办设置完成
     */
    public void requestSetComplete(final RemindPageListBean.RowsBean rowsBean, final TodoCallback.setComplete callback) {
        // The red-point clear is sent over the socket, separately from the HTTP call below. Its
        // listener ignores every outcome, so it does not affect the result reported to the
        // callback.
        IMWorkManager.instance().sendSocketRequestClearRedPoint(rowsBean, new IMListener<IMApp.IMClearNoticeRedPointRes>() {
            @Override
            public void onSuccess(IMApp.IMClearNoticeRedPointRes response) {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onTimeout() {
            }
        });
        RetrofitManager.builder(10).apiService
                .remindSetComplete(IMLoginManager.instance().getLoginId(), rowsBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new Observer<DeviceAppResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DeviceAppResult deviceAppResult) {
                        // Only code 200 counts as success. Any other code, and any network error,
                        // reports false and shows the failure toast.
                        if (deviceAppResult.getCode() == 200) {
                            ToastUtils.show(CCApplication.getContext().getString(R.string.todo_set_finish_success));
                            callback.callback(rowsBean, true);
                            refreshTag = true;
                        } else {
                            ToastUtils.show(CCApplication.getContext().getString(R.string.todo_set_finish_fail));
                            callback.callback(rowsBean, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.todo_set_finish_fail));
                        callback.callback(rowsBean, false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void requestSetStick(final RemindPageListBean.RowsBean rowsBean, final TodoCallback.stSetStick callback) {
        RetrofitManager.builder(10).apiService
                .remindSetStick(IMLoginManager.instance().getLoginId(), rowsBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new Observer<DeviceAppResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DeviceAppResult deviceAppResult) {
                        // On failure only a toast is shown; the callback is called only on
                        // success.
                        if (deviceAppResult.getCode() == 200) {
                            ToastUtils.show(CCApplication.getContext().getString(R.string.todo_set_finish_sticky_on_top_success));
                            callback.callback(rowsBean);
                            refreshTag = true;
                        } else {
                            ToastUtils.show(CCApplication.getContext().getString(R.string.todo_set_finish_sticky_on_top_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.todo_set_finish_sticky_on_top_fail));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Bottom sheet with three actions. Touching outside does not close it, so the user must pick
     * an action or cancel.
     */
    public void showTodoDialog(final FragmentManager fragmentManager, final RemindPageListBean.RowsBean rowsBean, final TodoCallback.stSetStick callback) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_todo)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvStick = holder.getView(R.id.tv_stick);
                        TextView tv_position = holder.getView(R.id.tv_position);
                        TextView tv_cancel = holder.getView(R.id.tv_cancel);
                        tvStick.setOnClickListener(view -> {
                            // Sends the pin request and dismisses at once. The result arrives
                            // later through the toast and the callback.
                            requestSetStick(rowsBean, callback);
                            dialog.dismiss();
                        });
                        tv_position.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This action only shows the "under development" toast.
                                ToastUtils.show(CCApplication.getContext().getString(R.string.common_toast_developing));
                                dialog.dismiss();
                            }
                        });
                        tv_cancel.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(fragmentManager);
    }

    /**
     * When something changed on this screen, posts RemindAddEvent before finishing so that
     * subscribers can reload their to-do data.
     */
    public void finishActivity(Activity context) {
        if (refreshTag) {
            EventBus.getDefault().post(new RemindAddEvent());
        }
        context.finish();
    }
}
