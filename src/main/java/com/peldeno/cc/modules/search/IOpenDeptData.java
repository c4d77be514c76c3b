/*
 * Lets a search page ask its host to jump to a department; SearchActivity implements it.
 */
package com.peldeno.cc.modules.search;

public interface IOpenDeptData {

    void openDept(int deptId);
}
