/*
 * Repair-content row that extends BaoXiuConentModel with the outcome of a repair: actual quantity,
 * whether repair is needed, repair status, remarks and a reason for not repairing. Every field is
 * a plain String with a getter and setter, so numeric or yes/no values are kept as text and never
 * parsed here.
 */
package com.mitevia.qcsuser.ui.release.model;

public class RepairsContent extends BaoXiuConentModel{
    private String realityNum;	//实际维修数量
    private String isNeedRepair;	//是否需要修理
    private String repairsStatus;	//维修状态
    private String remarks;	//备注
    /**
     * Kept as raw text like the other fields; nothing in this class fills or checks it.
     */
    private String noRepairsReason;

	public String getRealityNum() {
		return realityNum;
	}

	public void setRealityNum(String realityNum) {
		this.realityNum = realityNum;
	}

	public String getIsNeedRepair() {
		return isNeedRepair;
	}

	public void setIsNeedRepair(String isNeedRepair) {
		this.isNeedRepair = isNeedRepair;
	}

	public String getRepairsStatus() {
		return repairsStatus;
	}

	public void setRepairsStatus(String repairsStatus) {
		this.repairsStatus = repairsStatus;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getNoRepairsReason() {
		return noRepairsReason;
	}

	public void setNoRepairsReason(String noRepairsReason) {
		this.noRepairsReason = noRepairsReason;
	}

	
	
}
