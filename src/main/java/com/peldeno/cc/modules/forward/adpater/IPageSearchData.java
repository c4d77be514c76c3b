/*
 * Lets a page filter its contents again for the given search text.
 */
package com.peldeno.cc.modules.forward.adpater;

public interface IPageSearchData {
    void searchData(String queryKey);
}
