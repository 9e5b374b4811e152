package contract

import android.content.Intent
import android.net.Uri

open class MultipleUriContract : ActivityResultContract<String, List<Uri>>() {
    companion object {
        fun parseIntent(intent: Intent): List<Uri> {
            // The set keeps first-seen order: the data URI comes first, and a URI repeated in the
            // clip data is kept only once.
            val uris = LinkedHashSet<Uri>() // Dedupe if necessary

            intent.data?.let { uris.add(it) }
            val clipData = intent.clipData
            // With no data URI and no clip data, the result is an empty list.
            if (clipData == null && uris.isEmpty()) {
                return emptyList()
            }
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    clipData.getItemAt(i).uri?.let { uris.add(it) }
                }
            }
            return ArrayList(uris)
        }
    }
}
