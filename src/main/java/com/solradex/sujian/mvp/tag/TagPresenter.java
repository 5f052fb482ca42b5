/*
 * Loads one page of words for a tag and pushes them to the attached TagView. A first page that
 * comes back non-empty is also cached through LocalDataManager and triggers showHeader with the
 * tag's details. Later pages only reach showData.
 */
package com.solradex.sujian.mvp.tag;

import com.solradex.sujian.SujianContext;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.TagData;
import com.solradex.sujian.mvp.base.BasePresenter;

public class TagPresenter extends BasePresenter<TagView> {

  public TagPresenter(TagView tagView) {
    attachView(tagView);
  }

  public void loadData(final int tagType, final int tagId, final int page) {
    // Leaves page out of the key, so every page shares one entry. For example, uid 7, tagType 3 and
    // tagId 1 give "words_7_3_1".
    final String key = "words_" + uid + "_" + tagType + "_" + tagId;
    addSubscription(apiStores.getTagData(uid, tagType, tagId, page), new ApiCallback<TagData>() {
      @Override
      public void onSuccess(TagData model) {
        // The header and cache are set only from page 1 with at least one word, so an empty first
        // page leaves any earlier cache entry under key untouched and shows no header.
        if (page == 1) {
          if (model.wordBeenList.size() > 0) {
            LocalDataManager.saveWordList(SujianContext.getInstance().getApplicationContext(), key,
                model.wordBeenList);
            mvpView.showHeader(model.tagBean);
          }
        }
        mvpView.showData(model.wordBeenList);
      }

      @Override
      public void onFailure(String msg) {
        mvpView.getDataFail(msg);
      }

      @Override
      public void onFinish() {
        mvpView.hideLoading();
      }
    });
  }
}
