/*
 * Holds the shared day-of-week selection: the chosen week type and the selected DayWeek entries.
 * The week type decides which day list getDayNames returns. addDay enforces the selection rules:
 * no duplicate text, the first entry of a day list excludes the other days of that list and the
 * reverse, and at most two entries.
 */
package app.dayweek;

import android.content.Context;
import android.text.TextUtils;

import com.dorvenor.hairfitapp.data.DayWeek;
import com.dorvenor.hairfitapp.popup.SingleButtonPopupDialog;

import java.util.ArrayList;
import java.util.List;

public class DayWeekSelector
{
	private final String[] weekTypes = { "평일", "주말" };
	private final String[] weekdays = { "평일 전체", "월요일", "화요일", "수요일", "목요일", "금요일" };
	private final String[] weekendDays = { "주말 전체", "토요일", "일요일" };
	private static DayWeekSelector instance;

	private String selectedType = weekTypes[0];
	private List<DayWeek> selectedWeeks = new ArrayList<>();
	private String lastSelected;

	public static DayWeekSelector getInstance()
	{
		if( instance == null )
			synchronized( DayWeekSelector.class )
			{
				if( instance == null )
					instance = new DayWeekSelector();
			}
		return instance;
	}

	private boolean isWeekday( String text )
	{
		for( String s : weekdays )
			if( TextUtils.equals( s, text ) )
				return true;
		return false;
	}
	private boolean isWeekend( String text )
	{
		for( String s : weekendDays )
			if( TextUtils.equals( s, text ) )
				return true;
		return false;
	}

	public void clearSelection() { selectedWeeks.clear(); }
	public String getSelectedType() { return selectedType; }
	public String[] getDayNames()
	{
		// Only the last week type selects the weekend list; any other value, null included, falls
		// back to weekdays.
		if( selectedType != null && TextUtils.equals( selectedType, weekTypes[weekTypes.length - 1] ) )
			return weekendDays;
		return weekdays;
	}
	public List<DayWeek> getSelectedWeeks() { return selectedWeeks; }
	public String[] getWeekTypes() { return weekTypes; }
	public boolean containsDay( String text )
	{
		for( DayWeek dw : selectedWeeks )
			if( TextUtils.equals( dw.getData(), text ) )
				return true;
		return false;
	}
	public void removeDay( String text )
	{
		for( DayWeek dw : selectedWeeks )
			if( TextUtils.equals( dw.getData(), text ) )
			{
				selectedWeeks.remove( dw );
				// Stopping right after the removal avoids a further step of the for-each over a
				// changed list, which would throw ConcurrentModificationException.
				break;
			}
	}

	public boolean addDay( Context context, DayWeek dw )
	{
		if( containsDay( dw.getData() ) )
			return false;

		String allWeekdaysText = weekdays[0];
		String allWeekendText = weekendDays[0];

		if( TextUtils.equals( dw.getData(), allWeekdaysText ) )
		{
			for( String weekdaysText : weekdays )
				if( !TextUtils.equals( weekdaysText, weekdays[0] ) )
					removeDay( weekdaysText );
		}
		else if( TextUtils.equals( dw.getData(), allWeekendText ) )
		{
			for( String weekendText : weekendDays )
				if( !TextUtils.equals( weekendText, weekendDays[0] ) )
					removeDay( weekendText );
		}
		else
		{
			if( isWeekday( dw.getData() ) )
				removeDay( weekdays[0] );
			else if( isWeekend( dw.getData() ) )
				removeDay( weekendDays[0] );
		}

		// The limit is checked after conflicting entries are removed, so a swap still fits. With
		// weekdays[0] and a weekend day selected, adding a weekday drops weekdays[0], leaving one
		// entry, and the new day is added. With two plain weekdays selected, a third shows the
		// popup and returns false.
		if( selectedWeeks.size() == 2 )
		{
			new SingleButtonPopupDialog( context, "최대 2개까지만 선택할 수 있습니다.", null ).show();
			return false;
		}

		selectedWeeks.add( dw );
		return true;
	}
	public void setLastSelected( DayWeek dw ) { lastSelected = dw.getData(); }
	public void setSelectedType( String t ) { selectedType = t; }
}
