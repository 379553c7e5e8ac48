/*
 * Holds the pagination block of a list reply and decides whether more pages can be loaded.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.io.Serializable;

/**
 * 列表接口的分页信息: {"meta": {"pagination": {...}}}
 */
public class Page {

    private PageEntity pagination;

    public PageEntity getPagination() {
        return pagination;
    }

    public static class PageEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        private int total;
        private int current_page;
        private int total_pages;
        //不由服务器分页的列表在本地指定是否还有更多
        private Boolean hasMore;

        public int getTotal() {
            return total;
        }

        /**
         * A locally set hasMore takes priority. Otherwise more pages exist while current_page <
         * total_pages: page 2 of 3 gives true, and page 3 of 3 gives false.
         */
        public boolean hasMore() {
            if (hasMore != null) {
                return hasMore;
            }
            return current_page < total_pages;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }
    }
}
