package com.peldeno.calendar.views

/**
 * Lets a month page ask its holder for the previous or the next month.
 */
interface NavigationListener {
    fun goLeft()

    fun goRight()
}
