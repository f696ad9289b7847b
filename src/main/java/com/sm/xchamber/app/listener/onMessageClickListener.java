/*
 * An empty listener interface that declares no callbacks.
 */
package com.sm.xchamber.app.listener;

public interface onMessageClickListener {
}
