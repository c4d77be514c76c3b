/*
 * Keeps upload and download tasks in step with login, socket and message events arriving on the
 * default EventBus. init() must be called once to build the single instance; its constructor
 * registers it, and nothing is handled before that. On login success, uploads with status 5 whose
 * message is still marked 1 are set to 2, saved and announced with a pause event. Logout, kick,
 * token failure and socket disconnect stop every task in both managers. A recalled image or voice
 * message has its download task removed.
 */
package com.peldeno.cc.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.peldeno.cc.common.event.FileTaskInfoEvent;
import com.peldeno.cc.common.event.LoginEvent;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.event.SocketEvent;
import com.peldeno.cc.common.http.okgo.translate.download.DownloadTask;
import com.peldeno.cc.common.http.okgo.translate.download.OkDownload;
import com.peldeno.cc.common.http.okgo.translate.upload.OkUpload;
import com.peldeno.cc.common.http.okgo.translate.upload.UploadTask;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;

import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上传下载 任务控制器
 * 监听登录、socket 及消息事件 , 停止或更新相关的上传下载任务
 */
public class UploadDownloadHandler {

    /**
     * Holding the instance here keeps the registered subscriber reachable; calling init again
     * registers a second one, and both would then receive each event.
     */
    private static UploadDownloadHandler instance = null;

    public static void init(){
        instance = new UploadDownloadHandler();
    }

    private UploadDownloadHandler() {
        // Because socket events are sticky, registering here delivers the last posted SocketEvent
        // at once, so a disconnect that happened before init still stops all tasks.
        EventBus.getDefault().register(this);
        Log.i("UploadDownloadHandler", "UploadDownloadHandler register EventBus success!");
    }


    //登录相关事件
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(LoginEvent event){
        switch (event.getEventType()){
            case 2://登录成功
                try {
                    // extra3 is cast to String below; if any step throws, the catch ends the whole
                    // scan, so later tasks are not checked.
                    Collection<UploadTask<?>> taskList = OkUpload.getInstance().getTaskMap().values();
                    for (UploadTask<?> subUpTask : taskList){
                        if(subUpTask.progress.status == 5){//当前是上传成功状态
                            //该任务已上传完成 , 但未执行成功回调 , 将消息发送状态置为发送失败 ( updateUi )
                            MessageBean messageBean = MessageDaoHelper.instance().getMessageBySessionKeyId((String) subUpTask.progress.extra3);
                            // Only messages still in state 1 are changed, so a repeated login
                            // success does not rewrite or re-post messages already marked 2.
                            if(messageBean != null && messageBean.getSendStatus() == 1){
                                messageBean.setSendStatus(2);//消息状态标记为发送失败
                                MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
                                // Event type 7 carries the task's progress so listeners can
                                // refresh that message's UI.
                                EventBus.getDefault().post(FileTaskInfoEvent.pauseUploadEvent(7, subUpTask.progress));
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 4://退出登录
            case 5://被踢
            // Cases 4, 5 and 8 fall through to the same stop.
            case 8://重新登录失败 (token失败)
                stopAllTask();
                break;
            default:
                break;
        }
    }


    /**
     * socket 连接相关事件
     * sticky = true , 类注册时可立即收到上一次发出的事件
     * @param socketEvent  SocketEvent.MSG_SERVER_DEVICE_DISCONNECTED  socket断开连接 , 停止所有任务
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onSocketEvent(SocketEvent socketEvent){
        switch (socketEvent){
            case MSG_SERVER_DEVICE_DISCONNECTED://socket连接断开
                stopAllTask();
                break;
            default:
                break;
        }
    }

    /**
     * 停止所有上传下载任务
     */
    private void stopAllTask(){
        OkDownload.getInstance().stopAll();//下载
        OkUpload.getInstance().stopAll();//上传
        Log.i("UploadDownloadHandler", "踢出/登出 已停止所有任务");
    }

    //消息事件 ( 终止相关文件的下载任务 )
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageEvent event){
        switch (event.getEvent()){
            case 3://撤回消息成功后
                MessageBean messageBean = event.getMessageBean();
                // Only display types 302 and 301 have download tasks here; other types are
                // ignored.
                if(messageBean.getDisPlayType() == 302 || messageBean.getDisPlayType() == 301){//图片、语音文件下载
                    String downTag = UploadDownloadHelper.getDownTag(messageBean);
                    if(!TextUtils.isEmpty(downTag)){
                        // removeTask returns null when no task exists for the tag, e.g. when the
                        // file was never downloaded.
                        DownloadTask downloadTask = OkDownload.getInstance().removeTask(downTag);
                        if(downloadTask != null){
                            downloadTask.remove(true);// 正在下载的文件 , 终止 ; 正在上传的文件不终止
                            Log.i("UploadDownloadHandler", "收到撤回消息 , 已停止下载任务");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
