package com.app.gounanzhen.base;

import android.widget.Toast;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseMainFragment extends SupportFragment {

    private long lastBackPressTime = 0;

    @Override
    public boolean onBackPressedSupport() {
        // 栈内回退事件处理
        long currentTime = System.currentTimeMillis();
        // A second call within 2000 ms of the last one finishes _mActivity; otherwise the time is stored
        // and the hint toast is shown.
        if (currentTime - lastBackPressTime < 2000) {
            _mActivity.finish();
        } else {
            lastBackPressTime = currentTime;
            Toast.makeText(_mActivity, "再按一次退出本应用", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
