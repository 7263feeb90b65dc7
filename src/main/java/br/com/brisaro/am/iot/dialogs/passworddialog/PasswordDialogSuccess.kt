package br.com.brisaro.am.iot.dialogs.passworddialog

/**
 * The password was saved; the dialog connects with it and closes.
 * Posted only after the remote update succeeds and the local store is updated.
 */
object PasswordDialogSuccess : PasswordDialogResult()
