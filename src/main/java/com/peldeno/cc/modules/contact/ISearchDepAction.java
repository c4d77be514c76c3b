/*
 * Callback pair taking a department id, one to show its directory and one to open its content.
 */
package com.peldeno.cc.modules.contact;

public interface ISearchDepAction {
    void showDeptDir(int deptId);
    void openDeptContent(int deptId);
}
