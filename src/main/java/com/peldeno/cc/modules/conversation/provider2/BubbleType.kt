/*
 * Two bubble sides, each pairing a view-type base with its row layout.
 */
package com.peldeno.cc.modules.conversation.provider2

import com.peldeno.cc.R

enum class BubbleType(var viewType: Int, var layoutId: Int) {
    RIGHT(1000, R.layout.item_chat_bubble_right),
    LEFT(2000, R.layout.item_chat_bubble_left);


}
