/*
 * Holds one category row: the key used in queries and its category_zh display text. The setters
 * accept any value.
 */
package com.dalvonix.emoticons.model;

public class CategoryModel {

    private String category;
    private String category_zh;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory_zh() {
        return category_zh;
    }

    public void setCategory_zh(String category_zh) {
        this.category_zh = category_zh;
    }
}
