/*
 * Int constants for the three list modes that the collection adapter compares editStatus against.
 */
package com.peldeno.cc.modules.collection;

public class CollectionEditStatus {
    public static final int BROWSE = 0;//浏览状态 可长按
    public static final int EDIT = 1;// 编辑状态，只可多选删除
    public static final int SENDING = 2;// 编辑状态，只可多选转发
}
