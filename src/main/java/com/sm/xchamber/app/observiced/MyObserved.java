/*
 * Observer contract: a subject adds, removes and notifies MyObservice listeners with a message.
 */
package com.sm.xchamber.app.observiced;

public interface MyObserved {
    void addobservice(MyObservice observice);

    void removeobservice(MyObservice observice);

    void noticeobservice(String message);
}
