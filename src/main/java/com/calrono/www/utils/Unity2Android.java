/*
 * Connects native Android code to a Unity player through reflection on
 * com.unity3d.player.UnityPlayer, so this class still loads where Unity is absent. getActivity
 * finds and caches Unity's current activity, and callUnity sends a string message to a named Unity
 * object and method. The toast and dialog helpers build their UI on that activity, and the dialog
 * passes the user's numeric input back to Unity.
 */
package com.calrono.www.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Unity2Android {

    public static Activity getActivity() {
        // The activity is cached after the first non-null read. A failed lookup returns null and
        // caches nothing, so the next call tries again.
        if (Unity2Android._unityActivity == null) {
            try {
                Class<?> upClass = Class.forName("com.unity3d.player.UnityPlayer");
                Field activityField = upClass.getDeclaredField("currentActivity");
                // The field is static, so the argument passed to get is ignored.
                Unity2Android._unityActivity = (Activity) activityField.get(upClass);
            } catch (ClassNotFoundException ex) {
                return null;
            } catch (IllegalAccessException ex) {
                return null;
            } catch (NoSuchFieldException ex) {
                return null;
            }
        }
        return Unity2Android._unityActivity;
    }

    private static Activity _unityActivity;

    /**
     * Returns true once UnitySendMessage has been invoked, and false when the class or method is
     * missing or the call fails, as it is outside a Unity player. The method is static, so invoke
     * ignores its first argument.
     */
    public static boolean callUnity(String obj, String func, String msg) {
        try {
            Class<?> upClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method func0 = upClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            func0.invoke(upClass, obj, func, msg);
        } catch (ClassNotFoundException ex) {
            return false;
        } catch (NoSuchMethodException ex) {
            return false;
        } catch (IllegalAccessException ex) {
            return false;
        } catch (InvocationTargetException ex) {
            return false;
        }
        return true;
    }

    /**
     * Must be called from the UI thread, with getActivity returning a non-null activity.
     */
    public static void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows an input dialog that accepts numbers only. The confirm button sends the trimmed text,
     * possibly empty, to callbackObjName.callbackMethodName in Unity, and cancel sends nothing.
     * Must be called on the UI thread.
     */
    public static void showDialog(String title, String message, final String callbackObjName, final String callbackMethodName) {
        final EditText editText = new EditText(getActivity());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(getActivity());
        final AlertDialog dlg = inputDialog.setTitle(title).setMessage(message).setIcon(android.R.drawable.ic_dialog_info).setView(editText).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = editText.getText().toString().trim();
                        callUnity(callbackObjName, callbackMethodName, input);
                    }
                }).setNegativeButton("取消",null).show();
        // Keeps the system bars hidden while the dialog is open, because its listener reapplies
        // the value on every visibility change.
        DisplayUtil.setDialogFullScreen(dlg);
    }
}
