/*
 * Message types for EventBus, where subscribers match by class: the empty classes only signal that
 * something happened, and the others carry one value set in the constructor and read back through
 * a getter. A posted model is the same reference the sender holds, not a copy.
 */
package com.solradex.sujian.common;

import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.model.WxInfo;
import com.solradex.sujian.mvp.tag.TagBean;

/**
 * EventBus 事件
 */
public class Event {

    /**
     * The position is stored as given; no range check is made here, so a bad index only fails
     * where a receiver uses it.
     */
    public static class SmoothToTopEvent {
        private int pos;

        public SmoothToTopEvent(int pos) {
            this.pos = pos;
        }

        public int getPos() {
            return pos;
        }
    }

    public static class LoginOutEvent {
    }

    public static class TokenExpireEvent {
    }

    public static class UpdateUserInfo {
    }

    /**
     * The add and update events hold the whole WordBean, so a subscriber gets the new state in the
     * event itself.
     */
    public static class AddWordEvent {
        private WordBean wordBean;

        public AddWordEvent(WordBean wordBean) {
            this.wordBean = wordBean;
        }

        public WordBean getWordBean() {
            return wordBean;
        }
    }

    public static class UpdateWordEvent {
        private WordBean wordBean;

        public UpdateWordEvent(WordBean wordBean) {
            this.wordBean = wordBean;
        }

        public WordBean getWordBean() {
            return wordBean;
        }
    }

    /**
     * A deletion carries just the word id, not the bean, unlike the add and update events.
     */
    public static class DelWordEvent {
        private int id;

        public DelWordEvent(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static class UpdateWordAlbumEvent {
        private WordAlbum wordAlbum;

        public UpdateWordAlbumEvent(WordAlbum wordAlbum) {
            this.wordAlbum = wordAlbum;
        }

        public WordAlbum getWordAlbum() {
            return wordAlbum;
        }
    }

    public static class UpdateTagBeanEvent {
        private TagBean tagBean;

        public UpdateTagBeanEvent(TagBean tagBean) {
            this.tagBean = tagBean;
        }

        public TagBean getTagBean() {
            return tagBean;
        }
    }

    public static class ReplyEvent {
        private int pos;

        public ReplyEvent(int pos) {
            this.pos = pos;
        }

        public int getPos() {
            return pos;
        }
    }

    public static class RemoveAlbumWordEvent {
        private int pos;

        public RemoveAlbumWordEvent(int pos) {
            this.pos = pos;
        }

        public int getPos() {
            return pos;
        }
    }

    public static class WxInfoEvent {
        private WxInfo wxInfo;

        public WxInfoEvent(WxInfo wxInfo) {
            this.wxInfo = wxInfo;
        }

        public WxInfo getWxInfo() {
            return wxInfo;
        }
    }
}
