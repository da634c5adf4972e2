/*
 * Shows the lock styles as a list whose first row is a settings entry and whose other rows are
 * grids of style cells, built from int arrays of style ids. onResume reads the stored unlock and
 * password styles, and these drive the selection mark and whether the settings row shows. Tapping
 * a cell records its id in lockSettings.verifyStyle and then, by id, asks to turn the lock off,
 * shows a share dialog, or calls startVerification. startVerification opens a verify screen when a
 * password or backup exists, and otherwise launches setup for the tapped style. Results return to
 * onActivityResult, and a handler re-enables taps 500 ms after each tap.
 */
package com.pelrolor.lock.activity.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.BaseLockFragment;
import com.pelrolor.lock.activity.MainActivity;
import com.pelrolor.lock.service.ApplockService;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.utils.LockIntentUtils;
import com.pelrolor.lock.utils.TimeUtils;
import com.pelrolor.lock.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LockStyleFragment extends BaseLockFragment {

  /**
   * Position 0 is drawn as the settings row, which has no grid, so this id never becomes a cell.
   */
  private static final int[] firstStyleGroup = new int[] {
      13
  };

  /**
   * Each id indexes LockAssets.lockStyleUrls and picks a branch in the cell click handler by
   * value, not by group: 4 here takes the share-dialog branch like most photo ids.
   */
  private static final int[] patternStyleGroup = new int[] {
      1,
      12,
      4,
      10
  };

  /**
   * Here 2 takes the direct-verification branch, while 3, 5, 8 and 11 take the share-dialog
   * branch.
   */
  private static final int[] photoStyleGroup = new int[] {
      2,
      3,
      5,
      8,
      11
  };

  /**
   * Id 0 is the cell that turns the lock off through showCloseConfirm.
   */
  private static final int[] closeStyleGroup = new int[] {
      0
  };

  // The first row is the settings entry, so its title is never shown.
  private static final int[] styleGroupTitles = new int[] {
      13,
      R.string.lock_style_gesture,
      R.string.lock_style_number,
      R.string.lock_style_none
  };

  private MainActivity mainActivity;
  /**
   * Shared by every grid cell, so a tap in one grid also blocks taps in the others until message 1
   * arrives.
   */
  private boolean canClick = true;
  /**
   * May hold 10 in place of the stored 1; see onResume.
   */
  private int unlockStyle;
  private int passwordStyle;

  /**
   * List position is the index into both this list and styleGroupTitles, so the two must stay in
   * the same order.
   */
  private ArrayList<int[]> styleGroups = new ArrayList<int[]>();

  private StyleHandler handler;

  private ListView listView;
  private StyleListAdapter listAdapter;

  public static LockStyleFragment newInstance() {
    LockStyleFragment fragment = new LockStyleFragment();

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Whatever getActivity() returns must be a MainActivity, or this cast throws ClassCastException.
    mainActivity = (MainActivity) getActivity();

    handler = new StyleHandler(this);

    // The first group must be added first, because the list adapter draws position 0 as the
    // settings row.
    styleGroups.add(firstStyleGroup);
    styleGroups.add(patternStyleGroup);
    styleGroups.add(photoStyleGroup);
    styleGroups.add(closeStyleGroup);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflateView(inflater, container, R.layout.fragment_password);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initListView(view);
  }

  private void initListView(View view) {
    listView = (ListView) view.findViewById(R.id.lv_style_password);
    // Bottom padding equal to the bottom navigation height lets the last rows scroll clear of a
    // bar of that height.
    listView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.bottom_navigation_height));

    listAdapter = new StyleListAdapter();
    listView.setAdapter(listAdapter);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Reread on each resume so that changes made in verify or setup screens show up in the mark
    // and the settings row.
    unlockStyle = passwordStore.getInt("UNLOCK_STYLE");
    // A pattern taken from outside the app is shown as its own style.
    if (unlockStyle == 1 && "PATTERN_OUT_APP".equals(lockSettings.patternSource)) {
      unlockStyle = 10;
    }
    passwordStyle = passwordStore.getInt("UNLOCK_PASSWORD_STYLE");

    // Rebinding every row redraws the selection mark and rechecks the settings row's visibility.
    listAdapter.notifyDataSetChanged();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops a pending re-enable message. The handler only holds a weak reference, so a message
    // left behind would find nothing.
    handler.removeMessages(1);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed verification or setup returns another code and changes nothing here.
    if (resultCode == MainActivity.RESULT_OK) {
      switch (requestCode) {
        // Request 48 comes only from launchCloseVerification. It clears fingerprint unlock and
        // writes 0 for both styles to lockSettings and passwordStore, so the next onResume reads
        // 0.
        case 48: {
          appPrefs.putBoolean("PASSWORD_FINGERPRINT", false);

          unlockStyle = 0;
          lockSettings.unlockStyle = unlockStyle;

          passwordStyle = 0;
          lockSettings.passwordStyle = passwordStyle;

          passwordStore.putInt("UNLOCK_STYLE", unlockStyle);
          passwordStore.putInt("UNLOCK_PASSWORD_STYLE", passwordStyle);

          // ApplockService is started again only while APPLOCK_START is stored true.
          if (passwordStore.getBoolean("APPLOCK_START")) {
            Intent intent = new Intent(mainActivity, ApplockService.class);
            mainActivity.startService(intent);
          }

          if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
          }

          ToastUtils.showToastRes(mainActivity, R.string.password_close);
          break;
        }

        // Request codes from setup screens launched by launchStyleSetup. Each listed code tells
        // MainActivity that a style was set, and any other code is ignored.
        case 17:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 10:
        case 19:
        case 20: {
          if (mainActivity != null) {
            mainActivity.onLockStyleSet();
          }
        }
      }
    }
  }

  /**
   * Holds the fragment weakly, so a delayed message does not keep it alive. Message 1 sets
   * canClick back to true.
   */
  private static class StyleHandler extends Handler {
    private final WeakReference<LockStyleFragment> activityRef;

    public StyleHandler(LockStyleFragment activity) {
      this.activityRef = new WeakReference<LockStyleFragment>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      LockStyleFragment activity = activityRef.get();
      // If the fragment has been collected, the message is dropped.
      if (activity != null) {
        switch (msg.what) {
          case 1: {
            activity.canClick = true;
            break;
          }

          default: {
            super.handleMessage(msg);
            break;
          }
        }
      }
    }
  }

  public class StyleListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return styleGroups.size();
    }

    @Override
    public Object getItem(int position) {
      return styleGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public int getItemViewType(int position) {
      // Two view types keep a recycled settings row from being rebound as a grid row, and the
      // reverse.
      return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
      return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      int itemViewType = getItemViewType(position);

      ListItemHolder holder;
      // A holder is built only for a fresh view. A recycled view carries its holder in its tag,
      // with the fields for its own type.
      if (convertView == null) {
        holder = new ListItemHolder();

        switch (itemViewType) {
          case 0: {
            convertView = layoutInflater.inflate(R.layout.item_lock_style_setting, null);
            holder.settingLayout = (RelativeLayout) convertView.findViewById(R.id.rl_password_setting);
            break;
          }

          case 1: {
            convertView = layoutInflater.inflate(R.layout.item_lock_style, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.style_title);
            holder.gridView = (GridView) convertView.findViewById(R.id.default_grid);
            break;
          }
        }

        convertView.setTag(holder);
      } else {
        holder = (ListItemHolder) convertView.getTag();
      }

      switch (itemViewType) {
        case 0: {
          // Request code 3 reaches the verify screen as VERIFY_TYPE. If no password or backup is
          // set, setup is launched for whatever verifyStyle last held.
          holder.settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              startVerification(3);
            }
          });

          // Uses the current unlockStyle, so an out-of-app pattern is checked as 10, not 1.
          if (LockIntentUtils.hasNoSettings(unlockStyle)) {
            holder.settingLayout.setVisibility(View.GONE);
          } else {
            holder.settingLayout.setVisibility(View.VISIBLE);
          }

          break;
        }

        case 1: {
          // Same position as styleGroups, so position 1 gets the gesture title for
          // patternStyleGroup.
          holder.titleView.setText(styleGroupTitles[position]);
          // A fresh grid adapter on each bind picks up the current unlockStyle and badge flag.
          holder.gridView.setAdapter(new StyleGridAdapter(position));

          break;
        }
      }

      return convertView;
    }

    private class ListItemHolder {
      public TextView titleView;
      public GridView gridView;
      public RelativeLayout settingLayout;
    }
  }

  public class StyleGridAdapter extends BaseAdapter {

    private int[] styleIds;

    public StyleGridAdapter(int styleGroupIndex) {
      // Keeps the group's own array, so its length sets the cell count.
      styleIds = styleGroups.get(styleGroupIndex);
    }

    @Override
    public int getCount() {
      return styleIds.length;
    }

    @Override
    public Object getItem(int position) {
      // Returns the position, not the style id.
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final int styleId = styleIds[position];

      GridItemHolder holder;
      if (convertView == null) {
        holder = new GridItemHolder();

        convertView = layoutInflater.inflate(R.layout.item_lock_style_grid, parent, false);
        holder.backgroundLayout = (FrameLayout) convertView.findViewById(R.id.background_layout);
        holder.backgroundImage = (ImageView) convertView.findViewById(R.id.background_image);
        holder.selectImage = (ImageView) convertView.findViewById(R.id.select_image);
        holder.newBadge = (ImageView) convertView.findViewById(R.id.style_new);

        convertView.setTag(holder);
      } else {
        holder = (GridItemHolder) convertView.getTag();
      }

      // Rebuilt on each bind because the listener captures this cell's styleId, and recycled views
      // change position.
      holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (!canClick) { return; }

          // Ignore further taps until the handler re-enables clicks.
          canClick = false;
          // Message 1 reaches StyleHandler after 500 ms and sets canClick back to true.
          handler.sendEmptyMessageDelayed(1, 500);

          // Stored before branching because startVerification reads it when it falls through to
          // launchStyleSetup.
          lockSettings.verifyStyle = styleId;

          // An id with no case here, such as 13, only sets verifyStyle and starts the tap delay.
          switch (styleId) {
            case 0: {
              showCloseConfirm();
              break;
            }

            case 3:
            case 4:
            case 5:
            case 8:
            case 11: {
              // SHARE_PHOTO_DIALOG defaults to true, so the first tap on such a cell only shows
              // the share dialog and clears the flag. For example, a first tap on 5 shows the
              // dialog, and a second tap on 5 calls startVerification(1).
              if (appPrefs.getBoolean("SHARE_PHOTO_DIALOG", true)) {
                appPrefs.putBoolean("SHARE_PHOTO_DIALOG", false);
                if (mainActivity != null) {
                  mainActivity.showShareDialog();
                }
              } else {
                startVerification(1);
              }

              break;
            }

            case 1:
            case 2:
            case 10: {
              startVerification(1);
              break;
            }

            case 12: {
              // Clearing this flag hides the new badge the next time the cell is bound; no rebind
              // is requested here.
              appPrefs.putBoolean("SHOW_NEW_STYLE_MIX_PATTERN", false);

              if (appPrefs.getBoolean("SHARE_PHOTO_DIALOG", true)) {
                appPrefs.putBoolean("SHARE_PHOTO_DIALOG", false);
                if (mainActivity != null) {
                  mainActivity.showShareDialog();
                }
              } else {
                startVerification(1);
              }

              break;
            }
          }
        }
      });

      // styleId must be a valid index into lockStyleUrls.
      Glide.with(LockStyleFragment.this)
          .load(LockAssets.lockStyleUrls[styleId])
          .into(holder.backgroundImage);

      // For an out-of-app pattern, onResume() turns 1 into 10, so the mark lands on cell 10.
      if (unlockStyle == styleId) {
        holder.selectImage.setVisibility(View.VISIBLE);
      } else {
        holder.selectImage.setVisibility(View.INVISIBLE);
      }

      // The new badge appears only on cell 12, and only until a tap on it clears the flag (default
      // true).
      if (styleId == 12
          && appPrefs.getBoolean("SHOW_NEW_STYLE_MIX_PATTERN", true)) {
        holder.newBadge.setVisibility(View.VISIBLE);
      } else {
        holder.newBadge.setVisibility(View.GONE);
      }

      return convertView;
    }

    class GridItemHolder {
      FrameLayout backgroundLayout;
      ImageView backgroundImage;
      ImageView selectImage;
      ImageView newBadge;
    }
  }

  /**
   * Passes requestCode to the verify screen as VERIFY_TYPE and uses startActivity, so no result
   * returns here on that path. Password verification takes precedence over backup. With neither
   * set, it goes straight to setup for verifyStyle.
   */
  public void startVerification(int requestCode) {
    // Rereading restores the stored value, not the 10 that onResume() may have put in place of 1.
    unlockStyle = passwordStore.getInt("UNLOCK_STYLE");
    passwordStyle = passwordStore.getInt("UNLOCK_PASSWORD_STYLE");

    if (LockIntentUtils.isLockPasswordContained(passwordStyle)) {
      if (lockHelper.isPinSet()) {
        Intent intent = LockIntentUtils.getVerifyIntent(getActivity(), unlockStyle);
        if (intent != null) {
          intent.putExtra("verify_password", true);
          intent.putExtra("VERIFY_TYPE", requestCode);
          startActivity(intent);
        }

        // Returns even when no intent came back, so setup is not reached once a PIN is set.
        return;
      }
    }

    if (LockIntentUtils.isBackupContained(passwordStyle)) {
      if (lockHelper.isBackupSet()) {
        Intent intent = LockIntentUtils.getBackupVerifyIntent(getActivity(), unlockStyle);
        if (intent != null) {
          intent.putExtra("verify_password", true);
          intent.putExtra("VERIFY_TYPE", requestCode);
          startActivity(intent);
        }

        return;
      }
    }

    // Reached only when neither a set PIN nor a set backup matched the password style.
    launchStyleSetup(lockSettings.verifyStyle);
  }

  /**
   * The request code is derived from the style, so its result lands in one of the codes listed in
   * onActivityResult.
   */
  public void launchStyleSetup(int styleId) {
    int requestCode = LockIntentUtils.getRequestCode(styleId);
    Intent intent = LockIntentUtils.getSetupIntent(mainActivity, styleId);
    if (intent != null) {
      intent.putExtra("verify_password", false);
      startActivityForResult(intent, requestCode);
    }
  }

  private void showCloseConfirm() {
    // 0 is the state that request 48 writes, so the lock is already off and only a toast is shown.
    if (unlockStyle == 0) {
      ToastUtils.showToastRes(mainActivity, R.string.password_close);
      return;
    }

    // Skips showing a dialog over an activity that is finishing.
    if (mainActivity.isFinishing()) { return; }

    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
    builder.setTitle(R.string.backup_notice);
    builder.setMessage(TimeUtils.getColoredText(mainActivity,
        R.string.password_close_content,
        R.color.rate_content));
    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        launchCloseVerification();
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    // Not cancelable, so only OK or Cancel closes it.
    builder.setCancelable(false);

    AlertDialog dialog = builder.show();
    // Buttons can be looked up only after show(), which is why the colours are set here.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.md_dialog_ok_button));
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.md_dialog_cancel_button));
  }

  /**
   * Verification carries CLOSE_PELROLOR and request 48, and case 48 then turns the lock off. When
   * neither password nor backup is set, nothing is launched.
   */
  private void launchCloseVerification() {
    unlockStyle = passwordStore.getInt("UNLOCK_STYLE");
    passwordStyle = passwordStore.getInt("UNLOCK_PASSWORD_STYLE");

    // Same precedence as startVerification: password first, then backup. The combined checks mean
    // a password style that includes a password without a set PIN still falls to the backup test.
    if (LockIntentUtils.isLockPasswordContained(passwordStyle) && lockHelper.isPinSet()) {
      Intent intent = LockIntentUtils.getVerifyIntent(mainActivity, unlockStyle);
      if (intent != null) {
        intent.putExtra("verify_password", true);
        intent.putExtra("CLOSE_PELROLOR", true);
        startActivityForResult(intent, 48);
      }
    } else if (LockIntentUtils.isBackupContained(passwordStyle) && lockHelper.isBackupSet()) {
      Intent intent = LockIntentUtils.getBackupVerifyIntent(mainActivity, unlockStyle);
      if (intent != null) {
        intent.putExtra("verify_password", true);
        intent.putExtra("CLOSE_PELROLOR", true);
        startActivityForResult(intent, 48);
      }
    }
  }
}
