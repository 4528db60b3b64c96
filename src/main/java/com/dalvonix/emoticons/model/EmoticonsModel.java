/*
 * Holds one emoticon row and mirrors the four columns that EmoticonsDB reads and writes. Every
 * field starts null and the setters do no checks, so callers may fill only category and text, as
 * the Recents rows do.
 */
package com.dalvonix.emoticons.model;

public class EmoticonsModel {

    private String category;
    private String emoticons;
    private String subCategory;
    private String subCategory_zh;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getEmoticons() {
        return emoticons;
    }

    public void setEmoticons(String emoticons) {
        this.emoticons = emoticons;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getSubCategory_zh() {
        return subCategory_zh;
    }

    public void setSubCategory_zh(String subCategory_zh) {
        this.subCategory_zh = subCategory_zh;
    }
}
