/*
 * Shows the crash stack trace carried by the launching intent and wires one button that either
 * closes or restarts the app. Which action the button takes depends on the crash configuration
 * read from the same intent.
 */
package com.dortano.batterysaver.dubbg;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.developer.crashx.CrashActivity;
import com.developer.crashx.config.CrashConfig;
import com.dortano.batterylover.R;

public class ErrorActivity extends AppCompatActivity {

    @Override

        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        TextView errorDetailsTextView = findViewById(R.id.error_details);
        errorDetailsTextView.setText(CrashActivity.getStackTraceFromIntent(getIntent()));

        Button restartButton = findViewById(R.id.restart_button);

        // Neither closing nor restarting can run without a configuration, so the screen finishes
        // at once and the stack trace set above is never seen.
        final CrashConfig config =  CrashActivity.getConfigFromIntent(getIntent());
        if (config == null) {
            finish();
            return;
        }

        // Restarting needs both the show-restart flag and a target activity class. If either is
        // missing, the button keeps its layout label and closes the app instead.
        if(!config.isShowRestartButton() || config.getRestartActivityClass() == null) {
            restartButton.setOnClickListener( view -> CrashActivity.closeApplication(ErrorActivity.this, config));
        } else {
            restartButton.setText(R.string.restart_app);
            restartButton.setOnClickListener( view -> CrashActivity.restartApplication(ErrorActivity.this, config));
        }
    }
}
