/*
 * Worker profile payload: one worker summary plus lists of order-type ratios, good-evaluation
 * tags, skills, brand endorsements and team ability items. Every nested type is a non-static inner
 * class, so code that builds one directly needs an enclosing instance, as in bean.new SkillList().
 */
package com.mitevia.qcsuser.model;

import java.util.ArrayList;

public class WorkerInfoBean extends BaseModel {

	public class WorkInfo {
		public String workerName;
		public String photoUrl;
		public String isWorkerCard;
		public String workerTel;
		public String rate;
		public String orderQuantity;
		public String flag;
		public String skillIcon;
		public String vIcon;
	}
	public class OrderTypeList {
		public String name;
		public String typeRatio;
		public String nameColor;
	}
	public class SkillList {
		public String skillName;
		public String flag;
	}
	public class GoodEvaluateTags {
		public String count;
		public String positiveTag;
	}
	/**
	 * Each of these fields is null when the JSON omits it, so callers check before iterating.
	 */
	public WorkInfo workerInfo;
	public ArrayList<OrderTypeList> orderTypelist;
	public ArrayList<GoodEvaluateTags> goodEvaluateTags;
	public ArrayList<SkillList> skillList;

	// 品牌背书
	public ArrayList<BrandVo> brandVo;
	/**
	 * Private fields with accessors; Gson reads the fields themselves, so the JSON keys must match
	 * num, bigUrl and smallPic.
	 */
	public class BrandVo{
		private String num;
		private String bigUrl;
		private String smallPic;

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getBigUrl() {
			return bigUrl;
		}

		public void setBigUrl(String bigUrl) {
			this.bigUrl = bigUrl;
		}

		public String getSmallPic() {
			return smallPic;
		}

		public void setSmallPic(String smallPic) {
			this.smallPic = smallPic;
		}
	}
	public ArrayList<WorkerTeamAbilityVo> workerTeamAbilityVo;



	public class WorkerTeamAbilityVo{
		private String name;
		private String num;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}
	}
}
