/*
 * Keeps a Context in a static field set by the constructor, so each new instance replaces the
 * context every instance sees.
 */
package com.jalsano.dreamcurtains.data;

import android.content.Context;

import com.jalsano.dreamcurtains.models.Prodhuesi;

import java.util.ArrayList;

public class Prodhuesit {

	static Context context;

	public Prodhuesit(Context context) {
		super();
		Prodhuesit.context = context;
	}

	private static ArrayList<Prodhuesi> getProdhuesitFakeData() {
		return new ArrayList<Prodhuesi>();
	}
}
