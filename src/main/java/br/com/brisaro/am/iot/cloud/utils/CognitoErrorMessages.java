/*
 * Turns an exception into a localized user message by matching its simple class name against
 * Cognito error names. An unmatched exception falls back to a message the caller supplies. When
 * the caller gives none, it falls back to a fixed string resource.
 */
package br.com.brisaro.am.iot.cloud.utils;

import android.content.Context;

import br.com.brisaro.am.iot.R;

public class CognitoErrorMessages {

    public static String getErrorMessage(Context context, Exception e, String defaultMessage) {

        // Only the simple name is compared, so a class with a listed name matches from any
        // package. A subclass with a different name falls through to the default even when its
        // parent is listed.
        String exception = e.getClass().getSimpleName();

        switch (exception) {

            case "NotAuthorizedException":
                return context.getString(R.string.cognitoNotAuthorizedException);

            case "AliasExistsException":
                return context.getString(R.string.cognitoAliasExistsException);

            // The two names share one string, so a CodeMismatchException shows the same text as a
            // failed software-token MFA setup.
            case "EnableSoftwareTokenMFAException":
            case "CodeMismatchException":
                return context.getString(R.string.cognitoEnableSoftwareTokenMFAException);

            case "CodeDeliveryFailureException":
                return context.getString(R.string.cognitoCodeDeliveryFailureException);

            case "DuplicateProviderException":
                return context.getString(R.string.cognitoDuplicateProviderException);

            case "ExpiredCodeException":
                return context.getString(R.string.cognitoExpiredCodeException);

            case "GroupExistsException":
                return context.getString(R.string.cognitoGroupExistsException);

            case "InvalidEmailRoleAccessPolicyException":
                return context.getString(R.string.cognitoInvalidEmailRoleAccessPolicyException);

            case "TooManyRequestsException":
                return context.getString(R.string.cognitoTooManyRequestsException);

            case "TooManyFailedAttemptsException":
                return context.getString(R.string.cognitoTooManyFailedAttemptsException);

            case "UserNotConfirmedException":
                return context.getString(R.string.cognitoUserNotConfirmedException);

            case "UserNotFoundException":
                return context.getString(R.string.cognitoUserNotFoundException);

            case "UsernameExistsException":
                return context.getString(R.string.cognitoUsernameExistsException);

            case "LimitExceededException":
                return context.getString(R.string.cognitoLimitExceededException);

            case "InvalidParameterException":
                return context.getString(R.string.cognitoGenericError);

            // A non-null defaultMessage is returned unchanged. A null, which the two-argument
            // overload always passes, selects the v3_invalid_id string, so an
            // IllegalStateException with no default yields that resource.
            default:
                return defaultMessage == null ? context.getString(R.string.v3_invalid_id) : defaultMessage;

        }

    }

    public static String getErrorMessage(Context context, Exception e) {
        return getErrorMessage(context, e, null);
    }

}
