/*
 * Holds five long counters with plain getters and setters and no checks. The counters start at
 * zero and can take any long value, including negatives.
 */
package com.jalsano.dreamcurtains.models;

public class AboutStatsData {
	
	/**
	 * Primitive longs, so an unset counter reads as 0, never null, and JSON or copy code cannot
	 * tell "unset" apart from zero.
	 */
	private long collectionsNo;
	private long categoriesNo;
	private long vendorsNo;
	private long productsNo;
	private long partsNo;
		
	public long getCollectionsNo() {
		return collectionsNo;
	}
	public void setCollectionsNo(long collectionsNo) {
		this.collectionsNo = collectionsNo;
	}
	public long getCategoriesNo() {
		return categoriesNo;
	}
	public void setCategoriesNo(long categoriesNo) {
		this.categoriesNo = categoriesNo;
	}
	public long getVendorsNo() {
		return vendorsNo;
	}
	public void setVendorsNo(long vendorsNo) {
		this.vendorsNo = vendorsNo;
	}
	public long getProductsNo() {
		return productsNo;
	}
	public void setProductsNo(long productsNo) {
		this.productsNo = productsNo;
	}
	public long getPartsNo() {
		return partsNo;
	}
	public void setPartsNo(long partsNo) {
		this.partsNo = partsNo;
	}
	
	


}
