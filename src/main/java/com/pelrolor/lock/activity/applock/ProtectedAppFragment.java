/*
 * Lists the locked apps and lets the user unlock one from its row action. Incoming lists are
 * copied before display. A click removes the row from the adapter, tells the host, clears the
 * entry's locked flag, and redisplays a copy of what is left.
 */
package com.pelrolor.lock.activity.applock;

import android.content.Context;
import android.os.Bundle;

import com.pelrolor.lock.activity.applock.AppEntry;
import com.pelrolor.lock.activity.plugin.BaseListFragment;
import com.pelrolor.lock.activity.plugin.ItemListAdapter;

import java.util.ArrayList;

public class ProtectedAppFragment extends BaseListFragment<AppEntry> {

    public static ProtectedAppFragment newInstance() {
        return new ProtectedAppFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter reports row actions back to this fragment through onActionClick.
        adapter = new ProtectedAppAdapter(host);
        adapter.setActionListener(this);
        setAdapter(adapter);
    }

    @Override
    public void onListLoaded(ArrayList<AppEntry> items) {
        // Copying means the list given to showList is not the caller's own list.
        ArrayList<AppEntry> protectedItems = new ArrayList<>();
        protectedItems.addAll(items);
        showList(protectedItems);
    }


    @Override
    public void onActionClick(int position) {
        super.onActionClick(position);
        try {
            // The item is read before removal, because afterwards the same position points at the
            // next row. Any exception, such as a stale position, is swallowed and leaves the steps
            // that already ran in place.
            AppEntry item = (AppEntry) adapter.getItem(position);
            adapter.getItems().remove(position);
            host.removeItem(position);
            host.onItemSelected(position);
            // This changes the shared AppEntry object itself, so any other list holding it sees it
            // as unlocked.
            item.locked = false;
            showList(new ArrayList<>(adapter.getItems()));
        } catch (Exception ignored) {
        }
    }

    public class ProtectedAppAdapter extends ItemListAdapter<AppEntry> {
        public ProtectedAppAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindViewHolder(int position, ItemListAdapter<AppEntry>.ViewHolder holder) {
            super.bindViewHolder(position, holder);
            AppEntry item = (AppEntry) getItem(position);
            // The row shows the label and icon in the base adapter's deletable layout.
            bindDeletableItem(holder, item.label, item.icon);
        }
    }
}
