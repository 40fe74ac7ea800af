package com.zenvafen.ui;

/********************************************************
 *MenuTab
 *class note:
 *上面tab对应
 *0：充电
 *1：优惠
 *2：我的
 *********************************************************/
public enum MenuTab {
	/**
	 * tabValue is the tab's position: 0 charge, 1 mall, 2 mine. Keep it in step with the order of
	 * the tabs.
	 */
	CHARGE(0), MALL(1), MINE(2);
	public int tabValue = 0;
	MenuTab(int value) {
		this.tabValue = value;
	}
}
