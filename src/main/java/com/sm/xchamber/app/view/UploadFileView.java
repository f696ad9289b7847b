/*
 * Upload screen contract that receives upload progress as an int.
 */
package com.sm.xchamber.app.view;

import com.example.wsq.library.mvp.view.BaseView;

public interface UploadFileView extends BaseView {
    void onUploadProgress(int progress);
}
