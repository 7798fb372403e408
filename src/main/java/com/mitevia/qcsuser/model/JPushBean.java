/*
 * Maps one row of the xUtils table "jpush": a String primary key, the accout, title and content
 * text, and a long time value.
 */
package com.mitevia.qcsuser.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "jpush")
public class JPushBean implements Serializable {

    private static final long serialVersionUID = 8614664837272820718L;

    @Column(name = "id", isId = true)
    public String id;

    @Column(name = "accout")
    public String accout;

    @Column(name = "title")
    public String title;

    @Column(name = "content")
    public String content;

    /**
     * Plain long column; this class fixes no unit for it.
     */
    @Column(name = "time")
    public long time;
}
