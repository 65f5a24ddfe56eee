package com.obvovan.ptouch.lbxwrapper

/***
 * This enum shows attribute in object.
 */
enum class AttributeId {
    NAME,
    COMPANY,
    POST,
    POSITION,
    ZIP_CODE,
    ADDRESS,
    TEL,
    FAX,
    EMAIL,
    /**
     * NONE is for an object that carries none of the attributes above.
     */
    NONE
}
