/*
 * Callback contracts used when adding or deleting a collection entry; deletion reports success
 * only.
 */
package com.peldeno.cc.modules.collection.callback;

public class CollectionCallback {

    public interface IAddCollection {
        /**
         * 收藏成功回调
         */
        void onSuccess();
        /**
         * 收藏失败回调
         */
        void onError();
    }
    public interface IDeleteCollection {
        /**
         * 删除成功回调
         */
        void onSuccess();
    }
}
