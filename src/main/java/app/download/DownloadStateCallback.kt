/*
 * Passes each phase and result, together with the manager and url, to TaskExecutor.execute inside
 * a tt object, so handling happens wherever that executor runs it.
 */
package app.download

import com.applovin.impl.tt
import executor.TaskExecutor

/**
 * 将下载状态和结果交给任务执行器处理
 */
class DownloadStateCallback(
    private val manager: DownloadManager2,
    private val url: String,
) : (DownloadPhase, DownloadResult?) -> Unit {
    override fun invoke(state: DownloadPhase, result: DownloadResult?) {
        TaskExecutor.execute(
            tt(
                this.manager,
                this.url,
                result,
                state,
                7
            )
        )
    }
}
