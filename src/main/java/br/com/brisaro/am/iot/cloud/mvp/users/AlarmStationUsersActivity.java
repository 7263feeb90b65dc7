/*
 * Shows an alarm station's users in a single ListView and hands the picked one to the editor. When
 * loadActiveCloud returns null, the rows come from the station held by CommunicationManager on
 * every resume. Otherwise the activity binds CloudiaService and fetches the users through it, once
 * after binding and again on each later resume. A removal goes through the reload listener, which
 * toasts a failed status and fetches again. The click handler looks up rows by position, so each
 * backing list is always refilled together with the adapter.
 */
package br.com.brisaro.am.iot.cloud.mvp.users;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.alarm.codes.CloudResultCode;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.AssociatedUser;
import br.com.brisaro.am.iot.cloud.model.api.BaseResponse;
import br.com.brisaro.am.iot.cloud.model.api.GetCloudUsersRequest;
import br.com.brisaro.am.iot.cloud.model.api.RemoveCloudUserRequest;
import br.com.brisaro.am.iot.cloud.model.api.EmptyStatusResponse;
import br.com.brisaro.am.iot.cloud.mvp.editchilduser.EditAssociatedUserActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.AlarmStationUser;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users of the connected alarm station; picking one opens its editor. The extras it was
 * opened with (active_cloud_code, ...) are handed on to the editor. Opened for a cloud station
 * (active_cloud_code), it lists the station's users from the cloud and removes one on a long press.
 */
public class AlarmStationUsersActivity extends AppCompatActivity {

    /**
     * In local mode, row i of the adapter shows users[i]. onResume clears and refills both
     * together so positions stay aligned.
     */
    private final List<AlarmStationUser> users = new ArrayList<>();
    /**
     * In cloud mode, row i shows cloudUsers[i]. Only loadCloudUsers replaces both together.
     */
    private final List<AssociatedUser> cloudUsers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ActiveCloud cloud;
    /**
     * This is null until onServiceConnected and again after a disconnect, and loadCloudUsers
     * checks it before use.
     */
    private CloudiaService cloudService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Loading here covers the first display, because onResume usually runs before binding
            // completes and finds cloudService still null.
            cloudService = ((CloudiaService.CloudiaBinder) binder).getService();
            loadCloudUsers();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cloudService = null;
        }
    };

    /** Reports a failed cloud request and lists the users again. */
    private final CloudCallbacks.ResultListener reload = new CloudCallbacks.ResultListener() {
        @Override
        public void onResult(CloudCallbacks.CloudCallback result) {
            // Any status other than SUCCESS becomes a message from its status code, shown as a
            // toast. The list is fetched again either way.
            if (((BaseResponse) result).getStatus() != CloudResultCode.SUCCESS) {
                onError(JCAMApplication.getStringResourceFromApiV3ResponseCode(((BaseResponse) result).getStatusCode()), 0);
            }
            loadCloudUsers();
        }

        @Override
        public void onError(String errorMessage, int errorCode) {
            Toast.makeText(AlarmStationUsersActivity.this, errorMessage, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1. cloud is set only here, so the mode chosen now holds for the
        // activity's lifetime.
        cloud = new CloudiaService().loadActiveCloud(getIntent().getIntExtra("active_cloud_code", -1));
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlarmStationUsersActivity.this, EditAssociatedUserActivity.class);
                // Every incoming extra, active_cloud_code included, goes on to the editor. The key
                // added below overwrites an incoming extra of the same name.
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                if (cloud != null) {
                    // Cloud mode passes the whole AssociatedUser, while local mode passes only the
                    // user id under the same key.
                    intent.putExtra("associated_user", cloudUsers.get(position));
                } else {
                    intent.putExtra("associated_user", users.get(position).getId());
                }
                startActivity(intent);
            }
        });
        if (cloud != null) {
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            list.setOnItemLongClickListener((parent, view, position, id) -> {
                final AssociatedUser user = cloudUsers.get(position);
                // The prompt names the user, or shows the email when the name is null. Removal is
                // keyed by email, and reload fetches the list afterwards.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.deleting_user_message, user.getName() != null ? user.getName() : user.getEmail()))
                        .setPositiveButton(R.string.dialog_delete, (dialog, which) ->
                                cloudService.removeCloudUser(cloud.getSerialNumber(), new RemoveCloudUserRequest(user.getEmail()), reload))
                        .show();
                return true;
            });
        }
        setContentView(list);
        // Binding happens only in cloud mode, and onDestroy unbinds under the same test. The two
        // conditions must stay matched.
        if (cloud != null) {
            bindService(new Intent(this, CloudiaService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before binding completes, this call returns without doing anything.
        if (cloud != null) {
            loadCloudUsers();
            return;
        }
        // Clearing first keeps repeated resumes from duplicating rows. A null station or user list
        // leaves the list empty.
        users.clear();
        adapter.clear();
        AlarmStation station = CommunicationManager.getInstance().getAlarmStation();
        if (station != null && station.getUsers() != null) {
            for (AlarmStationUser user : station.getUsers()) {
                users.add(user);
                adapter.add(user.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (cloud != null) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    private void loadCloudUsers() {
        if (cloudService == null) {
            return;
        }
        // The request is keyed by the station's serial number.
        cloudService.getCloudUsers(new GetCloudUsersRequest(cloud.getSerialNumber()), new CloudCallbacks.ItemCallback() {
            @Override
            public void onResult(EmptyStatusResponse response) {
                // Each response replaces both lists entirely. A user with a name shows as "name -
                // email", otherwise only the email.
                cloudUsers.clear();
                adapter.clear();
                for (AssociatedUser user : response.getUsers()) {
                    cloudUsers.add(user);
                    adapter.add(user.getName() != null ? user.getName() + " - " + user.getEmail() : user.getEmail());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message, int code) {
                // Fetch failures reach the same toast as failed removals, and nothing retries.
                reload.onError(message, code);
            }
        });
    }
}
