package com.jalsano.dreamcurtains.models;

/**
 * One picture in the editor's pattern grids: the name shown under it and the path of its file.
 */
public class ImageListItem {
	private String imageName;
	private String imagePath;

	public ImageListItem(String imageName, String imagePath) {
		this.imageName = imageName;
		this.imagePath = imagePath;
	}

	public String getImageName() {
		return imageName;
	}

	public String getImagePath() {
		return imagePath;
	}
}
