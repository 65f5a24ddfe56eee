package com.obvovan.pns.labeleditorview.qrcode.view

const val NAME: Long = 0
const val COMPANY: Long = 1
const val PHONE: Long = 2
const val EMAIL: Long = 3
