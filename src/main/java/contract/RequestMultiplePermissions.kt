/*
 * Requests several runtime permissions through the androidx request-permissions action and extras,
 * and returns a map from permission name to granted flag. getSynchronousResult skips the request
 * when the input is empty or every permission is already granted. Otherwise the launcher sends
 * createIntent's intent, and parseResult reads the names and grant codes back.
 */
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.activity.result.contract.ActivityResultContracts

class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: Context, input: Array<String>): Intent =
        createIntent(input)

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // Empty input gives an empty map without launching anything.
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        for (permission in input) {
            val isGranted = ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED
            // One missing permission is enough to return null, and the launcher then requests the
            // whole array, including the permissions already granted.
            if (!isGranted) return null
        }

        return SynchronousResult(input.associate { it to true })
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A non-OK result, a missing intent or either missing array gives an empty map.
        if (resultCode != Activity.RESULT_OK) return emptyMap()

        if (intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS)
            ?: return emptyMap()
        val grantResults = intent.getIntArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS)
            ?: return emptyMap()

        // zip pairs names and codes by position and stops at the shorter array; [CAMERA,
        // RECORD_AUDIO] with [0, -1] gives CAMERA true, RECORD_AUDIO false. With duplicate names,
        // toMap keeps the last pair.
        return permissions.toList().zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED })
            .toMap()
    }

    companion object {
        /**
         * Builds the request intent without a Context, so callers can create it directly.
         */
        fun createIntent(input: Array<String>): Intent {
            return Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, input)
        }
    }
}
