/*
 * SearchActivity.openDept calls methods of these names on the department page, with the same ID
 * and showDeptDir first.
 */
package com.peldeno.cc.modules.search;

/**
 * 在通讯录搜索中，通讯录展示部门内容并且跳转到相应的部门详情
 */
public interface ISearchDepAction {
    void showDeptDir(int deptId);

    void openDeptContent(int deptId);
}
