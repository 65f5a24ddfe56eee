/*
 * Describes one replacement for a template object, found either by name or by index, with the text
 * value and the encoding to convert it with. Each public constructor sets type to Name or Index
 * and fills only the matching key, leaving the other at its default of "" or 0. charsetForEncode
 * maps the encoding to a Java charset, and the ForDebug getters expose the internal fields
 * read-only.
 */
package com.obvovan.sdk.lmprinter

import android.os.Parcel
import android.os.Parcelable
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

class TemplateObjectReplacer : Parcelable {
    /**
     * id gives each encoding a fixed number that does not depend on declaration order.
     */
    enum class Encode(val id: Int) {
        UTF_8(0),
        SHIFT_JIS(1),
        GB_18030_2000(2)
    }

    enum class Type {
        Name, Index
    }

    internal var name: String = ""
    internal var value: String = ""
    internal var encode: Encode = Encode.UTF_8
    internal var type: Type = Type.Name
    internal var index: Int = 0

    /**
     * this() runs the private no-argument constructor first, so every field starts at its default
     * before being overwritten.
     */
    constructor(name: String, value: String, encode: Encode) : this() {
        this.type = Type.Name
        this.name = name
        this.value = value
        this.encode = encode
    }

    constructor(index: Int, value: String, encode: Encode) : this() {
        this.type = Type.Index
        this.index = index
        this.value = value
        this.encode = encode
    }

    internal fun charsetForEncode(): Charset {
        return when (encode) {
            Encode.UTF_8 -> StandardCharsets.UTF_8
            // Charset.forName throws if the runtime lacks the named charset, while
            // StandardCharsets guarantees UTF-8.
            Encode.SHIFT_JIS -> Charset.forName("SJIS")
            Encode.GB_18030_2000 -> Charset.forName("GB18030")
        }
    }

    val nameForDebug: String
        get() = name

    val valueForDebug: String
        get() = value

    val indexForDebug: Int
        get() = index

    val encodeForDebug: Encode
        get() = encode

    val typeForDebug: Type
        get() = type

    /**
     * The charset is looked up again on each read.
     */
    val charsetForEncodeForDebug: Charset
        get() = charsetForEncode()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<TemplateObjectReplacer> {
        override fun createFromParcel(dest: Parcel): TemplateObjectReplacer {
            dest.readInt()
            return TemplateObjectReplacer()
        }

        override fun newArray(size: Int): Array<TemplateObjectReplacer?> {
            return arrayOfNulls(size)
        }
    }

    private constructor()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateObjectReplacer> = Creator()
    }
}
