/*
 * Holds one page of articles in the nested shape of the response. The classes have only getters,
 * so their fields get values only from code that writes fields directly, such as a reflective JSON
 * parser.
 */
package cn.prinodor.mob.DayDay.bean;

import java.util.List;

/**
 * A page of the article list service: {"data": {"datas": [article, ...]}}.
 */
public class GankCategoryInfoEntity {
    /**
     * This is null when the response has no "data" object, so callers must check it before calling
     * getDatas.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A parser that maps by field name needs these names to match the JSON keys exactly, for
         * example "datas".
         */
        private List<Article> datas;

        public List<Article> getDatas() {
            return datas;
        }
    }

    public static class Article {
        private String title;
        private String link;
        private String author;
        private String niceDate;
        /**
         * Address of the cover picture, which GankListAdapter hands to Glide.
         */
        private String envelopePic;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getAuthor() {
            return author;
        }

        public String getNiceDate() {
            return niceDate;
        }

        public String getEnvelopePic() {
            return envelopePic;
        }
    }
}
