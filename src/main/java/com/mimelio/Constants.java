/*
 * Holds the backend endpoint paths as instance fields and joins each one onto a shared base
 * address to form the full request URLs, so callers must create an instance to read any of them.
 */
package com.mimelio;

public class Constants {

    public String BASE_URL = "https://backend.example/app/apis/";
    public String BASE_IMAGE_URL = "https://backend.example/app/";
    public String REGISTER_URL = "register.php";
    public String LOGIN_URL = "login.php";
    public String AD_REQUEST_URL = "ads_network.php";
    public String PAYMENT_DETAILS = "set_account_details.php";
    public String APPLY_LOAN_URL = "apply_loan.php";
    public String GET_LENDERS = "get_lenders.php";
    public String GET_COUNTRIES = "get_countries.php";
    public String SET_JOB_COUNTRY = "set_job_country.php";
    public String GET_JOBS = "get_jobs.php";
    public String GET_SCHOLARSHIP = "get_scholarships.php";
    public String GET_INSURANCE = "get_insurance.php";

    /**
     * Java runs instance field initializers in textual order, so BASE_URL and the path fields are
     * already set when these joins run; moving these lines above them would join null into every
     * URL.
     */
    public String REGISTER_API = BASE_URL + REGISTER_URL;
    public String LOGIN_API = BASE_URL + LOGIN_URL;
    public String AD_REQUEST_API = BASE_URL + AD_REQUEST_URL;
    public String ACCOUNT_DETAILS_API = BASE_URL + PAYMENT_DETAILS;
    public String APPLY_LOAN_API = BASE_URL + APPLY_LOAN_URL;
    public String COUNTRIES_API = BASE_URL + GET_COUNTRIES;
    public String GET_JOBS_API = BASE_URL + GET_JOBS;
    public String GET_SCHOLARSHIP_API = BASE_URL + GET_SCHOLARSHIP;
    public String GET_INSURANCE_API = BASE_URL + GET_INSURANCE;
    public String SET_JOB_API = BASE_URL + SET_JOB_COUNTRY;
    public String LOANS_API = BASE_URL + GET_LENDERS;
}
