/*
 * Maps a name to its list of categories, and every branch returns a new empty ArrayList.
 */
package com.jalsano.dreamcurtains.data;

import com.jalsano.dreamcurtains.models.Kategoria;

import java.util.ArrayList;

public class Kategorit {

	public static ArrayList<Kategoria> getKategorit(String prodhuesi){
		
		// Matching is exact and case-sensitive; a null name throws NullPointerException, and any
		// unmatched name falls through to getNazenin.
		if(prodhuesi.equals("Luna")){
			return getLuna();
		}else if(prodhuesi.equals("Carla")){
				return getCarla();
		}else if(prodhuesi.equals("Nazenin")){
				return getNazenin();
		}else if (prodhuesi.equals("Modernist")) {
			return getModernist();
		}
		
		return getNazenin();
	}
	
	
	public static ArrayList<Kategoria> getNazenin(){
		return new ArrayList<Kategoria>();
	}
	
	public static ArrayList<Kategoria> getCarla(){
		return new ArrayList<Kategoria>();
	}
	public static ArrayList<Kategoria> getLuna(){
		return new ArrayList<Kategoria>();
	}
	public static ArrayList<Kategoria> getModernist(){
		return new ArrayList<Kategoria>();
	}
}
