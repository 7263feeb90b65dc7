package br.com.brisaro.am.iot.dialogs.passworddialog

/**
 * The closed set of values that PasswordDialogViewModel publishes through its state.
 * Outcomes the view model's state reports; handleResult reacts to each subtype.
 */
sealed class PasswordDialogResult
