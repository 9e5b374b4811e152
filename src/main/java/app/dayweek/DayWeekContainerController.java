/*
 * Renders a list of DayWeek entries as keyword views inside one shared DayWeekContainer. The
 * single lazily created instance holds the container and Context, so setContext and setContainer
 * must run before showDayWeeks or addDayWeek, which use both.
 */
package app.dayweek;

import android.content.Context;

import com.dorvenor.hairfitapp.data.DayWeek;
import com.dorvenor.hairfitapp.popup.SingleButtonPopupDialog;
import com.dorvenor.hairfitapp.view.dayweek.DayWeekKeywordView;

import java.util.List;

import com.dorvenor.hairfitapp.view.dayweek.DayWeekContainer;

public class DayWeekContainerController
{
	private static DayWeekContainerController instance;
	public DayWeekContainer container;
	public SingleButtonPopupDialog popup;
	public Context context;

	/**
	 * Confirm callback that dismisses whatever dialog is held in popup.
	 */
	SingleButtonPopupDialog.OnConfirmListener listener = new SingleButtonPopupDialog.OnConfirmListener()
	{
		@Override
		public void positiveAction() { popup.dismiss(); }
	};

	public static DayWeekContainerController getInstance()
	{
		if( instance == null )
			synchronized( DayWeekContainerController.class )
			{
				if( instance == null )
					instance = new DayWeekContainerController();
			}
		return instance;
	}

	public void addDayWeek( DayWeek dw ) { container.addView( createDayWeekView( dw ) ); }

	/**
	 * Builds a new view on every call, using the stored context, and hands it the entry to
	 * display.
	 */
	public DayWeekKeywordView createDayWeekView( DayWeek dw )
	{
		DayWeekKeywordView view = new DayWeekKeywordView( context );
		view.setData( dw );
		return view;
	}

	public void setContext( Context context ) { this.context = context; }
	public void setContainer( DayWeekContainer container ) { this.container = container; }

	public void showDayWeeks( List<DayWeek> dayWeeks )
	{
		// Clearing first keeps views from an earlier call from piling up; a null list leaves the
		// container empty.
		container.removeAllViews();
		if( dayWeeks != null )
			for( DayWeek dw : dayWeeks )
				addDayWeek( dw );
	}
}
