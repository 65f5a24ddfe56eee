/*
 * A runtime-retained annotation that tags Long values holding a contact field type.
 */
package com.obvovan.pns.labeleditorview.qrcode.view

@Retention(AnnotationRetention.RUNTIME)
annotation class ContactType
