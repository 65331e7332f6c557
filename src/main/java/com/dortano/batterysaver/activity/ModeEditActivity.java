/*
 * Shows ModeEditFragment for a mode passed in the launch intent. The toolbar reads as edit or
 * create depending on whether that mode already has an id. The mode travels as a Serializable
 * extra keyed by Key.MODE's name, and the up arrow simply finishes the screen.
 */
package com.dortano.batterysaver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortano.batterylover.R;
import com.dortano.batterysaver.fragment.ModeEditFragment;
import com.dortano.batterysaver.model.entity.ModeEntity;

public class ModeEditActivity extends AppCompatActivity {

    /**
     * Constant names serve as intent extra keys, so renaming a constant changes the key on both
     * the sending and receiving side.
     */
    public enum Key {
        MODE,
    }

    Toolbar toolbar;

    public static Intent newInstance(Context context, ModeEntity modeEntity) {
        Intent intent = new Intent(context, ModeEditActivity.class);
        // ModeEntity must be Serializable to use this putExtra overload, and the activity receives
        // it through the bundle rather than as the caller's object.
        intent.putExtra(Key.MODE.name(), modeEntity);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even if the fragment's first view
        // is a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mode_edit);
        toolbar = findViewById(R.id.view_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_left);
        }

        Intent intent = getIntent();
        // Assumes the intent was built by newInstance; without the extra, modeEntity is null and
        // the getId call below throws.
        ModeEntity modeEntity = (ModeEntity) intent.getSerializableExtra(Key.MODE.name());

        TextView titleTextView1 = findViewById(R.id.toolbar_title_1);
        TextView titleTextView2 = findViewById(R.id.toolbar_title_2);
        // A null id marks a mode that has not been saved yet, so a new blank mode gets the create
        // titles.
        if (modeEntity.getId() != null) {
            titleTextView1.setText(R.string.title_edit_mode__edit);
            titleTextView2.setText(R.string.title_edit_mode__mode);
        } else {
            titleTextView1.setText(R.string.title_create_mode__create);
            titleTextView2.setText(R.string.title_create_mode__mode);
        }

        // A recreated screen keeps its restored fragment, with the user's unsaved edits.
        if (savedInstanceState == null) {
            ModeEditFragment modeEditFragment = ModeEditFragment.newInstance(modeEntity);

            // Start.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.view_root, modeEditFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home-as-up arrow closes this screen instead of navigating to a declared parent.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
