/*
 * Wraps an operation's outcome as either Success, holding optional data that defaults to null, or
 * Failure, holding the exception that was caught; toString gives each case a label.
 */
package br.com.brisaro.am.iot.data.result

sealed class Result2<out T> {

    data class Success<T>(val data: T? = null) : Result2<T>()

    data class Failure(val exception: Exception) : Result2<Nothing>() {
        override fun toString(): String {
            return "Error(exception=$exception)"
        }
    }

    override fun toString(): String {
        return when (this) {
            is Success -> "CreatingSuccess[data=$data]"
            is Failure -> "Error[exception=$exception]"
        }
    }
}
