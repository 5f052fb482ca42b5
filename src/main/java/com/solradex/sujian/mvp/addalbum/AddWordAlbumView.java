/*
 * Callbacks for the add-album presenter: the created album, and the outcome of adding a word to an
 * album.
 */
package com.solradex.sujian.mvp.addalbum;

import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.mvp.base.BaseView;

public interface AddWordAlbumView extends BaseView {

    void addAlbumSuccess(WordAlbum model);

    void addToAlbumSuccess(String msg);

    void addToAlbumFail(String msg);
}
