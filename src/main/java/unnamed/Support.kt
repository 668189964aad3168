/*
 * Holds a platform insets wrapper, a fragment exception and a shared empty-list default.
 */
package unnamed

import android.view.WindowInsets

/** Wraps the platform's insets. */
class WindowInsetsCompat(@JvmField val impl: WindowInsets)

class FragmentException(message: String) : RuntimeException(message)

object ListDefaults {
    @JvmField val DEFAULT: List<Any?> = emptyList()
}
