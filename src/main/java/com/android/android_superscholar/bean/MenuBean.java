/*
 * Wraps a single int, menuBg, as a serializable value with a getter, a setter and two
 * constructors. The no-argument constructor leaves menuBg at 0.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;

public class MenuBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private int menuBg;//菜单背景
	
	
	public MenuBean(int menuBg) {
		super();
		this.menuBg = menuBg;
	}


	public MenuBean() {
		super();
	}


	public int getMenuBg() {
		return menuBg;
	}


	public void setMenuBg(int menuBg) {
		this.menuBg = menuBg;
	}


	@Override
	public String toString() {
		return "MenuBean [ menuBg=" + menuBg + "]";
	}

}
