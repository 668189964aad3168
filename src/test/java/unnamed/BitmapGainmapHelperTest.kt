/*
 * Checks each method that BitmapGainmapHelper overrides, under Robolectric, so Bundle, View and
 * Log behave as on a device and ShadowLog records what is logged. Task tests hand resultFrom a
 * TaskImpl built by completed() and check the returned value, or the type, message and cause of
 * what it throws. The Build.VERSION.SDK_INT test changes a static field and restores it in a
 * finally block.
 */
package unnamed

import android.graphics.Insets
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import com.google.firebase.installations.FirebaseInstallations
import java.io.IOException
import java.util.concurrent.CancellationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BitmapGainmapHelperTest {
    private val helper = BitmapGainmapHelper(object : OwnerContext {})

    /**
     * Setting complete gets resultFrom past its not-yet-complete check; result and exception are
     * stored as given.
     */
    private fun completed(result: Any?, exception: Exception? = null) = TaskImpl<Any>().apply {
        complete = true
        this.result = result
        this.exception = exception
    }

    /**
     * Each pair becomes a string entry, and a repeated key keeps its last value.
     */
    private fun bundle(vararg pairs: Pair<String, String>) = Bundle().apply { pairs.forEach { putString(it.first, it.second) } }

    private fun ioMessage(result: Any?) = assertThrows(IOException::class.java) { helper.resultFrom(completed(result)) }.message

    @Test
    fun registrationIdIsReturned() {
        // registration_id is returned even when unregistered and error are also present.
        assertEquals("id-1", helper.resultFrom(completed(bundle("registration_id" to "id-1", "unregistered" to "u", "error" to "e"))))
    }

    @Test
    fun registrationResponseKeysAndErrors() {
        // Without registration_id, unregistered wins over error.
        assertEquals("u", helper.resultFrom(completed(bundle("unregistered" to "u", "error" to "e"))))
        // The error value RST is reported as INSTANCE_ID_RESET, while other error values, such as
        // TOO_MANY, become the message unchanged.
        assertEquals("INSTANCE_ID_RESET", ioMessage(bundle("error" to "RST")))
        assertEquals("TOO_MANY", ioMessage(bundle("error" to "TOO_MANY")))
        assertEquals("SERVICE_NOT_AVAILABLE", ioMessage(null))
        // A null result fails without logging under this tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").isEmpty())
        assertEquals("SERVICE_NOT_AVAILABLE", ioMessage(bundle("other" to "x")))
        // single() requires exactly one entry, so only the keyless bundle logged its warning.
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("FirebaseMessaging").single().type)
    }

    @Test
    fun taskStatesAndFailures() {
        val pending = TaskImpl<Any>()
        // A task whose complete flag is unset fails its state check with this message.
        assertEquals("Task is not yet complete", assertThrows(IllegalStateException::class.java) { helper.resultFrom(pending) }.message)
        // A canceled task throws CancellationException even though it carries no exception.
        assertThrows(CancellationException::class.java) { helper.resultFrom(completed(null).apply { canceled = true }) }
        val io = IOException("io")
        // An IOException is rethrown as the same instance, while other failures are wrapped with
        // the original as cause.
        assertSame(io, assertThrows(IOException::class.java) { helper.resultFrom(completed(null, io)) })
        val other = IllegalArgumentException("other")
        assertSame(other, assertThrows(TaskExecutionException::class.java) { helper.resultFrom(completed(null, other)) }.cause)
    }

    @Test
    fun variantsThreeAndFourIgnoreTheTask() {
        // This task has no fields, so variants 3 and 4 return their constants without reading it.
        val unread = object : Task<Any>() {}
        assertEquals(403, BitmapGainmapHelper(3).resultFrom(unread))
        assertEquals(-1, BitmapGainmapHelper(4).resultFrom(unread))
    }

    @Test
    fun windowInsetsBecomeMargins() {
        val view = View(RuntimeEnvironment.getApplication())
        view.layoutParams = ViewGroup.MarginLayoutParams(10, 10)
        // The listener unwraps the compat result so the platform dispatch can return it.
        view.setOnApplyWindowInsetsListener { v, i -> helper.onApplyWindowInsets(v, WindowInsetsCompat(i)).impl }
        val insets = WindowInsets.Builder()
            .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0))
            .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48))
            .setInsets(WindowInsets.Type.displayCutout(), Insets.of(16, 0, 0, 0))
            .build()
        // The same insets come back, so the helper passes them on unconsumed.
        assertSame(insets, view.dispatchApplyWindowInsets(insets))
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // Each margin takes the one inset set on that side: cutout left 16, status bar top 24,
        // navigation bar bottom 48.
        assertEquals(listOf(16, 24, 0, 48), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))

        val bare = View(RuntimeEnvironment.getApplication())
        // A view with no layout params fails the cast to MarginLayoutParams.
        val error = assertThrows(NullPointerException::class.java) { helper.onApplyWindowInsets(bare, WindowInsetsCompat(insets)) }
        assertEquals("null cannot be cast to non-null type android.view.ViewGroup.MarginLayoutParams", error.message)
    }

    @Test
    fun gainmapProbeRunsOnlyOnApi34() {
        // Makes Log.isLoggable report true for this tag.
        ShadowLog.setLoggable("GainmapWorkaroundCalc", Log.VERBOSE)
        assertEquals(false, helper.get())
        assertTrue(ShadowLog.getLogsForTag("GainmapWorkaroundCalc").isEmpty())
        // Reflection sets SDK_INT to 34, and the finally block restores it so later tests see 35.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 34)
        try {
            val needsWorkaround = helper.get()
            assertEquals("calculateNeedsGainmapDecodeWorkaround=$needsWorkaround", ShadowLog.getLogsForTag("GainmapWorkaroundCalc").single().msg)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun installationsComponentKeepsTheContainer() {
        val container = object : DependencyContainer {}
        // The component keeps the exact container it was given.
        assertSame(container, (helper.provideComponents(container) as FirebaseInstallations).container)
    }

    @Test
    fun filterAcceptsOnlyCandidates() {
        // Any FilterCandidate is accepted, a non-candidate fails the cast and null throws
        // NullPointerException.
        assertTrue(helper.apply(object : FilterCandidate {}))
        assertThrows(ClassCastException::class.java) { helper.apply("x") }
        assertThrows(NullPointerException::class.java) { helper.apply(null) }
    }

    @Test
    fun exceptionHelpersBuildTheirMessages() {
        // Code 41 is the character ')', added after the prefix and the text: "p:" + "a" + ')'
        // gives "p:a)".
        assertEquals("p:a)", assertThrows(IllegalArgumentException::class.java) { BitmapGainmapHelper.throwIllegalArgumentWithChar(41, "a", "p:") }.message)
        assertEquals("Fragment ab", assertThrows(FragmentException::class.java) { BitmapGainmapHelper.throwFragmentException("a", "b") }.message)
        val cause = IOException()
        assertSame(cause, assertThrows(RuntimeException::class.java) { BitmapGainmapHelper.throwAsRuntimeException(cause) }.cause)
        // The text comes first, then both values: "s" + 1 + 2 gives "s12".
        assertEquals("s12", assertThrows(IllegalStateException::class.java) { BitmapGainmapHelper.throwIllegalStateWithValues(1, 2, "s") }.message)
    }

    @Test
    fun listMapperTakesListsOnly() {
        assertEquals(listOf(1), helper.transform(listOf(1)))
        // null maps to the shared default instance, not to a new empty list.
        assertSame(ListDefaults.DEFAULT, helper.transform(null))
        assertThrows(ClassCastException::class.java) { helper.transform("x") }
    }
}
