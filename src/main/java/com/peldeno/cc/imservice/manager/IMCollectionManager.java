/*
 * Fetches, adds and deletes the user's saved-message collection over the socket, and keeps a local
 * database copy in step with it. Each request is built with the login id and sent through the
 * socket manager. Reply handlers parse the protobuf, convert the entries to CollectionBean and
 * write them through the DAO. A list fetch that hits a parse error, failure or timeout falls back
 * to every locally stored entry, and every list result goes through filterTypeContent before the
 * caller's listener sees it. Push handlers for other devices and for the self-add reply update the
 * database and post EventBus events.
 */
package com.peldeno.cc.imservice.manager;

import com.blankj.utilcode.util.LogUtils;
import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.CollectionEvent;
import com.peldeno.cc.common.event.QueueHandleEvent;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.CollectionDaoHelper;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.support.MsgContentParser;
import com.peldeno.cc.modules.collection.CollectionDataListen;
import com.peldeno.cc.modules.collection.callback.CollectionCallback;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMBuddy;
import com.peldeno.cc.protobuf.helper.ProtoBuf2JavaBean;
import com.peldeno.common.utils.toast.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 给Ui 层提供收藏数据获取层
 */
public class IMCollectionManager extends BaseIMManager {


    /**
     * Created eagerly when the class loads, so instance() never returns null and every caller
     * shares one manager.
     */
    private static IMCollectionManager inst = new IMCollectionManager();

    public static IMCollectionManager instance() {
        return inst;
    }

    /**
     *获取 收藏消息 优先从网络加载数据，如果加载失败 就从本地数据库获取
     * @param beginId 开始获取的收藏id
     * @param count 加载数量
     * @param contentType 目标内容类型，根据该 字段 匹配到对应的 Obj data 内。 全选类型 contentType=-1
     * @param collectionDataListner obj:一个集合数据
     */
    public void sendSocketRequestGetCollectionList(long beginId, int count,int contentType, CollectionDataListen collectionDataListner) {
        IMBuddy.getcollectionReq req= IMBuddy.getcollectionReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setGetCount(count)
                .setCollectionIdBegin((int) beginId)
                .build();

        // These two numbers go to sendRequest with the request; each request kind here uses its
        // own pair (13/643 to list, 2/550 to add, 2/554 to delete).
        int sid = 13;
        int cid = 643;
        IMSocketManager.instance().sendRequest(req, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                LogUtils.d(TAG,"##sendSocketRequestGetCollectionList------onSuccess----");
                try {
                    // The response arrives as an untyped Object and is cast to CodedInputStream; a
                    // malformed payload throws IOException and drops to the local-database
                    // fallback below.
                    IMBuddy.getcollectionRsp  getCollectionRsp=  IMBuddy.getcollectionRsp.parseFrom((CodedInputStream) response);
                 if (getCollectionRsp==null){
                     Logger.e("##sendSocketRequestGetCollectionList #response is null");
                     return;
                 }
                    List<IMBaseDefine.CollectionInfo> collectionInfoList= getCollectionRsp.getCollectionListList();
                    List<CollectionBean> collectionBeanList = new ArrayList<>();
                    // Entries the converter cannot map come back null and are skipped, so the list
                    // can be shorter than the one the server sent.
                    for (IMBaseDefine.CollectionInfo cInfo: collectionInfoList
                         ) {
                        CollectionBean collectionBean =ProtoBuf2JavaBean.getCollectionBean(cInfo);
                        if (collectionBean!=null){
                            collectionBeanList.add(collectionBean);
                        }
                    }
                    // Every converted entry is saved before filtering, so the database keeps all
                    // content types even when the caller asked for only one.
                    CollectionDaoHelper.instance().batchInsertOrUpdateCollection(collectionBeanList);
                    // On success the caller gets only what this page returned, not the whole
                    // database.
                    filterTypeContent(collectionBeanList,contentType,collectionDataListner);
                }catch (IOException e){
                    Logger.e("sendSocketRequestGetCollectionList parse error");
                    // The fallback ignores beginId and count and hands over every stored
                    // collection, filtered by type.
                    filterTypeContent(CollectionDaoHelper.instance().getAllCollectionList(),contentType,collectionDataListner);
                }

            }

            @Override
            public void onFailure() {
                // Same fallback as a parse error: the whole local table, then the type filter.
                filterTypeContent(CollectionDaoHelper.instance().getAllCollectionList(),contentType,collectionDataListner);
                Logger.e("sendSocketRequestGetCollectionList onFailure  beginId"+beginId+ "----count" +count);
            }

            @Override
            public void onTimeout() {
                filterTypeContent(CollectionDaoHelper.instance().getAllCollectionList(),contentType,collectionDataListner);
                Logger.e("sendSocketRequestGetCollectionList onTimeout  beginId"+beginId+ "----count" +count);
            }
        });

    }

    /**
     * 过滤出目标内容类型
     * @param collectionBeanList 过滤前集合
     * @param contentType 目标内容类型
     * @param collectionDataListner 最终回调
     */
    private void filterTypeContent(List<CollectionBean> collectionBeanList,int contentType,CollectionDataListen collectionDataListner){
        // -1 means all types, so the list is passed through as is, even when it is null or empty.
        if (contentType==-1){
            if (collectionDataListner != null)
                collectionDataListner.getData(contentType, collectionBeanList);
        }else{
                // For a specific type, a null or empty list is passed on as an empty list.
                if (collectionBeanList != null && collectionBeanList.size() > 0) {
                    ArrayList<CollectionBean> data = new ArrayList<>();
                    // Example: contentType 2 over beans typed [1, 2, 2, 3] yields the two type-2
                    // beans in their original order.
                    for (int i = 0; i < collectionBeanList.size(); i++) {
                        CollectionBean collectionBean = collectionBeanList.get(i);
                        if (contentType == collectionBean.getContentType()){
                            data.add(collectionBean);
                        }
                    }
                    // With no listener the filtered result is simply dropped.
                    if (collectionDataListner != null)
                        collectionDataListner.getData(contentType, data);
                } else if (collectionDataListner != null) {
                    collectionDataListner.getData(contentType, new ArrayList<>());
                }
        }
    }

    /**
     * 添加指定 消息 到 Collection
     */
    public void sendSocketRequestAddMessageCollection(MessageBean messageBean,boolean showMsg,CollectionCallback.IAddCollection addCollection) {

        // The message is identified by sender, receiver, message id and session type; only the
        // result code of the reply is read below.
        IMBuddy.addcollectionReq req= IMBuddy.addcollectionReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setFromid(messageBean.getFromId())
                .setToid(messageBean.getToId())
                .setMsgId((int) messageBean.getMsgId())
                .setSessionType(IMBaseDefine.SessionType.valueOf(messageBean.getSessionType()))
                .build();

        int sid = 2;
        int cid = 550;
        IMSocketManager.instance().sendRequest(req, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    IMBuddy.addcollectionRsp  addCollectionRsp=  IMBuddy.addcollectionRsp.parseFrom((CodedInputStream) response);
                    // Result codes: 0 means saved, 2 means rejected as already collected, and
                    // anything else is a general failure; both non-zero cases end in onError.
                    if (addCollectionRsp.getResult()==0){
                        // showMsg gates the toasts and the CollectionEvent for these result codes,
                        // but the parse-error, failure and timeout paths below show their toast
                        // regardless of it.
                        if (showMsg){
                            ToastUtils.show(CCApplication.getContext().getString(R.string.collection_toast_collect_success));
                            EventBus.getDefault().post(new CollectionEvent<>(1,null));
                        }
                        // addCollection is optional; when it is null, only the callback is
                        // skipped.
                        if (addCollection!=null)
                        addCollection.onSuccess();
                    }else if (addCollectionRsp.getResult()==2){
                        if (showMsg){
                            ToastUtils.show(CCApplication.getContext().getString(R.string.collection_toast_can_not_collect_again));
                        }
                        if (addCollection!=null)
                            addCollection.onError();
                    }else{
                        if (showMsg){
                            ToastUtils.show(CCApplication.getContext().getString(R.string.colleciton_toast_collect_fail));
                        }
                        if (addCollection!=null)
                            addCollection.onError();
                    }

                } catch (IOException e) {
                    ToastUtils.show(CCApplication.getContext().getString(R.string.colleciton_toast_collect_fail));
                    e.printStackTrace();
                    if (addCollection!=null)
                        addCollection.onError();
                }

            }

            @Override
            public void onFailure() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.colleciton_toast_collect_fail));
                if (addCollection!=null)
                    addCollection.onError();
            }

            @Override
            public void onTimeout() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.colleciton_toast_collect_fail));
                if (addCollection!=null)
                    addCollection.onError();
            }
        });
    }


    /**
     * Convenience form: it shows toasts and posts the success event, but passes no callback.
     */
    public void sendSocketRequestAddMessageCollection(MessageBean messageBean) {
        sendSocketRequestAddMessageCollection(messageBean,true,null);
    }

    /**
     * 删除收藏
     */
    public void deleteTheCollection(long collectionId, BasePacketListener basePacketListener){
        // Only sends the request: the reply goes straight to the caller's listener, and no local
        // row is removed here.
        IMBuddy.delcollectionReq  delCollectionReq = IMBuddy.delcollectionReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setCollectionId((int) collectionId)
                .build();
        int sid = 2;
        int cid = 554;
        IMSocketManager.instance().sendRequest(delCollectionReq, sid, cid, basePacketListener);
    }

    /**
     * 其它设备 创建收藏
     */
    public void onOtherDeviceAddCollectionSocketNotify(IMBuddy.addcollectionnotify rsp) {
        // Builds the local row from the pushed fields. The content type is derived by parsing the
        // built content string; rsp.getContentType() only feeds the string builder.
        CollectionBean collectionBean= new CollectionBean();
        collectionBean.setCollectionId(rsp.getCollectionId());
        collectionBean.setContent(ProtoBuf2JavaBean.getCollectContentString(rsp.getContentType(),rsp.getMsgId(),rsp.getContent()));
        collectionBean.setContentType(MsgContentParser.getMsgContentType(collectionBean.getContent()));
        // The creation time is kept as its decimal string, e.g. 12345 becomes "12345".
        collectionBean.setCollectionTime(String.valueOf(rsp.getCollectionCreated()));
        collectionBean.setSenderId(rsp.getFromid());
        collectionBean.setReceiverId(rsp.getToid());
        collectionBean.setSessionType(ProtoBuf2JavaBean.getJavaSessionType(rsp.getSessionType()));
        collectionBean.setMsgId(rsp.getMsgId());
        collectionBean.setMsgType(rsp.getMessageType().getNumber());
        collectionBean.setStatus(0);
        // Stored with status 0 through insert-or-update, then a CollectionEvent with code 1 is
        // posted, the same event a successful add with showMsg posts.
        CollectionDaoHelper.instance().insertOrUpdateCollection(collectionBean);
        EventBus.getDefault().post(new CollectionEvent<>(1,null));
    }

    /**
     * 自身收藏 创建 应答包
     */
    public void onSelfAddCollectionSocketResponse(IMBuddy.addcollectionRsp rsp) {

        // Same mapping as the other-device handler, except that msgId and msgType are left unset,
        // and it posts QueueHandleEvent(1) instead of a CollectionEvent.
        CollectionBean collectionBean= new CollectionBean();
        collectionBean.setCollectionId(rsp.getCollectionId());
        collectionBean.setContent(ProtoBuf2JavaBean.getCollectContentString(rsp.getContentType(),rsp.getMsgId(),rsp.getContent()));
        collectionBean.setContentType(MsgContentParser.getMsgContentType(collectionBean.getContent()));
        collectionBean.setCollectionTime(String.valueOf(rsp.getCollectionCreated()));
        collectionBean.setSenderId(rsp.getFromid());
        collectionBean.setReceiverId(rsp.getToid());
        collectionBean.setSessionType(ProtoBuf2JavaBean.getJavaSessionType(rsp.getSessionType()));
        collectionBean.setStatus(0);
        CollectionDaoHelper.instance().insertOrUpdateCollection(collectionBean);
        EventBus.getDefault().post(new QueueHandleEvent(1));
    }

    /**
     *其它设备 删除收藏
     */
    public void onOtherDeviceDeleteCollectionSocketNotify(IMBuddy.delcollectionnotify rsp) {
        // Removes only the local row with that id; unlike the add handlers, it posts no event.
        CollectionDaoHelper.instance().deleteCollection(rsp.getCollectionId());
    }
    /**
     * Nothing to start or clear here: the class declares no fields beyond the singleton.
     */
    @Override
    public void doOnStart() {

    }
    @Override
    public void reset() {

    }

    /**
     * 获取指定内容类型的 收藏 集合
     */
    public void getAllCollectionListWhereType(int contentType, CollectionDataListen collectionDataListener) {
        // Reads the local database only, with no network call, and hands the list over unchanged
        // on the calling thread.
        List<CollectionBean> collectionBeans =CollectionDaoHelper.instance().getAllCollectionListWhereType(contentType);
        if (collectionDataListener!=null){
            collectionDataListener.getData(contentType,collectionBeans);
        }
    }
}
