/*
 * Holds the single ApiClient, created when this class first loads.
 */
package com.ixvira.mb.commons.http;

class ApiClientHolder {
    static final ApiClient instance = new ApiClient();
}
