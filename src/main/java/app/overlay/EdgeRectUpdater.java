/*
 * Dispatches on kind inside a single Kotlin Function1. Kind 1 is the main path: it records the new
 * rectangle on the service and saves it under the active table's preference keys. It then copies
 * the truncated bounds into bgParams and tableViewParams, adds or relays out drawView and then
 * tableMeasureView through the window manager, and finally passes the rectangle to drawView. It
 * needs prefs, bgParams, drawView, wm, tableViewParams, tableMeasureView and logoView all set on
 * the service beforehand; any one that is missing stops the call with an exception partway. The
 * other two kinds only read their input and target and return a value.
 */
package app.overlay;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sylelin.remote.Floating3Service;
import com.sylelin.remote.R;
import com.sylelin.remote.view.DraggableResizableView;
import com.sylelin.remote.view.DrawViewTextureView;

import kotlin.jvm.functions.Function1;

/**
 * One callback serves three uses, chosen by kind. Kind 0 cuts the target string to the given
 * range. Kind 1 applies a saved table rectangle to the Floating3Service target. Any other kind
 * turns an element into text for a collection's string form.
 */
public final class EdgeRectUpdater extends Lambda implements Function1 {
    /**
     * Chooses the branch in invoke. Only 0 and 1 are special; every other value takes the default
     * branch.
     */
    public final int kind;
    /**
     * Its type must match kind: a String for 0, a Floating3Service for 1 and an AbstractCollection
     * otherwise. A mismatch fails with ClassCastException when invoke casts it.
     */
    public final Object target;

    public EdgeRectUpdater(int kind, Object target) {
        // Arity 1 tells the Kotlin Lambda base that invoke takes one argument.
        super(1);
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                IntRange intRange = (IntRange) obj;
                // A null range stops here with an exception naming the parameter "it", before any
                // string is cut.
                Intrinsics.checkNotNullParameter(intRange, "it");
                // Kotlin's substring with an IntRange includes the end index. For example, the
                // range 2..4 on "abcdef" gives "cde", and a range past the string's end throws.
                return StringsKt.substring((String) this.target, intRange);
            case 1:
                RectF rectF = (RectF) obj;
                // A null rectangle fails here, before any service field is changed.
                Intrinsics.checkNotNullParameter(rectF, "savedEdgeRect");
                Floating3Service floating3Service = (Floating3Service) this.target;
                // layoutReady and tableRect are set before the prefs check, so they change even
                // when prefs is null and the call fails further down without touching any layout.
                floating3Service.layoutReady = false;
                floating3Service.tableRect = rectF;
                // Preference key prefix depends on which table is active
                int i = floating3Service.savedRect;
                String str = "table";
                if (i != 0) {
                    if (i == 1) {
                        str = "table2";
                    } else if (i == 2) {
                        str = "table3";
                    }
                }
                SharedPreferences sharedPreferences = floating3Service.prefs;
                if (sharedPreferences != null) {
                    // Stores left, top, width and height under the prefixed keys. apply() updates
                    // the in-memory values at once and writes to disk asynchronously.
                    sharedPreferences.edit().putFloat(str.concat("_left"), rectF.left).putFloat(str.concat("_top"), rectF.top).putFloat(str.concat("_width"), rectF.width()).putFloat(str.concat("_height"), rectF.height()).apply();
                    // bgParams is re-read with its own initialised check before each of the four
                    // assignments, and the same object receives x, y, width and height in turn.
                    WindowManager.LayoutParams layoutParams = floating3Service.bgParams;
                    if (layoutParams == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bgParams");
                        // throwUninitializedPropertyAccessException always throws, so the throw
                        // null after it never runs; it only ends the branch for the compiler. The
                        // same pattern repeats for every property below.
                        throw null;
                    }
                    // tableRect was set to rectF at the top of this branch, so each re-read sees
                    // the same rectangle and checkNotNull passes.
                    RectF rectF2 = floating3Service.tableRect;
                    Intrinsics.checkNotNull(rectF2);
                    // Float coordinates are truncated toward zero when cast. For example, left
                    // 10.7 and width 99.9 become x 10 and width 99.
                    layoutParams.x = (int) rectF2.left;
                    WindowManager.LayoutParams layoutParams2 = floating3Service.bgParams;
                    if (layoutParams2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bgParams");
                        throw null;
                    }
                    RectF rectF3 = floating3Service.tableRect;
                    Intrinsics.checkNotNull(rectF3);
                    layoutParams2.y = (int) rectF3.top;
                    WindowManager.LayoutParams layoutParams3 = floating3Service.bgParams;
                    if (layoutParams3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bgParams");
                        throw null;
                    }
                    RectF rectF4 = floating3Service.tableRect;
                    Intrinsics.checkNotNull(rectF4);
                    layoutParams3.width = (int) rectF4.width();
                    WindowManager.LayoutParams layoutParams4 = floating3Service.bgParams;
                    if (layoutParams4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bgParams");
                        throw null;
                    }
                    RectF rectF5 = floating3Service.tableRect;
                    Intrinsics.checkNotNull(rectF5);
                    layoutParams4.height = (int) rectF5.height();
                    // A view without a parent is not in any window yet, so it is added. One with a
                    // parent is already shown and only gets its new layout, because
                    // updateViewLayout on a view never added to the window manager would throw.
                    View view = floating3Service.drawView;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("drawView");
                        throw null;
                    } else if (view.getParent() == null) {
                        DrawViewTextureView drawViewTextureView = floating3Service.drawView;
                        if (drawViewTextureView != null) {
                            WindowManager.LayoutParams layoutParams5 = floating3Service.bgParams;
                            if (layoutParams5 != null) {
                                floating3Service.addViewIfDetached(drawViewTextureView, layoutParams5);
                                // Only the add path clears tableReady and changes the logo image.
                                // Relaying out a draw view that is already shown leaves both as
                                // they were.
                                floating3Service.tableReady = false;
                                ImageView imageView = floating3Service.logoView;
                                if (imageView != null) {
                                    imageView.setImageResource(R.mipmap.pic_tb_all_on);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("imgYan");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("bgParams");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("drawView");
                            throw null;
                        }
                    } else {
                        // wm is needed only on the relayout path; the add path goes through the
                        // service's addViewIfDetached instead.
                        ViewManager viewManager = floating3Service.wm;
                        if (viewManager != null) {
                            DrawViewTextureView drawViewTextureView2 = floating3Service.drawView;
                            if (drawViewTextureView2 != null) {
                                WindowManager.LayoutParams layoutParams6 = floating3Service.bgParams;
                                if (layoutParams6 != null) {
                                    viewManager.updateViewLayout(drawViewTextureView2, layoutParams6);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("bgParams");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("drawView");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("wm");
                            throw null;
                        }
                    }
                    // The measure view gets the same geometry as the draw view, so both windows
                    // cover the same rectangle.
                    WindowManager.LayoutParams layoutParams7 = floating3Service.tableViewParams;
                    if (layoutParams7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
                        throw null;
                    }
                    RectF rectF6 = floating3Service.tableRect;
                    Intrinsics.checkNotNull(rectF6);
                    // This uses the same truncation as bgParams, so with the same rectangle both
                    // windows get identical integer bounds.
                    layoutParams7.x = (int) rectF6.left;
                    WindowManager.LayoutParams layoutParams8 = floating3Service.tableViewParams;
                    if (layoutParams8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
                        throw null;
                    }
                    RectF rectF7 = floating3Service.tableRect;
                    Intrinsics.checkNotNull(rectF7);
                    layoutParams8.y = (int) rectF7.top;
                    WindowManager.LayoutParams layoutParams9 = floating3Service.tableViewParams;
                    if (layoutParams9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
                        throw null;
                    }
                    RectF rectF8 = floating3Service.tableRect;
                    Intrinsics.checkNotNull(rectF8);
                    layoutParams9.width = (int) rectF8.width();
                    WindowManager.LayoutParams layoutParams10 = floating3Service.tableViewParams;
                    if (layoutParams10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
                        throw null;
                    }
                    RectF rectF9 = floating3Service.tableRect;
                    Intrinsics.checkNotNull(rectF9);
                    layoutParams10.height = (int) rectF9.height();
                    // The measure view is handled after the draw view. Windows of the same type
                    // added later stack on top, so keep this order if the views must layer that
                    // way.
                    View view2 = floating3Service.tableMeasureView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tableMeasureView");
                        throw null;
                    } else if (view2.getParent() == null) {
                        DraggableResizableView draggableResizableView = floating3Service.tableMeasureView;
                        if (draggableResizableView != null) {
                            WindowManager.LayoutParams layoutParams11 = floating3Service.tableViewParams;
                            if (layoutParams11 != null) {
                                // Unlike the draw view's add path, adding the measure view changes
                                // no other service state.
                                floating3Service.addViewIfDetached(draggableResizableView, layoutParams11);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tableMeasureView");
                            throw null;
                        }
                    } else {
                        ViewManager viewManager2 = floating3Service.wm;
                        if (viewManager2 != null) {
                            DraggableResizableView draggableResizableView2 = floating3Service.tableMeasureView;
                            if (draggableResizableView2 != null) {
                                WindowManager.LayoutParams layoutParams12 = floating3Service.tableViewParams;
                                if (layoutParams12 != null) {
                                    viewManager2.updateViewLayout(draggableResizableView2, layoutParams12);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("tableViewParams");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("tableMeasureView");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("wm");
                            throw null;
                        }
                    }
                    DrawViewTextureView drawViewTextureView3 = floating3Service.drawView;
                    if (drawViewTextureView3 != null) {
                        RectF rectF10 = floating3Service.tableRect;
                        Intrinsics.checkNotNull(rectF10);
                        // The draw view receives the rectangle last, after both windows already
                        // have their new layout.
                        drawViewTextureView3.setTableRect(rectF10);
                        // Unit is the only result of kind 1, and it is returned only after every
                        // step above has succeeded.
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("drawView");
                    throw null;
                }
                // Reached only when prefs was null. At this point tableRect and layoutReady have
                // already changed.
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            // The placeholder is chosen by identity, not equals, so an equal but separate
            // collection still prints its own contents.
            default:
                // An element that is the collection itself prints as a placeholder. Calling
                // String.valueOf on it would recurse into the collection's own string form.
                return obj == ((AbstractCollection) this.target) ? "(this Collection)" : String.valueOf(obj);
        }
    }
}
