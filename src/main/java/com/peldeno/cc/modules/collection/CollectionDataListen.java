/*
 * Generic callback that hands back a list of items with an int flag named isMore.
 */
package com.peldeno.cc.modules.collection;

import java.util.List;

public interface CollectionDataListen<T> {

    void getData(int isMore, List<T> msgBeans);
}
