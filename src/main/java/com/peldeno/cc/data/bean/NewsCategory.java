package com.peldeno.cc.data.bean;

/**
 * A news category; id 0 stands for all categories.
 */
public class NewsCategory {
    private int id;
    private String name;

    public NewsCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
