/*
 * Generic wrapper whose data field holds the payload of type T; all three fields are public and
 * may be set directly.
 */
package com.ixvira.mb.commons.http;

/**
 * The server's answer: status is "success" or an error, whose text is in error.
 */
public class FFResponse<T> {

    public String status;

    public T data;

    public String error;

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
