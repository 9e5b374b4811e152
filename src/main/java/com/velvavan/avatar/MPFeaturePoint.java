/*
 * Stores an ordered list of x/y coordinates that are appended with addVector and read back by
 * index, plus a count that is set separately.
 */
package com.velvavan.avatar;

import java.util.ArrayList;
import java.util.List;

public class MPFeaturePoint {

	public class Coords {
		boolean isUse;
		public float x;
		public float y;

		public Coords() {
			// isUse is set true here and is not changed anywhere else in this class.
			this.isUse = true;
		}

	}

	/**
	 * num is independent of vectorList's size and changes only through setNum.
	 */
	int num;
	List<Coords> vectorList = new ArrayList<Coords>();

	public void addVector(float x, float y) {
		Coords coords = new Coords();
		coords.x = x;
		coords.y = y;
		vectorList.add(coords);
	}

	public float getFeaturePointX(int index) {
		// Indexes the list directly, so an index outside the added points throws.
		return vectorList.get(index).x;
	}

	public float getFeaturePointY(int index) {
		return vectorList.get(index).y;
	}

	public int getNum() {
		return num;
	}

	/**
	 * @return the vectorList
	 */
	public List<Coords> getVectorList() {
		return vectorList;
	}

	/**
	 * @param num
	 *            the num to set
	 */
	public void setNum(int num) {
		this.num = num;
	}
}
