/*
 * Shows the user's push notification topics in a list, lets each one be switched on or off, and
 * lets a notification sound be picked for it. onCreate builds the adapter and asks the presenter
 * to load topics, which come back through showTopics. It then wires a PublishSubject to an
 * Observer and binds a new presenter to that subject. A toggle shows a wait dialog, asks the
 * presenter to subscribe or unsubscribe and stores the choice; the subscription result later
 * reaches onNext, which hides the dialog. Sound picking goes through the system ringtone picker or
 * SoundPickerDialog, and both paths end in applySound, which updates the row and persists the uri.
 */
package br.com.brisaro.am.iot.cloud.mvp.notificationsettings;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.adapter.NotificationTopicsAdapter;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.WaitDialog;
import br.com.brisaro.am.iot.cloud.mvp.base.BaseCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;
import br.com.brisaro.am.iot.firebase.messaging.SubscriptionResult;
import br.com.brisaro.am.iot.firebase.messaging.channel.NotificationChannelManager;
import br.com.brisaro.am.iot.utils.AppSoundCatalog;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.List;
import io.reactivex.subjects.PublishSubject;

/**
 *  <h3>NotificationTopicSelectorActivity activity</h3>
 * <p>
 * This activity displays all users registered push notification subscription.
 */
public class NotificationTopicSelectorActivity extends BaseCloudActivity implements NotificationTopicsAdapter.TopicToggleListener, NotificationTopicsAdapter.TopicClickListener, NotificationTopicsView {

    /**
     * Reference to the android toolbar.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Reference to the RecyclerView used to show topics.
     */
    @BindView(R.id.rv_notification_topic_selector)
    RecyclerView notificationTopicSelectorRv;

    /**
     * Subject that emits the subscription results.
     */
    private PublishSubject<SubscriptionResult> subscriber;

    /**
     * Dialog shown while waiting for a subscription result.
     */
    private WaitDialog waitDialog;

    /**
     * Adapter used to manage the recyclerView item holders.
     */
    private NotificationTopicsAdapter adapter;

    /**
     * Creates the subscription observer and sets the callbacks for onNext and onError.
     */
    private Observer<SubscriptionResult> createSubscriber() {
        // Observer of the subscription subject; results that the presenter's FcmManager calls push
        // into the subject arrive here.
        return new Observer<SubscriptionResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SubscriptionResult subscriptionResult) {
                // The wait dialog opened in onTopicToggled is closed for every result, before the
                // status is checked.
                NotificationTopicSelectorActivity.this.hideWaitDialog();
                // Status 1 or 3 goes to onSubscribed and 2 goes to onUnsubscribed; any other value
                // goes to onTopicError with the result's topic, so status 0, for example, shows
                // the error dialog.
                if (subscriptionResult.getStatus() == 1 ||
                        subscriptionResult.getStatus() == 3)
                    NotificationTopicSelectorActivity.this.onSubscribed();
                else if (subscriptionResult.getStatus() == 2) {
                    NotificationTopicSelectorActivity.this.onUnsubscribed();
                } else {
                    NotificationTopicSelectorActivity.this.onTopicError(subscriptionResult.getTopic(), "Erro no subscribe");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Shows the error dialog, which also closes the wait dialog; a PublishSubject that
                // has signalled onError ignores later onNext calls.
                NotificationTopicSelectorActivity.this.showErrorDialog("teste");
            }

            @Override
            public void onComplete() {

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startMvpOps();
        setContentView(R.layout.activity_notification_topic_selector);
        ButterKnife.bind(this);

        setupToolbar();

        // The adapter must exist before loadTopics, because loadTopics answers through showTopics,
        // which fills this adapter and reads sounds through the presenter.
        adapter = new NotificationTopicsAdapter(this);
        ((TopicSubscriptionPresenter) presenter).loadTopics(this);

        setupRecyclerView();
        // The subject is created and observed before initPresenter, so the presenter built there
        // holds a non-null subject and its results reach the observer from createSubscriber.
        subscriber = PublishSubject.create();
        subscriber.subscribe(createSubscriber());
        // Replaces any presenter set earlier in onCreate with one bound to the subject created
        // above.
        initPresenter(this);
    }

    /**
     * Creates the android action bar from the toolbar.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // Shows the up arrow; a press on it arrives as android.R.id.home in onOptionsItemSelected.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Setups all the RecyclerView configurations and scrolling behavior.
     */
    private void setupRecyclerView() {
        notificationTopicSelectorRv.setHasFixedSize(true);
        notificationTopicSelectorRv.setNestedScrollingEnabled(true);
        // Draws a divider between rows, and the LinearLayoutManager below stacks the topics
        // vertically.
        notificationTopicSelectorRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        notificationTopicSelectorRv.setLayoutManager(manager);
        notificationTopicSelectorRv.setAdapter(adapter);
    }

    @Override
    protected String getPresenterName() {
        // This canonical name is also the key attachPresenter uses to store the presenter in
        // fragmentHelper.
        return TopicSubscriptionActions.class.getCanonicalName();
    }

    @Override
    public void showUpdateDialog(int code) {

    }

    @Override
    public void showLoginRequired() {

    }

    @Override
    protected void attachPresenter(CloudView view) {
        // Creates the presenter for the given view and keeps it in fragmentHelper under
        // getPresenterName.
        presenter = new TopicSubscriptionPresenter((NotificationTopicsView) view, subscriber);
        fragmentHelper.storePresenter(getPresenterName(), presenter);
    }

    @Override
    public void onSoundClicked(TopicItem item, int position) {
        // The item's title holds the sound uri string written by loadSoundForTopic, not a display
        // name.
        Log.d(logTag, "onPressingForSoundSelection: Sound - " + item.getTitle() + ":: SoundURI - " + item.getTitle());
        // When the title is null, the default sound from preferences is offered as the current
        // choice.
        Uri sound = Uri.parse(item.getTitle() != null ? item.getTitle() : getDefaultSound(this));
        // On API 26 to 28 the system ringtone picker is used; below 26 and from 29 up, the app's
        // SoundPickerDialog is shown instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, adapter.getTopicName(position));
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, sound);
            // The adapter position doubles as the request code, so onActivityResult can hand it to
            // applySound as the row to update.
            startActivityForResult(intent, position);
        } else {
            SoundPickerDialog.Builder builder = new SoundPickerDialog.Builder(this, getSupportFragmentManager());
            builder.setTitle(item.getCategory());
            builder.setCancelButtonText(R.string.call_button_cancel);
            builder.setCancelable(true);
            builder.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
            builder.setPositiveButtonText(R.string.dialog_ok);
            builder.setCurrentUri(sound);
            // The dialog passes its chosen uri straight to applySound for this row, with no
            // activity result round trip.
            builder.setListener((dialog, param) -> applySound(param, position));
            builder.show();
        }
    }

    public void onSubscribed() {
        Log.d(logTag, "onSubscribedSuccess() called");
    }

    public void showErrorDialog(String message) {
        // Any open wait dialog is dismissed first.
        this.hideWaitDialog();
        if (getFragmentManager() != null) {
            try {
                errorDialog = CustomErrorDialog.newInstance(getSupportFragmentManager(), message);
                errorDialog.setMessage(message);
                // An error dialog that is already added is not shown again; its message is still
                // replaced above.
                if(!errorDialog.isAdded()) {
                    errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    errorDialog.showDialog(getSupportFragmentManager());
                }
            } catch (Exception exception) {
                // Failures while showing the dialog are only logged, so the user sees no message.
                Log.e("-ACME-", "[HomeFragment] " + exception.getMessage());
            }
        }
    }

    public void onUnsubscribed() {
        Log.d(logTag, "onUnsubscribedSuccess() called");
    }

    /**
     * Each call creates a new dialog and replaces the stored reference, so hideWaitDialog
     * dismisses only the latest one.
     */
    public void showWaitDialog() {
        Log.d(logTag, "showDialog() called");
        waitDialog = WaitDialog.newInstance(getString(R.string.active_cloud_users_fragment_wait), getSupportFragmentManager());
        waitDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);

        waitDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker changes nothing; requestCode is the row
        // position set in onSoundClicked.
        switch (resultCode) {
            case RESULT_OK:
                // Reads the uri the ringtone picker returned; a null value is ignored by
                // applySound.
                Object uri = data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                applySound((Uri) uri, requestCode);
                break;
        }
    }

    public void applySound(Uri uri, int position) {
        // A null uri leaves both the row and the stored sound untouched.
        if (uri != null) {
            String userId = CognitoAuthManager.getInstance().getUserId();
            // Both the display name and the raw uri string go into the row, the same pair
            // loadSoundForTopic fills when topics load.
            String soundName = resolveRingtoneTitle(uri.toString());
            adapter.updateTopic(position, soundName, uri.toString());
            NotificationTopic topic = adapter.getFirebaseTopic(position);
            // Persists the sound under the current Cognito user id for the topic read back from
            // the updated row.
            saveSound(userId, topic, uri);
        }
    }

    @Override
    public int onTopicToggled(TopicItem item, int position) throws NetworkErrorException {
        Log.d(logTag, "onTopicSubscriptionListener: ");
        // Shown before the connection check; the offline path below closes it again through
        // showErrorDialog.
        showWaitDialog();

        if (!ConnectionHelper.isInternetConnected()) {
            onTopicError(null, this.getString(R.string.generic_not_internet_connection));
            // The exception tells the caller that the toggle did not go through, and no presenter
            // call is made.
            throw new NetworkErrorException();
        }

        // A checked item subscribes (through setView) and an unchecked one unsubscribes; either
        // way the local database is updated at once, before the result reaches the observer.
        if (item.isChecked()) {
            ((TopicSubscriptionActions) presenter).setView(item);
            ((TopicSubscriptionPresenter) presenter).updateTopicSubscription(item);
        } else {
            ((TopicSubscriptionActions) presenter).unsubscribe(item);
            ((TopicSubscriptionPresenter) presenter).updateTopicSubscription(item);
        }
        // Returns the row position it was given.
        return position;
    }

    @Override
    public void showTopics(List<TopicItem> topics) {
        adapter.clear();
        // Sorts the passed list in place by TopicItem's natural order before any rows are added.
        Collections.sort(topics);
        for (TopicItem topicItem : topics) {
            // Each item gets its stored sound name and uri before it is added, so every row shows
            // its sound from the start.
            loadTopicSound(topicItem);
            adapter.addTopic(topicItem);
        }
        // A single full refresh after all rows are added.
        adapter.notifyDataSetChanged();
    }

    private void saveSound(String userId, NotificationTopic topic, Uri uri) {
        ((TopicSubscriptionPresenter) presenter).updateSound(userId, topic, uri);
        // On API 29 and up, the topic's notification channel is also set up again with the new
        // uri, alongside the database write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationChannelManager.setupChannel(this, topic.getCurrentChannelId(), topic.getChannelNameRes(), uri, true, false);
        }
    }

    private String getDefaultSound(Context context) {
        // App-wide default sound kept in preferences.
        return PreferencesManager.getPushNotificationSound(context);
    }

    private String resolveRingtoneTitle(String soundName) {
        Uri result = Uri.parse(soundName);

        // On API 29 and up, the app's own sound catalog is checked first; a uri it does not know
        // falls back to RingtoneManager's title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String name = AppSoundCatalog.getSoundName(this, result);
            if (name != null) {
                return name;
            }
        }
        Ringtone r = RingtoneManager.getRingtone(this, result);
        return r.getTitle(this);
    }

    /**
     * Creates the presenter bound to the subscription subject.
     *
     * @param view - NotificationTopicsView
     */
    private void initPresenter(NotificationTopicsView view) {
        // Reads the subscriber field, so it must run after onCreate has created the subject.
        this.presenter = new TopicSubscriptionPresenter(view, subscriber);
    }

    /**
     * Loads the stored sound of the topic into the TopicItem.
     *
     * @param topic - TopicItem
     * @return TopicItem
     */
    private TopicItem loadTopicSound(TopicItem topic) {
        String userId = CognitoAuthManager.getInstance().getUserId();
        // The user id is read again for each topic.
        loadSoundForTopic(userId, topic);
        return topic;
    }

    /**
     * Sets the sound uri of a topic and the name of that sound.
     *
     * @param userId - String
     * @param topic  - TopicItem
     */
    private void loadSoundForTopic(String userId, TopicItem topic) {
        String soundStr = ((TopicSubscriptionPresenter) presenter).getSoundFromTopic(userId, topic);
        // The name goes to soundName and the raw uri string to title; onSoundClicked later parses
        // title back into a Uri.
        topic.setSoundName(resolveRingtoneTitle(soundStr));
        topic.setTitle(soundStr);
    }

    public void onTopicError(NotificationTopic topic, String errorMessage) {
        // Shows the message in the error dialog, which also closes the wait dialog.
        showErrorDialog(errorMessage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
        }
    }

    public void hideWaitDialog() {
        Log.d(logTag, "hideWaitDialog() called");
        // Dismisses only the dialog stored by the most recent showWaitDialog call.
        waitDialog.dismiss();
    }
}
