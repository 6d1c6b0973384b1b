/*
 * Static lookups for product lists and per-product image lists. Each product list getter returns a
 * new empty ArrayList. Each of the four image getters switches on a product id, but every case,
 * default included, yields a new list holding two zeros.
 */
package com.jalsano.dreamcurtains.data;

import com.jalsano.dreamcurtains.models.Produkti;

import java.util.ArrayList;

public class Produktet {

	/**
	 * Delegates to getZebraPlyAyanis, which builds a new empty list on every call.
	 */
	public static ArrayList<Produkti> getProduktetAyanis() {

		return getZebraPlyAyanis();
	}

	private static ArrayList<Produkti> getZebraPlyAyanis() {
		return new ArrayList<Produkti>();
	}

	public static ArrayList<Integer> getimazhetProducts(int produktiId) {
		ArrayList<Integer> imazhet = new ArrayList<Integer>();
		// The clear in each case runs on a list created just above, so it removes nothing; e.g. id
		// 3 and id 99 both return [0, 0].
		switch (produktiId) {
		case 0:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		case 1:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);

			break;
		case 2:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		case 3:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		case 4:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;

		default:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		}
		return imazhet;
	}

	/**
	 * Same shape as getimazhetProducts, with cases 0 to 2; any other id, negatives included,
	 * reaches default.
	 */
	public static ArrayList<Integer> getimazhetLuna(int produktiId) {
		ArrayList<Integer> imazhet = new ArrayList<Integer>();
		switch (produktiId) {
		case 0:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		case 1:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);

			break;
		case 2:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;

		default:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		}
		return imazhet;
	}

	/**
	 * Only cases 0 and 1 are listed; the result is [0, 0] for every id.
	 */
	public static ArrayList<Integer> getimazhetCarla(int produktiId) {
		ArrayList<Integer> imazhet = new ArrayList<Integer>();
		switch (produktiId) {
		case 0:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);

			break;
		case 1:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);

			break;

		default:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		}
		return imazhet;
	}

	/**
	 * Cases 0 to 11 each add the same two zeros as default.
	 */
	public static ArrayList<Integer> getimazhetModernist(int produktiId) {
		ArrayList<Integer> imazhet = new ArrayList<Integer>();
		switch (produktiId) {
		case 0:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);

			break;
		case 1:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);

			break;
		case 2:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);

			break;
		case 3:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		case 4:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		case 5:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		case 6:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		case 7:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;

		case 8:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		case 9:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		case 10:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		case 11:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;

		default:
			imazhet.clear();
			imazhet.add(0);
			imazhet.add(0);
			break;
		}
		return imazhet;
	}

	/**
	 * Returns a new empty list on every call, so callers never share one instance.
	 */
	public static ArrayList<Produkti> getLuna() {
		return new ArrayList<Produkti>();
	}

	public static ArrayList<Produkti> getModernist() {
		return new ArrayList<Produkti>();
	}

}
