/*
 * Drives three result contracts through a real FragmentActivity's result registry under
 * Robolectric, then answers each launch the way the system would, either with a result fed back
 * through the activity shadow or with a permission callback. Every parsed output lands in the
 * shared results list. Each test asserts on exactly what its contract produced. Each test must
 * register and launch before it answers, because answer takes the next started activity from the
 * shadow.
 */
package contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The contracts launched from an activity's result registry, answered as the system answers. */
@RunWith(RobolectricTestRunner.class)
public class ContractsTest {
    private FragmentActivity activity;
    /**
     * Holds every parsed output in arrival order. JUnit builds a new test instance for each test
     * method, so the list is empty when each test starts.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume before any contract is
        // registered on its registry.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private <I, O> ActivityResultLauncher<I> register(androidx.activity.result.contract.ActivityResultContract<I, O> contract) {
        // Registering straight on the registry needs no lifecycle owner. Every test uses the same
        // key, and each test registers only once on its own activity.
        return activity.getActivityResultRegistry().register("key", contract, results::add);
    }

    private void answer(int resultCode, Intent data) {
        // Takes the intent that the launch started, so the result goes back under the same request
        // code. Without a prior launch the shadow has nothing to hand back.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The shadow delivers the result through the activity's result dispatch and into the
        // registry, which hands it to the registered contract to parse.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void multipleUrisArePickedOnceEach() {
        register(new MultipleUriContract()).launch("image/*");
        // The clip data holds a and b while setData also holds a. The expected list has a only
        // once, so the contract must read the clip items without adding the data uri on top.
        Uri a = Uri.parse("content://media/1"), b = Uri.parse("content://media/2");
        Intent data = new Intent().setData(a);
        data.setClipData(new ClipData("picked", new String[]{"image/*"}, new ClipData.Item(a)));
        data.getClipData().addItem(new ClipData.Item(b));
        answer(Activity.RESULT_OK, data);

        assertEquals(List.of(List.of(a, b)), results);
    }

    @Test
    public void permissionsAskedForComeBackGrantedOrNot() {
        // CAMERA is granted up front and SEND_SMS is not, so the launch records a request that the
        // test then answers.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        register(new RequestMultiplePermissions()).launch(new String[]{Manifest.permission.CAMERA, Manifest.permission.SEND_SMS});
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The grant array lines up by index with requestedPermissions, so CAMERA is granted and
        // SEND_SMS is denied, which should come back as true and false in the map.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(List.of(Map.of(Manifest.permission.CAMERA, true, Manifest.permission.SEND_SMS, false)), results);
    }

    @Test
    public void anActivityStartedForResultAnswers() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        register(new StartActivityForResultContract()).launch(pick);
        Intent data = new Intent().putExtra("picked", 3);
        answer(Activity.RESULT_OK, data);

        ActivityResult result = (ActivityResult) results.get(0);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // assertSame requires the very Intent object passed to answer, not an equal copy.
        assertSame(data, result.getData());
    }
}
