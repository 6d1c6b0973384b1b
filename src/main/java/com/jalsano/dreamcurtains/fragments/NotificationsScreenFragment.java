/*
 * Shows the stored notifications as a list beside a detail area. Tapping a row copies that
 * notification's title and description into the two text views and remembers its position. When
 * the view is created, the list is loaded from Notification.getAll and the remembered position (0
 * for a new fragment) is clicked in code, so the detail area is filled at once. The ScreenLevel1
 * methods do nothing, and getContainerId returns 0.
 */
package com.jalsano.dreamcurtains.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.adapters.NotificationsAdapter;
import com.jalsano.dreamcurtains.helpers.ScreenLevel1;
import com.jalsano.dreamcurtains.sync.data.Notification;
import com.jalsano.dreamcurtains.sync.models.NotificationModel;

import java.util.List;

public class NotificationsScreenFragment extends android.app.Fragment implements ScreenLevel1 {

    ListView listView;
    NotificationsAdapter adapter;
    List<NotificationModel> list;
    TextView title,body;
    /**
     * Position of the last tapped row. It starts at 0 and lives as long as this fragment instance,
     * so a recreated view reopens the same entry.
     */
    int mPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.njoftimet, container, false);

        listView = view.findViewById(R.id.notifications_listView);
        title = view.findViewById(R.id.notification_title);
        body = view.findViewById(R.id.notification_body);

        list = new Notification().getAll();

        adapter = new NotificationsAdapter(getActivity(), list);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(notificationClickListener);

        // show the remembered notification only when there is one to show
        if (!list.isEmpty()) {
            // performItemClick builds a row view for mPosition and runs notificationClickListener
            // just as a tap would, filling the title and body.
            listView.performItemClick(listView.getAdapter().getView(mPosition, null, null), mPosition, listView.getAdapter().getItemId(mPosition));
        }

        return view;
    }

    AdapterView.OnItemClickListener notificationClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes the same list the adapter was built from, so the row and the shown
            // text match.
            NotificationModel notificationModel = list.get(position);
            title.setText(notificationModel.getNotificationTitle());
            body.setText(notificationModel.getNotificationDescription());
            mPosition = position;
        }
    };

    @Override
    public void makeStepBack() {

    }

    @Override
    public void setLastStepManually(int step) {

    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public void setCurrentObject(int objectId) {

    }
}
