/*
 * Supplies the favourite designs list from four entries built in code, not read from storage.
 */
package com.jalsano.dreamcurtains.data;

import com.jalsano.dreamcurtains.models.DizajniFavorit;

import java.util.ArrayList;

public class DizajnetFavoriteData {

	public static ArrayList<DizajniFavorit> getDizajnetFavorite(){
	   
	   // Each call builds a new list, so a caller's changes don't reach other callers.
	   return getFakeData();
	}

	private static ArrayList<DizajniFavorit> getFakeData() {
		
		ArrayList<DizajniFavorit> fakeData = new ArrayList<DizajniFavorit>();
		
		// The first two entries carry identical values; every entry passes 0 and true as its last
		// two arguments.
		DizajniFavorit df1 = new DizajniFavorit("Nazemin Style",
				"Freestyle eshte dizajni i cili e ka", 0, true);
		DizajniFavorit df2 = new DizajniFavorit("Nazemin Style",
				"Freestyle eshte dizajni i cili e ka", 0, true);
		DizajniFavorit df3 = new DizajniFavorit("Ply Ayanis Style",
				"Freestyle eshte dizajni i cili e ka", 0, true);
		DizajniFavorit df4 = new DizajniFavorit("Ply Ayanis",
				"Freestyle eshte dizajni i cili e ka", 0, true);

		
		fakeData.add(df1);
		fakeData.add(df2);
		fakeData.add(df3);
		fakeData.add(df4);
		
		return fakeData;
	}
}
