/*
 * Lists locally stored patterns in a drag-sortable list, filled from PatternDao once the view
 * exists. Drags and removals change the adapter, and savePatterns later writes the order back to
 * the store. Toggling an item writes its open state at once and asks the hosting
 * LockPatternManagerActivity to refresh its edit menu. getPatternCount feeds that refresh.
 * Removing a downloaded row of type 1002 deletes it from the store and passes it back to the
 * activity for the online tab.
 */
package com.pelrolor.lock.activity.password.pattern;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.password.pattern.adapter.LocalPatternAdapter;
import com.pelrolor.lock.activity.password.pattern.storage.LocalPatternItem;
import com.pelrolor.lock.activity.password.pattern.storage.PatternDao;
import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LocalPatternFragment extends Fragment implements LocalPatternAdapter.OnPatternToggleListener,
        DragSortListView.DropListener, DragSortListView.RemoveListener {

    private static final String TAG = LocalPatternFragment.class.getName();

    private DragSortListView listView;
    private LocalPatternAdapter adapter;
    /**
     * Set in onViewCreated, so onPatternToggled and savePatterns rely on the view having been
     * created; remove checks it for null first.
     */
    private PatternDao patternStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lock_pattern_local, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        patternStore = new PatternDao(getActivity());

        listView = (DragSortListView) view.findViewById(R.id.drag_list);

        adapter = new LocalPatternAdapter(getActivity());

        listView.setDropListener(this);
        listView.setRemoveListener(this);
        listView.setAdapter(adapter);

        // The store is read once per view creation, and later edits live in the adapter until a
        // store call writes them.
        List<LocalPatternItem> items = patternStore.queryAll();
        adapter.addItems(items);
        adapter.setListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void drop(int from, int to) {
        if (from != to) {
            LocalPatternItem item = (LocalPatternItem) adapter.getItems().get(from);
            adapter.removeItem(from);
            adapter.insertItem(to, item);
        }
    }

    @Override
    public void remove(int which) {
        // The row leaves the adapter first. Only items whose resourceType is 1002 are also deleted
        // from the store by file path, and their download URL and title go to the activity's
        // addLiveWallpaper. Any exception, such as an out-of-range index or a wrong activity type,
        // is swallowed.
        try {
            if (adapter != null) {
                LocalPatternItem toRemove = (LocalPatternItem) adapter.getItems().get(which);
                adapter.removeItem(which);
                adapter.notifyDataSetChanged();

                if (patternStore != null && toRemove != null) {
                    if (toRemove.resourceType == 1002) {
                        patternStore.deleteByFilePath(toRemove);
                        LockPatternManagerActivity activity = (LockPatternManagerActivity) getActivity();
                        if (activity != null) {
                            activity.addLiveWallpaper(toRemove.downloadUrl, toRemove.title);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // no op
        }
    }

    @Override
    public void onPatternToggled(LocalPatternItem item) {
        // Writes the open state straight away, then lets the activity recompute the edit menu,
        // since getPatternCount looks at which items are open.
        patternStore.update(patternStore.toOpenStateValues(item));
        LockPatternManagerActivity activity = (LockPatternManagerActivity) getActivity();
        if (activity != null) {
            activity.saveLockSettings();
        }
    }

    public void savePatterns() {
        // Renumbers each item's order as 0, 1, 2… by its current adapter position, so drag moves
        // become the stored order, and sends all rows in one updateAll call. Failures are silently
        // ignored. The activity calls this from finish.
        try {
            List<LocalPatternItem> items = adapter.getItems();
            if (items != null) {
                List<ContentValues> sets = new ArrayList<ContentValues>();
                int order = 0;
                for (LocalPatternItem item : items) {
                    item.order = order;
                    sets.add(patternStore.toValuesWithId(item));
                    order++;
                }
                patternStore.updateAll(sets);
            }
        } catch (Exception ex) {
        }
    }

    public void setEditMode(boolean editMode) {
        if (adapter != null) {
            adapter.setEditable(editMode);
        }
    }

    public int getPatternCount() {
        // Subtracts 4 from the adapter's row count. When the adapter reports only one enabled
        // item, one counted row remains and the default item has openState 1, the result is forced
        // to 0. For example, 5 rows give 1, which becomes 0 in that case. With no adapter the
        // result is 0.
        int result = 0;
        if (adapter != null) {
            result = adapter.getCount() - 4;
            if (adapter.isOnlyOneEnabled()) {
                LocalPatternItem toCheck = adapter.findDefaultItem();
                if (result == 1 && toCheck != null && toCheck.openState == 1) {
                    result = 0;
                }
            }
        }
        return result;
    }

    public void addPattern(LocalPatternItem item) {
        // Goes through the adapter only; nothing here writes to the store.
        if (adapter != null) {
            adapter.addItem(item);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 清理图片内存缓存
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears Glide's memory cache, then nulls the Fragment superclass field named D by
        // reflection. If that field is absent or access fails, the exception is ignored and detach
        // still completes.
        try {
            // 清理图片内存缓存
            Glide.get(getActivity()).clearMemory();

            // 通过反射将Fragment的D字段置空
            Field childFragmentManager = Fragment.class.getDeclaredField("D");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }
}
