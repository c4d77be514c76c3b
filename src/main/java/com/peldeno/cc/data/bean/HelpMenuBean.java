package com.peldeno.cc.data.bean;

import java.util.List;

/**
 * A top-level help topic: its label and its children as "label-value" strings.
 */
public class HelpMenuBean {
    private String lable;
    private List<String> children;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public List<String> getChildren() {
        return children;
    }

    public void setChildren(List<String> children) {
        this.children = children;
    }
}
