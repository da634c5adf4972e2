/*
 * Loads every style from StyleDao into a grid through LocalStyleAdapter, and handles the adapter's
 * clicks. A click on a delete button removes the style's row, its unpacked folder and its grid
 * item. Any other click remembers the position and opens the editor for styles 0, 1, 3 and 4 with
 * request code 1, or applies any other style at once. When the editor returns RESULT_OK, or for a
 * style applied at once, markSelected rewrites the selected flags in the adapter and the database
 * and sets this screen's result to RESULT_OK.
 */
package com.pelrolor.lock.activity.lockstyle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockActivity;
import com.pelrolor.lock.activity.lockstyle.adapter.LocalStyleAdapter;
import com.pelrolor.lock.activity.lockstyle.data.StyleDao;
import com.pelrolor.lock.activity.lockstyle.data.StyleEntity;

import java.io.File;
import java.util.List;

/**
 * The main-screen styles on the phone: the built-in ones and the downloaded ones. A tap opens the
 * style's editor, whose apply makes it the lock screen's main page; a long press switches the
 * delete buttons of downloaded styles on and off.
 */
public class LocalMainScreenStyleActivity extends BaseLockActivity implements LocalStyleAdapter.OnStyleClickListener {
    private StyleDao styleDao;
    private LocalStyleAdapter adapter;
    /**
     * Whether the delete buttons show; it starts false and flips on each long press.
     */
    private boolean editMode;
    /**
     * Position of the style whose editor is open; onActivityResult reads it, so only one editor is
     * tracked at a time.
     */
    private int pendingPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_main_screen_style);
        this.styleDao = new StyleDao(this);
        this.adapter = new LocalStyleAdapter(this, this.styleDao.queryAll());
        this.adapter.setOnStyleClickListener(this);
        GridView grid = (GridView) findViewById(R.id.grid_main_screen_style_local);
        grid.setAdapter(this.adapter);
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long-pressed position does not matter: any long press toggles the mode for
                // the whole grid, and returning true consumes the press.
                LocalMainScreenStyleActivity.this.editMode = !LocalMainScreenStyleActivity.this.editMode;
                LocalMainScreenStyleActivity.this.adapter.setEditMode(LocalMainScreenStyleActivity.this.editMode);
                return true;
            }
        });
    }

    @Override
    public void onStyleClick(View v, int position, int style, String filePath) {
        if (v.getId() == R.id.iv_main_screen_style_item_delete) {
            // The entity is read before removeStyle, because removing the item first would shift
            // the positions and fetch the wrong style.
            StyleEntity entity = this.adapter.getStyle(position);
            this.styleDao.deleteStyle(entity);
            deleteFolder(new File(filePath));
            this.adapter.removeStyle(position);
            return;
        }
        // Kept so that a RESULT_OK from the editor can mark this style as selected.
        this.pendingPosition = position;
        Intent intent;
        switch (style) {
            case 0:
                intent = new Intent(this, LockSlideStyleActivity.class);
                break;
            case 1:
                intent = new Intent(this, LockMyNameStyleActivity.class);
                break;
            case 3:
                intent = new Intent(this, LockPuzzleStyleActivity.class);
                break;
            case 4:
                intent = new Intent(this, LockOnlineStyleActivity.class);
                // Only a downloaded style needs its folder, since the editor reads that style from
                // its files.
                intent.putExtra("EXTRA_MAINSCREEN_STYLE_FILE_NAME", filePath);
                break;
            default:
                // My lover has no editor: choosing it applies it as it is.
                this.passwordStore.putInt("MAIN_SCREEN_STYLE", style);
                markSelected(position);
                return;
        }
        // Request code 1 matches the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the current selection as it was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            markSelected(this.pendingPosition);
        }
    }

    /** Marks the style at position as the one the lock screen shows, and no other. */
    private void markSelected(int position) {
        List<StyleEntity> styles = this.adapter.getStyles();
        for (int i = 0; i < styles.size(); i++) {
            StyleEntity entity = styles.get(i);
            // For example, with four styles and position 2, the flags become 0, 0, 1, 0, and only
            // the rows whose flag changed are written to the database.
            int selected = i == position ? 1 : 0;
            if (entity.selected != selected) {
                entity.selected = selected;
                this.styleDao.updateSelected(entity);
            }
        }
        this.adapter.notifyDataSetChanged();
        // Tells the screen that opened this one that a style was applied.
        setResult(RESULT_OK);
    }

    private static void deleteFolder(File file) {
        // listFiles returns null for a plain file, so the recursion stops there; children are
        // deleted first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteFolder(children[i]);
        }
        file.delete();
    }
}
