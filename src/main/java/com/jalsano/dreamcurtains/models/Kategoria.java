/*
 * Holds one Kategoria record: a name, a description, an image string, an int id and a product
 * count. The empty constructor leaves the strings null and the id 0. The five-argument constructor
 * sets every field, in the order of its parameters.
 */
package com.jalsano.dreamcurtains.models;

public class Kategoria {
	private String kategoriaName;
	private String kategoriaDescription;
	private String kategoriaImage;
	private int katogoriaId;
	/**
	 * The product count is stored as a String rather than a number, so callers must parse it
	 * before comparing or adding counts.
	 */
	private String noOfProducts;

	public Kategoria() {
	}

	public Kategoria(String kategoriaName, String kategoriaDescription, String kategoriaImage, int katogoriaId, String noOfProducts) {
		this.kategoriaName = kategoriaName;
		this.kategoriaDescription = kategoriaDescription;
		this.kategoriaImage = kategoriaImage;
		this.katogoriaId = katogoriaId;
		this.noOfProducts = noOfProducts;
	}

	public String getNoOfProducts() {
		return noOfProducts;
	}

	public void setNoOfProducts(String noOfProducts) {
		this.noOfProducts = noOfProducts;
	}

	public String getKategoriaName() {
		return kategoriaName;
	}

	public void setKategoriaName(String kategoriaName) {
		this.kategoriaName = kategoriaName;
	}

	public String getKategoriaDescription() {
		return kategoriaDescription;
	}

	public void setKategoriaDescription(String kategoriaDescription) {
		this.kategoriaDescription = kategoriaDescription;
	}

	public String getKategoriaImage() {
		return kategoriaImage;
	}

	public void setKategoriaImage(String kategoriaImage) {
		this.kategoriaImage = kategoriaImage;
	}

	/**
	 * The accessors keep the field's spelling katogoriaId, so callers must use that spelling.
	 */
	public int getKatogoriaId() {
		return katogoriaId;
	}

	public void setKatogoriaId(int katogoriaId) {
		this.katogoriaId = katogoriaId;
	}

}
