/*
 * Single-method callback that runs a collection query for a search key.
 */
package com.peldeno.cc.modules.collection;

public interface ISearchData {
    void queryCollectionData(String key);
}
