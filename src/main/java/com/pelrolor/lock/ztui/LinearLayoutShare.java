package com.pelrolor.lock.ztui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of share targets. Each child whose tag is a package name shares to that app; a child without
 * a tag opens the system chooser. The row shows once a listener is set.
 */
public class LinearLayoutShare extends LinearLayout implements View.OnClickListener {
    private ShareClickListener listener;

    public interface ShareClickListener {
        void onShareTarget(String pkg);

        void onShareOther();
    }

    public LinearLayoutShare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setOnClickShareListener(ShareClickListener listener) {
        this.listener = listener;
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (this.listener == null) {
            return;
        }
        Object pkg = v.getTag();
        if (pkg != null && !TextUtils.isEmpty(pkg.toString())) {
            this.listener.onShareTarget(pkg.toString());
        } else {
            this.listener.onShareOther();
        }
    }
}
