package com.peldeno.cc.modules.collection.adapter;

import com.peldeno.common.utils.DateUtil;

/**
 * The date labels of the collection lists; the same helpers as DateUtil.
 */
public class CollectionDateUtil extends DateUtil {
}
