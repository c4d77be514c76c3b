// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.footer.FalsifyFooter (1.x is not
// served): an empty footer, so the content can be pulled up without anything showing below it.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class FalsifyFooter extends View implements RefreshFooter {

    public FalsifyFooter(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
