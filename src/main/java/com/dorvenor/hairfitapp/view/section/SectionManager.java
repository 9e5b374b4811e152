/*
 * Fetches regions with NetworkCity, turns each City into a SectionItem and pushes the list into
 * one of two SectionRecyclerLayouts. load fills list 0 and, when SearchManager has no current
 * section, selects the first and calls setSelectedId, which fills list 1. Requests run on
 * IoScheduler and answer on MainScheduler, and failures go to ErrorHandler. init and
 * setRecyclerViews must come first, and the array needs at least two entries.
 */
package com.dorvenor.hairfitapp.view.section;

import android.content.Context;
import android.text.TextUtils;

import com.dorvenor.hairfitapp.network.NetworkCity;

import java.util.ArrayList;
import java.util.List;

import app.pelsanex.io.IoScheduler;
import app.pelsanex.manager.ErrorHandler;
import app.pelsanex.ui.MainScheduler;
import app.util2.ApiClient;
import app.util2.ValidationHelper;
import item.ListItem;
import model.City;

/**
 * In recyclerViews, index 0 shows the primary sections (the regions) and index 1 the secondary
 * sections of the selected one, both loaded from the region lookups.
 */
public class SectionManager
{
	private static final String TAG = SectionManager.class.getSimpleName();
	private static SectionManager instance;
	public SectionRecyclerLayout[] recyclerViews;
	Context context;
	private String selectedId;

	public static SectionManager getInstance()
	{
		if( instance == null )
			synchronized( SectionManager.class )
			{
				if( instance == null )
					instance = new SectionManager();
			}
		return instance;
	}

	public void init( Context context ) { this.context = context; }

	public void setRecyclerViews( SectionRecyclerLayout[] recyclerViews ) { this.recyclerViews = recyclerViews; }

	/**
	 * Loads the primary sections. With none current, the first becomes current and its secondary
	 * sections are loaded.
	 */
	public void load()
	{
		new ApiClient<NetworkCity>().createService( NetworkCity.class ).getFirstCity()
				.subscribeOn( IoScheduler.get() ).observeOn( MainScheduler.get() )
				.subscribe( result -> {
					List<SectionItem> sections = new ArrayList<>();
					// A result that fails validation still replaces list 0, with an empty list.
					if( ValidationHelper.validate( context, result.getResult() ) )
						for( City city : result.getData() )
							sections.add( new SectionItem( SearchManager.TYPE_PRIMARY, city.getCodeA(), city.getName(), null ) );
					show( 0, sections );
					SearchManager searchManager = SearchManager.getInstance();
					// An existing current section is kept, so reloading does not move the
					// selection.
					if( searchManager.getCurrent() == null && !sections.isEmpty() )
					{
						searchManager.select( sections.get( 0 ) );
						setSelectedId( sections.get( 0 ).getId() );
					}
				}, this::onError );
	}

	public void notifyDataChanged()
	{
		for( SectionRecyclerLayout recyclerView : recyclerViews )
			recyclerView.adapter.refresh();
	}

	/**
	 * Loads the secondary sections of the primary section with this id, the current one.
	 */
	public void setSelectedId( String id )
	{
		selectedId = id;
		// The primary is read when the request starts, and its text goes into every secondary
		// item, so a primary must be current by then.
		SectionItem primary = SearchManager.getInstance().getCurrent();
		new ApiClient<NetworkCity>().createService( NetworkCity.class ).getSecondCity( id )
				.subscribeOn( IoScheduler.get() ).observeOn( MainScheduler.get() )
				.subscribe( result -> {
					// an answer for a section that is no longer selected is dropped
					if( !TextUtils.equals( id, selectedId ) || !ValidationHelper.validate( context, result.getResult() ) )
						return;
					List<SectionItem> sections = new ArrayList<>();
					for( City city : result.getData() )
						sections.add( new SectionItem( SearchManager.TYPE_SECONDARY, city.getCodeB(), primary.getPrimaryText(), city.getName() ) );
					show( 1, sections );
				}, this::onError );
	}

	/**
	 * Closes the secondary list once a keyword is chosen.
	 */
	public void dismiss()
	{
		// Clearing selectedId also drops any secondary answer still in flight.
		selectedId = null;
		show( 1, new ArrayList<>() );
		notifyDataChanged();
	}

	/**
	 * Redraws both lists after the keywords changed.
	 */
	public void reset() { notifyDataChanged(); }

	private void show( int index, List<SectionItem> sections )
	{
		List<ListItem> items = new ArrayList<>();
		for( SectionItem section : sections )
		{
			ListItem<SectionItem> listItem = new ListItem<>();
			listItem.setData( section );
			items.add( listItem );
		}
		// The adapter is cleared before the new items are set, so an empty list empties that row.
		recyclerViews[index].adapter.clear();
		recyclerViews[index].setItems( items );
	}

	/**
	 * Shared by both requests; on failure the lists are left as they were.
	 */
	private void onError( Throwable th ) { ErrorHandler.getInstance().showError( context, TAG, th ); }
}
