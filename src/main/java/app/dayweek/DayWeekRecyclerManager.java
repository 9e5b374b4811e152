/*
 * Fills two DayWeekRecyclerViews from the options held by DayWeekSelector: index 0 lists the week
 * types, and index 1 lists the day names for the currently selected type. Each option is wrapped
 * as a DayWeek inside a ListItem and replaces the adapter's earlier contents. Passing the array to
 * setRecyclerViews fills both lists at once, so by then the array needs at least two views with
 * adapters. The refresh methods redraw existing items, and refreshing types also rebuilds the day
 * list.
 */
package app.dayweek;

import android.content.Context;

import com.dorvenor.hairfitapp.data.DayWeek;
import com.dorvenor.hairfitapp.view.dayweek.DayWeekRecyclerView;

import item.ListItem;

import java.util.ArrayList;
import java.util.List;

public class DayWeekRecyclerManager
{
	private static DayWeekRecyclerManager instance;
	public DayWeekRecyclerView[] recyclerViews;
	Context context;

	public static DayWeekRecyclerManager getInstance()
	{
		if( instance == null )
			synchronized( DayWeekRecyclerManager.class )
			{
				if( instance == null )
					instance = new DayWeekRecyclerManager();
			}
		return instance;
	}

	private void populateAll()
	{
		populateTypes();
		populateDays();
	}

	private void populateDays()
	{
		String[] dayNames = DayWeekSelector.getInstance().getDayNames();
		List<ListItem> items = new ArrayList<>();
		for( String day : dayNames )
		{
			DayWeek dw = new DayWeek( DayWeek.DAY, day );
			ListItem listItem = new ListItem<>();
			listItem.setData( dw );
			items.add( listItem );
		}
		// Clearing before setItems makes this a replacement rather than an append, so switching
		// type leaves only the new type's days.
		recyclerViews[1].adapter.clear();
		recyclerViews[1].setItems( items );
	}

	private void populateTypes()
	{
		List<ListItem> items = new ArrayList<>();
		String[] weekTypes = DayWeekSelector.getInstance().getWeekTypes();
		for( String type : weekTypes )
		{
			DayWeek dw = new DayWeek( DayWeek.TYPE, type );
			ListItem listItem = new ListItem<>();
			listItem.setData( dw );
			items.add( listItem );
		}
		recyclerViews[0].adapter.clear();
		recyclerViews[0].setItems( items );
	}

	public void refreshAll()
	{
		// refreshTypes already rebuilds the day list, so refreshDays then only redraws it.
		refreshTypes();
		refreshDays();
	}

	public void refreshDays()
	{
		if( recyclerViews != null && recyclerViews.length > 1 )
			recyclerViews[1].adapter.refresh();
	}

	public void refreshTypes()
	{
		if( recyclerViews != null && recyclerViews.length > 0 )
			recyclerViews[0].adapter.refresh();
		// the day list depends on the selected type
		populateDays();
	}

	public void setContext( Context context ) { this.context = context; }

	public void setRecyclerViews( DayWeekRecyclerView[] recyclerViews )
	{
		this.recyclerViews = recyclerViews;
		populateAll();
	}
}
