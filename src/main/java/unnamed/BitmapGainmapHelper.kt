/*
 * Implements several single-method callback interfaces in one class; the constructor value variant
 * changes behaviour only in resultFrom, and the other overrides ignore it. The companion object
 * holds throw helpers that build a message from a prefix string and the given values, some adding
 * an int as a character. resultFrom turns a completed task's Bundle into a token string or an
 * IOException. get probes whether a hardware bitmap copy works on API 34, onApplyWindowInsets
 * copies insets into view margins, and transform swaps a null list for a default.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import java.io.IOException
import java.util.concurrent.CancellationException

class BitmapGainmapHelper(@JvmField val variant: Int) : Predicate, TaskResultFunction, Supplier, ComponentProvider, OnApplyInsetsListener, ListMapper, Marker {

    /**
     * owner is ignored and variant is fixed at 21, so instances built this way take the
     * task-reading branch of resultFrom.
     */
    constructor(owner: OwnerContext) : this(21)

    companion object {
        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun throwIllegalArgumentWithChar(i: Int, o: Any?, s: String) {
            // The message is s, then o's string form, then i as a char; for example s="bad ", o=5,
            // i=65 gives "bad 5A".
            throw IllegalArgumentException(StringBuilder(s).append(o).append(i.toChar()).toString())
        }

        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun throwIllegalArgumentWithInt(i: Int, s: String) {
            throw IllegalArgumentException(s + i)
        }

        @JvmStatic
        @Throws(FragmentException::class)
        fun throwFragmentException(o: Any?, o1: Any?) {
            // The two values follow "Fragment " directly, with no separator between them.
            throw FragmentException("Fragment " + o + o1)
        }

        @JvmStatic
        @Throws(IllegalStateException::class)
        fun throwIllegalStateWithValues(o: Any?, o1: Any?, s: String) {
            throw IllegalStateException(StringBuilder(s).append(o).append(o1).toString())
        }

        @JvmStatic
        @Throws(IllegalStateException::class)
        fun throwIllegalStateWithValue(o: Any?, s: String) {
            throw IllegalStateException(s + o)
        }

        @JvmStatic
        fun throwIoException(s: String) {
            throw IOException(s)
        }

        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun throwIllegalArgumentWithValuesAndChar(s: String, o: Any?, o1: Any?, o2: Any?, i: Int) {
            throw IllegalArgumentException(StringBuilder(s).append(o).append(o1).append(o2).append(i.toChar()).toString())
        }

        @JvmStatic
        @Throws(IOException::class)
        fun throwIoExceptionFromBuffer(buffer: StringBuffer) {
            throw IOException(buffer.toString())
        }

        @JvmStatic
        @Throws(RuntimeException::class)
        fun throwAsRuntimeException(e: Throwable) {
            // e becomes the cause, so its stack trace stays attached to the wrapper.
            throw RuntimeException(e)
        }

        @JvmStatic
        fun throwIoExceptionWithValues(o: Any?, o1: Any?, s: String) {
            throw IOException(StringBuilder(s).append(o).append(o1).toString())
        }

        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun throwIllegalArgumentWithValue(o: Any?, s: String) {
            throw IllegalArgumentException(s + o)
        }

        @JvmStatic
        @Throws(NullPointerException::class)
        fun throwNullPointerException(s: String) {
            throw NullPointerException(s)
        }

        @JvmStatic
        @Throws(IllegalStateException::class)
        fun throwIllegalStateWithParts(o: Any?, o1: Any?, s: String) {
            throw IllegalStateException(StringBuilder(s).append(o).append(o1).toString())
        }

        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun throwIllegalArgumentWithParts(o: Any?, o1: Any?, s: String) {
            throw IllegalArgumentException(StringBuilder(s).append(o).append(o1).toString())
        }
    }

    override fun apply(o: Any?): Boolean {
        // Every FilterCandidate passes; any other input, null included, throws at the cast instead
        // of returning false.
        o as FilterCandidate
        return true
    }

    override fun resultFrom(task: Task<*>): Any? {
        // Variants 3 and 4 return fixed values without touching the task; every other variant
        // reads the task's result.
        when (this.variant) {
            3 -> {
                return 403
            }
            4 -> {
                return -1
            }
            else -> {
                val taskImpl = task as TaskImpl<*>
                // Reads the completed task's result, rethrowing its failure if any
                val result = synchronized(taskImpl.lock) {
                    // The completion check, the cancel flag, the exception and the result are all
                    // read under the task's lock, so they come from one consistent state.
                    StateChecks.checkState("Task is not yet complete", taskImpl.complete)
                    if (taskImpl.canceled) {
                        throw CancellationException("Task is already canceled.")
                    }
                    val exception = taskImpl.exception
                    // An IOException is rethrown as it is, while other failures are wrapped in
                    // TaskExecutionException, so callers can tell I/O errors apart.
                    if (exception is IOException) {
                        throw exception
                    }
                    if (exception != null) {
                        throw TaskExecutionException(exception)
                    }
                    taskImpl.result
                }

                val bundle = result as Bundle?
                var str: String? = null

                // Precedence: registration_id wins, then unregistered. Then "RST" gives
                // INSTANCE_ID_RESET, and any other error text becomes the IOException message; for
                // example {error:"TIMEOUT"} throws IOException("TIMEOUT"). With no key at all the
                // bundle is logged and SERVICE_NOT_AVAILABLE is thrown.
                if (bundle != null) {
                    val registrationId = bundle.getString("registration_id")
                    if (registrationId == null) {
                        val unregistered = bundle.getString("unregistered")
                        if (unregistered != null) {
                            str = unregistered
                        } else {
                            val error = bundle.getString("error")
                            if ("RST" != error) {
                                if (error != null) {
                                    throwIoException(error)
                                    return str
                                }
                                // The bare Throwable is there only so the log records the call
                                // stack.
                                Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                                throwIoException("SERVICE_NOT_AVAILABLE")
                                return str
                            }
                            throwIoException("INSTANCE_ID_RESET")
                            return str
                        }
                    } else {
                        str = registrationId
                    }

                    return str
                }
                // A null result bundle fails the same way as a bundle with no usable keys.
                throwIoException("SERVICE_NOT_AVAILABLE")
                return str
            }
        }
    }

    // On API 34 a failed hardware copy means gainmap decoding needs the workaround
    override fun get(): Any? {
        // On any API level other than 34 no probe is made and false is returned.
        var needsWorkaround = false

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
            // Bitmap.copy returns null when the conversion fails, and a null copy is what marks
            // the workaround as needed.
            val bitmap = probe.copy(Bitmap.Config.HARDWARE, false)
            probe.recycle()

            needsWorkaround = bitmap == null

            if (Log.isLoggable("GainmapWorkaroundCalc", Log.VERBOSE)) {
                Log.v("GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=$needsWorkaround")
            }

            // Both bitmaps are recycled, so only the boolean outlives this call.
            bitmap?.recycle()
        }

        return needsWorkaround
    }

    override fun provideComponents(container: DependencyContainer): Any? {
        return FirebaseInstallationsRegistrar.a(container)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val margins = insets.impl.getInsets(647)
        val layoutParams = view.layoutParams

        if (layoutParams == null) {
            throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.MarginLayoutParams")
        }

        val params = layoutParams as ViewGroup.MarginLayoutParams
        // The inset values replace any margins already set rather than adding to them.
        params.setMargins(margins.left, margins.top, margins.right, margins.bottom)
        // Assigning layoutParams again makes the view lay out anew with the new margins; the
        // insets are returned unchanged.
        view.layoutParams = params

        return insets
    }

    override fun transform(o: Any?): Any? {
        // A null input yields ListDefaults.DEFAULT; a non-null value that isn't a List throws
        // ClassCastException.
        val list = o as List<*>?
        return list ?: ListDefaults.DEFAULT
    }
}
