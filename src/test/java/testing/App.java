/*
 * Fakes a process restart by reflection. For each named class it empties every static field that
 * is not final: lists and maps are cleared in place, and anything else is set to null. Final
 * statics are skipped, even final lists or maps, so their contents survive the restart.
 */
package testing;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

/**
 * A restart of the app between tests, which Robolectric runs in one process: the app's statics
 * start empty again, its files stay.
 */
public class App {
    public static void restart() throws Exception {
        for (String name : new String[]{"app.pelsanex.manager.UserSession", "app.pelsanex.manager.HairPrefs",
                "app.pelsanex.manager.ConfigManager", "com.dorvenor.hairfitapp.base.BaseActivity",
                "app.pelsanex.manager.HairManager", "app.pelsanex.manager.HairColorManager",
                "com.dorvenor.hairfitapp.activity.experience.manager.ManagerExperience",
                "androidx.core.content.FileProvider"}) {
            // Class.forName runs the static initialiser of a class not yet loaded, and a name that
            // cannot be found throws ClassNotFoundException, which stops the remaining classes.
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                field.setAccessible(true);
                // Emptying a list or map in place, rather than nulling it, leaves the field
                // holding the same object.
                if (field.get(null) instanceof List) ((List<?>) field.get(null)).clear();
                else if (field.get(null) instanceof Map) ((Map<?, ?>) field.get(null)).clear();
                else field.set(null, null);
            }
        }
    }
}
