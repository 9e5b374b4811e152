/*
 * Checks how PermissionActivity answers for each PermissionType. The test feeds the requested
 * group's result straight to onRequestPermissionsResult. A grant finishes with RESULT_OK; a denial
 * shows an AlertDialog whose negative button finishes with RESULT_CANCELED and whose positive
 * button opens this app's details settings.
 */
package com.dorvenor.hairfitapp.activity.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import permission.PermissionType;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static PermissionActivity open(PermissionType type) {
        // The type is passed as a Parcelable extra under the key PermissionType, the same key the
        // other screens' tests check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra("PermissionType", (android.os.Parcelable) type);
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    private static void answer(PermissionActivity activity, int result) {
        // Answers the last request with one result for every permission it asked for, and reuses
        // its request code so the activity can match it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void eachGroupGrantedGivesOkAndADenialOffersCloseOrSettings() {
        // Every type must finish OK when all its permissions are granted; the type name labels a
        // failing assertion.
        for (PermissionType type : PermissionType.values()) {
            PermissionActivity activity = open(type);
            answer(activity, PackageManager.PERMISSION_GRANTED);
            assertTrue(type.name(), activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }

        PermissionActivity closed = open(PermissionType.camera);
        answer(closed, PackageManager.PERMISSION_DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's click is finished through the main looper, so the looper is idled before
        // the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());

        PermissionActivity settings = open(PermissionType.storage);
        answer(settings, PackageManager.PERMISSION_DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals(Uri.parse("package:com.dorvenor.hairfitapp"), opened.getData());
        assertTrue(settings.isFinishing());
    }
}
