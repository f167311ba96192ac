/*
 * Runs the activation flow of the launcher screen through AppApiClient. onCreate first shows an
 * inactive status. If a non-blank token is stored under activation_token in the "prefs"
 * preferences, it then asks the server for that token's status together with the device id. The
 * version check is sent on every create, and this class answers it itself in onSuccess. The public
 * show methods and the activated flag can be reached from outside the class, and openMain starts
 * MainActivity only while that flag is true.
 */
package com.sylelin.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.activation.ActivateCallback;
import app.activation.ActivationState;
import app.activation.ActivationStatusCallback;
import app.activation.UrlOpenClickListener;
import app.overlay.StringExtensionsKt;
import com.sylelin.remote.api.ActivateRequest;
import com.sylelin.remote.api.ActivationStatusRequest;
import com.sylelin.remote.api.AppApiClient;
import com.sylelin.remote.api.AppNotice;
import com.sylelin.remote.api.VersionCheckRequest;
import com.sylelin.remote.api.VersionCheckResponse;

import databinding.ActivationBinding;

/**
 * The launcher screen: activates a typed code, checks a stored token with the server, shows the
 * update and notice dialogs, and once activated opens the main screen in landscape or portrait.
 */
public final class ActivationActivity extends Activity implements AppApiClient.ApiCallback<VersionCheckResponse> {
    /**
     * Inflated in onCreate. Every show method reads it, so none of them may run before onCreate.
     */
    public ActivationBinding binding;
    /**
     * openMain does nothing while this is false. showInactive clears it, and no line of this class
     * sets it to true.
     */
    public boolean activated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.activateButton.setOnClickListener(v -> activate());
        // Both orientation buttons go through openMain and differ only in the string put into the
        // intent.
        binding.landscapeButton.setOnClickListener(v -> openMain("landscape"));
        binding.portraitButton.setOnClickListener(v -> openMain("portrait"));

        // Mode 0 is Context.MODE_PRIVATE. The same "prefs" file holds both the token and the group
        // code read below.
        SharedPreferences prefs = getSharedPreferences("prefs", 0);
        // The screen always starts inactive, and a stored token does not change that here.
        showStatus("未激活", "请输入激活码", null, ActivationState.Inactive);
        String token = prefs.getString("activation_token", null);
        // A null or blank token skips both the stored group code and the status request, so a
        // first launch shows only the inactive state.
        if (token != null && !StringExtensionsKt.isBlank(token)) {
            showQqCode(prefs.getString("activation_qq_code", null));
            AppApiClient.INSTANCE.checkActivationStatus(token, new ActivationStatusRequest(deviceId(this)), new ActivationStatusCallback(this, token));
        }
        // Sent on every create, with or without a token. The reply comes to this activity's
        // onSuccess or onError.
        AppApiClient.INSTANCE.checkVersion(versionRequest(this), this);
    }

    public static String deviceId(Context context) {
        // The value of Settings.Secure android_id identifies the device in both the activation and
        // the status requests.
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static VersionCheckRequest versionRequest(Context context) {
        try {
            // Flags 0 asks for no extra package details, since only versionName and versionCode
            // are used. String.valueOf turns a null versionName into the text "null".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new VersionCheckRequest(context.getPackageName(), String.valueOf(info.versionName), info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the check still goes out, with an empty version name and code
            // 0.
            return new VersionCheckRequest(context.getPackageName(), "", 0);
        }
    }

    private void activate() {
        // trim removes surrounding spaces, so a code made only of spaces counts as empty and sends
        // no request.
        String code = binding.codeInput.getText().toString().trim();
        if (code.isEmpty()) {
            showMessage("请输入激活码", true);
            return;
        }
        // Disabling the button stops a second press from sending another activation while this one
        // is pending. Nothing in this class enables it again.
        binding.activateButton.setEnabled(false);
        showMessage("正在激活…", false);
        AppApiClient.INSTANCE.activate(new ActivateRequest(code, deviceId(this)), new ActivateCallback(this));
    }

    private void openMain(String orientation) {
        // Without activation the orientation buttons do nothing at all, not even show a message.
        if (!activated) {
            return;
        }
        // MainActivity receives the choice as the "orientation" extra, either "landscape" or
        // "portrait".
        startActivity(new Intent(this, MainActivity.class).putExtra("orientation", orientation));
    }

    public final void showMessage(String message, boolean error) {
        binding.messageText.setText(message);
        // Errors show in red (0xC62828) and other messages in near-black (0x212121).
        binding.messageText.setTextColor(error ? Color.rgb(0xC6, 0x28, 0x28) : Color.rgb(0x21, 0x21, 0x21));
    }

    public final void showHint(String hint) {
        binding.hintText.setText(hint);
    }

    public final void showQqCode(String qqCode) {
        // Null or blank clears the line with empty text; otherwise the code is shown after a fixed
        // prefix.
        binding.qqCodeText.setText(qqCode == null || StringExtensionsKt.isBlank(qqCode) ? "" : "QQ群：" + qqCode);
    }

    /**
     * Shows the status panel in the state's light or dark colour, by the current UI mode.
     */
    public final void showStatus(String title, String reason, String expireAt, ActivationState state) {
        // Night mode is read from the current configuration on each call, so a status shown before
        // a theme change keeps its old colours until it is shown again.
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        binding.statusPanel.setBackgroundColor(getColor(night ? state.darkResId : state.lightResId));
        binding.statusTitle.setText(title);
        binding.statusReason.setText(reason);
        binding.statusExpire.setText(expireAt == null ? "" : "到期时间：" + expireAt);
        // The title, reason and expiry texts are all white in night mode and near-black otherwise.
        for (TextView text : new TextView[]{binding.statusTitle, binding.statusReason, binding.statusExpire}) {
            text.setTextColor(night ? Color.WHITE : Color.rgb(0x21, 0x21, 0x21));
        }
    }

    /**
     * Reveals the content and footer that showInactive hides. Unlike that method, it leaves
     * activated unchanged.
     */
    public static void showActivated(ActivationActivity activity, String expireAt, String message) {
        activity.binding.activeContent.setVisibility(View.VISIBLE);
        activity.binding.activeFooter.setVisibility(View.VISIBLE);
        activity.showStatus("已激活", message, expireAt, ActivationState.Active);
    }

    /**
     * Hides the entry to the main screen and shows why; the status title is left as it is.
     */
    public static void showInactive(ActivationActivity activity, String reason) {
        // Clearing activated here is what makes openMain ignore the orientation buttons again.
        activity.activated = false;
        activity.binding.activeContent.setVisibility(View.GONE);
        activity.binding.activeFooter.setVisibility(View.GONE);
        activity.binding.statusReason.setText(reason);
    }

    /**
     * The version check of this screen: an update or an enabled notice opens its dialog.
     */
    @Override
    public void onSuccess(VersionCheckResponse data) {
        // An update dialog returns early, so a notice in the same reply is never shown.
        if (data.getHasUpdate()) {
            // The update button's listener gets kind 0 for a forced update and 1 otherwise; the
            // notice button below also uses 1.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("发现新版本 " + data.getLatestVersion())
                    .setMessage(data.getUpdateMessage())
                    .setPositiveButton("立即更新", new UrlOpenClickListener(data.getDownloadUrl(), this, data.getForce() ? 0 : 1));
            // A forced update cannot be dismissed with back or an outside tap and has no later
            // button, which leaves only the update button.
            if (data.getForce()) {
                builder.setCancelable(false);
            } else {
                builder.setNegativeButton("稍后", null);
            }
            builder.show();
            return;
        }
        AppNotice notice = data.getNotice();
        if (notice != null && notice.getEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(notice.getTitle())
                    .setMessage(notice.getContent())
                    .setNegativeButton("知道了", null);
            // The notice gets an action button only when its action URL is not blank; otherwise it
            // has just the dismiss button.
            if (!StringExtensionsKt.isBlank(notice.getActionUrl())) {
                builder.setPositiveButton(notice.getActionText(), new UrlOpenClickListener(notice.getActionUrl(), this, 1));
            }
            builder.show();
        }
    }

    /**
     * Errors are ignored: a failed version check shows nothing and leaves the screen as it was.
     */
    @Override
    public void onError(String message, Integer statusCode) {
    }
}
