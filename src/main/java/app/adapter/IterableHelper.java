package app.adapter;

import model.DayWeekGroup;

/** Neighbours in the day-of-week graph: the entries a group holds. */
class IterableHelper {
    static Iterable<DayWeekGroup> neighborsOf(DayWeekGroup group) {
        return group.getMembers();
    }
}
