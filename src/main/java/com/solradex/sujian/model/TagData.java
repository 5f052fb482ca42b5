/*
 * Pairs a TagBean with the word entries listed under it.
 */
package com.solradex.sujian.model;

import com.solradex.sujian.mvp.tag.TagBean;

import java.util.List;

public class TagData {

    public TagBean tagBean ;

    public List<WordBean> wordBeenList ;
}
