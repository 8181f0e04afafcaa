package com.telnerex.magicwidgets.provider

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.telnerex.magicwidgets.db.DBDataManager
import java.util.concurrent.Executors

/**
 * The widget tests' host: each test gets a fresh database and a WorkManager bound to its own
 * application, as the manifest's start sets it up (both would outlive a test otherwise).
 */
object WidgetHost {
    fun setUp(context: Context) {
        DBDataManager.instance = null
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newCachedThreadPool()).build())
    }

    fun tearDown() = WorkManagerImpl.setDelegate(null)
}
