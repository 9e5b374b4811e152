/*
 * The varargs become a fixed-size list, so a day built with no members has an empty member list,
 * and adding or removing members throws.
 */
package model;

import java.util.Arrays;
import java.util.List;

/** A day-of-week entry ("평일", "주말 전체", "월요일") and the entries it groups. */
public class DayWeekGroup {
    private final String name;
    private final List<DayWeekGroup> members;

    public DayWeekGroup(String name, DayWeekGroup... members) {
        this.name = name;
        this.members = Arrays.asList(members);
    }

    public String getName() {
        return name;
    }

    public List<DayWeekGroup> getMembers() {
        return members;
    }
}
