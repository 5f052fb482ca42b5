/*
 * Holds WordFrom, the names of the sources a word list can come from.
 */
package com.solradex.sujian.common;

public class MyEnums {

    /** 句子列表的来源 */
    public enum WordFrom {
        TuiJian, USER, FAV, READ, USERTAG, TAGS, WEEKHOT, ALBUM
    }
}
