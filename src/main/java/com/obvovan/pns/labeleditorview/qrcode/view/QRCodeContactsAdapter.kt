/*
 * Backs a contact form in a RecyclerView whose list holds one NAME row, one COMPANY row, a run of
 * PHONE rows, then a run of EMAIL rows; refreshListData rebuilds it in that order.
 * onBindViewHolder picks the hint, icon, input type and filters from a row's type, numbering
 * repeated hints by the row's offset within its run. Each holder's watcher forwards edits to
 * textChangedListener and does not write the list itself.
 */
package com.obvovan.pns.labeleditorview.qrcode.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvovan.pns.labeleditorview.R
import com.obvovan.pns.labeleditorview.labelobject.BarcodeInputFragment
import com.obvovan.pns.labeleditorview.qrcode.`object`.EmailObject
import com.obvovan.pns.labeleditorview.qrcode.`object`.PhoneObject

/**
 * Row type codes stored in ContactViewObject.contactType.
 */
const val NAME: Long = 0
const val COMPANY: Long = 1
const val PHONE: Long = 2
const val EMAIL: Long = 3

class QRCodeContactsAdapter(var list: MutableList<ContactViewObject>,
                            var context: Context,
                            var barcodeFragment: BarcodeInputFragment? = null)
    : RecyclerView.Adapter<QRCodeContactsAdapter.ContactViewHolder>() {
    /**
     * Also receives the changes fired when onBindViewHolder calls setText.
     */
    var textChangedListener: OnTextChangedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.contacts_recycler_item_view, parent, false)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        var text: String = list[position].text
        // A recycled holder keeps the filters of its previous row type, and setText runs text
        // through filters, so a pass-through filter goes in first to let the stored text in
        // unchanged.
        holder.edit?.filters = arrayOf<InputFilter>(InputFilter { source, start, end, dest, dstart, dend -> source })
        // Restores focusability that the watcher turns off when a removable row is emptied.
        holder.edit?.isFocusableInTouchMode = true
        holder.edit?.setText(text)
        holder.img?.visibility = VISIBLE
        when (list[position].contactType) {
            NAME -> {
                holder.edit?.hint = context.getString(R.string.contacts_person_name)
                holder.img?.setImageResource(R.drawable.ic_person_black_24dp)
                holder.edit?.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                holder.edit?.filters = BarcodeInputFragment.getStandardQRCodeFormFilters()
                return
            }

            COMPANY -> {
                holder.edit?.hint = context.getString(R.string.contacts_company)
                holder.img?.setImageResource(R.drawable.ic_business_black_24dp)
                holder.edit?.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                holder.edit?.filters = BarcodeInputFragment.getStandardQRCodeFormFilters()
                return
            }

            PHONE -> {
                // Phones start at index 2, so position 2 gets the plain hint, position 3 the hint
                // followed by 2, position 4 by 3.
                if(position - 2 != 0)
                    holder.edit?.hint = context.getString(R.string.contacts_phone) + (position - 1)
                else
                    holder.edit?.hint = context.getString(R.string.contacts_phone)
                holder.img?.setImageResource(R.drawable.ic_call_black_24dp)
                // Only the first phone row shows the icon; INVISIBLE keeps its space in later
                // rows.
                if (list[position - 1].contactType == PHONE && position > 2)
                    holder.img?.visibility = INVISIBLE
                else
                    holder.img?.visibility = VISIBLE
                holder.edit?.inputType = InputType.TYPE_CLASS_PHONE
                // Keeps digits, '*' and '#', and a '+' typed at the start
                holder.edit?.filters = arrayOf<InputFilter>(InputFilter { source, start, end, dest, dstart, dend ->
                    var str: CharSequence = ""
                    // A chunk with start 0 is kept whole if it contains any digit, '*' or '#' and
                    // otherwise becomes empty, unless dstart is 0 and source equals "+"; other
                    // chunks pass unchanged.
                    if (start == 0 && (dstart != 0 || source != "+")) {
                        var regex: Regex = "\\d".toRegex()
                        if (regex.containsMatchIn(source) || source.contains("*") || source.contains("#"))
                            str = source
                    }
                    else str = source
                    str
                })
                return
            }

            EMAIL -> {
                // With two phone rows the first email sits at 4 and gets the plain hint; position
                // 5 shows the hint followed by 2.
                if(position - 2 - getCurrentPhoneCount() != 0)
                    holder.edit?.hint = context.getString(R.string.contacts_email) + (position - 1 - getCurrentPhoneCount())
                else
                    holder.edit?.hint = context.getString(R.string.contacts_email)
                holder.img?.setImageResource(R.drawable.ic_mail_black_24dp)
                // Position above phone count plus 2 means a previous email exists, so only the
                // first email row shows the icon.
                if (list[position - 1].contactType == EMAIL && position > getCurrentPhoneCount() + 2)
                    holder.img?.visibility = INVISIBLE
                else
                    holder.img?.visibility = VISIBLE
                holder.edit?.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                holder.edit?.filters =  arrayOf(barcodeFragment?.AsciiFilter())
                return
            }
        }
    }

    /**
     * One watcher is attached per holder for its whole life, so it reads the current row through
     * layoutPosition on each change.
     */
    inner class ContactViewHolder(itemView: View, var img: ImageView? = null, var edit: PhoneEditTextView? = null) : RecyclerView.ViewHolder(itemView) {
        init {
            img = itemView.findViewById(R.id.contacts_fragment_img) as ImageView?
            edit = itemView.findViewById(R.id.contacts_fragment_editText) as PhoneEditTextView?
            var textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s?.isEmpty()!!) {
                        if ((list[layoutPosition].contactType == PHONE && isRemovePhone(layoutPosition))
                                || (list[layoutPosition].contactType == EMAIL && isRemoveEmail(layoutPosition))) {
                            // before >= 1 means characters were removed in this change; only then
                            // is a removable row's field unfocused and the keyboard hidden.
                            if (before >= 1) {
                                edit?.clearFocus()
                                edit?.isFocusable = false
                                barcodeFragment?.hideSoftInput(edit)
                            }
                        }
                    }
                    textChangedListener?.onTextChanged(s.toString(), list[layoutPosition].contactType, layoutPosition, before, count)
                }
            }
            edit?.addTextChangedListener(textWatcher)

        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Reads position + 1, which exists after refreshListData because an EMAIL row always follows
     * the phones.
     */
    fun isAddPhone(position: Int): Boolean {
        return list[position].contactType == PHONE && list[position + 1].contactType != PHONE
    }

    fun isAddEmail(position: Int): Boolean {
        // True only for the final row, which after refreshListData is the blank email row.
        return list.size == position + 1
    }

    /**
     * The last remaining phone row never qualifies, since the count must exceed one.
     */
    fun isRemovePhone(position: Int): Boolean {
        return list[position].contactType == PHONE && getCurrentPhoneCount() > 1
    }

    fun isRemoveEmail(position: Int): Boolean {
        return list[position].contactType == EMAIL && getCurrentEmailCount() > 1
    }

    /**
     * Full scan on each call; an email bind calls it up to three times.
     */
    fun getCurrentPhoneCount(): Int {
        var count = 0
        list.forEach { item ->
            if (item.contactType == PHONE)
                count++
        }
        return count
    }

    private fun getCurrentEmailCount(): Int {
        var count = 0
        list.forEach { item ->
            if (item.contactType == EMAIL)
                count++
        }
        return count
    }

    /**
     * Map keys are ignored; entries come in the map's iteration order and empty numbers are
     * skipped. emailPos stays one past the phone run. Example: phones {"123"}, no emails gives
     * NAME, COMPANY, PHONE 123, blank PHONE, blank EMAIL, emailPos going 2, 3, 4.
     */
    fun refreshListData(nameStr: String = "",
                        companyStr: String = "",
                        emailList: MutableMap<Int, EmailObject>,
                        phoneList: MutableMap<Int, PhoneObject>) {
        list.clear()
        var phonePos = 2
        var emailPos = phonePos
        list.addAll(arrayOf<ContactViewObject>(
                ContactViewObject(NAME, nameStr),
                ContactViewObject(COMPANY, companyStr)
        ))
        if (!phoneList.isNullOrEmpty()) {
            phoneList.entries.forEach {
                if (it.value.num.length > 0) {
                    list.add(phonePos, ContactViewObject(PHONE, it.value.num))
                    phonePos++
                    emailPos++
                }
            }
            // The row before phonePos is COMPANY or a phone with text, so a blank phone row is
            // always added.
            if (list[phonePos - 1].contactType != PHONE || list[phonePos - 1].text.length > 0) {
                list.add(phonePos, ContactViewObject(PHONE))
                emailPos++
            }
        } else {
            list.add(phonePos, ContactViewObject(PHONE))
            emailPos++
        }

        if (!emailList.isNullOrEmpty()) {
            emailList.entries.forEach {
                if (it.value.num.length > 0) {
                    list.add(emailPos, ContactViewObject(EMAIL, it.value.num))
                    emailPos++
                }
            }
            // The previous row is the blank phone or an email with text, so one blank email row
            // always closes the list.
            if (list[emailPos - 1].contactType != EMAIL || list[emailPos - 1].text.length > 0)
                list.add(emailPos, ContactViewObject(EMAIL))
        } else
            list.add(emailPos, ContactViewObject(EMAIL))
        notifyDataSetChanged()
    }
}
