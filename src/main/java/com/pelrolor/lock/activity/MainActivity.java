package com.pelrolor.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.pelrolor.lock.R;
import com.pelrolor.lock.ztui.ContentDialog;
import com.pelrolor.lock.ztui.CustomViewPager;
import com.pelrolor.lock.ztui.LockPagerAdapter;

/**
 * The home screen: the main-screen styles, wallpaper, lock style and plug-in pages, switched from
 * the bottom navigation. EXTRA_NOTIFICATION names the page to open on (from the status bar's
 * buttons), EXTRA_NEED_UPDATE asks the pages to reload their lists.
 */
public class MainActivity extends BaseLockActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private static final int[] TAB_IDS = {R.id.tab_styles, R.id.tab_wallpaper, R.id.tab_lock_style, R.id.tab_plugins};

    private CustomViewPager pager;
    private BottomNavigationView navigation;
    private ContentDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        boolean needUpdate = getIntent().getBooleanExtra("EXTRA_NEED_UPDATE", false);
        String[] titles = {getString(R.string.tab_styles), getString(R.string.tab_wallpaper),
                getString(R.string.tab_lock_style), getString(R.string.tab_plugins)};
        this.pager = (CustomViewPager) findViewById(R.id.main_pager);
        this.pager.setPagingEnabled(false);
        this.pager.setOffscreenPageLimit(TAB_IDS.length - 1);
        this.pager.setAdapter(new LockPagerAdapter(getSupportFragmentManager(), titles, needUpdate));
        this.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MainActivity.this.navigation.getMenu().getItem(position).setChecked(true);
            }
        });
        this.navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        this.navigation.setOnNavigationItemSelectedListener(this);
        showPage(pageOf(getIntent().getIntExtra("EXTRA_NOTIFICATION", 0)));
    }

    /**
     * The page of a status bar button: 3 (style) the main-screen styles, 1 the wallpapers, 0 (the
     * locker) the lock style, 6 (couples timer) and 7 (more) the plug-ins.
     */
    private static int pageOf(int notification) {
        switch (notification) {
            case 3:
                return 0;
            case 1:
                return 1;
            case 6:
            case 7:
                return 3;
            default:
                return 2;
        }
    }

    private void showPage(int page) {
        this.pager.setCurrentItem(page, false);
        this.navigation.setSelectedItemId(TAB_IDS[page]);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == item.getItemId()) {
                this.pager.setCurrentItem(i, false);
                return true;
            }
        }
        return false;
    }

    /** The security question was set (or skipped) after a new lock style: the style is stored. */
    public void onQuestionDialogDismissed() {
        finishUnlockSetup();
    }

    /** A lock style's set-up screen came back: the security question comes first, then storing. */
    public void onLockStyleSet() {
        checkUnlockQuestion();
    }

    /** Offers to share the app after the user's first photo style. */
    public void showShareDialog() {
        if (isFinishing()) {
            return;
        }
        View content = View.inflate(this, R.layout.view_share_diy_locker, null);
        content.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                startActivity(Intent.createChooser(send, getString(R.string.share_title)));
                MainActivity.this.shareDialog.dismiss();
            }
        });
        this.shareDialog = new ContentDialog(this, content, R.style.Theme_Custom_Dialog);
        this.shareDialog.show();
    }

    /** An online main-screen style was applied: the user is told that the lock screen shows it. */
    public void showStartupPrompt() {
        Toast.makeText(this, R.string.mainscreen_style_applied, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    @Override
    protected void onDestroy() {
        if (this.shareDialog != null && this.shareDialog.isShowing()) {
            this.shareDialog.dismiss();
        }
        super.onDestroy();
    }
}
