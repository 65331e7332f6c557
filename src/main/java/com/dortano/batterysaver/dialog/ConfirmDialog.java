/*
 * A DialogFragment that shows a message with two buttons and reports the user's choice to a
 * DialogCallbackListener, passing its own tag so one listener can serve several dialogs. The
 * message and button texts live in the arguments bundle, so they survive recreation, while the
 * listener is a plain field that the host sets.
 */
package com.dortano.batterysaver.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message with a positive and a negative button. Each outcome, cancel included, goes to the
 * callback listener with the dialog's tag.
 */
public class ConfirmDialog extends DialogFragment {
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_POSITIVE = "key_positive";
    private static final String KEY_NEGATIVE = "key_negative";

    /**
     * Not saved with the fragment, so after recreation it is null until the host sets it again.
     */
    private DialogCallbackListener callbackListener;

    public interface DialogCallbackListener {
        void onPositiveButtonClicked(String tag);

        void onNegativeButtonClicked(String tag);

        void onCanceled(String tag);
    }

    public static ConfirmDialog newInstance(String message) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    public void setPositiveButtonText(String text) {
        // Writes into the bundle set by newInstance, and requireArguments throws
        // IllegalStateException on an instance built without it. Both text setters must run before
        // the dialog is built, because onCreateDialog reads the texts then.
        requireArguments().putString(KEY_POSITIVE, text);
    }

    public void setNegativeButtonText(String text) {
        requireArguments().putString(KEY_NEGATIVE, text);
    }

    public void setCallbackListener(DialogCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored with its host, the listener is gone; the host shows a fresh dialog.
        if (savedInstanceState != null && callbackListener == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setMessage(args.getString(KEY_MESSAGE))
                .setPositiveButton(args.getString(KEY_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each callback is null-checked, so a dialog without a listener just
                        // closes on a tap.
                        if (callbackListener != null) {
                            callbackListener.onPositiveButtonClicked(getTag());
                        }
                    }
                })
                .setNegativeButton(args.getString(KEY_NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callbackListener != null) {
                            callbackListener.onNegativeButtonClicked(getTag());
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs on a back press or a touch outside, not for the two buttons, so each user action
        // reaches one callback.
        super.onCancel(dialog);
        if (callbackListener != null) {
            callbackListener.onCanceled(getTag());
        }
    }
}
