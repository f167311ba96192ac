/*
 * Handles the server's reply to an activation request made from ActivationActivity. On success it
 * re-enables the activate button and rejects a missing or blank token. It then stores the d_2.m
 * result of the token in the "prefs" SharedPreferences, together with both expiry strings and the
 * optional runtime config. Next it passes the raw token to b.C, sets the activity's activated flag
 * and shows the QQ code, a success message and the activated view. On error it re-enables the
 * button and shows the server's message with a retry hint.
 */
package app.activation;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.pm.b;
import androidx.emoji2.text.d_2;

import app.overlay.StringExtensionsKt;
import com.sylelin.remote.ActivationActivity;
import com.sylelin.remote.api.ActivateResponse;
import com.sylelin.remote.api.AppApiClient;
import com.sylelin.remote.api.RuntimeConfig;

import databinding.ActivationBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ActivateCallback implements AppApiClient.ApiCallback {
    public final ActivationActivity activity;

    public ActivateCallback(ActivationActivity activationActivity) {
        this.activity = activationActivity;
    }

    @Override
    public final void onSuccess(Object data) {
        ActivateResponse activateResponse = (ActivateResponse)data;
        Intrinsics.checkNotNullParameter(activateResponse, "data");
        ActivationActivity activationActivity = this.activity;
        ActivationBinding binding = activationActivity.binding;
        // A null binding throws before the button is touched, so this callback must not run before
        // the activity has set its binding.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The button is re-enabled before any check, so every outcome below, including both early
        // returns, leaves it clickable again.
        binding.activateButton.setEnabled(true);
        String token = activateResponse.getToken();
        // Covers null, empty and whitespace-only tokens such as "  "; none of these writes
        // anything to prefs or changes the activated flag.
        if (token == null || StringExtensionsKt.isBlank(token)) {
            this.activity.showMessage("激活失败：服务器未返回有效 token", true);
            this.activity.showHint("激活失败，请稍后重试");
            return;
        }
        Context applicationContext = this.activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        String expireAt = activateResponse.getExpireAt();
        String tokenExpireAt = activateResponse.getTokenExpireAt();
        RuntimeConfig runtimeConfig = activateResponse.getConfig();
        // A null result from d_2.m returns before the editor is opened, so no partial activation
        // state is written.
        String encryptedToken = d_2.m(token);
        if (encryptedToken == null) {
            this.activity.showMessage("激活失败：本地安全存储初始化失败", true);
            this.activity.showHint("请重试激活，若仍失败请联系作者处理");
            return;
        }
        // Mode 0 is MODE_PRIVATE. The key activation_token receives the d_2.m result, never the
        // raw token.
        SharedPreferences.Editor editor = applicationContext.getSharedPreferences("prefs", 0).edit();
        editor.putString("activation_token", encryptedToken);
        editor.putString("activation_expire_at", expireAt);
        editor.putString("activation_token_expire_at", tokenExpireAt);
        // With a null config the QQ code and detector factor keys keep their earlier values. With
        // a config present, a missing or blank value removes the key instead of storing it.
        if (runtimeConfig != null) {
            String qqCode = runtimeConfig.getQqCode();
            if (qqCode == null || StringExtensionsKt.isBlank(qqCode)) {
                editor.remove("activation_qq_code");
            } else {
                editor.putString("activation_qq_code", runtimeConfig.getQqCode());
            }
            Double detectorFactor = runtimeConfig.getDetectorFactor();
            Float detectorFactorFloat = null;
            if (detectorFactor != null) {
                // Narrowing to float turns a double beyond float range, such as 1e40, into
                // Infinity. That value, like NaN, is removed below instead of being stored.
                detectorFactorFloat = (float) detectorFactor.doubleValue();
            }
            if (detectorFactorFloat != null) {
                float factor = detectorFactorFloat;
                if (Float.isInfinite(factor) || Float.isNaN(factor)) {
                    editor.remove("activation_detector_factor");
                } else {
                    editor.putFloat("activation_detector_factor", factor);
                }
            } else {
                editor.remove("activation_detector_factor");
            }
        }
        // apply() commits asynchronously, but the in-memory prefs already hold these edits, which
        // the fallback read a few lines down relies on.
        editor.apply();
        Context applicationContext2 = this.activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
        // b.C is given the raw token, not the value stored in prefs.
        b.C(applicationContext2, token);
        this.activity.activated = true;
        RuntimeConfig configParam = activateResponse.getConfig();
        String qq;
        // A blank but non-null QQ code from the server is shown as is. A null code, or a null
        // config, falls back to prefs. That read returns null when a config was present, because
        // the key was just removed. With no config it returns the previously stored code.
        if (configParam == null || (qq = configParam.getQqCode()) == null) {
            qq = this.activity.getSharedPreferences("prefs", 0).getString("activation_qq_code", null);
        }
        this.activity.showQqCode(qq);
        this.activity.showMessage("激活成功", false);
        String expireAtText = activateResponse.getExpireAt();
        String message = activateResponse.getMessage();
        // The server's message wins; the fixed text is used only when it is null.
        ActivationActivity.showActivated(this.activity, expireAtText, (message != null) ? message : "授权已生效，现在可以直接进入横版或竖版");
    }

    @Override
    public final void onError(String message, Integer code) {
        // The message must be non-null; the error code may be null and is ignored here.
        Intrinsics.checkNotNullParameter(message, "message");
        ActivationActivity activationActivity = this.activity;
        ActivationBinding binding = activationActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.activateButton.setEnabled(true);
        this.activity.showMessage(message, true);
        this.activity.showHint("激活失败，请检查激活码后重试");
    }
}
