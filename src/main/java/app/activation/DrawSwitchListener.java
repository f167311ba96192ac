/*
 * Applies an overlay switch change according to the mode given at construction. Mode 0 toggles
 * angle display on the shared drawing view and redraws it. Mode 1 stores the auto-aim flag on the
 * service and persists it. Any other mode toggles the ant line on the view, persists it and
 * redraws. Every branch returns or throws, so only one effect applies per change.
 */
package app.activation;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.sylelin.remote.Floating3Service;
import com.sylelin.remote.view.DrawViewTextureView;

import kotlin.jvm.internal.Intrinsics;

public final class DrawSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Any value other than 0 or 1 takes the enableAntLine path.
     */
    public final int mode;  // 0=showAngles 1=autoAim 2=enableAntLine
    /**
     * The service that owns drawView, prefs and autoAim, which the branches below update.
     */
    public final Floating3Service service;

    public DrawSwitchListener(Floating3Service floating3,int mode) {
        this.mode = mode;
        this.service = floating3;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean checked) {
        Floating3Service owner = this.service;
        switch (mode) {
            // Only updates the view and redraws; the angle setting is not written to preferences
            // here.
            case 0: {//开关红点显示 toShowPoints
                Intrinsics.checkNotNullParameter(owner, "this$0");
                DrawViewTextureView drawView = owner.drawView;
                if (drawView != null) {
                    drawView.setShowAngles(checked);
                    // drawView is read and checked again before invalidate(), so the redraw fails
                    // with the same exception if the field is null.
                    DrawViewTextureView refreshedView = owner.drawView;
                    if (refreshedView != null) {
                        refreshedView.invalidate();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("drawView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("drawView");
                    throw null;
                }
            }

            case 1: {//切换开关与模式
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // The field is updated before the preference write, so it changes even if prefs
                // turns out to be unset.
                owner.autoAim = checked;
                SharedPreferences sharedPreferences = owner.prefs;
                if (sharedPreferences != null) {
                    // apply() writes the "snap_handles" value in the background; nothing is
                    // redrawn in this branch.
                    sharedPreferences.edit().putBoolean("snap_handles", checked).apply();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
            }
            default:
            {
                Intrinsics.checkNotNullParameter(owner, "this$0");
                DrawViewTextureView drawView = owner.drawView;
                if (drawView != null) {
                    // The view is updated before prefs is checked, so an unset prefs throws only
                    // after the line setting has changed.
                    drawView.setEnableAntLine(checked);
                    SharedPreferences sharedPreferences = owner.prefs;
                    if (sharedPreferences != null) {
                        sharedPreferences.edit().putBoolean("enableAntLine", checked).apply();
                        DrawViewTextureView refreshedView = owner.drawView;
                        if (refreshedView != null) {
                            refreshedView.invalidate();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("drawView");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("drawView");
                    throw null;
                }
            }
        }
    }
}
