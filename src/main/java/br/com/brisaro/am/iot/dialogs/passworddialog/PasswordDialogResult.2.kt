package br.com.brisaro.am.iot.dialogs.passworddialog

/**
 * Outcomes the view model's state reports; handleResult reacts to each subtype.
 */
sealed class PasswordDialogResult
