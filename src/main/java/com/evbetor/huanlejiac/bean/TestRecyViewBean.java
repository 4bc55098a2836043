/*
 * Models a three-level category tree for a list view. The outer object holds one OneBean per
 * level, each OneBean carries a title, an id, a pid and its child GoodBean list, and every level
 * keeps its own selection flags. All state is plain fields with accessors, so a selection change
 * made through one setter is not passed on to parents or children; callers must update each
 * level's flags themselves.
 */
package com.evbetor.huanlejiac.bean;

import java.util.List;

public class TestRecyViewBean {

    /**
     * oneList : {"tlite":"1级分类","beans":[{"tlite":"2级分类"},{"tlite":"2级new"}]}
     * twoList : {"tlite":"2级分类","beans":[{"tlite":"2级分类"},{"tlite":"2级new"}]}
     * threeList : {"tlite":"3级分类","beans":[{"tlite":"3级分类"},{"tlite":"3级new"}]}
     */

    private OneBean oneList;
    private OneBean twoList;
    private OneBean threeList;
    /**
     * Selection flag for the whole entry; it starts false until setCheck is called.
     */
    private boolean isCheck = false;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public OneBean getOneList() {
        return oneList;
    }

    public void setOneList(OneBean oneList) {
        this.oneList = oneList;
    }

    public OneBean getTwoList() {
        return twoList;
    }

    public void setTwoList(OneBean twoList) {
        this.twoList = twoList;
    }

    public OneBean getThreeList() {
        return threeList;
    }

    public void setThreeList(OneBean threeList) {
        this.threeList = threeList;
    }

    @Override
    public String toString() {
        return "TestRecyViewBean{" +
                "oneList=" + oneList +
                ", twoList=" + twoList +
                ", threeList=" + threeList +
                ", isCheck=" + isCheck +
                '}';
    }

    /**
     * One category level: its title, the child entries shown under it, and its own id and pid.
     */
    public static class OneBean {
        /**
         * tlite : 1级分类
         * beans : [{"tlite":"2级分类"},{"tlite":"2级new"}]
         */

        private String tlite;
        private List<GoodBean> beans;
        private String id;
        private String pid;
        /**
         * Starts unselected and is independent of the child entries' flags.
         */
        private boolean isCheck = false;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getTlite() {
            return tlite;
        }

        public void setTlite(String tlite) {
            this.tlite = tlite;
        }

        public List<GoodBean> getBeans() {
            // Returns the stored list itself, so edits through it change this object's children;
            // it is null if never set.
            return beans;
        }

        public void setBeans(List<GoodBean> beans) {
            this.beans = beans;
        }

        /**
         * pid is left out of this string, so two levels that differ only in pid print the same.
         */
        @Override
        public String toString() {
            return "OneBean{" +
                    "tlite='" + tlite + '\'' +
                    ", beans=" + beans +
                    ", id='" + id + '\'' +
                    ", isCheck=" + isCheck +
                    '}';
        }

        /**
         * A leaf entry under a OneBean, identified by cid, with two separate boolean flags that
         * the accessors keep apart: setCheck changes only isCheck and setCheck2 changes only
         * isCheck2.
         */
        public static class GoodBean {
            /**
             * tlite : 2级分类
             */
            private String cid;
            private String tlite;
            /**
             * Both flags default to false as primitive booleans when the object is built without
             * values.
             */
            private boolean isCheck;
            private boolean isCheck2;

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }

            public String getTlite() {
                return tlite;
            }

            public void setTlite(String tlite) {
                this.tlite = tlite;
            }

            public boolean isCheck2() {
                return isCheck2;
            }

            public void setCheck2(boolean check2) {
                isCheck2 = check2;
            }

            @Override
            public String toString() {
                return "GoodBean{" +
                        "tlite='" + tlite + '\'' +
                        ", cid='" + cid + '\'' +
                        ", isCheck=" + isCheck +
                        ", isCheck2=" + isCheck2 +
                        '}';
            }
        }
    }


}
