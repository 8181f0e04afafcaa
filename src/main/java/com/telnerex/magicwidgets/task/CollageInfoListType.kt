/*
 * Supplies the List of CollageInfo type that run passes to Gson to parse the collage list.
 */
package com.telnerex.magicwidgets.task

import app.reflect.TypeToken

class CollageInfoListType : TypeToken<List<CollageDownloadTask.CollageInfo>>()
