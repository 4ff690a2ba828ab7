/*
 * Maps each article layout to its HTML template file. The phone layout and the tablet layout
 * without sidebar share one template.
 */
package com.evernote.announcements;

public enum ArticleLayout {
    PHONE_VIEW("announcement_article_nosidebar.html"),
    TABLET_SIDEBAR_VIEW("announcement_article.html"),
    TABLET_NOSIDEBAR_VIEW("announcement_article_nosidebar.html");

    ArticleLayout(String htmlFile) {this.htmlFile = htmlFile; }
    public final String htmlFile;
}
