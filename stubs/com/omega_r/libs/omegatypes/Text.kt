// Stand-in for the Omega-R types library's Text (not served by any registry here): a text from a string, a string resource or a throwable, resolved against Resources.
package com.omega_r.libs.omegatypes

import android.content.Context
import android.content.res.Resources
import android.widget.TextView
import androidx.annotation.StringRes

abstract class Text {

    abstract fun getString(resources: Resources): String?

    fun getString(context: Context): String? = getString(context.resources)

    operator fun plus(text: Text): Text = ArrayText(listOf(this, text))

    operator fun plus(string: String): Text = plus(from(string))

    private data class StringText(private val string: String) : Text() {
        override fun getString(resources: Resources): String = string
    }

    private data class ResourceText(
        @StringRes private val stringRes: Int,
        private val formatArgs: List<Any>
    ) : Text() {
        override fun getString(resources: Resources): String =
            if (formatArgs.isEmpty()) resources.getString(stringRes)
            else resources.getString(stringRes, *formatArgs.toTypedArray())
    }

    private data class ThrowableText(private val throwable: Throwable) : Text() {
        override fun getString(resources: Resources): String =
            throwable.localizedMessage ?: throwable.javaClass.simpleName
    }

    private data class ArrayText(private val texts: List<Text>) : Text() {
        override fun getString(resources: Resources): String =
            texts.joinToString("") { it.getString(resources).orEmpty() }
    }

    companion object {

        fun from(string: String): Text = StringText(string)

        fun from(@StringRes stringRes: Int, vararg formatArgs: Any): Text = ResourceText(stringRes, formatArgs.toList())

        fun from(throwable: Throwable): Text = ThrowableText(throwable)
    }
}

fun String.toText(): Text = Text.from(this)

fun TextView.setText(text: Text?) {
    setText(text?.getString(resources))
}
