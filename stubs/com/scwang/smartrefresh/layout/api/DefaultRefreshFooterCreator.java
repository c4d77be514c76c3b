// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
// (1.x is not served): makes the footer of a SmartRefreshLayout that was given none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
