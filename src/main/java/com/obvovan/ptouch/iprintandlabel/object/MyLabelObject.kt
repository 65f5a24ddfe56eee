/*
 * Carries four nullable label-selection strings between Android components by writing them to a
 * Parcel and rebuilding the object from it.
 */
package com.obvovan.ptouch.iprintandlabel.`object`

import android.os.Parcel
import android.os.Parcelable

data class MyLabelObject(val category: String?, val categoryTitle: String?, val type: String?, val folderName: String?) : Parcelable {

    /**
     * Reads the strings in the same order writeToParcel writes them; changing either order would
     * put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category)
        parcel.writeString(categoryTitle)
        parcel.writeString(type)
        parcel.writeString(folderName)
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no special contents such as file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyLabelObject> {
        override fun createFromParcel(parcel: Parcel): MyLabelObject {
            return MyLabelObject(parcel)
        }

        override fun newArray(size: Int): Array<MyLabelObject?> {
            return arrayOfNulls(size)
        }
    }
}
