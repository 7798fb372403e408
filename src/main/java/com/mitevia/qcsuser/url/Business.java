/*
 * Serializable description of one business module: a display name, a type, target package, class
 * and action names, search and download URLs, a login flag and a menu flag.
 */
package com.mitevia.qcsuser.url;

import java.io.Serializable;

/** 记录每一个业务模块的表现形式
 */
class Business implements Serializable {
    public String businessname; // 子业务名称
    public int type;
    public int radiogroupUn =-1;
    public String packagename ;
    public String classname ;
    public String actionname ;

    public String searchurl;
    public String clientDownUrl;
    public int needLogin;
    public boolean isupmeum = false;


    /**
     * Replaces null with "" in five of the string fields so callers can use them without null
     * checks; clientDownUrl is not touched.
     */
    void tempString()
    {
        if (businessname ==null ) businessname= "";
        if (packagename ==null ) packagename= "";
        if (classname ==null ) classname= "";
        if (actionname ==null ) actionname= "";
        if (searchurl ==null ) searchurl= "";

    }


}
