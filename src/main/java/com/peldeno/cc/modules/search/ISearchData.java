/*
 * Receives the query text for one search page; SearchActivity passes an empty string to load
 * without a keyword.
 */
package com.peldeno.cc.modules.search;

public interface ISearchData {
    void searchData(String key);
}
