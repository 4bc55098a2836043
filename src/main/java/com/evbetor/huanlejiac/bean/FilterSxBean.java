/*
 * Builds one filter group on the client: a title plus the category options shown under it. Each
 * CategoryBean carries the option's server fields (name, pid, seq, status and others, all strings)
 * and a selection flag. The group's current choices are found by scanning category for entries
 * whose isCheck is true. Serializable, so a whole group can be passed between pages.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 筛选分组（客户端构建）
public class FilterSxBean implements Serializable {
    /**
     * Spelled tilte in the field and both accessors; renaming it changes the property name seen by
     * anything that maps this bean.
     */
    private String tilte;
    /**
     * Options of this group; null until setCategory is called.
     */
    private List<CategoryBean> category;

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryBean> category) {
        this.category = category;
    }

    public static class CategoryBean implements Serializable {
        private String id;
        private String name;
        private String brandLogo;
        private String createTime;
        private String desc;
        private String isHot;
        private String letter;
        private String no;
        private String pid;
        /**
         * seq and pid are strings, so comparing them directly is lexical: "10" orders before "9"
         * unless they are parsed first.
         */
        private String seq;
        private String status;
        // 客户端选中状态
        private boolean isCheck;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrandLogo() {
            return brandLogo;
        }

        public void setBrandLogo(String brandLogo) {
            this.brandLogo = brandLogo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIsHot() {
            return isHot;
        }

        public void setIsHot(String isHot) {
            this.isHot = isHot;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getSeq() {
            return seq;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        @Override
        public String toString() {
            // Prints only id, name and isCheck, enough to log which options are selected.
            return "CategoryBean{id='" + id + "', name='" + name + "', isCheck=" + isCheck + '}';
        }
    }
}
