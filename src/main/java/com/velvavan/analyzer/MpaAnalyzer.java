/*
 * Forwards every call to a static native function in the "mpavatar" library, which is loaded when
 * the class is first initialized. Because those functions are static, the native side keeps a
 * single state that every MpaAnalyzer object shares. The public methods return the native int
 * status unchanged. Recognize and Analyze hand the native code a result object to fill.
 */
package com.velvavan.analyzer;

import android.graphics.Bitmap;

public class MpaAnalyzer
{
	public static final int ENABLE_BASICPARTS	= 0;
	public static final int ENABLE_BASICFACE  	= 1;
	public static final int ENABLE_EYE			= 2;
	public static final int ENABLE_EYEBALL		= 3;
	public static final int ENABLE_EYEBROW		= 4;
	public static final int ENABLE_NOSE			= 5;
	public static final int ENABLE_MOUTH		= 6;
	public static final int ENABLE_CONTOUR		= 7;

	static { System.loadLibrary("mpavatar"); }
	private static native int nativeAnalyzerInit( String cascadeDir );
	private static native int nativeAnalyzerSetImage( Bitmap b );
	private static native int nativeAnalyzerRecognize( MpaRecogResult r );
	private static native int nativeAnalyzerAnalyze( MpaAnalysisResult r );
	private static native void nativeAnalyzerDelete();
	private static native int nativeAnalyzerEnableDetection( int[] table );

	private static MpaAnalyzer instance = null;
	
	/**
	 * Creates the object on the first call; every later call returns that same stored object.
	 */
	public static MpaAnalyzer getInstance()
	{
		if (instance == null) {
			instance = new MpaAnalyzer();
		}
		return instance;
	}
	
	public int Init( String cascadeDir )
	{
		return MpaAnalyzer.nativeAnalyzerInit( cascadeDir );
	}

	public int SetImage( Bitmap b )
	{
		return MpaAnalyzer.nativeAnalyzerSetImage( b );
	}

	public int Recognize( MpaRecogResult r )
	{
		return MpaAnalyzer.nativeAnalyzerRecognize( r );
	}

	public int Analyze( MpaAnalysisResult r )
	{
		return MpaAnalyzer.nativeAnalyzerAnalyze( r );
	}

	/**
	 * Runs when the collector reclaims an instance and calls the shared native delete, whatever
	 * instance it was.
	 */
	@Override
	protected void finalize()
	{
		MpaAnalyzer.nativeAnalyzerDelete();
	}

	/**
	 * The int table is passed to native code as is; no length or value check happens here.
	 */
	public int EnableDetection( int[] table )
	{
		return MpaAnalyzer.nativeAnalyzerEnableDetection( table );
	}

}
