/*
 * Builds the class named by the "part" extra by reflection and shows it. A Fragment subclass is
 * made through its no-argument constructor, gets all the intent's extras (including "part") as its
 * arguments, and is added into android.R.id.content. Any other class is treated as a View with a
 * Context constructor and becomes the content view. A failed lookup or constructor call ends
 * onCreate with an IllegalStateException.
 */
package launcher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * A plain screen for the launcher's show line: it shows the app's fragment or view named by the
 * extra "part" as a screen that used it would, a fragment (given the other extras as its
 * arguments) added into its content, a view as its content.
 */
public class HostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Class<?> part = Class.forName(getIntent().getStringExtra("part"));
            if (Fragment.class.isAssignableFrom(part)) {
                Fragment fragment = (Fragment) part.getConstructor().newInstance();
                fragment.setArguments(getIntent().getExtras());
                // commitNow adds the fragment before onCreate returns, instead of on a later pass
                // of the main loop.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            } else {
                setContentView((View) part.getConstructor(Context.class).newInstance(this));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
