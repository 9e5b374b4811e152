/*
 * Holds the recognition output for one face: 56 feature points indexed by the FP_ constants, 28
 * measurement scores indexed by the MPN_NMID_ constants, one score per FaceShapeIndex value, and a
 * best-match shape number with its similarity. The constructor allocates every array and fills
 * every point slot, so the setters and getters only need an index in range. All of these fields
 * are public, so callers may read them directly as well as through the getters.
 */
package com.velvavan.analyzer;

public class MpaRecogResult
{
	/**
	 * Indices into featureMeasurementScore; MPN_NMID_NUM (28) is that array's length, one past the
	 * last index 27.
	 */
	public static final int MPN_NMID_FACE_LENGTH = 0;
	public static final int MPN_NMID_EYE_DIST = 1;
	public static final int MPN_NMID_EYE_DIST_IN = 2;
	public static final int MPN_NMID_EYE_SCALE = 3;
	public static final int MPN_NMID_EYE_OPEN = 4;
	public static final int MPN_NMID_EYE_ROT = 5;
	public static final int MPN_NMID_EYE_FLAT_UPPER = 6;
	public static final int MPN_NMID_EYE_FLAT_LOWER = 7;
	public static final int MPN_NMID_EYE_OUTER = 8;
	public static final int MPN_NMID_EYEBALL_SIZE = 9;
	public static final int MPN_NMID_EYEBROW_DIST = 10;
	public static final int MPN_NMID_EYEBROW_THICKNESS = 11;
	public static final int MPN_NMID_EYEBROW_ROT = 12;
	public static final int MPN_NMID_EYEBROW_CURVE = 13;
	public static final int MPN_NMID_NOSE_SCALE = 14;
	public static final int MPN_NMID_NOSE_BOTTOM = 15;
	public static final int MPN_NMID_NOSTRIL_CAVE = 16;
	public static final int MPN_NMID_MOUTH_SCALE = 17;
	public static final int MPN_NMID_MOUTH_CORNER = 18;
	public static final int MPN_NMID_MOUTH_THICKNESS = 19;
	public static final int MPN_NMID_MOUTH_THICKNESS_UPPER = 20;
	public static final int MPN_NMID_MOUTH_THICKNESS_LOWER = 21;
	public static final int MPN_NMID_MOUTH_OPEN = 22;
	public static final int MPN_NMID_FOREHEAD = 23;
	public static final int MPN_NMID_CHIN_LENGTH = 24;
	public static final int MPN_NMID_NOSE_MOUTH_DIST = 25;
	public static final int MPN_NMID_CHEEK_WIDTH = 26;
	public static final int MPN_NMID_CHIN_WIDTH = 27;
	public static final int MPN_NMID_NUM = 28;

	
	/**
	 * Indices into fp; FP_NUM (56) is its length, one past the last index 55.
	 */
	public static final int FP_BASICPARTS_EYE_LEFT		= 0;
	public static final int FP_BASICPARTS_EYE_RIGHT		= 1;
	public static final int FP_BASICPARTS_EYEBROW_LEFT	= 2;
	public static final int FP_BASICPARTS_EYEBROW_RIGHT = 3;
	public static final int FP_BASICPARTS_NOSE_BOTTOM	= 4;
	public static final int FP_BASICPARTS_MOUTH			= 5;
	public static final int FP_BASICFACE_UP				= 6;
	public static final int FP_BASICFACE_BOTTOM			= 7;
	public static final int FP_BASICFACE_LEFT			= 8;
	public static final int FP_BASICFACE_RIGHT			= 9;
	public static final int FP_EYE_LEFT_UP				= 10;
	public static final int FP_EYE_LEFT_BOTTOM			= 11;
	public static final int FP_EYE_LEFT_INSIDE			= 12;
	public static final int FP_EYE_LEFT_OUTSIDE			= 13;
	public static final int FP_EYE_RIGHT_UP				= 14;
	public static final int FP_EYE_RIGHT_BOTTOM			= 15;
	public static final int FP_EYE_RIGHT_INSIDE			= 16;
	public static final int FP_EYE_RIGHT_OUTSIDE		= 17;
	public static final int FP_EYEBALL_LEFT_INSIDE		= 18;
	public static final int FP_EYEBALL_LEFT_OUTSIDE		= 19;
	public static final int FP_EYEBALL_RIGHT_INSIDE		= 20;
	public static final int FP_EYEBALL_RIGHT_OUTSIDE	= 21;
	public static final int FP_EYEBROW_LEFT_UP_INSIDE	= 22;
	public static final int FP_EYEBROW_LEFT_UP_CENTER	= 23;
	public static final int FP_EYEBROW_LEFT_UP_OUTSIDE	= 24;
	public static final int FP_EYEBROW_LEFT_LOW_INSIDE	= 25;
	public static final int FP_EYEBROW_LEFT_LOW_CENTER	= 26;
	public static final int FP_EYEBROW_LEFT_LOW_OUTSIDE	= 27;
	public static final int FP_EYEBROW_RIGHT_UP_INSIDE	= 28;
	public static final int FP_EYEBROW_RIGHT_UP_CENTER	= 29;
	public static final int FP_EYEBROW_RIGHT_UP_OUTSIDE = 30;
	public static final int FP_EYEBROW_RIGHT_LOW_INSIDE = 31;
	public static final int FP_EYEBROW_RIGHT_LOW_CENTER = 32;
	public static final int FP_EYEBROW_RIGHT_LOW_OUTSIDE= 33;
	public static final int FP_NOSE_LEFT				= 34;
	public static final int FP_NOSE_RIGHT				= 35;
	public static final int FP_NOSE_NOSTRIL_LEFT		= 36;
	public static final int FP_NOSE_NOSTRIL_RIGHT		= 37;
	public static final int FP_NOSE_CAVE_LEFT			= 38;	
	public static final int FP_NOSE_CAVE_RIGHT			= 39;	
	public static final int FP_MOUTH_LEFT				= 40;
	public static final int FP_MOUTH_RIGHT				= 41;
	public static final int FP_MOUTH_UPPER_LIP_INSIDE	= 42;
	public static final int FP_MOUTH_UPPER_LIP_OUTSIDE	= 43;
	public static final int FP_MOUTH_LOWER_LIP_INSIDE	= 44;
	public static final int FP_MOUTH_LOWER_LIP_OUTSIDE = 45;
	public static final int FP_CONTOUR_EYE_LEFT			= 46;
	public static final int FP_CONTOUR_EYE_RIGHT		= 47;
	public static final int FP_CONTOUR_CHEEK_LEFT		= 48;
	public static final int FP_CONTOUR_CHEEK_RIGHT		= 49;
	public static final int FP_CONTOUR_MOUTH_LEFT		= 50;
	public static final int FP_CONTOUR_MOUTH_RIGHT		= 51;
	public static final int FP_CONTOUR_UPPER_CHIN_LEFT	= 52;
	public static final int FP_CONTOUR_UPPER_CHIN_RIGHT	= 53;
	public static final int FP_CONTOUR_LOWER_CHIN_LEFT	= 54;
	public static final int FP_CONTOUR_LOWER_CHIN_RIGHT = 55;
	public static final int FP_NUM						= 56;

	/**
	 * Allocated with MPN_NMID_NUM entries in the constructor, all 0 until setFMScore writes them.
	 */
	public float featureMeasurementScore[];

	/**
	 * A plain int that setBestMatchShape stores with no range check.
	 */
	public int bestMatchShape;
	public float bestMatchSimilarity;
	/**
	 * One entry per FaceShapeIndex value, so four entries, written by setShapeScoreAt.
	 */
	public float shapeScores[];

	/**
	 * A non-static inner class, so each point belongs to an enclosing MpaRecogResult. Until
	 * setFeaturePoint writes to it, a point has x and y 0 and available false.
	 */
	public class FeaturePoint
	{
		public float x;
		public float y;
		public boolean available;
	}

	/**
	 * The number of values sizes shapeScores, so adding or removing a value changes that array's
	 * length.
	 */
	public enum FaceShapeIndex
	{
		ROUND, ITRI, LONG, BASE
	}

	/**
	 * Java creates this array full of nulls; the constructor then places an object in every slot.
	 */
	public FeaturePoint fp[] = new FeaturePoint[MpaRecogResult.FP_NUM];

	public MpaRecogResult()
	{
		// Every slot must hold an object, because the getters and setFeaturePoint use the element
		// without a null check.
		for (int i = 0; i < MpaRecogResult.FP_NUM; i++) {
			this.fp[i] = new FeaturePoint();
		}

		this.featureMeasurementScore = new float[MpaRecogResult.MPN_NMID_NUM];

		// With the four values ROUND, ITRI, LONG and BASE this gives an array of length 4.
		int shapeSize = FaceShapeIndex.values().length;
		this.shapeScores = new float[shapeSize];
	}

	/**
	 * The parameter fp hides the field, so this.fp is needed. The value is returned even when the
	 * point's available flag is false; callers must check that flag themselves.
	 */
	public float getFeaturePointX( int fp )
	{
		return this.fp[fp].x;
	}

	public float getFeaturePointY( int fp )
	{
		return this.fp[fp].y;
	}

	public void setBestMatchShape( int shape )
	{
		this.bestMatchShape = shape;
	}

	public void setBestMatchSimilarity( float sim )
	{
		this.bestMatchSimilarity = sim;
	}

	public void setFMScore( int fm, float v )
	{
		this.featureMeasurementScore[fm] = v;
	}

	/**
	 * Only a value above zero counts as available: 1 gives true, while 0 or -1 gives false.
	 */
	public void setFeaturePoint( int fp, float x, float y, int available )
	{
		this.fp[fp].x = x;
		this.fp[fp].y = y;
		this.fp[fp].available = available > 0;
	}

	/**
	 * idx must be in 0..3, one below the number of FaceShapeIndex values.
	 */
	public void setShapeScoreAt( int idx, float v )
	{
		this.shapeScores[idx] = v;
	}
}
