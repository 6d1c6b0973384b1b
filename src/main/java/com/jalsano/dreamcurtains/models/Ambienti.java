/*
 * Wraps a single int image value, set by the constructor and replaceable through the setter.
 */
package com.jalsano.dreamcurtains.models;

public class Ambienti {
	private int ambientiImage;

	public Ambienti(int ambientiImage){
		this.ambientiImage = ambientiImage;
	}
	public int getAmbientiImage() {
		return ambientiImage;
	}

	public void setAmbientiImage(int ambientiImage) {
		this.ambientiImage = ambientiImage;
	}
}
