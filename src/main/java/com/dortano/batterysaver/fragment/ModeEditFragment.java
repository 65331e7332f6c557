/*
 * Shows one mode's settings in editable fields and writes the edited values back into that same
 * entity before storing it. newInstance puts the mode in the arguments, and onCreateView reads it
 * into the mode field and fills every field from it. The save button calls save, so mode is always
 * set by the time save runs. Save copies each field into the entity, inserts or updates it, and
 * closes the activity.
 */
package com.dortano.batterysaver.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.model.database.ModeDao;
import com.dortano.batterysaver.model.entity.ModeEntity;
import com.dortano.batterysaver.model.manager.BatterySQLiteHelper;

/**
 * Edits every setting of a mode. Save stores it through ModeDao and closes the screen.
 */
public class ModeEditFragment extends Fragment {
    /**
     * Key under which newInstance stores the mode and onCreateView reads it back.
     */
    private static final String KEY_MODE = "key_mode";

    /**
     * Set from the arguments in onCreateView; save changes this object in place and then writes it
     * to the database.
     */
    private ModeEntity mode;
    private EditText editName;
    private EditText editDescription;
    private Spinner spinnerBrightness;
    private Spinner spinnerScreenLock;
    private Spinner spinnerSound;
    private SwitchCompat switchWifi;
    private SwitchCompat switchBluetooth;
    private SwitchCompat switchAutoSync;
    private SwitchCompat switchHapticFeedback;

    public static ModeEditFragment newInstance(ModeEntity modeEntity) {
        ModeEditFragment fragment = new ModeEditFragment();
        Bundle args = new Bundle();
        // putSerializable takes a Serializable, so ModeEntity must implement it for this to
        // compile.
        args.putSerializable(KEY_MODE, modeEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mode_edit, container, false);
        // requireArguments throws IllegalStateException if the fragment was created without the
        // Bundle that newInstance sets.
        mode = (ModeEntity) requireArguments().getSerializable(KEY_MODE);
        editName = view.findViewById(R.id.edit_name);
        editDescription = view.findViewById(R.id.edit_description);
        spinnerBrightness = view.findViewById(R.id.spinner_brightness);
        spinnerScreenLock = view.findViewById(R.id.spinner_screen_lock);
        spinnerSound = view.findViewById(R.id.spinner_sound);
        switchWifi = view.findViewById(R.id.switch_wifi);
        switchBluetooth = view.findViewById(R.id.switch_bluetooth);
        switchAutoSync = view.findViewById(R.id.switch_auto_sync);
        switchHapticFeedback = view.findViewById(R.id.switch_haptic_feedback);

        // The spinners list the steps in enum order, so a position is an ordinal.
        editName.setText(mode.getName());
        editDescription.setText(mode.getDescription());
        spinnerBrightness.setSelection(mode.getScreenBrightness().ordinal());
        spinnerScreenLock.setSelection(mode.getScreenLock().ordinal());
        spinnerSound.setSelection(mode.getSound().ordinal());
        switchWifi.setChecked(mode.isWifi());
        switchBluetooth.setChecked(mode.isBluetooth());
        switchAutoSync.setChecked(mode.isAutoSync());
        switchHapticFeedback.setChecked(mode.isHapticFeedback());

        view.findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    /**
     * A new mode is inserted; an existing one is updated. A built-in mode has no row to update, so
     * its edited copy is inserted under its id and replaces it from then on.
     */
    private void save() {
        mode.setName(editName.getText().toString());
        mode.setDescription(editDescription.getText().toString());
        // This reverses the ordinal mapping used in onCreateView: the selected position indexes
        // the enum's values(), so position 2 picks values()[2].
        mode.setScreenBrightness(ModeEntity.Brightness.values()[spinnerBrightness.getSelectedItemPosition()]);
        mode.setScreenLock(ModeEntity.ScreenLock.values()[spinnerScreenLock.getSelectedItemPosition()]);
        mode.setSound(ModeEntity.SoundMode.values()[spinnerSound.getSelectedItemPosition()]);
        mode.setWifi(switchWifi.isChecked());
        mode.setBluetooth(switchBluetooth.isChecked());
        mode.setAutoSync(switchAutoSync.isChecked());
        mode.setHapticFeedback(switchHapticFeedback.isChecked());
        // try-with-resources closes the database once the write is done, before the activity is
        // finished.
        try (SQLiteDatabase db = new BatterySQLiteHelper(requireActivity()).getWritableDatabase()) {
            ModeDao dao = new ModeDao(db);
            // The || short-circuits: a null id goes straight to insert. Otherwise update runs, and
            // a result of 0 rows means no row has that id yet, so the entity is inserted instead.
            if (mode.getId() == null || dao.update(mode) == 0) {
                dao.insert(mode);
            }
        }
        // Runs after the try block, so the screen closes only after the write completes; an
        // exception from the database skips it.
        requireActivity().finish();
    }
}
