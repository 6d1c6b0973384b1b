/*
 * Holds one Produkti record: three boolean flags, a name, a description, five image strings, an
 * int id and a thumbnail URL. The no-argument constructor leaves everything at its default. The
 * six-argument constructor fills only the name, description, images 1 and 2, id and thumbnail.
 * Images 3 to 5 stay null and all three flags stay false until their setters are called.
 */
package com.jalsano.dreamcurtains.models;

public class Produkti {
	/**
	 * The three flags are independent, so any mix of them can be true at once, including none.
	 */
	private boolean isPerde;
	private boolean isAksesuar;
	private boolean isZebra;
	private String productName;
	private String produktiDescription;
	private String produktiImage1;
	private String produktiImage2;
	private String produktiImage3;
	private String produktiImage4;
	private String produktiImage5;
	private int produktiId;
	private String thumbnailUrl;

	public String getProduktiImage4() {
		return produktiImage4;
	}

	public void setProduktiImage4(String produktiImage4) {
		this.produktiImage4 = produktiImage4;
	}

	public String getProduktiImage5() {
		return produktiImage5;
	}

	public void setProduktiImage5(String produktiImage5) {
		this.produktiImage5 = produktiImage5;
	}

	public String getProduktiImage3() {
		return produktiImage3;
	}

	public void setProduktiImage3(String produktiImage3) {
		this.produktiImage3 = produktiImage3;
	}

	public Produkti() {
	}

	/**
	 * Parameter order is name, description, image 1, image 2, id, then thumbnail, so the int id
	 * sits between the image strings and the URL.
	 */
	public Produkti(String productName, String produktiDescription,
					String produktiImage1, String produktiImage2,
					int produktiId, String thumbnailUrl) {
		this.productName = productName;
		this.produktiDescription = produktiDescription;
		this.produktiImage1 = produktiImage1;
		this.produktiImage2 = produktiImage2;
		this.produktiId = produktiId;
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * The name accessors are called getProduktiName and setProduktiName, while the backing field
	 * is productName.
	 */
	public String getProduktiName() {
		return productName;
	}

	public void setProduktiName(String productName) {
		this.productName = productName;
	}

	public String getProduktiDescription() {
		return produktiDescription;
	}

	public void setProduktiDescription(String produktiDescription) {
		this.produktiDescription = produktiDescription;
	}

	public String getProduktiImage1() {
		return produktiImage1;
	}

	public void setProduktiImage1(String produktiImage1) {
		this.produktiImage1 = produktiImage1;
	}

	public String getProduktiImage2() {
		return produktiImage2;
	}

	public void setProduktiImage2(String produktiImage2) {
		this.produktiImage2 = produktiImage2;
	}

	public boolean isZebra() {
		return isZebra;
	}

	public void setZebra(boolean isZebra) {
		this.isZebra = isZebra;
	}

	public boolean isAksesuar() {
		return isAksesuar;
	}

	public void setAksesuar(boolean isAksesuar) {
		this.isAksesuar = isAksesuar;
	}

	public boolean isPerde() {
		return isPerde;
	}

	public void setPerde(boolean isPerde) {
		this.isPerde = isPerde;
	}

	public int getProduktiId() {
		return produktiId;
	}

	public void setProduktiId(int produktiId) {
		this.produktiId = produktiId;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
