/*
 * Models a paged company list response: a total count plus the rows, each row a Company record.
 * Gson binds each field through its @SerializedName key, so a Java field can be renamed without
 * changing the JSON it reads.
 */
package com.priberio.baselib.enteties;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompaniesInfoResponseBean {

    /**
     * Boxed Integer, so it stays null when the key is absent; it is read as is and not checked
     * against the size of rows.
     */
    @SerializedName("total")
    private Integer total;
    @SerializedName("rows")
    private List<Company> rows;

    public List<Company> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    /**
     * One company entry; all fields are object types, so every getter can return null for a
     * missing key.
     */
    public static class Company {

        @SerializedName("companyLanguage")
        private String companyLanguage;
        @SerializedName("customerLevel")
        private Integer customerLevel;
        @SerializedName("id")
        private String id;
        /**
         * Boolean rather than boolean, so callers must allow for null before unboxing.
         */
        @SerializedName("login")
        private Boolean login;
        @SerializedName("loginUrl")
        private String loginUrl;
        @SerializedName("logo")
        private String logo;
        @SerializedName("name")
        private String name;
        @SerializedName("parentId")
        private String parentId;
        @SerializedName("systemName")
        private String systemName;
        @SerializedName("tenantId")
        private String tenantId;

        public String getCompanyLanguage() {
            return companyLanguage;
        }

        public Integer getCustomerLevel() {
            return customerLevel;
        }

        public String getId() {
            return id;
        }

        public Boolean getLogin() {
            return login;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getParentId() {
            return parentId;
        }

        public String getSystemName() {
            return systemName;
        }

        public String getTenantId() {
            return tenantId;
        }
    }
}
