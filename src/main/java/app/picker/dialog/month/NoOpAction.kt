package app.picker.dialog.month

/**
 * Action that does nothing.
 */
object NoOpAction : () -> Unit {
    /**
     * A shared instance for callers that need a callback with no effect.
     */
    override fun invoke() = Unit
}
