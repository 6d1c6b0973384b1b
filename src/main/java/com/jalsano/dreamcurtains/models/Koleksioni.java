/*
 * Holds one Koleksioni record: an int id, a name, an image, kategories and a category count, all
 * stored as Strings except the id. The empty constructor leaves the strings null and the id 0. The
 * five-argument constructor sets each field in declaration order.
 */
package com.jalsano.dreamcurtains.models;

public class Koleksioni {
	private int koleksioniId;
	private String name;
	private String image;
	private String kategories;
	/**
	 * The count is a String like kategories, and nothing here keeps it in step with what
	 * kategories holds.
	 */
	private String noOfCategories;

	public Koleksioni() {

	}

	public Koleksioni(int koleksioniId, String name, String image, String kategories, String noOfCategories) {
		this.koleksioniId = koleksioniId;
		this.name = name;
		this.image = image;
		this.kategories = kategories;
		this.noOfCategories = noOfCategories;
	}

	public int getKoleksioniId() {
		return koleksioniId;
	}

	public void setKoleksioniId(int koleksioniId) {
		this.koleksioniId = koleksioniId;
	}

	public String getNoOfCategories() {
		return noOfCategories;
	}

	public void setNoOfCategories(String noOfCategories) {
		this.noOfCategories = noOfCategories;
	}

	public String getKategories() {
		return kategories;
	}

	public void setKategories(String kategories) {
		this.kategories = kategories;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
