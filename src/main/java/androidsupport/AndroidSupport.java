package androidsupport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.android.AndroidComponents;
import org.greenrobot.eventbus.android.AndroidComponentsImpl;

/**
 * 提供 Android AndroidComponentsImpl 支持辅助类
 */
@SuppressWarnings("TryWithIdenticalCatches")
public abstract class AndroidSupport {
    /**
     * 判断 Android 组件是否可用
     */
    public static boolean isAndroidComponentsAvailable() {
        try {
            // Class.forName loads AndroidComponentsImpl
            Class.forName("org.greenrobot.eventbus.android.AndroidComponentsImpl");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 创建 Android 组件
     */
    public static AndroidComponents createAndroidComponents() {
        try {
            // Instantiate AndroidComponentsImpl via reflection, so this method returns null if this is not an Android environment.
            Class.forName("org.greenrobot.eventbus.android.AndroidComponentsImpl");
            return AndroidComponentsImpl.class.getConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 判断 mainLooper 是否可用
     */
    public static boolean isMainLooperAvailable() {
        try {
            Class<?> looperClass = Class.forName("android.os.Looper");
            Method getMainLooper = looperClass.getDeclaredMethod("getMainLooper");
            // True only when Looper exists and getMainLooper returns non-null. Every listed
            // reflective failure yields false.
            return getMainLooper.invoke(null) != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }
}
