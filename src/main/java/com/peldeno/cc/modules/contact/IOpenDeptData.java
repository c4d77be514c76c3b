/*
 * Callback a host context implements so SearchDeptListAdapter can open a department by id.
 */
package com.peldeno.cc.modules.contact;

public interface IOpenDeptData {
    void openDept(int deptId);
}
