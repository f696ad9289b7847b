/*
 * Share-file screen callbacks: the saved path on success, an error message, and progress.
 */
package com.sm.xchamber.app.view;

import com.example.wsq.library.mvp.view.BaseView;

public interface ShareFileView extends BaseView {
    void downloadSuccess(String path);

    void downloadError(String msg);

    void downloadProgress(int progress);
}
