/*
 * A Runnable whose behaviour is chosen by mode. Modes 0 and 1 step the ball radius in
 * Floating3Service by +0.01 or −0.01. They re-post themselves on delayHandler every 50 ms for as
 * long as pendingTouch stays true. Mode 2, set by the second constructor, works on menu objects.
 * When a presenter exists it sets the popup's E flag true around presenter.b.c(false). Then, if
 * the item is enabled and has a submenu, it passes the item to q with 4.
 */
package app.activation;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.view.menu.d_2;
import androidx.appcompat.view.menu.e;
import androidx.appcompat.view.menu.k_2;
import androidx.appcompat.view.menu.m_2;

import com.sylelin.remote.Floating3Service;

import widget.MenuHoverListener;

public final class DelayedActionRunnable implements Runnable {
    public final int mode;
    /**
     * These four fields are typed Object because their meaning depends on the constructor used;
     * run() casts them to match the mode.
     */
    public final Object button;
    public final Object target;
    public final Object view;
    public final Object extra;

    /**
     * In modes 0 and 1, view holds the value text, extra the minus button and button the plus
     * button, and each is handed to adjustBallRadius in that order.
     */
    public DelayedActionRunnable(Floating3Service floating3Service, TextView widthValue, Button widthMinusBtn, Button widthPlusBtn, int mode) {
        this.mode = mode;
        this.target = floating3Service;
        this.view = widthValue;
        this.extra = widthMinusBtn;
        this.button = widthPlusBtn;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // repeats every 50 ms while the button stays pressed
                if (((Floating3Service) this.target).pendingTouch) {
                    Floating3Service.adjustBallRadius((Floating3Service) this.target, (TextView) this.view, (Button) this.extra, (Button) this.button, 0.01);
                    ((Floating3Service) this.target).delayHandler.postDelayed(this, 50L);
                }
            } break;
            case 1: {
                if (((Floating3Service) this.target).pendingTouch) {
                    Floating3Service.adjustBallRadius((Floating3Service) this.target, (TextView) this.view, (Button) this.extra, (Button) this.button, -0.01);
                    ((Floating3Service) this.target).delayHandler.postDelayed(this, 50L);
                }
            } break;
            default: {
                d_2 presenter = (d_2) this.target;
                if (presenter != null) {
                    MenuHoverListener holder = (MenuHoverListener) this.button;
                    ((e) holder.popup).E = true;
                    presenter.b.c(false);
                    ((e) holder.popup).E = false;
                }
                m_2 item = (m_2) this.view;
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((k_2) this.extra).q(item, null, 4);
                }
            } break;
        }
    }

    /**
     * This constructor always selects mode 2, the menu branch of run().
     */
    public DelayedActionRunnable(MenuHoverListener holder, d_2 presenter, m_2 item, k_2 menu) {
        this.mode = 2;
        this.button = holder;
        this.target = presenter;
        this.view = item;
        this.extra = menu;
    }
}
