/*
 * Receiving side of MyObserved; upData gets each notified message.
 */
package com.sm.xchamber.app.observiced;

public interface MyObservice {
    void upData(String message);
}
