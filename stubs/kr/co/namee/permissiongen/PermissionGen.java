/*
 * Small replacement for PermissionGen (kr.co.namee.permissiongen, not served here). No setting:
 * it checks the permissions with ContextCompat, asks the activity or fragment for the missing
 * ones, and calls the caller's @PermissionSuccess / @PermissionFail method for the request code.
 */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    private PermissionGen() {
    }

    /**
     * 申请权限：全部已授予时直接回调成功，否则向 activity 申请未授予的权限
     */
    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        String[] denied = deniedPermissions(activity, permissions);
        if (denied.length == 0) {
            doExecute(activity, requestCode, true);
        } else {
            ActivityCompat.requestPermissions(activity, denied, requestCode);
        }
    }

    /**
     * 申请权限：全部已授予时直接回调成功，否则由 fragment 申请未授予的权限
     */
    public static void needPermission(Fragment fragment, int requestCode, String[] permissions) {
        String[] denied = deniedPermissions(fragment.getActivity(), permissions);
        if (denied.length == 0) {
            doExecute(fragment, requestCode, true);
        } else {
            fragment.requestPermissions(denied, requestCode);
        }
    }

    /**
     * activity 收到申请结果后转发到这里
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        doExecute(activity, requestCode, allGranted(grantResults));
    }

    /**
     * fragment 收到申请结果后转发到这里
     */
    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        doExecute(fragment, requestCode, allGranted(grantResults));
    }

    private static String[] deniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    // An empty result means the request was interrupted, which counts as refused.
    private static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 调用 target 中注解了该 requestCode 的成功或失败方法
     */
    private static void doExecute(Object target, int requestCode, boolean granted) {
        Class<? extends Annotation> type = granted ? PermissionSuccess.class : PermissionFail.class;
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                if (annotation == null) {
                    continue;
                }
                int code = granted ? ((PermissionSuccess) annotation).requestCode()
                        : ((PermissionFail) annotation).requestCode();
                if (code == requestCode) {
                    invoke(target, method);
                    return;
                }
            }
        }
    }

    private static void invoke(Object target, Method method) {
        try {
            method.setAccessible(true);
            method.invoke(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
