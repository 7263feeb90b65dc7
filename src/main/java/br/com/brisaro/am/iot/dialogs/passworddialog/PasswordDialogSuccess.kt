package br.com.brisaro.am.iot.dialogs.passworddialog

/**
 * Posted only after the remote update succeeds and the local store is updated.
 */
object PasswordDialogSuccess : PasswordDialogResult()
