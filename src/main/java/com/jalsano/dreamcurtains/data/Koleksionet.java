/*
 * Picks a collections list by exact, case-sensitive name, and unmatched names get the same result
 * as Winart; every branch returns a new empty list.
 */
package com.jalsano.dreamcurtains.data;

import com.jalsano.dreamcurtains.models.Koleksioni;

import java.util.ArrayList;

public class Koleksionet {
	
	public static ArrayList<Koleksioni> getKoleksionet(String prodhuesi){
		
		// A null name throws NullPointerException at this equals call.
		if(prodhuesi.equals("Brillant")){
			return getBrilliantData();
		}else if(prodhuesi.equals("Winart")){
				return getWinartData();
		}else if(prodhuesi.equals("Vinaldi")){
				return getVinaldiData();
		}
		return getWinartData();
	}
	
	private static ArrayList<Koleksioni> getBrilliantData(){
		return new ArrayList<Koleksioni>();
	}
	
	private static ArrayList<Koleksioni> getWinartData(){
		return new ArrayList<Koleksioni>();
	}
	private static ArrayList<Koleksioni> getVinaldiData(){
		return new ArrayList<Koleksioni>();
	}
}
