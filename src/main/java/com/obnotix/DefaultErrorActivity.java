/*
 * Crash screen used with CustomActivityOnCrash. It reads the CaocConfig from the launching intent
 * and wires one button to restart the app when restart is enabled and a restart activity is
 * configured, otherwise to close the app. A details button, when allowed, shows the full error
 * text in a dialog with a copy-to-clipboard action, and a configured drawable replaces the error
 * image.
 */
package com.obnotix;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.refreshlayout.R;

public final class DefaultErrorActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //check if the theme has been set, if not, set a default AppCompat theme
    final TypedArray ta = obtainStyledAttributes(R.styleable.AppCompatTheme);
    if (!ta.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
      setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
    }
    ta.recycle();

    setContentView(R.layout.customactivityoncrash_default_error_activity);

    final Button restartButton = (Button) findViewById(R.id.customactivityoncrash_error_activity_restart_button);

    final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());

    // Both conditions are needed to offer restart; if either is missing, the same button closes
    // the app instead.
    if (config.isShowRestartButton() && config.getRestartActivityClass() != null) {
      // Only the restart case relabels the button; the close case keeps the label from the layout.
      restartButton.setText("重新启动");
      restartButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CustomActivityOnCrash.restartApplication(DefaultErrorActivity.this, config);
        }
      });
    } else {
      restartButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CustomActivityOnCrash.closeApplication(DefaultErrorActivity.this, config);
        }
      });
    }

    final Button moreInfoButton = (Button) findViewById(R.id.customactivityoncrash_error_activity_more_info_button);

    if (config.isShowErrorDetails()) {
      moreInfoButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The error details are rebuilt from the intent on every click rather than cached.
          String msg = CustomActivityOnCrash.getAllErrorDetailsFromIntent(DefaultErrorActivity.this, getIntent());
          AlertDialog dialog = new AlertDialog.Builder(DefaultErrorActivity.this)
              .setTitle("错误详情")
              .setMessage(msg)
              .setPositiveButton("关闭", null)
              .setNeutralButton("复制日志", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  copyErrorToClipboard();
                  Toast.makeText(DefaultErrorActivity.this, "复制日志", Toast.LENGTH_SHORT).show();
                }
              }).show();

          // The message view exists only after show(), so its text size is set afterwards;
          // getDimension returns pixels, which is why COMPLEX_UNIT_PX is used.
          TextView textView = (TextView) dialog.findViewById(android.R.id.message);
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.customactivityoncrash_error_activity_error_details_text_size));
        }
      });
    } else {
      moreInfoButton.setVisibility(View.GONE);
    }

    Integer defaultErrorActivityDrawableId = config.getErrorDrawable();
    ImageView errorImageView = (ImageView) findViewById(R.id.customactivityoncrash_error_activity_image);
    // A null drawable id leaves the image defined by the layout.
    if (defaultErrorActivityDrawableId != null) {
      errorImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), defaultErrorActivityDrawableId, getTheme()));
    }
  }

  private void copyErrorToClipboard() {
    // Copies the same full error text that the details dialog displays.
    String errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(DefaultErrorActivity.this, getIntent());
    //Get the ClipBoard Manager
    ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
    //Create a new ClipData
    ClipData clip = ClipData.newPlainText("错误信息", errorInformation);
    //Set it as Primary Clip to the ClipBoard Manager
    clipboard.setPrimaryClip(clip);
  }
}
