/*
 * Plain holder for a parcel-tracking result, with shipper, codes, state and a list of Traces
 * entries.
 */
package com.mitevia.qcsuser.model;

import java.util.ArrayList;

public class Express extends BaseModel {

    public String remarks;
    public String EBusinessID;
    public String Success;
    public String LogisticCode;
    public String ShipperName;
    public String ShipperCode;
    public String OrderCode;
    public String State;
    public ArrayList<Traces> Traces;
}
