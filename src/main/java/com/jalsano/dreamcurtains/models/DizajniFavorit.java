/*
 * Carries a name, a description, an int image value and a show flag. There is no no-argument
 * constructor, so each instance starts with all four values, and any of them can be changed later
 * through the setters.
 */
package com.jalsano.dreamcurtains.models;

public class DizajniFavorit {
	private String dizajniName;
	private String dizajniDescription;
	private int dizajniImg;
	/**
	 * The accessors for this flag are named isShow and setShow, following the boolean bean
	 * convention rather than the field name.
	 */
	private boolean isShow;
	
	public DizajniFavorit(String dizajniName, String dizajniDescription, int dizajniImg, boolean isShow) {
		this.dizajniName = dizajniName;
		this.dizajniDescription = dizajniDescription;
		this.dizajniImg = dizajniImg;
		this.isShow = isShow;
	}

	public String getDizajniName() {
		return dizajniName;
	}

	public void setDizajniName(String dizajniName) {
		this.dizajniName = dizajniName;
	}

	public String getDizajniDescription() {
		return dizajniDescription;
	}

	public void setDizajniDescription(String dizajniDescription) {
		this.dizajniDescription = dizajniDescription;
	}

	public int getDizajniImg() {
		return dizajniImg;
	}

	public void setDizajniImg(int dizajniImg) {
		this.dizajniImg = dizajniImg;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
}
