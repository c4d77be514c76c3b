/*
 * Single-method callback that receives a search key string to act on.
 */
package com.peldeno.cc.modules.contact;

public interface ISearchData {
    void searchData(String key);
}
