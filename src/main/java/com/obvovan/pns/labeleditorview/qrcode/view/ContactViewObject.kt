/*
 * A mutable pair of a contact field type and its text, which defaults to empty.
 */
package com.obvovan.pns.labeleditorview.qrcode.view

data class ContactViewObject(
    @ContactType var contactType: Long,
    var text: String = ""
)
