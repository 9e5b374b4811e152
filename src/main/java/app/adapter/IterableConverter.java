package app.adapter;

import model.DayWeekGroup;

class IterableConverter
	implements graph.GraphWalker.Neighbors
{
	/**
	 * It has no fields, so one shared instance serves all callers.
	 */
	public static final IterableConverter INSTANCE = new IterableConverter();

	public IterableConverter()
	{
	}

	@Override
	public Iterable getNeighbors( Object node )
	{
		// Any object other than a DayWeekGroup throws ClassCastException here.
		return IterableHelper.neighborsOf( (DayWeekGroup)node );
	}
}
