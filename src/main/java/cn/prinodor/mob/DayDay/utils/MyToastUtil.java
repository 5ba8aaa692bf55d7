package cn.prinodor.mob.DayDay.utils;

import android.view.LayoutInflater;
import android.widget.Toast;

import cn.prinodor.mob.DayDay.databinding.ToastLayoutBinding;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

public final class MyToastUtil {

    private MyToastUtil() {
    }

    /**
     * Shows msg in the app's toast layout. Callers may be on any thread; the toast is shown on the
     * main thread.
     */
    public static void showToast(String msg) {
        ThreadUtils.runOnUiThread(() -> {
            ToastLayoutBinding binding = ToastLayoutBinding.inflate(LayoutInflater.from(Utils.getApp()));
            binding.toastText.setText(msg);
            Toast toast = new Toast(Utils.getApp());
            toast.setView(binding.getRoot());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }
}
