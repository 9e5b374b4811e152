/*
 * Process-wide holder of one container and context; updateKeywords rebuilds the chips in that
 * container from a list of keywords.
 */
package com.dorvenor.hairfitapp.view.section;

import android.content.Context;

import java.util.List;

import com.dorvenor.hairfitapp.view.dayweek.DayWeekContainer;

/**
 * Singleton showing the selected keywords as chips. init and setContainer must be called before
 * the keywords are shown.
 */
public class CategoryManager
{
	private static CategoryManager instance;
	public DayWeekContainer container;
	public Context context;

	public static CategoryManager getInstance()
	{
		if( instance == null )
			synchronized( CategoryManager.class )
			{
				if( instance == null )
					instance = new CategoryManager();
			}
		return instance;
	}

	public void init( Context context ) { this.context = context; }
	public void setContainer( DayWeekContainer container ) { this.container = container; }

	/**
	 * Replaces the chips with one for each keyword.
	 */
	public void updateKeywords( List<SectionItem> keywords )
	{
		// Every chip is removed first, so the container mirrors the list exactly and in order, and
		// an empty list leaves it empty.
		container.removeAllViews();
		for( SectionItem keyword : keywords )
		{
			SelectedKeywordView view = new SelectedKeywordView( context );
			view.setKeyword( keyword );
			container.addView( view );
		}
	}
}
