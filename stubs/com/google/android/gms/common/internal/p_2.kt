// Stand-in for the Play services precondition checks.
package com.google.android.gms.common.internal

object p_2 {
    fun <T> h(reference: T?): T = reference ?: throw NullPointerException("null reference")
}
