/*
 * Adds an Article list as the result to the fields inherited from WrapperEntity; the list is null
 * until set.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.ArrayList;

/**
 * Envelope of carMaintainInfo (the articles of one type) and carMaintainArticleInfo (one article).
 */
public class ArticleListWrapper extends WrapperEntity {

	private static final long serialVersionUID = 1L;

	private ArrayList<Article> result;

	public ArrayList<Article> getResult() {
		return result;
	}

	public void setResult(ArrayList<Article> result) {
		this.result = result;
	}

}
