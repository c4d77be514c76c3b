/*
 * Presenter behind the collection screens: it loads and deletes entries through
 * IMCollectionManager, shows the per-entry menu dialogs, filters and merges lists in place, and
 * turns collection entries into chat MessageBean objects for forwarding. convertToMessageBean is
 * the shared core used by the menu, getSendMessageList and both forward paths. Socket results and
 * delete success are posted back through mainHandler, while the image URL request uses RxJava with
 * io and main-thread schedulers bound to the lifecycle.
 */
package com.peldeno.cc.modules.collection.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.event.CollectionEvent;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.HttpCustomObserver;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.DownFileUrl;
import com.peldeno.cc.data.bean.FileMessageBeanInfo;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.data.db.CollectionDaoHelper;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.IMCollectionManager;
import com.peldeno.cc.modules.chat.utils.IMForwardHelperKt;
import com.peldeno.cc.modules.collection.CollectionDataListen;
import com.peldeno.cc.modules.collection.CollectionTypeTool;
import com.peldeno.cc.modules.collection.callback.CollectionCallback;
import com.peldeno.cc.modules.image.ImageCallback;
import com.peldeno.cc.protobuf.helper.EntityChangeEngine;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.DateUtil;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionPresenter extends BasePresenter {
    /**
     * Requests number entries of the given type starting from collectionId.
     */
    public void sendSocketRequestGetCollectionList(long collectionId, int number, int type, CollectionDataListen dataListen) {
        // The answer comes on the socket's thread; the lists it fills are views.
        IMCollectionManager.instance().sendSocketRequestGetCollectionList(collectionId, number, type,
                (isMore, beans) -> mainHandler.post(() -> dataListen.getData(isMore, beans)));
    }

    /**
     * Passes dataListen straight through, with no mainHandler post, unlike the paged socket
     * request above.
     */
    public void getAllCollectionListWhereType(int type, CollectionDataListen dataListen) {
        IMCollectionManager.instance().getAllCollectionListWhereType(type, dataListen);
    }

    /**
     * Only onSuccess reaches the caller; failure and timeout just show the same toast, so
     * deleteCollection's callback never runs for them.
     */
    public void deleteCollection(final long collectionId, final CollectionCallback.IDeleteCollection deleteCollection) {
        IMCollectionManager.instance().deleteTheCollection(collectionId, new BasePacketListener() {
            @Override
            public void onSuccess(Object o) {
                // The local database row is removed on the socket thread before the UI callback is
                // posted, so the UI sees the entry already gone from storage.
                CollectionDaoHelper.instance().deleteCollection(collectionId);
                mainHandler.post(deleteCollection::onSuccess);
            }

            @Override
            public void onFailure() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.collection_toast_delete_fail));
            }

            @Override
            public void onTimeout() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.collection_toast_delete_fail));
            }
        });
    }

    /**
     * Menu variant that hands deletion back to the calling activity: the bean goes back as the
     * "Message" extra with RESULT_OK and the activity finishes.
     */
    public void showCollectionMenuDialog(final CollectionBean collectionBean, final BaseMvpActivity baseMvpActivity) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_collection_review_menu)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvForward = holder.getView(R.id.tv_forward);
                        TextView tvDelete = holder.getView(R.id.tv_delete);
                        TextView tvCancel = holder.getView(R.id.tv_cancel);
                        int contentType = collectionBean.getContentType();
                        // Content type 2, the same type removeVoiceItem drops, gets no forward
                        // option.
                        if (contentType == 2) {
                            tvForward.setVisibility(View.GONE);
                        }
                        tvForward.setOnClickListener(view -> {
                            MessageBean messageBean = convertToMessageBean(collectionBean);
                            IMForwardHelperKt.forward(baseMvpActivity, messageBean);
                            dialog.dismiss();
                        });
                        tvDelete.setOnClickListener(view -> {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("Message", collectionBean);
                            baseMvpActivity.setResult(Activity.RESULT_OK,intent);
                            baseMvpActivity.finish();
                        });
                        tvCancel.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(baseMvpActivity.getSupportFragmentManager());
    }
    /**
     * Menu variant that asks for confirmation before deleting and then reports the deletion
     * through EventBus instead of an activity result.
     */
    public void showCollectionMenuDialog2(final CollectionBean collectionBean, final BaseMvpActivity baseMvpActivity) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_collection_review_menu)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvForward = holder.getView(R.id.tv_forward);
                        TextView tvDelete = holder.getView(R.id.tv_delete);
                        TextView tvCancel = holder.getView(R.id.tv_cancel);
                        int contentType = collectionBean.getContentType();
                        if (contentType == 2) {
                            tvForward.setVisibility(View.GONE);
                        }
                        tvForward.setOnClickListener(view -> {
                            MessageBean messageBean = convertToMessageBean(collectionBean);
                            IMForwardHelperKt.forward(baseMvpActivity, messageBean);
                            dialog.dismiss();
                        });
                        tvDelete.setOnClickListener(view -> {
                            dialog.dismiss();
                            DialogUtils.showCommonContentBlueConfirmButtonDialogForPhone(baseMvpActivity.getSupportFragmentManager(), baseMvpActivity.getString(R.string.collection_delete_items), new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onConfirmClick() {
                                    ArrayList<CollectionBean> collectionIds = new ArrayList<>();
                                    collectionIds.add(collectionBean);
                                    // The event carries code 1 and a one-item list holding the
                                    // bean itself, not its id.
                                    CollectionEvent<CollectionBean> collectionEvent = new CollectionEvent<>(1, collectionIds);
                                    EventBus.getDefault().post(collectionEvent);
                                    baseMvpActivity.finish();
                                }
                            });
                        });
                        tvCancel.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(baseMvpActivity.getSupportFragmentManager());
    }

    /**
     * Returns an empty string when the user is not in the local database.
     */
    public String getUserName(int uid) {
        UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(uid));
        return userBean != null ? userBean.getUserName() : "";
    }

    /**
     * Asks the server for a download URL of an image by its view path and year; only a successful
     * response reaches iGetImageUrl, and bindLifecycle ties the subscription to this presenter's
     * lifecycle.
     */
    public void requestBigImageUrl(String imageIdStr, String year, final ImageCallback.IGetImageUrl iGetImageUrl) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("viewPath", imageIdStr);
        params.put("groupName", "CC");
        params.put("type", "image");
        params.put("year", year);
        RetrofitManager.builder(1).apiService.getDownloadFileUrl(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new HttpCustomObserver<DownFileUrl>() {
                    @Override
                    public void onSuccess(DownFileUrl value) {
                        iGetImageUrl.getImageUrl(value.getData());
                    }
                });
    }

    /**
     * Checks only whether a file with that name exists in the chat download folder.
     */
    public boolean isSaveImageFile(String fileName) {
        File file = new File(Configs.PATH_CHAT_FILE_DOWNLOAD.concat(File.separator).concat(fileName));
        return file.exists();
    }

    /**
     * Searchable text by content type: 1 is the parsed text, 3 and 4 use the name from
     * getImageCollectionBean, 5 joins place name and address with no separator, and any other type
     * gives an empty string.
     */
    private String getCollectionContent(CollectionBean collectionBean) {
        String content = "";
        switch (collectionBean.getContentType()) {
            case 1:
                content = TextMessageBean.parseToShowContent(collectionBean.getContent());
                break;
            case 3:
            case 4:
                content = CollectionTypeTool.getInstance().getImageCollectionBean(collectionBean.getContent()).getName();
                break;
            case 5:
                LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(collectionBean);
                content = locationMessageBean.getName().concat(locationMessageBean.getAddress());
                break;
        }
        return content;
    }

    /**
     * 搜索过滤
     */
    public List<CollectionBean> filterContent(List<CollectionBean> collectionBeanList, String key) {
        // An empty key returns the same list untouched; otherwise the given list is changed in
        // place and also returned.
        if (StringUtil.isEmpty(key)) {
            return collectionBeanList;
        }
        Iterator<CollectionBean> iterator = collectionBeanList.iterator();
        while (iterator.hasNext()) {
            CollectionBean collectionBean = iterator.next();
            UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(collectionBean.getSenderId()));
            String name = "";
            if (userBean != null) {
                name = userBean.getUserName();
            }
            // Header here is the full user name, a space and DateUtil's short time, without the
            // prefix or length filter used when rows are drawn.
            String fromHeadText = name.concat(" ").concat(DateUtil.getTimeStringAutoShort(Long.valueOf(collectionBean.getCollectionTime())));
            // 搜索条件
            String searchStr = getCollectionContent(collectionBean);
            if (StringUtil.isEmpty(searchStr)) {
                searchStr = "";
            }
            // An item stays if either the header or its content contains the key; for key "abc",
            // content "xabcx" keeps the item.
            if (!fromHeadText.contains(key) && !searchStr.contains(key)) {
                iterator.remove();
            }
        }
        return collectionBeanList;
    }

    /**
     * Appends to oldData only the new entries whose collection id is not already there, keeping
     * newData order.
     */
    public void addCollectionBeans(List<CollectionBean> oldData, List<CollectionBean> newData) {
        if (newData.size() == 0) {
            return;
        }
        // The map is built from oldData only, so two newData entries that share an id are both
        // appended.
        HashMap<Integer, CollectionBean> collectionBeanHashMap = new HashMap<>();
        for (CollectionBean collectionBean : oldData) {
            collectionBeanHashMap.put(collectionBean.getCollectionId(), collectionBean);
        }
        for (CollectionBean collectionBean : newData) {
            if (!collectionBeanHashMap.containsKey(collectionBean.getCollectionId())) {
                oldData.add(collectionBean);
            }
        }
    }

    /**
     * Drops every type 2 entry from the given list in place and returns that same list.
     */
    public List<CollectionBean> removeVoiceItem(List<CollectionBean> collectionBeanList) {
        Iterator<CollectionBean> iterator = collectionBeanList.iterator();
        while (iterator.hasNext()) {
            CollectionBean collectionBean = iterator.next();
            if (collectionBean.getContentType() == 2) {
                iterator.remove();
            }
        }
        return collectionBeanList;
    }

    /**
     * 获取要发送出去的数据
     */
    public ArrayList<MessageBean> getSendMessageList(List<CollectionBean> collectionBeanList, int sessionId, int sessionType) {
        ArrayList<MessageBean> messageBeans = new ArrayList<>();
        // Each message gets its own offset added to its msgId, so three entries get offsets 1, 2
        // and 3 and stay distinct even when the converted messages start with the same id.
        int index = 1;
        for (CollectionBean collectionBean : collectionBeanList) {
            MessageBean messageBean = convertToMessageBean(collectionBean);
            messageBean.setSessionId(sessionId);
            messageBean.setSessionType(sessionType);
            // Session key comes from both id and type, and the target id is the session id.
            messageBean.setSessionKey(EntityChangeEngine.getSessionKey(sessionId, sessionType));
            messageBean.setToId(sessionId);
            messageBean.setMsgId(messageBean.getMsgId() + index++);
            // Called after the session key and msgId are assigned.
            messageBean.buildSessionKeyId();
            messageBeans.add(messageBean);
        }
        return messageBeans;
    }

    /**
     * 将收藏数据转成消息数据
     */
    public MessageBean convertToMessageBean(final CollectionBean collectionBean) {
        MessageBean messageBean;
        switch (collectionBean.getContentType()) {
            case 3:
                String imageUrl = CollectionTypeTool.getInstance().getImageUrl(collectionBean.getContent());
                String bigImageId = CollectionTypeTool.getInstance().getBigImageId(collectionBean.getContent());
                ImageMessageBean imageMessageBean = ImageMessageBean.createMessageBean("", 1, 1);
                // Entries marked by is3VersionImage carry the full URL only and get an empty
                // thumbnail; others use the stored URL as the thumbnail and the big image id as
                // the main URL.
                if (CollectionTypeTool.getInstance().is3VersionImage(collectionBean.getContent())) {
                    imageMessageBean.setThumbUrl("");
                    imageMessageBean.setUrl(imageUrl);
                } else {
                    imageMessageBean.setThumbUrl(imageUrl);
                    imageMessageBean.setUrl(bigImageId);
                }
                // JSON content and encrypted send bytes are built after the URLs are set.
                imageMessageBean.setMsgContent(imageMessageBean.getJsonMsgContent());
                imageMessageBean.setSendContent(imageMessageBean.getContentEncryptByte());
                messageBean = imageMessageBean;
                break;
            case 5:
                LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(collectionBean);
                messageBean = LocationMessageBean.createMessageBean(locationMessageBean.getName(), locationMessageBean.getAddress(), locationMessageBean.getLatitude(), locationMessageBean.getLongitude(), 1, 1);
                break;
            case 4:
                FileMessageBeanInfo fileMessageBeanInfo = CollectionTypeTool.getInstance().getFileMessageBeanInfo(collectionBean.getContent());
                // The local file is named after the collected name inside the download folder,
                // while the local path is blanked and the remote path is used for both url and
                // viewPath.
                File file = new File(Configs.PATH_CHAT_FILE_DOWNLOAD.concat(File.separator).concat(fileMessageBeanInfo.getName()));
                FileMessageBean fileMessageBean = FileMessageBean.createMessageBean(file, 1, 1);
                fileMessageBean.setName(fileMessageBeanInfo.getName());
                fileMessageBean.setLength(fileMessageBeanInfo.getSize());
                fileMessageBean.setThumbUrl(fileMessageBeanInfo.getThumbUrl());
                fileMessageBean.setUrl(fileMessageBeanInfo.getPath());
                fileMessageBean.setPath("");
                fileMessageBean.setViewPath(fileMessageBeanInfo.getPath());
                fileMessageBean.setMsgContent(fileMessageBean.getJsonMsgContent());
                fileMessageBean.setSendContent(fileMessageBean.getContentEncryptByte());
                messageBean = fileMessageBean;
                break;
            case 1:
                messageBean = TextMessageBean.createMessageBean(collectionBean.getContent(), 1,
                        1);
                break;
            case 15:
                // Type 15 is passed through with its raw content and an empty byte array.
                messageBean = MessageBean.createMessageBean(collectionBean.getContent(), 15, 1, 1, new byte[]{});
                break;
            default:
                messageBean = new MessageBean();
                break;
        }
        // Every branch keeps the original creation time of the content rather than the time of
        // forwarding.
        messageBean.setMsgTime(collectionBean.getContentCreated());
        return messageBean;
    }

    /**
     * 转发判断处理
     */
    public void forwardCollection(final CollectionBean collectionBean, final BaseSupportFragment baseSupportFragment) {
        List<CollectionBean> collectionBeanList = new ArrayList<>();
        collectionBeanList.add(collectionBean);
        forwardCollection(collectionBeanList, baseSupportFragment);
    }

    /**
     * 转发判断处理
     */
    public void forwardCollection(List<CollectionBean> collectionBeanList, final BaseSupportFragment baseSupportFragment) {
        if (collectionBeanList.size() == 0) {
            return;
        }
        ArrayList<MessageBean> messageBeans = new ArrayList<>();
        for (CollectionBean collectionBean : collectionBeanList) {
            MessageBean messageBean =convertToMessageBean(collectionBean);
            // Replaces the send bytes set during conversion with EncryptMsg of the raw stored
            // content, taken through a String and back to UTF-8 bytes.
            String sendStr = new String(Security.getInstance().EncryptMsg(collectionBean.getContent()));
            messageBean.setSendContent(sendStr.getBytes(StandardCharsets.UTF_8));
            // The collection's own message type overrides the one the conversion set.
            messageBean.setMessageType(collectionBean.getMessageType());
            messageBeans.add(messageBean);
        }
        IMForwardHelperKt.forward(baseSupportFragment.requireActivity(), messageBeans);
    }

    /**
     * 转发判断处理，同步发送pad时转发判断处理
     */
    public List<MessageBean> forwardCollectionForPad(List<CollectionBean> collectionBeanList) {
        if (collectionBeanList.size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<MessageBean> messageBeans = new ArrayList<>();
        for (CollectionBean collectionBean : collectionBeanList) {
            MessageBean messageBean =convertToMessageBean(collectionBean);
            String sendStr = new String(Security.getInstance().EncryptMsg(collectionBean.getContent()));
            messageBean.setSendContent(sendStr.getBytes(StandardCharsets.UTF_8));
            messageBean.setMessageType(collectionBean.getMessageType());
            messageBeans.add(messageBean);
        }
        return messageBeans;
    }
}
