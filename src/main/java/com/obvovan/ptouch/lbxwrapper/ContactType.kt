/*
 * Maps each field the builder can add to the AttributeId key it is stored under in the built map.
 */
package com.obvovan.ptouch.lbxwrapper

enum class ContactType(val attributeId: AttributeId) {
    Name(AttributeId.NAME),
    Company(AttributeId.COMPANY),
    Title(AttributeId.POSITION),
    PostCode(AttributeId.ZIP_CODE),
    Postal(AttributeId.ADDRESS),
    Phone(AttributeId.TEL),
    Fax(AttributeId.FAX),
    Mail(AttributeId.EMAIL),
    Image(AttributeId.NONE);
}
