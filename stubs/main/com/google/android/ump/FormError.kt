// Stand-in for Google's User Messaging Platform error (com.google.android.ump.FormError), which no
// registry here serves: the message of a failed info update, form load or form display.
package com.google.android.ump

class FormError(val message: String) {

    override fun toString(): String = message
}
