package br.com.brisaro.am.iot.dialogs.passworddialog

/**
 * The closed set of values that PasswordDialogViewModel publishes through its state.
 */
sealed class PasswordDialogResult
