/*
 * Holds the filter state across screens: select and deselect change it, and applyTo writes it into
 * an intent. canSelect must be asked before select, since select applies no limit itself. Keywords
 * are matched by their two texts, while isSelected compares ids.
 */
package com.dorvenor.hairfitapp.view.section;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvenor.hairfitapp.popup.SingleButtonPopupDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the section filter's state: the current primary section and the selected
 * keywords, at most one for each location extra.
 */
public class SearchManager
{
	public static final int TYPE_PRIMARY = 0;
	public static final int TYPE_SECONDARY = 1;
	private static final String[] LOCATION_EXTRAS = { "location", "location2", "location3" };
	private static SearchManager instance;

	private SectionItem current;
	private final List<SectionItem> selectedKeywords = new ArrayList<>();

	public static SearchManager getInstance()
	{
		if( instance == null )
			synchronized( SearchManager.class )
			{
				if( instance == null )
					instance = new SearchManager();
			}
		return instance;
	}

	/**
	 * A primary item becomes the current section. A secondary item becomes a keyword and closes
	 * its section, so no primary item is current after it.
	 */
	public void select( SectionItem item )
	{
		// Items of any other type are ignored.
		if( item.getType() == TYPE_PRIMARY )
			current = item;
		else if( item.getType() == TYPE_SECONDARY )
		{
			selectedKeywords.add( item );
			current = null;
		}
	}

	public void deselect( SectionItem keyword )
	{
		// Only the first match is removed, and the break ends the loop right after the removal, so
		// iteration never continues over the changed list.
		for( SectionItem item : selectedKeywords )
			if( same( item, keyword ) )
			{
				selectedKeywords.remove( item );
				break;
			}
	}

	/**
	 * A keyword already selected is refused quietly; one past the limit gets the popup.
	 */
	public boolean canSelect( Context context, SectionItem item )
	{
		if( isActive( item ) )
			return false;
		// The limit equals the number of location extras, three, which keeps applyTo's index
		// inside LOCATION_EXTRAS.
		if( selectedKeywords.size() == LOCATION_EXTRAS.length )
		{
			new SingleButtonPopupDialog( context, "최대 " + LOCATION_EXTRAS.length + "개까지만 선택할 수 있습니다.", null ).show();
			return false;
		}
		return true;
	}

	public boolean isSelected( SectionItem item, SectionItem current )
	{
		// Compares ids, not texts; a null current matches nothing.
		return current != null && TextUtils.equals( item.getId(), current.getId() );
	}

	public SectionItem getCurrent() { return current; }

	public boolean isActive( SectionItem item )
	{
		for( SectionItem keyword : selectedKeywords )
			if( same( keyword, item ) )
				return true;
		return false;
	}

	/**
	 * Returns the live list.
	 */
	public List<SectionItem> getSelectedKeywords() { return selectedKeywords; }

	/**
	 * Puts the keywords into the intent, in the order chosen: each as a location extra holding
	 * its primary and secondary text.
	 */
	public void applyTo( Intent intent )
	{
		for( int i = 0; i < selectedKeywords.size(); i++ )
		{
			SectionItem keyword = selectedKeywords.get( i );
			// Keywords (R1, S1) and then (R2, empty) give location = {R1, S1} and location2 =
			// {R2}, and location3 is not written.
			intent.putExtra( LOCATION_EXTRAS[i], TextUtils.isEmpty( keyword.getSecondaryText() )
					? new String[]{ keyword.getPrimaryText() }
					: new String[]{ keyword.getPrimaryText(), keyword.getSecondaryText() } );
		}
	}

	public void clear()
	{
		selectedKeywords.clear();
		current = null;
	}

	private static boolean same( SectionItem a, SectionItem b )
	{
		// TextUtils.equals treats two nulls as equal, so two primary items with the same primary
		// text match.
		return TextUtils.equals( a.getPrimaryText(), b.getPrimaryText() ) && TextUtils.equals( a.getSecondaryText(), b.getSecondaryText() );
	}
}
