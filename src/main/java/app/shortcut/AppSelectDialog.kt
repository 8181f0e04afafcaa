/*
 * Bottom sheet that shows the launcher apps in a four-column grid and passes the tapped app to an
 * AppChosenListener. Building the dialog inflates the layout, attaches AppListAdapter, and shows
 * the loading view if the layout has one. It then posts the app loading to TaskExecutor with both
 * the given context and the application context, and a ListLoadListener that holds this dialog.
 * Taps go from ClickDispatcher in the adapter to itemListener, which is an AppPickListener
 * wrapping the callback and this dialog. The adapter only shows what is in its apps list, so the
 * list must be filled from outside.
 */
package app.shortcut

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics2.LauncherAppsUtils
import app.click.ClickDispatcher
import app.pay.PayHelper
import executor.TaskExecutor
import com.applovin.impl.au
import com.applovin.impl.mediation.debugger.ui.testmode.d_2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.shortcut.AppInfo

class AppSelectDialog(context: Context, callback: AppChosenListener) :
    BottomSheetDialog(context, R.style.BottomSheetDialog) {
    /**
     * Nullable because the view is looked up at runtime. show is only called when the view was
     * found.
     */
    @JvmField val loadingView: LoadingView?
    @JvmField val appAdapter: AppListAdapter

    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.mw_app_grid_select_dialog, null)
        setContentView(view)
        view.findViewById<ImageView>(R.id.mw_close).setOnClickListener(d_2(this, 18))
        val listView = view.findViewById<RecyclerView>(R.id.mw_app_list)
        loadingView = view.findViewById(R.id.mw_loading_view)
        listView.setLayoutManager(GridLayoutManager(context, 4))
        appAdapter = AppListAdapter()
        // The listener holds both the caller's callback and this dialog.
        appAdapter.itemListener = AppPickListener(callback, this)
        listView.setAdapter(appAdapter)
        if (loadingView != null) {
            loadingView.show()
        }
        val listener: ListLoadListener = ListLoadListener(this)
        val cachedApps = LauncherAppsUtils.cachedApps
        val appCxt = context.applicationContext
        TaskExecutor.post(au(context, appCxt, listener, 12))
    }

    class AppListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Backing list for the grid. getItemCount returns its size, and nothing in the adapter
         * fills it.
         */
        @JvmField val apps: ArrayList<AppInfo> = ArrayList()

        interface AppClickListener {
            fun onAppClick(appInfo: AppInfo)
        }

        var itemListener: AppClickListener? = null

        @NonNull
        override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AppViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.mw_select_app_list_item, parent, false)
            )
        }

        override fun onBindViewHolder(@NonNull holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as AppViewHolder
            // A null entry leaves the holder unbound.
            val app: AppInfo? = apps[position]
            if (app != null) {
                val onClickListener: View.OnClickListener? =
                    ClickDispatcher(5, this, app)
                val cxt: Context = holder.itemView.context
                val icon: Drawable? = app.getIcon(cxt)
                viewHolder.iconView.setImageDrawable(icon)
                viewHolder.nameView.setText(app.title)
                viewHolder.itemView.setOnClickListener(onClickListener)
                // The badge shows only for a VIP app when isPremium2 is false. For example, a VIP
                // app with a premium user gets GONE.
                holder.vipBadge.setVisibility(
                    if (app.isVip && !PayHelper.isPremium2()) View.VISIBLE
                    else View.GONE
                )
            }
        }

        override fun getItemCount(): Int {
            return apps.size
        }
    }

    interface AppChosenListener {
        fun onAppChosen(app: AppInfo)
    }

    companion object {
        const val NO_VALUE = 0
    }

    /**
     * The views are looked up once when the holder is created and reused on every bind.
     */
    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView
        val nameView: TextView
        val vipBadge: ImageView

        init {
            iconView = itemView.findViewById(R.id.app_icon)
            nameView = itemView.findViewById(R.id.app_name)
            vipBadge = itemView.findViewById(R.id.mw_vip_mark)
        }
    }
}
