/*
 * Holds fifteen float scores for one face, indexed by the SCORE_ATTR_ constants from 0 to 14, with
 * SCORE_ATTR_NUM sizing the array. Scores are written one at a time with setScore or replaced all
 * at once with setScores. getScores hands out the array itself, so writes made through it change
 * this object.
 */
package com.velvavan.analyzer;

public class MpaAnalysisResult
{
	public static final int SCORE_ATTR_FEMALE		= 0;
	public static final int SCORE_ATTR_GLASSES		= 1;
	public static final int SCORE_ATTR_AGE			= 2;
	public static final int SCORE_ATTR_BEARD		= 3;
	public static final int SCORE_ATTR_MUSTACHE		= 4;
	public static final int SCORE_ATTR_HAIR_LONG	= 5;
	public static final int SCORE_ATTR_HAIR_FOREHEAD= 6;
	public static final int SCORE_ATTR_SMILE		= 7;
	public static final int SCORE_ATTR_HAPPY		= 8;
	public static final int SCORE_ATTR_SAD			= 9;
	public static final int SCORE_ATTR_SURPRISED	= 10;
	public static final int SCORE_ATTR_ANGRY		= 11;
	public static final int SCORE_ATTR_FRIGHTENED	= 12;
	public static final int SCORE_ATTR_DISGUSTED	= 13;
	public static final int SCORE_ATTR_NEUTRAL		= 14;
	public static final int SCORE_ATTR_NUM			= 15;
	
	/**
	 * Sized by SCORE_ATTR_NUM at construction, but setScores swaps in the caller's array, whose
	 * length then applies.
	 */
	private float score[] = new float[SCORE_ATTR_NUM];	
	
	public float getScore( final int i )
	{
		// An index outside the current array's range throws ArrayIndexOutOfBoundsException.
		return score[i];
	}

	public boolean isWoman()
	{
		return false;
	}

	public void setScore( int i, float v )
	{
		this.score[i] = v;
	}
	
	public void setScores( float[] scores )
	{
		this.score = scores;
	}
	
	public float[] getScores()
	{
		return score;
	}
}
