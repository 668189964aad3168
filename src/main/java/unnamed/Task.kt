package unnamed

/** A unit of work whose outcome a [TaskResultFunction] reads. */
abstract class Task<T>

/** A task that its caller completes by setting these fields while holding [lock]. */
class TaskImpl<T> : Task<T>() {
    @JvmField val lock = Any()
    @JvmField var complete = false
    @JvmField var canceled = false
    @JvmField var exception: Exception? = null
    @JvmField var result: T? = null
}

/** Wraps a task's failure that is not an IOException. */
class TaskExecutionException(cause: Throwable) : RuntimeException(cause)

object StateChecks {
    @JvmStatic
    fun checkState(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalStateException(message)
        }
    }
}
