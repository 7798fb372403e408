/*
 * Plain holder for one help article with text, title, id and image list. toString prints every
 * field, including the array contents via Arrays.toString.
 */
package com.mitevia.qcsuser.model;

import java.util.Arrays;

public class HelpDetail extends BaseModel {

    public String content;
    public String title;
    public String id;
    public String[] imageList;

    @Override
    public String toString() {
        return "HelpDetail{" +
                "content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", imageList=" + Arrays.toString(imageList) +
                '}';
    }
}
