// Stand-in for NiceDialog's com.shehuan.nicedialog.ViewConvertListener (not served): fills in and
// wires the views of a NiceDialog's layout each time its view is created.
package com.shehuan.nicedialog;

public abstract class ViewConvertListener {
    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
