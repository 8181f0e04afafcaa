/*
 * Forwards a picked constellation to the dialog's listener, if one is set, and then dismisses the
 * dialog.
 */
package app.vote

class ConstellationPickHandler(private val dialog: ConstellationPickerDialog) : ConstellationPickerDialog.ConstellationPickListener {
    override fun onConstellationPicked(constellation: ConstellationPickerDialog.ConstellationItem) {
        dialog.listener?.onConstellationPicked(constellation)
        dialog.dismiss()
    }
}
