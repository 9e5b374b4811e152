/*
 * Checks that DayWeekNeighbors yields a group's members as its neighbours in the order given, and
 * that each member, having no members itself, yields none.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import model.DayWeekGroup;

public class DayWeekNeighborsTest {
    @Test
    public void aGroupsNeighboursAreItsDays() {
        // The group's own name must not appear among the names collected, only its three members
        // in declaration order.
        DayWeekGroup weekend = new DayWeekGroup("주말", new DayWeekGroup("주말 전체"), new DayWeekGroup("토요일"), new DayWeekGroup("일요일"));
        List<String> names = new ArrayList<>();
        for (Object day : DayWeekNeighbors.INSTANCE.getNeighbors(weekend)) {
            names.add(((DayWeekGroup) day).getName());
            // a day is a node too, with no neighbours
            assertEquals(false, DayWeekNeighbors.INSTANCE.getNeighbors(day).iterator().hasNext());
        }
        assertEquals(List.of("주말 전체", "토요일", "일요일"), names);
    }
}
