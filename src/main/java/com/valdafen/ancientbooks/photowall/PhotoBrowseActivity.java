package com.valdafen.ancientbooks.photowall;

import com.facebook.fresco.helper.photoview.PictureBrowseActivity;

/**
 * The app's full-size page viewer: fresco-helper's pager screen, declared in the manifest under
 * the app's own name so that PictureBrowse can start it.
 */
public class PhotoBrowseActivity extends PictureBrowseActivity {
}
