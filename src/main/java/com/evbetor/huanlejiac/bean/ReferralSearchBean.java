/*
 * Holds the list of search-word entries parsed from a response; WordListBean declares no fields,
 * so each entry carries no values of its own.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 搜索热词
public class ReferralSearchBean extends BaseBean {
    private List<WordListBean> wordList;

    public List<WordListBean> getWordList() {
        return wordList;
    }

    public void setWordList(List<WordListBean> wordList) {
        this.wordList = wordList;
    }

    public static class WordListBean implements Serializable {
    }
}
