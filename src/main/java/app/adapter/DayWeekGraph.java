/*
 * Returns getMembers as it stands, without filtering or wrapping it here.
 */
package app.adapter;

import model.DayWeekGroup;

/** Neighbours in the day-of-week graph: the entries a group holds. */
class DayWeekGraph {
    static Iterable<DayWeekGroup> neighborsOf(DayWeekGroup group) {
        return group.getMembers();
    }
}
