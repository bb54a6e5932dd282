package com.evneno.android.rovclip.beans;

import java.util.List;

/**
 * Category | com.evneno.android.rovclip.beans.Category
 * The groups of hero searches and the recommended query, as ServerManager builds them.
 */
public class Category {

    private List<Data> items;
    private String recommended;

    public List<Data> getItems() {
        return items;
    }

    public void setItems(List<Data> items) {
        this.items = items;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    /**
     * One group: its heading (main), the prefix put before each search (pre) and its entries.
     */
    public static class Data {

        private String main;
        private String pre;
        private List<Search> sub;

        public String getMain() {
            return main;
        }

        public void setMain(String main) {
            this.main = main;
        }

        public String getPre() {
            return pre;
        }

        public void setPre(String pre) {
            this.pre = pre;
        }

        public List<Search> getSub() {
            return sub;
        }

        public void setSub(List<Search> sub) {
            this.sub = sub;
        }

        /**
         * One entry: the title shown and the text searched.
         */
        public static class Search {

            private String title;
            private String search;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSearch() {
                return search;
            }

            public void setSearch(String search) {
                this.search = search;
            }
        }
    }
}
