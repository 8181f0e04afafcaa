/*
 * Settles a like upload. On success it subtracts t from the stored flags of the uid's record,
 * clamps the result at zero, saves the record and clears the "up_lk" loading flag; on failure it
 * only clears the flag.
 */
package interactive

class LikeResultHandler(private val uid : String?) : (Int, Boolean) -> Unit {

    override fun invoke(t: Int, result: Boolean) {
        if(result) {
            if(uid == null) return
            InteractionManager.widgetInteractionDao.getByUid(uid)?.also {
                if(it.flags > 0) {
                    // For example, flags 3 and t 5 give -2, which is stored as 0.
                    val newFlags = it.flags - t
                    it.flags = if(newFlags > 0) newFlags else 0
                    InteractionManager.widgetInteractionDao.insert(it)
                }
                InteractionManager.loadingFlags.put("up_lk", false)
            }
        }else {
            InteractionManager.loadingFlags.put("up_lk", false)
        }
    }
}
