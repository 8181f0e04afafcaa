package app.base

// Callback that does nothing.
object DefaultValueProvider : () -> Unit {
    /**
     * Lets a () -> Unit parameter be filled when no action should run.
     */
    override fun invoke() {
    }
}
