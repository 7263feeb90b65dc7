package br.com.brisaro.am.iot.dialogs.passworddialog

/**
 * The password was saved; the dialog connects with it and closes.
 */
object PasswordDialogSuccess : PasswordDialogResult()
