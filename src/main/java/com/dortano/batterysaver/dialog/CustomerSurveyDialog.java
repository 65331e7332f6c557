/*
 * Shows a survey's message with OK, Later and Never buttons and reports the choice, together with
 * the survey, to the hosting activity. The survey travels in the arguments bundle as a
 * Serializable. The listener is taken from the activity each time the dialog is built, so both
 * outlive recreation without the host setting anything.
 */
package com.dortano.batterysaver.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.model.entity.ControlEntity;

/**
 * Offers a customer survey with OK, Later and Never. The buttons go to the hosting activity,
 * which must implement DialogCallbackListener.
 */
public class CustomerSurveyDialog extends DialogFragment {
    public static final String TAG = "CustomerSurveyDialog";
    private static final String KEY_SURVEY = "key_survey";

    public interface DialogCallbackListener {
        void onOkButtonClicked(String tag, ControlEntity.CustomerSurvey survey);

        void onLaterButtonClicked(String tag, ControlEntity.CustomerSurvey survey);

        void onNeverButtonClicked(String tag, ControlEntity.CustomerSurvey survey);
    }

    public static CustomerSurveyDialog newInstance(ControlEntity.CustomerSurvey survey) {
        CustomerSurveyDialog dialog = new CustomerSurveyDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_SURVEY, survey);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read back from the arguments, so the survey given to newInstance is still there after
        // the activity is recreated.
        final ControlEntity.CustomerSurvey survey =
                (ControlEntity.CustomerSurvey) requireArguments().getSerializable(KEY_SURVEY);
        // Throws ClassCastException when the host activity does not implement
        // DialogCallbackListener.
        final DialogCallbackListener listener = (DialogCallbackListener) requireActivity();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.survey_title)
                .setMessage(survey.message)
                .setPositiveButton(R.string.survey_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOkButtonClicked(getTag(), survey);
                    }
                })
                .setNeutralButton(R.string.survey_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later uses the neutral slot, so each of the three choices has its own
                        // button and its own callback.
                        listener.onLaterButtonClicked(getTag(), survey);
                    }
                })
                .setNegativeButton(R.string.survey_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNeverButtonClicked(getTag(), survey);
                    }
                })
                .create();
    }
}
