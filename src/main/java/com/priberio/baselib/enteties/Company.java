package com.priberio.baselib.enteties;

/**
 * One row of the sub-company list. login is 1 for the company the user is logged in to. An empty
 * Company (no id) stands for "back to the main company".
 */
public class Company {

    private String id;
    private String name;
    private int login;

    /**
     * The empty "back to the main company" entry is built with this form, leaving id null and
     * login 0.
     */
    public Company() {
    }

    /**
     * Takes a row of the enterprise platform's list, whose login flag is a Boolean.
     */
    public Company(CompaniesInfoResponseBean.Company company) {
        this.id = company.getId();
        this.name = company.getName();
        // A null login flag becomes 0 instead of failing on unboxing.
        this.login = Boolean.TRUE.equals(company.getLogin()) ? 1 : 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLogin() {
        return login;
    }
}
