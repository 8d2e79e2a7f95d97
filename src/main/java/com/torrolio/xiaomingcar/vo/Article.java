/*
 * Plain data holder for one article; the setters store values unchecked, so any field may be null,
 * and the date stays text until a caller parses it.
 */
package com.torrolio.xiaomingcar.vo;

/**
 * One article of the learning tab.
 */
public class Article {

    /**
     * 0 until set.
     */
    private int article_id;
    private String article_title;
    private String article_author;
    /**
     * Epoch milliseconds as text.
     */
    private String article_date;
    /**
     * HTML.
     */
    private String article_content;

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public String getArticle_author() {
        return article_author;
    }

    public void setArticle_author(String article_author) {
        this.article_author = article_author;
    }

    public String getArticle_date() {
        return article_date;
    }

    public void setArticle_date(String article_date) {
        this.article_date = article_date;
    }

    public String getArticle_content() {
        return article_content;
    }

    public void setArticle_content(String article_content) {
        this.article_content = article_content;
    }

}
