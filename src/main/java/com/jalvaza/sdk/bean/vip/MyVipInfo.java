/*
 * Holds a member's level, spending totals, descriptive text and an integer activity-tab flag. It
 * exposes them through plain getters and setters plus one boolean view of that flag.
 */
package com.jalvaza.sdk.bean.vip;

public class MyVipInfo {

	//会员等级
	private int user_level;
	//总消费金额
	private float total_amount;
	//距离下一等级金额
	private float gap_amount;
	//等级相关描述
	private String desc;

	private int show_activity_tab;

	private String tip;

	private String my_privilege;

	public String getMy_privilege() {
		return my_privilege;
	}

	public void setMy_privilege(String my_privilege) {
		this.my_privilege = my_privilege;
	}

	/**
	 * Only the exact value 1 counts as true, so 0, 2 or -1 all give false; the raw int is still
	 * available through getShow_activity_tab.
	 */
	public boolean isShowActivityTab() {
		return this.show_activity_tab == 1;
	}

	public int getShow_activity_tab() {
		return show_activity_tab;
	}

	public void setShow_activity_tab(int show_activity_tab) {
		this.show_activity_tab = show_activity_tab;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getUser_level() {
		return user_level;
	}
	public void setUser_level(int user_level) {
		this.user_level = user_level;
	}
	public float getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(float total_amount) {
		this.total_amount = total_amount;
	}
	public float getGap_amount() {
		return gap_amount;
	}
	public void setGap_amount(float gap_amount) {
		this.gap_amount = gap_amount;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

}
