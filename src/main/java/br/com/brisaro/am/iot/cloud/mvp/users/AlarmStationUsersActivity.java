package br.com.brisaro.am.iot.cloud.mvp.users;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.brisaro.am.iot.cloud.mvp.editchilduser.EditAssociatedUserActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.AlarmStationUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users of the connected alarm station; picking one opens its editor. The extras it was
 * opened with (active_cloud_code, ...) are handed on to the editor.
 */
public class AlarmStationUsersActivity extends AppCompatActivity {

    private final List<AlarmStationUser> users = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlarmStationUsersActivity.this, EditAssociatedUserActivity.class);
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                intent.putExtra("associated_user", users.get(position).getId());
                startActivity(intent);
            }
        });
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
}
