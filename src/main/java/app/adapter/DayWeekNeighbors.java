/*
 * Adapts DayWeekGraph to the walker's untyped Neighbors interface by casting each node and
 * forwarding it to neighborsOf, so a walk over it must hold only DayWeekGroup nodes.
 */
package app.adapter;

import graph.GraphWalker;
import model.DayWeekGroup;

class DayWeekNeighbors
	implements GraphWalker.Neighbors
{
	/**
	 * It has no fields, so one shared instance serves all callers.
	 */
	public static final DayWeekNeighbors INSTANCE = new DayWeekNeighbors();

	public DayWeekNeighbors()
	{
	}

	@Override
	public Iterable getNeighbors( Object node )
	{
		// Any object other than a DayWeekGroup throws ClassCastException here.
		return DayWeekGraph.neighborsOf( (DayWeekGroup)node );
	}
}
