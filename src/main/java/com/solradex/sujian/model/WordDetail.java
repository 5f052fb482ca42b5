/*
 * Groups a word entry with one comment and an int from value.
 */
package com.solradex.sujian.model;

public class WordDetail {

    public WordBean wordBean;

    public WordComment wordComment;

    public int from ;
}
