/*
 * Carries one message between screens as a plain object: `type` says which kind it is, and each
 * constructor fills `type` plus one group of public fields for that kind. Fields the chosen
 * constructor does not set keep their defaults, null or 0, so a receiver should read only the
 * fields that go with the type it checks. No method acts on the data; receivers read it straight
 * from the fields.
 */
package com.mitevia.qcsuser.ui.construction;

import com.mitevia.qcsuser.model.CardInfo;
import com.mitevia.qcsuser.model.HistoryDataM;
import com.mitevia.qcsuser.model.LocalMedia;
import com.mitevia.qcsuser.model.OrderDetailZiLiaoM;
import com.mitevia.qcsuser.model.PictureBean;
import com.mitevia.qcsuser.model.ScopeBusinessM;

import java.util.ArrayList;
import java.util.List;

public class MessageEvent {
    /**
     * Set by every constructor, so it is the only field a receiver can rely on for every message.
     */
    public int type;

    public int status;

    public int position;
    public String photoPath;
    public String zhengPath;
    public String fanPath;

    public MessageEvent(int type)
    {
        this.type=type;
    }

    public MessageEvent(int type, int position, ScopeBusinessM.DataBean bean)
    {
        this.type=type;
        this.position=position;
        this.bean=bean;
    }

    public MessageEvent(int type, String areaId, String address, String lat, String lng)
    {
        this.type=type;
        this.areaId=areaId;
        this.address=address;
        this.lat=lat;
        this.lng=lng;
    }

    public MessageEvent(int type, String time, String day)
    {
        this.type=type;
        this.time=time;
        this.day=day;
    }

    public MessageEvent(int type, List<HistoryDataM.HistoryBean> datas)
    {
        this.type=type;
        this.historys=datas;
    }

    /**
     * The list comes first here because (int, List<PictureBean>) and (int, List<HistoryBean>)
     * erase to the same signature and could not both be declared.
     */
    public MessageEvent(List<PictureBean> picture,int type)
    {
        this.type=type;
        this.pictures = picture;
    }

    public MessageEvent(int type,CardInfo info,String photoPath,String zhengPath,String fanPath)
    {
        this.type=type;
        this.info=info;
        this.photoPath=photoPath;
        this.zhengPath = zhengPath;
        this.fanPath = fanPath;
    }
    public String jsonContect;
    public MessageEvent(int type,String jsonContect)
    {
        this.type=type;
        this.jsonContect=jsonContect;
    }
    public ArrayList<LocalMedia> temp_pic;
    public MessageEvent(int type,ArrayList<LocalMedia> temp_pic)
    {
        this.type=type;
        this.temp_pic=temp_pic;
    }

    public MessageEvent(int type,int status)
    {
        this.type=type;
        this.status=status;
    }
    public ScopeBusinessM.DataBean bean;
    public List<PictureBean> pictures;
    public List<HistoryDataM.HistoryBean> historys;
    public String areaId;
    public String address;
    public String lat;
    public String lng;
    public String time;
    public String day;
    public CardInfo info;
     public String weatherData;

     public MessageEvent(int type,OrderDetailZiLiaoM data){
         this.type=type;
         this.data=data;
     }

     /**
      * Package-private, unlike the other fields, so only code in this package can read it.
      */
     OrderDetailZiLiaoM data;
}
