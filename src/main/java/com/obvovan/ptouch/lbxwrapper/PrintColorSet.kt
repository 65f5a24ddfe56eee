/*
 * Print color sets, each carrying the numeric id given in its constructor.
 */
package com.obvovan.ptouch.lbxwrapper

enum class PrintColorSet(val id: Int){
    RedBlack(129);
}
