package app.widget.picker

import app.widget.picker.AnalyticsEvent as Scene

object SceneRegistry {
    // Scene callback listeners based on Scene
    val scenes: MutableMap<Scene, (()->Unit)?> by lazy {
        mutableMapOf()
    }

    // pending show scene
    var pendingRegistry: SceneRegistry? = null
    var pendingCallback: (()->Unit)? = null
    var pendingValue: Any? = null
    var hasPending: Boolean = false

    /**
     * stores the value and callback for the DEFAULT scene
     */
    fun storeDefault(value: Boolean?, callback: (()->Unit)?) {
        scenes[Scene.DEFAULT]= callback
        hasPending = true
        pendingValue = value
        pendingRegistry = this
        pendingCallback = callback
    }

    /**
     * Same as storeDefault, but with no callback.
     */
    fun storeDefaultValue(value: Any?) {
        scenes[Scene.DEFAULT]= null
        hasPending = true
        pendingValue = value
        pendingRegistry = this
        pendingCallback = null
    }

    // marks a scene without a callback
    fun markScene(scene: Scene) {
        if (scene === Scene.NONE) {
            return
        }
        if (scene === Scene.WATCH_VIDEO_SAVE_IMAGE_SUCCESS) {
            if (!scenes.containsKey(Scene.WATCH_VIDEO_SAVE_IMAGE)) {
                return
            }
        }
        scenes[scene]=null
        pendingRegistry = this
    }

    /**
     * Delivers the pending value and callback once, then clears them. pendingValue itself is left
     * as it is.
     */
    fun flushPending(listener: SceneListener) {
        if(pendingRegistry != null && hasPending) {
            listener.onScene(pendingValue, pendingCallback)
            scenes.remove(Scene.DEFAULT)
            hasPending = false
            pendingRegistry = null
            pendingCallback = null
        }
    }
    /**
     * consume the scene, ensure scene is valid
     */
    fun replayScene(scene: Scene, listener: SceneListener) {
        try {
            if (pendingRegistry != null && scene !== Scene.NONE && scenes.containsKey(scene)) {
                if (scene === Scene.DEFAULT) {
                    listener.onScene(pendingValue, scenes[scene])
                    hasPending = false
                    pendingCallback = null
                } else {
                    listener.onScene(null, scenes[scene])
                }
                if (scene === Scene.WATCH_VIDEO_SAVE_IMAGE_SUCCESS) {
                    scenes.remove(Scene.WATCH_VIDEO_SAVE_IMAGE)
                }
                scenes.remove(scene)
                pendingRegistry = null
            }
        } catch (ignored: Exception) {}
    }

    // receives a stored scene
    interface SceneListener {
        /**
         * @param value the stored value for the DEFAULT scene, otherwise null
         * @param callback the callback stored for the scene, may be null
         */
        fun onScene(value: Any?, callback: (()->Unit)?)
    }
}
