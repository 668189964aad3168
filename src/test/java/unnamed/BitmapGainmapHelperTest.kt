package unnamed

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapGainmapHelperTest {
    private val helper = BitmapGainmapHelper(object : OwnerContext {})

    private fun completed(result: Any?, exception: Exception? = null) = TaskImpl<Any>().apply {
        complete = true
        this.result = result
        this.exception = exception
    }

    private fun bundle(vararg pairs: Pair<String, String>) = Bundle().apply { pairs.forEach { putString(it.first, it.second) } }

    @Test
    fun registrationIdIsReturned() {
        assertEquals("id-1", helper.resultFrom(completed(bundle("registration_id" to "id-1"))))
    }
}
