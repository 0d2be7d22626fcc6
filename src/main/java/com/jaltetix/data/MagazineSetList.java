/*
 * Value types of the multiset screen. Each Mag is fixed when it is constructed and has only
 * getters.
 */
package com.jaltetix.data;

/**
 * The sets of magazines shown on the multiset (home) screen.
 */
public class MagazineSetList {

    /**
     * Only holds the Mag type.
     */
    public static class Response {

        /**
         * One set: its id, title, description and cover images (URLs).
         */
        public static class Mag {
            /**
             * Final fields, set only by the constructor, so a Mag never changes after it is built.
             */
            private final String id;
            private final String title;
            private final String description;
            private final String cover;
            /**
             * A second cover URL, kept next to cover.
             */
            private final String smallCover;

            public Mag(String id, String title, String description, String cover, String smallCover) {
                this.id = id;
                this.title = title;
                this.description = description;
                this.cover = cover;
                this.smallCover = smallCover;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getCover() {
                return cover;
            }

            public String getSmallCover() {
                return smallCover;
            }
        }
    }
}
