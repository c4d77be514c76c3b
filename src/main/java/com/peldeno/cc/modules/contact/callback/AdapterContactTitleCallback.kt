/*
 * Declares one callback that receives the list position of a clicked title.
 */
package com.peldeno.cc.modules.contact.callback

interface AdapterContactTitleCallback{
    fun titleClick(position:Int)
}
