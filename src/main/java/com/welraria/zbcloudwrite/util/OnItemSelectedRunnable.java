/*
 * Runnable that reports a LoopView's selected item to that view's listener, so the call can be
 * queued and run later.
 */
package com.welraria.zbcloudwrite.util;

final class OnItemSelectedRunnable implements Runnable {
    final LoopView loopView;

    OnItemSelectedRunnable(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        // The listener and the index are both read when run() executes, not when the runnable is
        // built.
        loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem());
    }
}
