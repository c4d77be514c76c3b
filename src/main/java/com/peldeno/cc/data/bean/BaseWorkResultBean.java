package com.peldeno.cc.data.bean;

/**
 * Common base of the work list results (news, notices); toString gives the JSON form.
 */
public class BaseWorkResultBean extends BaseBean {
}
