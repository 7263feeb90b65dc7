/*
 * Manages this device's Firebase Cloud Messaging state: turning delivery on or off, storing the
 * token, and subscribing or unsubscribing per-user topics. Subscription work is asynchronous. Each
 * topic's outcome is pushed onto the caller's PublishSubject as a SubscriptionResult when its
 * Firebase task completes, so results can arrive in any order. State changes are announced through
 * local broadcasts. The enabled flag is shared between the caller's thread and the worker thread
 * that disableFcm starts.
 */
package br.com.brisaro.am.iot.firebase.messaging;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import io.reactivex.subjects.PublishSubject;

import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.PushNotificationSubscription;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class FcmManager {
	private static final String TAG = "c";

	private static FcmManager instance;
	/**
	 * Volatile because disableFcm clears it from a background thread while isEnabled may be read
	 * from another thread.
	 */
	private volatile boolean enabled;

	static {
		// Eager singleton: enabled starts true only when a non-empty token is stored. Any
		// exception here, including one from a null stored token, is rethrown unchecked, so class
		// initialization fails and getInstance can never be reached.
		try {
			instance = new FcmManager();
			instance.enabled = !PreferencesManager.getFcmToken(JCAMApplication.getAppContext()).isEmpty();
		} catch (Exception e) {
			throw new RuntimeException("Exception occured in creating singleton instance");
		}
	}

	private FcmManager() {
	}

	public static FcmManager getInstance() {
		return instance;
	}

	/**
	 * Subscribes the user's stored subscriptions that are enabled, then unsubscribes the disabled
	 * ones. Both passes only start Firebase tasks, so results from the two passes can interleave
	 * on the same subject.
	 */
	public void syncSubscriptions(@NonNull PublishSubject<SubscriptionResult> result, @NonNull String email) {
		updateSubscriptions(result, email, true);
		updateSubscriptions(result, email, false);
	}

	public void disableFcm() {
		// Turned off first so Firebase does not generate a fresh token on its own once the
		// instance ID is deleted.
		FirebaseMessaging.getInstance().setAutoInitEnabled(false);

		// deleteInstanceId blocks on network I/O, so it runs off the calling thread. This method
		// returns before deletion finishes, and the outcome is reported only by broadcast.
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					FirebaseInstanceId.getInstance().deleteInstanceId();

					// Unreg ok
					enabled = false;
					// The flag and the stored token are cleared only after deletion succeeds. On
					// IOException both keep their previous values.
					PreferencesManager.setFcmToken(JCAMApplication.getAppContext(), "");
					Log.d(TAG, "STF-disableFCM-post");

					Log.d(FcmManager.class.getSimpleName(), "sending broadcast::enableFCM");
					Intent i = new Intent("FCM_UNREGISTERED_ACTION");
					LocalBroadcastManager.getInstance(JCAMApplication.getAppContext()).sendBroadcast(i);
				} catch (IOException e) {
					// Unreg erro
					Intent i = new Intent("FCM_UNREGISTRATION_ERROR_ACTION");
					LocalBroadcastManager.getInstance(JCAMApplication.getAppContext()).sendBroadcast(i);
					e.printStackTrace();
				}
			}
		};

		t.start();
		Log.d(TAG, "STF-disableFCM");
	}

	public void enableFcm() {
		try {
			FirebaseMessaging.getInstance().setAutoInitEnabled(true);
			// enabled is set before the subscribe call. The registered broadcast goes out as soon
			// as subscribeToTopic returns its task, without waiting for the task to complete, so
			// only exceptions thrown synchronously reach the catch.
			enabled = true;
			FirebaseMessaging.getInstance().subscribeToTopic("android");

			//Reg ok
			Intent i = new Intent("FCM_REGISTERED_ACTION");
			LocalBroadcastManager.getInstance(JCAMApplication.getAppContext()).sendBroadcast(i);
			Log.d(TAG, "STF-enableFCM");
			Log.d(TAG, "sending broadcast::enableFCM");
		} catch (Exception e) {
			//Reg erro
			Log.d(TAG, "STF-enableFCM:exception");
			Intent i = new Intent("FCM_REGISTRATION_ERROR_ACTION");
			LocalBroadcastManager.getInstance(JCAMApplication.getAppContext()).sendBroadcast(i);
		}

		// The user id is only logged here.
		String userId = CognitoAuthManager.getInstance().getUserId();
		Log.d(TAG, "enableFcm() called: " + userId);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void unsubscribeAll(@NonNull PublishSubject<SubscriptionResult> result, @NonNull String email) {
		// Builds one TopicSubscription per NotificationTopic, seven in all, so every topic for
		// this email and its current app key is removed.
		TopicSubscription[] topicSubscriptions = new TopicSubscription[NotificationTopic.values().length];
		int i = 0;
		for (NotificationTopic notificationTopic : NotificationTopic.values()) {
			topicSubscriptions[i] = new TopicSubscription(email, notificationTopic);
			i++;
		}
		unsubscribeFromTopics(result, topicSubscriptions);
	}

	public void unsubscribeTopic(@NonNull PublishSubject<SubscriptionResult> result, @NonNull String email, @NonNull NotificationTopic topic) {
		unsubscribeFromTopics(result, new TopicSubscription(email, topic));
	}

	// Result status: 2 on unsubscription, 0 on error
	private void unsubscribeFromTopics(@NonNull final PublishSubject<SubscriptionResult> result, @NonNull final TopicSubscription... unsubscriptions) {
		Log.d(TAG, "unsubscribeToTopic() called with: result = [" + result + "], unsubscriptions = [" + unsubscriptions + "] length = [" + unsubscriptions.length + "]");
		for (final TopicSubscription unsubscription : unsubscriptions) {
			FirebaseMessaging.getInstance()
					.unsubscribeFromTopic(unsubscription.getTopic() + "-android-" + unsubscription.getAppKey() + unsubscription.getSanitizedEmail())
					.addOnCompleteListener(task -> {
						Log.d(TAG, "unsubscribeToTopic() onComplete() called with: task = [" + task + "]");
						if (task.isSuccessful()) {
							result.onNext(new SubscriptionResult(unsubscription, 2));
							Log.d(TAG, "onComplete: unsubscription :: " + unsubscription.getTopic() + "-android-" + unsubscription.getAppKey() + unsubscription.getSanitizedEmail());
						} else {
							result.onNext(new SubscriptionResult(unsubscription, 0));
						}
					});
		}
	}

	private void updateSubscriptions(@NonNull final PublishSubject<SubscriptionResult> result, @NonNull String email, boolean status) {
		try {
			// Loads the stored rows for this email whose enabled flag equals status. True rows are
			// then subscribed and false rows unsubscribed. An empty result starts no tasks and
			// emits nothing.
			List<PushNotificationSubscription> subscriptions = DatabaseHelper.getInstance().getPushNotificationSubscriptionDao().findByEmailAndEnabled(email, status);
			for (PushNotificationSubscription subscription : subscriptions) {
				Log.d(TAG, subscription.toString());
			}
			TopicSubscription[] topicSubscriptions = new TopicSubscription[subscriptions.size()];

			int i = 0;
			for (PushNotificationSubscription subscription : subscriptions) {
				topicSubscriptions[i] = new TopicSubscription(email, subscription.getTopic());
				i++;
			}

			if ( status ) {
				subscribeToTopics(result, topicSubscriptions);
			} else {
				unsubscribeFromTopics(result, topicSubscriptions);
			}
		} catch (SQLException e) {
			// A database error is only logged, so the subject receives no result for this pass.
			Log.e(TAG, "handleSubscription: ", e);
		}
	}

	public void subscribeTopic(@NonNull PublishSubject<SubscriptionResult> result, @NonNull String email, @NonNull NotificationTopic topic) {
		subscribeToTopics(result, new TopicSubscription(email, topic));
	}

	// Result status: 1 on subscription, 0 on error
	private void subscribeToTopics(@NonNull final PublishSubject<SubscriptionResult> result, @NonNull final TopicSubscription... subscriptions) {
		Log.d(TAG, "subscribeToTopic() called with: result = [" + result + "], subscriptions = [" + subscriptions + "] length = [" + subscriptions.length + "]");
		// Topic names are built exactly as in unsubscribeFromTopics, so a topic subscribed here is
		// the same string a later unsubscribe removes.
		for (final TopicSubscription subscription : subscriptions) {
			FirebaseMessaging.getInstance()
					.subscribeToTopic(subscription.getTopic() + "-android-" + subscription.getAppKey() + subscription.getSanitizedEmail())
					.addOnCompleteListener(task -> {
						Log.d(TAG, "subscribeToTopic() onComplete() called with: task = [" + task + "]");
						if (task.isSuccessful()) {
							result.onNext(new SubscriptionResult(subscription, 1));
							Log.d(TAG, "onComplete: subscription :: " + subscription.getTopic() + "-android-" + subscription.getAppKey() + subscription.getSanitizedEmail());
						} else {
							result.onNext(new SubscriptionResult(subscription, 0));
						}

					});
		}
	}

	public boolean hasGoogleAccount() {
		AccountManager mAccountManager = AccountManager.get(JCAMApplication.getAppContext());
		Account[] accounts = mAccountManager.getAccountsByType("com.google");
		// True when the device has at least one account of type "com.google".
		return accounts.length >= 1;
	}

	public void saveToken(String newToken) {
		// The stored token's non-empty value is what marks FCM as enabled at the next startup. The
		// token is also broadcast under the "FCM_TOKEN" extra.
		PreferencesManager.setFcmToken(JCAMApplication.getAppContext(), newToken);
		Log.d(TAG, "STF-saveFCM Token");

		Intent i = new Intent("FCM_TOKEN_RECEIVED_ACTION");
		i.putExtra("FCM_TOKEN", newToken);
		LocalBroadcastManager.getInstance(JCAMApplication.getAppContext()).sendBroadcast(i);
	}

	public boolean canUseFcm() {
		// On API 15 and above, FCM is always allowed. Below that it is allowed only when a Google
		// account is present.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			return true;
		} else {
			return hasGoogleAccount();
		}
	}
}
