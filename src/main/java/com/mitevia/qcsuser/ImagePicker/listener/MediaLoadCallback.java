/*
 * Callback that receives the list of media folders once loading succeeds.
 */
package com.mitevia.qcsuser.ImagePicker.listener;

import com.mitevia.qcsuser.ImagePicker.data.MediaFolder;

import java.util.List;

public interface MediaLoadCallback {
    void loadMediaSuccess(List<MediaFolder> mediaFolders);
}
