/*
 * Handles the server's reply to a status check for a token the activity already holds. A valid,
 * unexpired reply refreshes the stored expiry and runtime config, passes the token to b.C and
 * shows the activated view. An invalid or expired reply removes every activation key from "prefs",
 * passes null to b.C and shows the inactive view with the server's reason. A failed request also
 * clears the activated flag and passes null to b.C, but it keeps the stored prefs. It shows the
 * cached QQ code and expiry with an error text built from the code and message.
 */
package app.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.core.content.pm.b;

import app.overlay.StringExtensionsKt;
import com.sylelin.remote.ActivationActivity;
import com.sylelin.remote.api.ActivationStatusResponse;
import com.sylelin.remote.api.AppApiClient;
import com.sylelin.remote.api.RuntimeConfig;

import databinding.ActivationBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ActivationStatusCallback implements AppApiClient.ApiCallback {
    public final ActivationActivity activity;
    /**
     * The token is only passed to b.C on success. The success path never rewrites activation_token
     * or activation_token_expire_at, so those stored values stay as they were.
     */
    public final String token;

    public ActivationStatusCallback(ActivationActivity activationActivity, String string) {
        this.activity = activationActivity;
        this.token = string;
    }

    @Override
    public final void onSuccess(Object data) {
        ActivationStatusResponse response = (ActivationStatusResponse)data;
        Intrinsics.checkNotNullParameter(response, "data");
        // Both conditions are required: a valid but expired reply takes the clearing branch below.
        if (response.getValid() && !response.getExpired()) {
            ActivationActivity activationActivity = this.activity;
            Context applicationContext = activationActivity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            String expireAt = response.getExpireAt();
            RuntimeConfig config = response.getConfig();
            SharedPreferences.Editor editor = applicationContext.getSharedPreferences("prefs", 0).edit();
            editor.putString("activation_expire_at", expireAt);
            // These are the same config rules as in ActivateCallback. A null config leaves the QQ
            // code and factor keys untouched, while blank or missing values remove them.
            if (config != null) {
                String qqCode = config.getQqCode();
                if (qqCode == null || StringExtensionsKt.isBlank(qqCode)) {
                    editor.remove("activation_qq_code");
                } else {
                    editor.putString("activation_qq_code", config.getQqCode());
                }
                Double detectorFactor = config.getDetectorFactor();
                Float detectorFactorFloat = null;
                if (detectorFactor != null) {
                    // An out-of-range double narrows to Infinity, and Infinity or NaN removes the
                    // key rather than storing it.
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
            editor.apply();
            Context applicationContext2 = this.activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
            b.C(applicationContext2, this.token);
            this.activity.activated = true;
            RuntimeConfig configParam = response.getConfig();
            String qq;
            // Only a null code, or a null config, falls back to prefs. After a config with a blank
            // code removed the key, that read returns null.
            if (configParam == null || (qq = configParam.getQqCode()) == null) {
                qq = this.activity.getSharedPreferences("prefs", 0).getString("activation_qq_code", null);
            }
            this.activity.showQqCode(qq);
            String expireAtText = response.getExpireAt();
            ActivationActivity.showActivated(this.activity, expireAtText, "授权有效，可直接开始使用");
            return;
        }
        // activation is no longer valid: drop everything stored locally
        this.activity.activated = false;
        Context applicationContext3 = this.activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext3, "getApplicationContext(...)");
        SharedPreferences.Editor editor2 = applicationContext3.getSharedPreferences("prefs", 0).edit();
        // These five removals cover every key written by either success path, so no stale
        // activation data survives.
        editor2.remove("activation_token");
        editor2.remove("activation_expire_at");
        editor2.remove("activation_token_expire_at");
        editor2.remove("activation_qq_code");
        editor2.remove("activation_detector_factor");
        editor2.apply();
        Context applicationContext4 = this.activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext4, "getApplicationContext(...)");
        // Here b.C receives null, whereas the success branch passes the token.
        b.C(applicationContext4, null);
        this.activity.showQqCode(null);
        String msg2 = response.getReason();
        // The hint and the inactive view get the same text: the server's reason, or one fixed
        // fallback when the reason is null.
        this.activity.showHint((msg2 != null) ? msg2 : "激活已失效，请重新激活");
        String reason = response.getReason();
        if (reason == null) {
            reason = "激活已失效，请重新激活";
        }
        ActivationActivity.showInactive(this.activity, reason);
    }

    @Override
    public final void onError(String message, Integer code) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Unlike an invalid reply, a request failure leaves stored prefs intact, so cached expiry
        // and QQ code survive a network outage. Only the in-memory flag and the b.C value are
        // cleared.
        this.activity.activated = false;
        Context applicationContext = this.activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        b.C(applicationContext, null);
        Log.e("ActivationActivity", "activation-status failed, code=" + code + ", message=" + message);
        this.activity.showQqCode(this.activity.getSharedPreferences("prefs", 0).getString("activation_qq_code", null));
        ActivationActivity activationActivity2 = this.activity;
        String expireAt = activationActivity2.getSharedPreferences("prefs", 0).getString("activation_expire_at", null);
        // A blank message is replaced by a fixed retry text, so the status line never ends in an
        // empty reason.
        String reason = StringExtensionsKt.isBlank(message) ? "请稍后重试" : message;
        // With code 500 and message "timeout", the text has 500 in full-width parentheses before
        // the colon and then "timeout". With a null code the parenthesised part is left out.
        String reasonText = (code == null) ? "授权状态校验失败：" + reason : "授权状态校验失败（" + code + "）：" + reason;
        this.activity.activated = false;
        ActivationBinding binding = this.activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The active content and footer are hidden before showStatus paints the Inactive status
        // with the cached expiry.
        binding.activeContent.setVisibility(View.GONE);
        ActivationBinding binding2 = this.activity.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding2.activeFooter.setVisibility(View.GONE);
        this.activity.showStatus("待联网校验", reasonText, expireAt, ActivationState.Inactive);
        // The second reason differs from reasonText. With a code it shows only the code and drops
        // the message. Without a code it uses the message, or a network hint when the message is
        // blank.
        String reason2 = (code == null) ? "授权校验失败：" + (StringExtensionsKt.isBlank(message) ? "请检查网络" : message) : "授权校验失败（" + code + "）";
        ActivationActivity.showInactive(this.activity, reason2);
    }
}
