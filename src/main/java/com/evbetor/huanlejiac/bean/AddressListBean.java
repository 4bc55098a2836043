/*
 * Parses the shipping-address list response: the shared status fields from BaseBean plus one list
 * of AddrListInfo entries. Each entry carries the recipient name, phone, province, city, county,
 * street line and a default flag.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 收货地址列表
public class AddressListBean extends BaseBean {
    private List<AddrListInfo> list;

    /**
     * Covariant override of BaseBean.getList, so code that holds only a BaseBean reaches this
     * typed list instead of null.
     */
    public List<AddrListInfo> getList() {
        return list;
    }

    public void setList(List<AddrListInfo> list) {
        this.list = list;
    }

    /**
     * Serializable, so a single address can be put in a Bundle or Intent as a Serializable extra.
     */
    public static class AddrListInfo implements Serializable {
        private String id;
        private String realName;
        private String phone;
        private String prov;
        private String city;
        private String county;
        private String addr;
        /**
         * The getter is getIsDefault, not isIsDefault, and the value is false when the response
         * omits it.
         */
        private boolean isDefault;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProv() {
            return prov;
        }

        public void setProv(String prov) {
            this.prov = prov;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public boolean getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }
    }
}
