package unnamed

import android.view.View

// The types BitmapGainmapHelper implements, each with the one method it overrides.

interface Predicate {
    fun apply(o: Any?): Boolean
}

interface TaskResultFunction {
    fun resultFrom(task: Task<*>): Any?
}

interface Supplier {
    fun get(): Any?
}

interface ComponentProvider {
    fun provideComponents(container: DependencyContainer): Any?
}

interface OnApplyInsetsListener {
    fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat
}

interface ListMapper {
    fun transform(o: Any?): Any?
}

interface Marker

// Handed in by callers.

interface OwnerContext

interface FilterCandidate

interface DependencyContainer
