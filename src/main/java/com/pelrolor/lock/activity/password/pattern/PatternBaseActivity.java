package com.pelrolor.lock.activity.password.pattern;

import com.pelrolor.lock.activity.PreviewSwitchActivity;

/**
 * Host type that NumberShapeFragment and PictureFragment cast to and report taps through.
 */
public abstract class PatternBaseActivity extends PreviewSwitchActivity {
    /**
     * 回调选中的形状
     *
     * @param curPattern
     * @param position
     */
    public abstract void onShapeSelected(int curPattern, int position);

    /**
     * 回调选中的图片以及对应的保存路径
     *
     * @param picPath
     * @param name
     */
    public abstract void onPictureSelected(String picPath, String name);
}
