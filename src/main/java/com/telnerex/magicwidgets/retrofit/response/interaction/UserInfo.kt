/*
 * Carries a user's uid and name, filled by Gson from JSON and passed between Android components as
 * a Parcelable.
 */
package com.telnerex.magicwidgets.retrofit.response.interaction

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class UserInfo() : Parcelable {

    @SerializedName("uid")
    open var uid:String?=""

    @SerializedName("name")
    open var name:String? = ""

    /**
     * Reads in the same order writeToParcel writes (uid, then name); a null written there comes
     * back as null, not the empty-string default.
     */
    constructor(parcel: Parcel) : this() {
        uid = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            return UserInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }

}
