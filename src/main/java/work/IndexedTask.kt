/*
 * Runs a numbered background job: index 24 writes the built-in templates into the template table
 * in one transaction, and any other index throws.
 */
package work

import android.content.Context
import app.cache.TemplateDao
import defaults.DefaultTemplates

/**
 * The splash's background jobs, chosen by index; target and context are what that index needs.
 */
class IndexedTask(private val index: Int, private val target: Any?, private val context: Context?) : Runnable {

    override fun run() {
        when (index) {
            24 -> {
                // Stores the built-in templates in the template table, so the template lists
                // find them like any other template.
                val dao = target as TemplateDao
                // The templates are copied into a new list before the insert.
                val templates = ArrayList(DefaultTemplates.getTemplates())
                // One transaction makes the insert all or nothing: if any row fails,
                // setTransactionSuccessful is never reached and every row is rolled back.
                dao.__db.beginTransaction()
                try {
                    dao.__preparedStmtOfInsert.insert(templates)
                    dao.__db.setTransactionSuccessful()
                } finally {
                    // endTransaction in the finally block always closes the transaction, and it
                    // commits only when the transaction was marked successful.
                    dao.__db.endTransaction()
                }
            }
            else -> throw IllegalArgumentException("unknown index $index")
        }
    }
}
